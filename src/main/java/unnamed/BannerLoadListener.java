package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Hides the banner spinner once the load ends, either way. Setting the image is left to
 * BannerBitmapTarget.
 */
final class BannerLoadListener implements ImageLoadListener<Bitmap> {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    BannerLoadListener(MarketingAdapter adapter1, MarketingAdapter.MarketingViewHolder viewHolder1) {
        adapter = adapter1;
        viewHolder = viewHolder1;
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
