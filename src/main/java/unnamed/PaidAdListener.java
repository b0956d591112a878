/*
 * When the paid-catalog interstitial is closed, it treats the catalog as unlocked. It reloads the
 * ad and saves a purchase for selectedCatalogId through imageSaver. For modes 1 and 2 it marks the
 * tapped entry as free and redraws the row. It switches the purchase button to a downloading state
 * and then loads the catalog images. It depends on the selection fields and purchase dialog views
 * that FeaturedCatalogClickListener set on the fragment.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.dravonex.R;

final class PaidAdListener extends AdListener {
    final HomeFragment homeFragment;

    PaidAdListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        homeFragment.loadPaidAd();
        homeFragment.imageSaver.savePurchase(String.valueOf(homeFragment.selectedCatalogId), homeFragment.selectedCatalogId);
        switch (homeFragment.subCategoryMode) {
            case 1:
            case 2:
                // A position of -1 (nothing tapped yet) or a null entry skips the flag change, but
                // the adapter is still redrawn.
                if (!(homeFragment.selectedCatalogPosition < 0 || homeFragment.catalogList.get(homeFragment.selectedCatalogPosition) == null)) {
                    homeFragment.catalogList.get(homeFragment.selectedCatalogPosition).setIsFree(1);
                }
                homeFragment.catalogAdapter.notifyDataSetChanged();
                break;
        }
        // The button switches only when both views exist and the spinner is not already visible,
        // so it happens once per dialog.
        if (!(homeFragment.paymentProgress == null || homeFragment.purchaseButton == null || homeFragment.paymentProgress.getVisibility() == View.VISIBLE)) {
            homeFragment.paymentProgress.setVisibility(View.VISIBLE);
            homeFragment.purchaseButton.setText(R.string.btn_downloading);
            homeFragment.purchaseButton.setEnabled(false);
        }
        // While the purchase dialog is showing, loadCatalogImages skips the progress dialog. The
        // button spinner serves as the indicator until handleCatalogImages closes the dialog.
        homeFragment.loadCatalogImages();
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
