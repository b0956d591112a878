/*
 * Gives the background image its double-tap gesture. Every touch event goes to a GestureDetector
 * whose DoubleTapListener reaches back through the activity field to open the add-text dialog.
 */
package com.dravonex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds raw touch events to a GestureDetector so double taps reach DoubleTapListener.
 */
final class BackgroundTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    BackgroundTouchListener(final BackgroundActivity activity) {
        this.activity = activity;
        // The detector is built once and kept, since it tracks tap timing across events.
        gestureDetector = new GestureDetector(this.activity, new DoubleTapListener(this));
    }

    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true for every event, including ACTION_DOWN. Without that the view receives no
        // later events and double taps cannot be detected.
        return true;
    }

    final BackgroundActivity activity;
}
