/*
 * Gesture callback behind BackgroundTouchListener that opens the add-text dialog on a double tap,
 * reaching the activity through its owner.
 */
package com.dravonex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    DoubleTapListener(BackgroundTouchListener touchListener) {
        owner = touchListener;
    }

    /**
     * A double tap calls setOrAddText with an empty string and false. The result of the default
     * handling is returned.
     */
    public boolean onDoubleTap(MotionEvent event) {
        // false makes the entered text a new sticker, even while a text sticker is selected.
        owner.activity.setOrAddText("", false);

        return super.onDoubleTap(event);
    }

    private final BackgroundTouchListener owner;
}
