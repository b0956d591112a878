/*
 * Turns closing the purchase interstitial into an unlock of the catalog last tapped; every other
 * callback only defers to the base listener.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.dravonex.R;

final class InterstitialAdCloseListener extends AdListener {
    final CatalogBySubCatFragment fragment;

    InterstitialAdCloseListener(CatalogBySubCatFragment fragment) {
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

        // A new ad starts loading first, so the purchase button can work again later.
        fragment.loadInterstitialAd();
        String catalogId = fragment.selectedCatalogId + "";
        // The unlock is stored under the id string together with the numeric id; addCatalogs later
        // checks it to mark the catalog free.
        fragment.purchaseDAO.savePurchase(catalogId, fragment.selectedCatalogId);

        // The list entry is marked free and its row redrawn, so the grid shows the unlock without
        // reloading.
        if (fragment.clickedPrivateCatalogAt >= 0) {
            if (fragment.catalogList.get(fragment.clickedPrivateCatalogAt) != null) {
                fragment.catalogList.get(fragment.clickedPrivateCatalogAt).setIsFree(1);
            }
        }

        new StringBuilder("Update catalog ").append(fragment.catalogList.get(fragment.clickedPrivateCatalogAt).getName());
        fragment.catalogAdapter.notifyItemChanged(fragment.clickedPrivateCatalogAt);

        // The dialog switches to a disabled downloading state only if its indicator is not already
        // showing. The images are then fetched, and fetchImagesByCatalogId closes the dialog once
        // the editor opens or the catalog turns out to be empty.
        if (fragment.paymentProgress != null && fragment.btnPurchase != null && fragment.paymentProgress.getVisibility() != View.VISIBLE) {
            fragment.paymentProgress.setVisibility(View.VISIBLE);
            fragment.btnPurchase.setText(R.string.btn_downloading);
            fragment.btnPurchase.setEnabled(false);
        }

        fragment.fetchImagesByCatalogId();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }
}
