/*
 * Shows a grid of background or frame catalogs. Bundled catalogs are read from an asset file
 * first, then catalogs from the server are appended, skipping any whose id is already listed.
 * Tapping a catalog goes through CatalogClickListener, which either opens a purchase dialog for a
 * locked entry or loads the catalog's images. A locked catalog unlocks when the purchase
 * interstitial is closed; its image list is then fetched, the images are queued in the image cache
 * and the editor screen is started with them. Requests failing with 400 trigger a guest login, and
 * those failing with 401 retry with the token carried in the error. The fragment's fields are
 * shared with the listener classes that drive these steps.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.view.AutoFitRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CatalogBySubCatFragment extends BaseFragment {
    public static final String TAG = "CatalogBySubCatFragment";
    /**
     * Backing list handed to StickerCatalogAdapter by reference, so every change here must be
     * followed by an adapter notify call. Its positions are the indices that CatalogClickListener
     * and InterstitialAdCloseListener read from.
     */
    ArrayList<Category> catalogList = new ArrayList<>();
    StickerCatalogAdapter catalogAdapter;
    private AutoFitRecyclerView listAllImage;
    private AdHandler advertiseHandler;
    private int reqSubCatId;
    private String API_TO_CALL;
    /**
     * Static, so the mode chosen in onCreate is shared by every instance of this fragment. It
     * picks the asset file in loadOfflineCatalog and the is_frame flag sent to the editor.
     */
    private static int catalogType = 1;//1: Bg, 2: Frame
    private RelativeLayout errorView;
    private TextView emptyView;
    /**
     * The purchase dialog and its widgets are created by CatalogClickListener each time a locked
     * catalog is tapped. They are read back by InterstitialAdCloseListener and
     * dismissPaymentDialog.
     */
    AlertDialog paymentDialog;
    ProgressBar paymentProgress;
    Button btnPurchase;
    ImageLoader2 imageLoader;
    /**
     * Subtracted from the item counts when deciding whether the grid is empty; addCatalogs resets
     * it to 0.
     */
    private int adCount = 0;
    boolean hasPurchasedPro;
    InterstitialAd mInterstitialAd;
    /**
     * Allows one editor launch per resume. cacheImages sets it and onResume clears it, so a
     * repeated image response before the next resume only hides the progress bar.
     */
    private boolean isCached = false;
    /**
     * Id and list position of the last tapped catalog, written by CatalogClickListener and used
     * when the purchase interstitial closes.
     */
    int selectedCatalogId;
    /**
     * Created only when the ad-free option has not been bought, so it stays null otherwise and
     * callers check for that.
     */
    InterstitialAd mInterstitialCatViewAd;
    int clickedPrivateCatalogAt;
    /**
     * Records unlocked catalog ids; addCatalogs consults it to mark already unlocked catalogs as
     * free.
     */
    ImageSaver purchaseDAO;

    public CatalogBySubCatFragment() {
    }

    @Override
    public BaseFragment createFragment(Bundle arguments) {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        // Read once at creation and not refreshed by this class.
        hasPurchasedPro = SessionPrefs.getInstance().isPurchasedAdFree();
        advertiseHandler = new AdHandler(getActivity());
        purchaseDAO = new ImageSaver(getActivity());

        // Without arguments, reqSubCatId stays 0, API_TO_CALL stays null and no title is set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reqSubCatId = bundle.getInt("sub+category_id");
            API_TO_CALL = bundle.getString("api_name");

            // Only sub-category 48 switches to frame mode; any other id, for example 12, keeps
            // background mode.
            switch (reqSubCatId) {
                case 48:
                    setToolbarTitle("All Frames");
                    catalogType = 2;
                    break;
                default:
                    setToolbarTitle("All Backgrounds");
                    catalogType = 1;
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catalog_image, container, false);

        listAllImage = (AutoFitRecyclerView) rootView.findViewById(R.id.listAllImage);
        errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets the editor open again after returning from it.
        isCached = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        advertiseHandler.loadBannerAd(mAdView);

        // Interstitial shown from the purchase button; closing it unlocks the catalog
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_paid_catalog_view));
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new InterstitialAdCloseListener(this));

        // No catalog-view interstitial is created for pro users, so mInterstitialCatViewAd stays
        // null and loadCatViewAd must not be reached for them.
        if (!hasPurchasedPro) {
            mInterstitialCatViewAd = new InterstitialAd(getActivity());
            mInterstitialCatViewAd.setAdUnitId(getString(R.string.interstitial_ad2_catalog_view));
            loadCatViewAd();
            mInterstitialCatViewAd.setAdListener(new CatViewAdListener(this));
        }


        // The adapter must exist before loadOfflineCatalog runs, because that method notifies it.
        catalogAdapter = new StickerCatalogAdapter(getActivity(), imageLoader, catalogList, listAllImage);
        listAllImage.setAdapter(catalogAdapter);
        catalogAdapter.listener = new CatalogClickListener(this);

        loadOfflineCatalog();

        // Tapping the error view reloads everything: the list is cleared and rebuilt from the
        // asset before the server is asked again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOfflineCatalog();
            }
        });

    }

    /**
     * Requests page 1 of the catalogs for reqSubCatId from API_TO_CALL and appends them after the
     * bundled ones. With no stored session token it logs in as a guest first, and that login calls
     * back into this method.
     */
    private void fetchCatalogs() {
        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        if (sessionToken != null && sessionToken.length() != 0) {
            CatalogRequest request = new CatalogRequest();
            request.setPage(1);
            request.setSubCategoryId(reqSubCatId);
            String jsongRequest = new Gson().toJson(request, CatalogRequest.class);
            Map<String, String> query = new HashMap<>();
            query.put("Authorization", "Bearer " + sessionToken);

            ApiRequest<CategoryResponse> apiRequest = new ApiRequest<CategoryResponse>(API_TO_CALL, jsongRequest, CategoryResponse.class, query, new Response.Listener<CategoryResponse>() {
                @Override
                public void onResponse(CategoryResponse response) {
                    new StringBuilder(" bgImageByCat Response : ").append(response.getResponse().categories.size());
                    hideProgressBar();
                    // Responses that arrive after the fragment is detached leave the list
                    // untouched.
                    if (getActivity() != null && isAdded()) {
                        errorView.setVisibility(View.GONE);
                        if (response.getResponse().categories.size() > 0) {
                            // The insert range covers only the entries addCatalogs actually kept.
                            // For example, 10 listed before and 3 kept gives
                            // notifyItemRangeInserted(10, 3).
                            int start = catalogList.size();
                            addCatalogs(response.getResponse().categories);
                            catalogAdapter.notifyItemRangeInserted(start, catalogList.size() - start);
                        }
                    }

                    // The grid is shown only when both the adapter count and the list size, less
                    // adCount, are non-zero; otherwise the empty text replaces it.
                    if (catalogAdapter != null && (catalogAdapter.getItemCount() - adCount) != 0
                            && catalogList != null && (catalogList.size() - adCount) != 0) {
                        emptyView.setVisibility(View.GONE);
                        listAllImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listAllImage.setVisibility(View.GONE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() != null && isAdded()) {
                        if (volleyError instanceof ApiError) {
                            ApiError error = (ApiError) volleyError;
                            // A 400 means a guest login is needed. A 401 carries a replacement
                            // token in its cause, which is stored before retrying. Any other code,
                            // or a 401 without a token, leaves the list as it is.
                            switch (error.getCode()) {
                                case 400:
                                    guestLogin();
                                    break;
                                case 401:
                                    String sessionToken = error.getErrCause();
                                    if (sessionToken != null && !sessionToken.isEmpty()) {
                                        SessionPrefs.getInstance().setSessionToken(sessionToken);
                                        fetchCatalogs();
                                    }
                                    break;
                            }
                        } else {
                            ErrorUtils.getErrorMessage(volleyError);
                        }
                    }
                    hideProgressBar();
                }
            });

            // The request is queued only while attached, because the queue is obtained through the
            // activity.
            if (getActivity() != null && isAdded()) {
                apiRequest.addParam("api_name", API_TO_CALL);
                apiRequest.addParam("request_json", jsongRequest);
                // Caching stays on, but the stored entry is soft-expired, so Volley can deliver
                // the cached response and then the network one. The duplicate check in addCatalogs
                // keeps that second delivery from doubling the list.
                apiRequest.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(getActivity()).getRequestQueue().getCache();
                cache.invalidate(apiRequest.getCacheKey(), false);
                // A retry count of 0 means a timeout goes straight to the error listener.
                apiRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(apiRequest);
            }

        } else {
            // With no token yet, guestLogin stores one and then calls this method again.
            guestLogin();
        }
    }


    /**
     * Appends each incoming catalog unless an online entry with the same id is already listed, and
     * marks it free when its id is recorded as unlocked.
     */
    private void addCatalogs(ArrayList<Category> catalogs) {
        // The duplicate check runs against a snapshot taken before the loop, so ids repeated
        // inside one incoming batch are all added. For example, with online id 7 listed and
        // incoming 7, 9, 9, the 7 is dropped and both 9s are kept.
        ArrayList<Category> dataList = new ArrayList<Category>();
        dataList.addAll(catalogList);
        for (Category object : catalogs) {
            int id = object.getCatalogId();
            boolean isDuplicate = false;
            for (Category category : dataList) {
                // Offline entries never count as duplicates, so a server catalog with the same id
                // as a bundled one is still added.
                if (category != null && !category.isOffline()) {
                    if (category.getCatalogId() == id) {
                        isDuplicate = true;
                    }
                }
            }

            int catalogId = object.getCatalogId();
            // Runs for every incoming entry, kept or not, looking the id up as a string.
            if (purchaseDAO.isPurchased(catalogId + "")) {
                object.setIsFree(1);
            }

            if (!isDuplicate) {
                catalogList.add(object);
            }
        }

        adCount = 0;

    }

    /**
     * Gets a guest session token with no auth headers. On success it stores the token and always
     * continues with fetchCatalogs, whichever request found the token missing or rejected.
     */
    private void guestLogin() {
        ApiRequest<LoginResponse> apiRequest = new ApiRequest<LoginResponse>("https://203.0.113.10/app_backend/api/public/api/doLoginForGuest", "{}", LoginResponse.class, null, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                hideProgressBar();

                // A missing or empty token ends the chain here, with only the progress bar hidden.
                String sessionToken = response.getResponse().getSessionToken();
                if (sessionToken != null && sessionToken.length() > 0) {
                    SessionPrefs.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    fetchCatalogs();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    ErrorUtils.getErrorMessage(error);
                }
                hideProgressBar();
            }
        });

        if (getActivity() != null && isAdded()) {
            // Login responses are never cached and, as with the other requests, a timeout is not
            // retried.
            apiRequest.setShouldCache(false);
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(apiRequest);
        }

    }


    /**
     * Rebuilds the list from scratch: bundled catalogs from the asset matching catalogType come
     * first, then fetchCatalogs appends the server ones.
     */
    private void loadOfflineCatalog() {
        catalogList.clear();
        catalogAdapter.notifyDataSetChanged(); // clear existing results

        ArrayList<Category> dataList = new ArrayList<>();
        Gson gson = new Gson();
        String fileName = "bg_catalog.json";
        // frame_catalog.json is used in frame mode (catalogType 2) and bg_catalog.json otherwise.
        if (catalogType == 2) {
            fileName = "frame_catalog.json";
        }
        String json = AssetUtils.readAsset(getActivity(), fileName);
        CategoryResponse data = gson.fromJson(json, CategoryResponse.class);
        dataList.addAll(data.getResponse().categories);

        // Going through addCatalogs applies the unlocked marks from purchaseDAO to bundled
        // catalogs too.
        addCatalogs(dataList);
        // The list was emptied above, so the inserted range starts at 0 and spans everything kept.
        catalogAdapter.notifyItemRangeInserted(0, catalogList.size());

        // Called last, so server results are appended after the bundled entries.
        fetchCatalogs();
    }

    /**
     * Loads the interstitial shown from the purchase dialog.
     */
    final void loadInterstitialAd() {
        // Also called by InterstitialAdCloseListener after every close, so a fresh ad is loading
        // before the button can be tapped again.
        mInterstitialAd.loadAd(AdHandler.getAdRequest());
    }

    /**
     * Calls the API to get all images of the selected catalog.
     */
    final void fetchImagesByCatalogId() {

        // When the purchase dialog exists but is hidden, the fragment's progress bar is shown
        // here. While the dialog is visible, its own progress indicator is used instead.
        // CatalogClickListener shows the progress bar itself before calling with no dialog.
        if (paymentDialog != null && !paymentDialog.isShowing()) {
            showProgressBarWithoutHide();
        }

        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        if (sessionToken != null && sessionToken.length() != 0) {
            CatalogRequest request = new CatalogRequest();
            request.setPage(1);
            // Only selectedCatalogId is sent, so CatalogClickListener must set it before this
            // runs.
            request.setCatalogId(selectedCatalogId);
            String jsongRequest = new Gson().toJson(request, CatalogRequest.class);
            Map<String, String> query = new HashMap<>();
            query.put("Authorization", "Bearer " + sessionToken);

            ApiRequest<CategoryInfoResponse> apiRequest = new ApiRequest<CategoryInfoResponse>("https://203.0.113.10/app_backend/api/public/api/getImagesByCatalogId", jsongRequest, CategoryInfoResponse.class, query, new Response.Listener<CategoryInfoResponse>() {
                @Override
                public void onResponse(CategoryInfoResponse response) {
                    new StringBuilder(" bgImageByCat Response : ").append(response.getResponse().getImageList().size());

                    if (getActivity() != null) {
                        ArrayList<CatalogImage> imageList = response.getResponse().getImageList();
                        // Only the compressed image URLs are gathered for caching; the full
                        // response is passed on for the editor.
                        if (imageList.size() > 0) {
                            ArrayList<String> pool = new ArrayList<>();
                            for (CatalogImage object : imageList) {
                                pool.add(object.getCompressedImg());
                            }
                            cacheImages(pool, response);
                        } else {
                            hideProgressBar();
                            Snackbar.make(listAllImage, "Catalog is empty", Snackbar.LENGTH_SHORT).show();
                            dismissPaymentDialog();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() != null) {
                        if (volleyError instanceof ApiError) {
                            boolean showErrorMsg = true;
                            ApiError error = (ApiError) volleyError;
                            // Same recovery as in fetchCatalogs: a 400 logs in as a guest, and a
                            // 401 with a token stores it and retries this request, both without a
                            // message. Any other failure is shown as a long snackbar.
                            switch (error.getCode()) {
                                case 400:
                                    guestLogin();
                                    showErrorMsg = false;
                                    break;
                                case 401:
                                    String sessionToken = error.getErrCause();
                                    if (sessionToken != null && !sessionToken.isEmpty()) {
                                        SessionPrefs.getInstance().setSessionToken(sessionToken);
                                        showErrorMsg = false;
                                        fetchImagesByCatalogId();
                                    }
                                    break;
                            }

                            if (showErrorMsg) {
                                Snackbar.make(listAllImage, error.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            String errorMsg = ErrorUtils.getErrorMessage(volleyError);
                            Snackbar.make(listAllImage, errorMsg, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    hideProgressBar();
                }
            });

            Activity activity = getActivity();
            if (activity != null) {
                apiRequest.addParam("api_name", "https://203.0.113.10/app_backend/api/public/api/getImagesByCatalogId");
                apiRequest.addParam("request_json", jsongRequest);
                // As in fetchCatalogs, the cache entry is soft-expired, so the response listener
                // can run twice; isCached makes the second run only hide the progress bar.
                apiRequest.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(activity.getApplicationContext()).getRequestQueue().getCache();
                cache.invalidate(apiRequest.getCacheKey(), false);
                apiRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(apiRequest);
            }

        } else {
            guestLogin();
        }
    }

    /**
     * Asks the image cache to cache each compressed URL, then opens the editor with the full image
     * list and closes the purchase dialog.
     */
    private void cacheImages(ArrayList<String> pool, final CategoryInfoResponse response) {
        if (!isCached) {
            for (String url : pool) {
                // getActivity() must be non-null here; the only caller checks it just before.
                ComponentProvider.getComponent(getActivity().getApplicationContext()).getImageCache().cacheImage(url);
            }
            isCached = true;
            EditorData data = new EditorData();
            data.setImageList(response.getResponse().getImageList());
            openImageActivity(data);
            dismissPaymentDialog();
        } else {
            hideProgressBar();
        }

    }

    /**
     * Starts BaseFragmentActivity with a SignUpFragment extra and a bundle holding is_frame plus
     * the Gson-serialised image list under bg_image_res. CatalogClickListener also calls it
     * directly for offline catalogs.
     */
    void openImageActivity(EditorData data) {
        hideProgressBar();
        Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
        SignUpFragment fragment = new SignUpFragment();
        String json = new Gson().toJson(data);

        Bundle bundle = new Bundle();
        // True only in frame mode (catalogType 2).
        bundle.putBoolean("is_frame", catalogType == 2);
        bundle.putString("bg_image_res", json);

        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        getActivity().startActivity(intent);
    }

    /**
     * Hides the dialog's progress indicator and dismisses the dialog when it is showing. Any
     * failure is printed and ignored, so callers continue.
     */
    private void dismissPaymentDialog() {
        try {
            if (paymentDialog != null && paymentDialog.isShowing()) {
                if (paymentProgress != null && paymentProgress.getVisibility() == View.VISIBLE) {
                    paymentProgress.setVisibility(View.GONE);
                }
                paymentDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the catalog-view interstitial. It is called at setup and after each close by
     * CatViewAdListener, both only when mInterstitialCatViewAd was created for a non-pro user.
     */
    final void loadCatViewAd() {
        mInterstitialCatViewAd.loadAd(AdHandler.getAdRequest());
    }
}
