/*
 * Shows a grid of images passed in as JSON through the fragment arguments, and opens
 * BackgroundActivity with the string of the tapped image. onCreate decodes the "sample_image_res"
 * argument into bgImageList and starts loading an interstitial ad. onViewCreated then builds the
 * adapter over that same list, so the list must be filled before the view exists. After each
 * selection the interstitial is shown if the ad-free option was not bought and an ad is already
 * loaded. The ad listener reloads the ad each time it is closed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.view.AutoFitRecyclerView;

import java.util.ArrayList;

public final class CatalogImageFragment extends BaseFragment {
    private AutoFitRecyclerView listAllImage;
    /**
     * Starts empty so the adapter always gets a list, even with no arguments or JSON that decodes
     * to null. A successful decode replaces it outright rather than adding to it.
     */
    private ArrayList<Image> bgImageList = new ArrayList<>();
    /**
     * Chooses the extra key used when launching BackgroundActivity: "frame_image" when true,
     * "bg_image" otherwise.
     */
    private boolean is_sticker = false;
    private AdHandler advertiseHandler;
    /**
     * Read once in onCreate, so a purchase made while this fragment lives only takes effect once
     * the fragment is created again.
     */
    private boolean hasPurchasedPro;
    private InterstitialAd mInterstitialCropAd;

    /**
     * Loads the next ad into the same InterstitialAd instance. It runs at creation and again after
     * every close, so a later selection can show an ad.
     */
    final void loadInterstitialAd(){
        mInterstitialCropAd.loadAd(AdHandler.getAdRequest());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasPurchasedPro = SessionPrefs.getInstance().isPurchasedAdFree();
        advertiseHandler = new AdHandler(getActivity());
        Bundle args = getArguments();
        // The first load starts before the listener is attached; the listener only matters for
        // later closes.
        mInterstitialCropAd = new InterstitialAd(getActivity());
        mInterstitialCropAd.setAdUnitId(getString(R.string.interstitial_ad1_crop_done));
        loadInterstitialAd();

        mInterstitialCropAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //Reload the Interstitial Ad if it is closed
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // Missing arguments, or JSON that decodes to null, leave bgImageList empty, which gives an
        // empty grid.
        if(args != null) {
            ImageList allImageList = new Gson().fromJson(args.getString("sample_image_res"), ImageList.class);
            if(allImageList != null){
                bgImageList  = allImageList.getImageList();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_image, container, false);
        listAllImage = (AutoFitRecyclerView) view.findViewById(R.id.listAllImage);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdView adView = (AdView) view.findViewById(R.id.adView);
        advertiseHandler.loadBannerAd(adView);
        ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
        CatalogImageAdapter adapter = new CatalogImageAdapter(getActivity(), imageLoader, bgImageList);

        listAllImage.setAdapter(adapter);
        // Only the (int, String) overload acts; the other two overloads do nothing.
        adapter.clickListener = new ResultCallback() {
            @Override
            public void onResult(int requestCode) {

            }

            @Override
            public void onResult(int requestCode, String result) {
                // A null or empty result ignores the tap entirely, including the ad.
                if (result != null && result.length() > 0) {
                    Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                    Bundle bundle = new Bundle();
                    if(is_sticker) bundle.putString("frame_image", result);
                    else {
                        bundle.putString("bg_image", result);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // Skipped for ad-free users and whenever no ad has finished loading, so a tap
                    // does not wait for an ad.
                    if (!hasPurchasedPro && mInterstitialCropAd != null &&
                            mInterstitialCropAd.isLoaded()) {
                        mInterstitialCropAd.show();
                    }
                }
            }

            @Override
            public void onResult(int requestCode, Object result) {

            }
        };
    }
}
