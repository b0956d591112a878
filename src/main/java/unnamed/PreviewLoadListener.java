/*
 * Hides the purchase dialog's preview spinner once the preview image load ends, whether it
 * succeeded or failed, so the spinner never stays on screen.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

final class PreviewLoadListener implements ImageLoadListener<Drawable> {
    final HomeFragment homeFragment;
    final ProgressBar progressBar;

    PreviewLoadListener(HomeFragment homeFragment, ProgressBar progressBar) {
        this.homeFragment = homeFragment;
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onLoadFailed() {
        this.progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onResourceReady() {
        this.progressBar.setVisibility(View.GONE);
        return false;
    }
}
