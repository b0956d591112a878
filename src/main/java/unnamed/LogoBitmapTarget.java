/*
 * Receives the logo bitmap that MarketingAdapter requests for a row and puts it into that row's
 * logo ImageView.
 */
package unnamed;

import android.graphics.Bitmap;

final class LogoBitmapTarget extends BitmapTarget {
    final MarketingAdapter adapter;
    final MarketingAdapter.MarketingViewHolder viewHolder;

    LogoBitmapTarget(MarketingAdapter adapter, MarketingAdapter.MarketingViewHolder viewHolder) {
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
            this.viewHolder.logoImage.setImageBitmap(bitmap);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
