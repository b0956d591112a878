/*
 * Shows a loaded Drawable in the ImageView that the ViewTarget base holds.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget extends ViewTarget<Drawable> {
    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    void setResource(Object resource) {
        // The cast holds only if the request was built for Drawable.class. With any class other
        // than Bitmap, Engine.decode returns a BitmapDrawable.
        view.setImageDrawable((Drawable) resource);
    }
}
