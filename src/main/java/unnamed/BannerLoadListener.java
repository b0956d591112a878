/*
 * Hides a MarketingAdapter row's banner spinner when its image load ends, on success or failure.
 * It works alongside BannerBitmapTarget, which sets the bitmap itself, and both callbacks return
 * false.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

final class BannerLoadListener implements ImageLoadListener<Bitmap> {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    BannerLoadListener(MarketingAdapter adapter, MarketingAdapter.MarketingViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onResourceReady() {
        viewHolder.bannerProgress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onLoadFailed() {
        viewHolder.bannerProgress.setVisibility(View.GONE);
        return false;
    }
}
