package unnamed;

import android.view.View;
import android.widget.Toast;

import com.dravonex.R;

final class PurchaseClickListener implements View.OnClickListener {
    final CatalogBySubCatFragment fragment;

    PurchaseClickListener(CatalogBySubCatFragment ng) {
        this.fragment = ng;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline()) {
            if (fragment.mInterstitialAd != null && fragment.mInterstitialAd.isLoaded()) {
              fragment.mInterstitialAd.show();
            }
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.err_no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
