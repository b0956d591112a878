/*
 * Hides a MarketingAdapter row's logo spinner when its image load ends, on success or failure. It
 * works alongside LogoBitmapTarget, which sets the bitmap itself, and both callbacks return false.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

final class LogoLoadListener implements ImageLoadListener<Bitmap> {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    LogoLoadListener(MarketingAdapter adapter, MarketingAdapter.MarketingViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onResourceReady() {
        viewHolder.logoProgress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onLoadFailed() {
        viewHolder.logoProgress.setVisibility(View.GONE);
        return false;
    }
}
