/*
 * Ends the compare preview when the finger lifts from the compare button. It puts the saved copy
 * back into the selected image sticker, hides the overlay and shows the sticker again.
 */
package com.dravonex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import unnamed.StickerImageView;

final class CompareTouchListener implements View.OnTouchListener {

    CompareTouchListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * On ACTION_UP after a long press, the saved bitmap goes back into the selected sticker and
     * the overlay is hidden.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP matters here; CompareLongClickListener starts the preview.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.isBtnLongClick) {
                // Cleared before restoring, so the restore runs at most once per long press.
                activity.isBtnLongClick = false;
                // If no copy was kept, only the flag is cleared and the views stay as the long
                // press left them.
                if (activity.longPressBitmap != null) {
                    View selectedSticker = activity.getSelectedSticker();
                    if (selectedSticker != null && selectedSticker instanceof StickerImageView) {
                        final StickerImageView imageView = (StickerImageView) selectedSticker;
                        // The sticker receives the copy made on long press, not the bitmap object
                        // it held before.
                        imageView.setImageBitmap(activity.longPressBitmap);
                        activity.longPressImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Always returns false, so other touch handling on the view still sees every event.
        return false;
    }

    private final BackgroundActivity activity;
}
