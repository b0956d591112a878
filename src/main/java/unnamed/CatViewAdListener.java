/*
 * Ad callback for the catalog-view interstitial. Every callback defers to the base listener, and
 * closing the ad also asks the fragment to load the next one, so an ad is ready for the next tap
 * on an unlocked catalog.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class CatViewAdListener extends AdListener {
    final CatalogBySubCatFragment fragment;

    CatViewAdListener(CatalogBySubCatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        fragment.loadCatViewAd();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }
}
