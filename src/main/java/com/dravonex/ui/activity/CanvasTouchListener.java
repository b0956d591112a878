/*
 * Touch listener on the sticker container that forwards each event straight to a gesture callback,
 * without any GestureDetector, and then declines the event.
 */
package com.dravonex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class CanvasTouchListener implements View.OnTouchListener {

    CanvasTouchListener(BackgroundActivity activity, GestureDetector.SimpleOnGestureListener gsl) {
        this.activity = activity;
        this.gsl = gsl;
    }

    /**
     * Every touch event, not only confirmed taps, is passed straight to onSingleTapConfirmed.
     * Returning false leaves the view's own touch handling in place.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        // With CanvasTapListener, the first event that reaches the container, whether down, move
        // or up, clears the selection.
        gsl.onSingleTapConfirmed(event);
        return false;
    }

    private final BackgroundActivity activity;
    private final GestureDetector.SimpleOnGestureListener gsl;
}
