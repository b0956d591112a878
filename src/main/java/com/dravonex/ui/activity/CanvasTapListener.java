/*
 * Gesture callback that lets a touch on empty canvas drop the current sticker selection.
 * CanvasTouchListener calls it directly for touches on the sticker container.
 */
package com.dravonex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class CanvasTapListener extends GestureDetector.SimpleOnGestureListener {
    CanvasTapListener(BackgroundActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A confirmed single tap toggles sticker mode only in MODE_SELECTED. The tap is always
     * reported as handled.
     */
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.stickerMode == BackgroundActivity.MODE_SELECTED) {
            activity.toggleStickerMode();
        }
        return true;
    }

    private final BackgroundActivity activity;
}
