/*
 * Listener that BackgroundActivity attaches to the interstitial when back is pressed. Closing the
 * ad resumes PENDING_EXIT through onAdDismissed, which finishes the activity.
 */
package com.dravonex.ui.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener whose only effect is handing control back via onAdDismissed when the ad closes.
 */
final class ExitAdListener extends AdListener {

    ExitAdListener(BackgroundActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAdClosed() {
        super.onAdClosed();
        activity.onAdDismissed();
    }

    public final void onAdLoaded() {
        super.onAdLoaded();
    }

    private final BackgroundActivity activity;
}
