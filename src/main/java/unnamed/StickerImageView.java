/*
 * Lets touches pass through the transparent parts of a frame that covers the whole canvas.
 * dispatchTouchEvent checks only ACTION_DOWN. Returning false there declines the whole gesture, so
 * the parent offers it to the views below, while a gesture that begins on an opaque pixel proceeds
 * normally.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

/**
 * An image sticker (a frame) on the editor's canvas. It covers the canvas, so a touch on a
 * transparent pixel of the frame, or beside its image, goes through to the canvas below.
 */
public final class StickerImageView extends AppCompatImageView {

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isOpaqueAt(event.getX(), event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isOpaqueAt(float x, float y) {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            // A missing or non-bitmap drawable counts as transparent everywhere.
            return false;
        }
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        // Drawable coordinates are scaled to bitmap pixels: with an intrinsic width of 200 and a
        // bitmap width of 400, drawable x 50 becomes pixel 100.
        int px = (int) (point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth());
        int py = (int) (point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight());
        // The bounds check comes first because getPixel throws outside the bitmap.
        return px >= 0 && py >= 0 && px < bitmap.getWidth() && py < bitmap.getHeight()
                && Color.alpha(bitmap.getPixel(px, py)) != 0;
    }
}
