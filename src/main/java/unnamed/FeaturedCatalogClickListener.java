/*
 * Reacts to a tap on a featured catalog card, with requestCode carrying the tapped position in
 * catalogList. It records the selected id, the position and subCategoryMode 2 on the fragment,
 * which loadCatalogImages and PaidAdListener read later. Available catalogs open right away.
 * Offline ones go to the editor from their bundled image list, and online ones go through
 * loadCatalogImages, with the catalog-view interstitial shown if one is loaded. A catalog with
 * isFree 0 instead opens a purchase dialog whose views are stored on the fragment, and its button
 * is handed to PurchaseClickListener. The String and int overloads do nothing.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravonex.R;

final class FeaturedCatalogClickListener implements ResultCallback {
    final HomeFragment homeFragment;

    FeaturedCatalogClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResult(int requestCode, String result) {

    }

    @Override
    public void onResult(int requestCode) {

    }

    @Override
    public void onResult(int requestCode, Object result) {
        // Ignores positions outside the list or pointing at a null entry. For example, position 5
        // in a 5-item list fails the size check, so nothing happens.
        if (homeFragment.catalogList != null && homeFragment.catalogList.size() > requestCode && homeFragment.catalogList.get(requestCode) != null) {
            boolean isPurchased;
            final Category catalog = homeFragment.catalogList.get(requestCode);
            homeFragment.selectedCatalogId = catalog.getCatalogId();
            homeFragment.selectedCatalogPosition = requestCode;
            // These three fields must be set before loadCatalogImages or the paid-ad close handler
            // runs, because both read them rather than taking arguments.
            homeFragment.subCategoryMode = 2;
            // Only an explicit 0 locks the catalog. A null flag or any other value is treated as
            // available.
            if (catalog.getIsFree() != null && catalog.getIsFree() == 0) {
                isPurchased = false;
            } else {
                isPurchased = true;
            }
            if (isPurchased) {
                // Shown before either branch. openEditor dismisses it directly, and
                // loadCatalogImages' listeners dismiss it when the request ends.
                homeFragment.showProgress();
                if (catalog.isOffline()) {
                    EditorData editorData = new EditorData();
                    editorData.setImageList(catalog.getImageList());
                    homeFragment.openEditor(editorData);
                } else {
                    homeFragment.loadCatalogImages();
                }
                // catalogViewAd is null when ads are disabled, so both checks are needed before
                // showing it.
                if (!homeFragment.adsDisabled && homeFragment.catalogViewAd != null && homeFragment.catalogViewAd.isLoaded()) {
                    homeFragment.catalogViewAd.show();
                }
            } else {
                try {
                    // A fresh dialog and set of views is built on every locked tap, and each
                    // overwrites the fragment fields that PaidAdListener and dismissPurchaseDialog
                    // read later.
                    View view = LayoutInflater.from(homeFragment.getActivity()).inflate(R.layout.dialog_catalog_purchase, null);
                    homeFragment.purchaseButton = (Button) view.findViewById(R.id.btnPurchase);
                    ImageView previewImg = (ImageView) view.findViewById(R.id.previewImg);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    homeFragment.paymentProgress = (ProgressBar) view.findViewById(R.id.paymentProgress);
                    homeFragment.paymentProgress.setVisibility(View.GONE);
                    // MULTIPLY with white keeps the spinner's own colours and only attaches a
                    // filter to its indeterminate drawable.
                    homeFragment.paymentProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    homeFragment.purchaseButton.setText(R.string.btn_try_for_free);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(homeFragment.getActivity());
                    alertDialog.setView(view);
                    homeFragment.purchaseDialog = alertDialog.create();
                    // A failure to show the dialog is caught on its own, so the cancel-outside
                    // setting, the animation and the preview load still run.
                    try {
                        homeFragment.purchaseDialog.show();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    homeFragment.purchaseDialog.setCanceledOnTouchOutside(false);
                    if (!(homeFragment.purchaseDialog == null || homeFragment.purchaseDialog.getWindow() == null)) {
                        homeFragment.purchaseDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    }
                    // The spinner stays until PreviewLoadListener hides it, whether the preview
                    // loads or fails.
                    progressBar.setVisibility(View.VISIBLE);
                    homeFragment.imageLoader.load(previewImg, catalog.getCompressedImg(), new PreviewLoadListener(homeFragment, progressBar));
                    homeFragment.purchaseButton.setOnClickListener(new PurchaseClickListener(homeFragment));
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        }
    }
}
