package com.dravonex.ui.activity;

import android.view.View;

/**
 * Click listener that passes every click to BackgroundActivity.onViewClicked().
 */
final class BackgroundActivity$23 implements View.OnClickListener {

    BackgroundActivity$23(BackgroundActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View p1) {
        activity.onViewClicked();
    }

    private final BackgroundActivity activity;
}
