/*
 * Receives the banner bitmap that MarketingAdapter requests for a row and puts it into that row's
 * banner ImageView.
 */
package unnamed;

import android.graphics.Bitmap;

final class BannerBitmapTarget extends BitmapTarget {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    BannerBitmapTarget(MarketingAdapter adapter, MarketingAdapter.MarketingViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition imageTransition) {
        // The loader must deliver a Bitmap; any other type throws ClassCastException here, outside
        // the try block.
        Bitmap bitmap = (Bitmap) resource;
        try {
            // Errors while setting the bitmap are printed, not thrown.
            this.viewHolder.bannerImage.setImageBitmap(bitmap);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
