/*
 * Handles the font button by loading online fonts through BackgroundActivity when a connection
 * exists, or showing a long no-internet toast otherwise. The connection is checked again on every
 * click, so a connection that comes up later is used on the next press.
 */
package com.dravonex.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.dravonex.R;

import unnamed.NetworkUtils;

final class FontButtonClickListener implements View.OnClickListener {

    FontButtonClickListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * Online fonts load only when NetworkUtils reports a connection. Otherwise a no-internet toast
     * is shown and nothing is loaded.
     */
    public final void onClick(View view) {
        boolean isOnline = NetworkUtils.isOnline();
        if (isOnline)
            activity.loadOnlineFonts();
        else
            Toast.makeText(activity.getApplicationContext(), R.string.err_no_internet, Toast.LENGTH_LONG).show();
    }

    private final BackgroundActivity activity;
}
