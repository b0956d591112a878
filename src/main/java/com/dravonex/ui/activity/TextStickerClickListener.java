/*
 * Forwards a click to BackgroundActivity.onViewClicked without the clicked view, so the same
 * action runs for any view this listener is attached to.
 */
package com.dravonex.ui.activity;

import android.view.View;

/**
 * Click listener that passes every click to BackgroundActivity.onViewClicked().
 */
final class TextStickerClickListener implements View.OnClickListener {

    TextStickerClickListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.onViewClicked();
    }

    private final BackgroundActivity activity;
}
