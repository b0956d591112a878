/*
 * Holds the ad-loading helpers: a banner load that first checks the ad-free purchase flag in
 * SessionPrefs, and a builder for the default AdRequest that every ad uses.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the app's ads: the banner of a screen (none for ad-free users) and the request that every
 * ad loads with.
 */
public final class AdHandler {

    public AdHandler(Activity activity) {
    }

    /** Hides the banner for ad-free users; otherwise loads it, showing it only once an ad came. */
    public final void loadBannerAd(final AdView adView) {
        if (SessionPrefs.getInstance().isPurchasedAdFree()) {
            adView.setVisibility(View.GONE);
            return;
        }
        // The listener sets the banner's visibility on each load outcome, so a later failed load
        // hides a banner that was shown earlier.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(getAdRequest());
    }

    /**
     * Builds a new request with no extra targeting on every call, so callers never share one
     * instance.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
