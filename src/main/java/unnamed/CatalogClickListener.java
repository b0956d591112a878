/*
 * Handles taps on the catalog grid, where the first argument is the tapped position in the
 * fragment's catalogList. A locked catalog (isFree 0) opens a purchase dialog with a preview and a
 * button whose PurchaseClickListener shows the purchase interstitial. An unlocked catalog opens
 * the editor straight away if bundled, or else fetches its images from the server; for non-pro
 * users it also shows the catalog-view interstitial if one is loaded. The chosen id and position
 * are stored on the fragment for the steps that follow.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import android.support.v7.app.AlertDialog;

import com.dravonex.R;

final class CatalogClickListener implements ResultCallback {
    final CatalogBySubCatFragment fragment;

    CatalogClickListener(CatalogBySubCatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the overload taking an Object is used for taps; this one and the String overload do
     * nothing.
     */
    @Override
    public void onResult(int result) {
    }

    @Override
    public void onResult(int result, Object object) {
        // Positions outside the list, or pointing at null entries, are ignored; for example,
        // position 5 in a list of 5.
        if (fragment.catalogList != null && fragment.catalogList.size() > result && fragment.catalogList.get(result) != null) {
            Category category = fragment.catalogList.get(result);
            fragment.selectedCatalogId = category.getCatalogId();
            fragment.clickedPrivateCatalogAt = result;

            // A null isFree counts as unlocked, so only an explicit 0 shows the dialog.
            if (category.getIsFree() != null && category.getIsFree() == 0) {
                String url = category.getCompressedImg();

                try {
                    View root = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_catalog_purchase, null);
                    fragment.btnPurchase = (Button) root.findViewById(R.id.btnPurchase);
                    ImageView previewImg = (ImageView) root.findViewById(R.id.previewImg);
                    ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
                    fragment.paymentProgress = (ProgressBar) root.findViewById(R.id.paymentProgress);
                    // The dialog's progress indicator starts hidden; InterstitialAdCloseListener
                    // shows it when downloading starts.
                    fragment.paymentProgress.setVisibility(View.GONE);
                    fragment.paymentProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    fragment.btnPurchase.setText(R.string.btn_try_for_free);

                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setView(root);
                    fragment.paymentDialog = builder.create();
                    // If show fails, the failure is printed and setup continues, so the dialog
                    // fields are still assigned.
                    try {
                        fragment.paymentDialog.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The dialog cannot be closed by tapping outside it.
                    fragment.paymentDialog.setCanceledOnTouchOutside(false);
                    if (fragment.paymentDialog != null && fragment.paymentDialog.getWindow() != null) {
                        fragment.paymentDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    }

                    // The preview spinner runs until ProgressHideListener hides it, however the
                    // image load ends.
                    progressBar.setVisibility(View.VISIBLE);
                    fragment.imageLoader.load(previewImg, url, new ProgressHideListener(fragment, progressBar));
                    fragment.btnPurchase.setOnClickListener(new PurchaseClickListener(fragment));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {// if category is already unlocked
                // Shown before either branch; openImageActivity or the fetch hides it again.
                fragment.showProgressBarWithoutHide();
                if (category.isOffline()) {
                    EditorData data = new EditorData();
                    data.setImageList(category.getImageList());
                    fragment.openImageActivity(data);
                } else {
                    fragment.fetchImagesByCatalogId();
                }

                // The ad is shown on top of the loading catalog, and only if it has already
                // loaded; nothing is queued otherwise.
                if (!fragment.hasPurchasedPro && fragment.mInterstitialCatViewAd != null) {
                    if (fragment.mInterstitialCatViewAd.isLoaded()) {
                        fragment.mInterstitialCatViewAd.show();
                    }
                }
            }
        }
    }

    @Override
    public void onResult(int result, String object) {
    }
}
