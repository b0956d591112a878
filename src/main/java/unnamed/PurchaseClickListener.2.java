package unnamed;

import android.view.View;
import android.widget.Toast;

import com.dravonex.R;

final class PurchaseClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    PurchaseClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtils.isOnline()) {
            if (homeFragment.paidCatalogAd != null && homeFragment.paidCatalogAd.isLoaded()) {
                homeFragment.paidCatalogAd.show();
            }
        } else {
            Toast.makeText(homeFragment.getActivity().getApplicationContext(), R.string.err_no_internet, 1).show();
        }
    }
}
