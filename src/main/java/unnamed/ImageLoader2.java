/*
 * Loads an image url in one of two ways: as a Drawable straight into an ImageView, or as a Bitmap
 * handed to a BitmapTarget, each with its own typed listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader2 {
    /** Loads url into view; the listener is told first. */
    void load(ImageView view, String url, ImageLoadListener<Drawable> listener);

    /** Loads url as a Bitmap for target; the listener is told first. */
    void load(String url, ImageLoadListener<Bitmap> listener, BitmapTarget target);
}
