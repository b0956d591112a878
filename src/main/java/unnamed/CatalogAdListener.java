/*
 * Reloads the catalog-view interstitial every time it is closed. This gives
 * FeaturedCatalogClickListener a freshly loaded ad for the next catalog opening, because an
 * interstitial is shown only once per load. The other callbacks just defer to AdListener.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class CatalogAdListener extends AdListener {
    final HomeFragment homeFragment;

    CatalogAdListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        homeFragment.loadCatalogAd();
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }
}
