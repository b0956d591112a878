/*
 * Each test builds a bare activity, hands a fresh AdView to AdHandler.loadBannerAd and judges the
 * outcome only by the view's visibility.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A banner through AdHandler reaches the ad stand-in, which serves none; ad-free users get none. */
@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {

    /**
     * Shared setup that each test calls afresh; the AdView gets a null attribute set, so no XML ad
     * size or unit is applied before AdHandler sees it.
     */
    private AdView loadBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity, null);
        new AdHandler(activity).loadBannerAd(adView);
        return adView;
    }

    @Test
    public void bannerGetsNoAdAndHides() {
        AdView adView = loadBanner();
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Idling the main looper runs the queued ad callbacks, so the view is hidden only once the
        // failed load has been delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void adFreeUserGetsNoBanner() {
        // The flag is set before loadBanner, so the banner is gone at once, with no looper idling
        // needed.
        SessionPrefs.getInstance().setPurchasedAdFree(true);
        assertEquals(View.GONE, loadBanner().getVisibility());
    }
}
