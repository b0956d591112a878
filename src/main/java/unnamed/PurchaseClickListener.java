/*
 * Handles the purchase-dialog button for either the catalog fragment or HomeFragment, chosen by
 * constructor, so exactly one of the two fields is set. When online it shows that fragment's
 * paid-catalog interstitial if it has loaded, and the unlock follows from the ad's close callback.
 * When offline it shows a no-internet toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.dravonex.R;

final class PurchaseClickListener implements View.OnClickListener {
    final CatalogBySubCatFragment fragment;
    final HomeFragment homeFragment;

    PurchaseClickListener(CatalogBySubCatFragment fragment) {
        this.fragment = fragment;
        this.homeFragment = null;
    }

    PurchaseClickListener(HomeFragment homeFragment) {
        this.fragment = null;
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // If online but the ad has not loaded yet, the tap does nothing.
        if (homeFragment != null) {
            if (NetworkUtils.isOnline()) {
                if (homeFragment.paidCatalogAd != null && homeFragment.paidCatalogAd.isLoaded()) {
                    homeFragment.paidCatalogAd.show();
                }
            } else {
                Toast.makeText(homeFragment.getActivity().getApplicationContext(), R.string.err_no_internet, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (NetworkUtils.isOnline()) {
            if (fragment.mInterstitialAd != null && fragment.mInterstitialAd.isLoaded()) {
              fragment.mInterstitialAd.show();
            }
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.err_no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
