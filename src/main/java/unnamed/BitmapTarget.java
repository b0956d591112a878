package unnamed;

import android.graphics.Bitmap;

/** A target whose owner handles the Bitmap in its own onResourceReady. */
public abstract class BitmapTarget extends Target<Bitmap> {
}
