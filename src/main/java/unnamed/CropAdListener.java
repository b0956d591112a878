/*
 * Reloads the crop-done interstitial each time it closes, so onActivityResult can show a loaded ad
 * after the next successful crop. A loaded interstitial serves one showing. The remaining
 * callbacks only call AdListener's defaults.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class CropAdListener extends AdListener {
    final HomeFragment homeFragment;

    CropAdListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        homeFragment.loadCropAd();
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
