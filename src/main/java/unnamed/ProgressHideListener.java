/*
 * Hides the preview spinner in the purchase dialog once the preview image load ends, whether it
 * succeeded or failed; both callbacks return false.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

final class ProgressHideListener implements ImageLoadListener<Drawable> {
    final CatalogBySubCatFragment fragment;
    final ProgressBar progressBar;
    ProgressHideListener(CatalogBySubCatFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onResourceReady() {
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
