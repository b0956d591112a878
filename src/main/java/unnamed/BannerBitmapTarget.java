package unnamed;

import android.graphics.Bitmap;

/**
 * Puts the loaded bitmap into the banner view. Anything thrown while setting it is printed and not
 * passed on.
 */
final class BannerBitmapTarget extends BitmapTarget {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    BannerBitmapTarget(MarketingAdapter adapter1, MarketingAdapter.MarketingViewHolder viewHolder1) {
        adapter = adapter1;
        this.viewHolder = viewHolder1;
    }

    @Override
    public final void onResourceReady(Object obj, ImageTransition imageTransition) {
        Bitmap bitmap = (Bitmap) obj;
        try {
            this.viewHolder.bannerImage.setImageBitmap(bitmap);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
