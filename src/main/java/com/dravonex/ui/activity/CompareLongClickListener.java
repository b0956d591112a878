/*
 * Handles a long press on the compare button. When an image sticker is selected, it hides that
 * sticker and shows the first-loaded frame in an overlay view, leaving state in the activity that
 * CompareTouchListener uses on release.
 */
package com.dravonex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import unnamed.StickerImageView;

final class CompareLongClickListener implements View.OnLongClickListener {

    CompareLongClickListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts a long-press preview, which CompareTouchListener reverses on ACTION_UP.
     */
    public final boolean onLongClick(View view) {
        // The whole body is wrapped so that any failure still consumes the long click.
        try {
            View selectedSticker = activity.getSelectedSticker();
            if (selectedSticker != null && selectedSticker instanceof StickerImageView) {
                final StickerImageView imageView = (StickerImageView) selectedSticker;
                // A drawable that is not a BitmapDrawable throws ClassCastException. The catch
                // below handles it and returns true.
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                // A missing drawable or bitmap returns false, leaving the long click unconsumed.
                if (drawable == null) {
                    return false;
                }
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap == null) {
                    return false;
                }
                // Keeps a mutable ARGB_8888 copy, which CompareTouchListener puts back into the sticker on release.
                activity.longPressBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // This flag tells CompareTouchListener that the next ACTION_UP must restore the sticker.
                activity.isBtnLongClick = true;
                // Hiding the sticker leaves only the overlay in its place for the comparison.
                imageView.setVisibility(View.GONE);
                activity.longPressImageView.setVisibility(View.VISIBLE);
                // previewBitmap is the image most recently loaded by addImageSticker; if no load
                // has finished it is null and the overlay shows nothing.
                activity.longPressImageView.setImageBitmap(activity.previewBitmap);
                // The overlay copies the sticker's matrix, so the preview appears where the
                // sticker was.
                activity.longPressImageView.setImageMatrix(imageView.getMatrix());
            }
            // Returns true even when no image sticker is selected.
            return true;

        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    private final BackgroundActivity activity;
}
