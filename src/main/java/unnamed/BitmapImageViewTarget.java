/*
 * Shows a loaded Bitmap in the ImageView that the ViewTarget base holds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageViewTarget extends ViewTarget<Bitmap> {
    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    void setResource(Object resource) {
        view.setImageBitmap((Bitmap) resource);
    }
}
