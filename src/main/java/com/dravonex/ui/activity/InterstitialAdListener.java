/*
 * Reacts to an interstitial ad's lifecycle for BackgroundActivity. Closing the ad hands control
 * back to the activity, and a network failure to load shows a snackbar on the activity's root
 * view. The other callbacks only pass through to AdListener.
 */
package com.dravonex.ui.activity;

import android.support.design.widget.Snackbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.dravonex.R;

final class InterstitialAdListener extends AdListener {

    InterstitialAdListener(BackgroundActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * After the ad closes, onAdDismissed runs first, then showInterstitialAdLocal with
     * adImageIndex as a string.
     */
    public final void onAdClosed() {
        super.onAdClosed();
        activity.onAdDismissed();

        // adImageIndex is read when the ad closes, so the value the activity holds at that moment
        // is the one passed on; for example, an index of 2 becomes the string "2".
        activity.showInterstitialAdLocal(String.valueOf(activity.adImageIndex));
    }

    public final void onAdFailedToLoad(int err) {
        super.onAdFailedToLoad(err);
        // Only ERROR_CODE_NETWORK_ERROR shows the no-internet snackbar. Every other error code is
        // ignored.
        switch (err) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                Snackbar.make(activity.rootView, R.string.err_no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public final void onAdLoaded() {
        super.onAdLoaded();
    }

    public final void onAdOpened() {
        super.onAdOpened();
    }

    private final BackgroundActivity activity;
}
