package com.dravonex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BackgroundActivity$39$1 extends GestureDetector.SimpleOnGestureListener {
    BackgroundActivity$39$1(BackgroundActivity$39 backgroundActivity$39) {
        owner = backgroundActivity$39;
    }

    /**
     * A double tap calls setOrAddText with an empty string and false. The result of the default
     * handling is returned.
     */
    public boolean onDoubleTap(MotionEvent event) {
        owner.activity.setOrAddText("", false);

        return super.onDoubleTap(event);
    }

    private final BackgroundActivity$39 owner;
}
