/*
 * Drives the home screen. Bundled sample images and featured catalogs from assets are shown at
 * once, then a chain of server requests extends them: loadSampleImages, then loadFeaturedAdvertise
 * on success, then loadFeaturedSticker from AdvertiseResponseListener. Each request needs a stored
 * session token. A missing token or a 400 goes to loginAsGuest with an action code that restarts
 * the right request, and a 401 carrying a new token retries directly. The fragment also runs the
 * retouch flow (permissions, image picker, uCrop, BackgroundActivity) and the catalog flow
 * (interstitials, purchase dialog, editor). It shares state with the listener classes through
 * package-private fields.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.helper.WrapContentLinearLayoutManager;
import com.dravonex.ui.view.widget.CustomSwipeToRefresh;
import com.viewpagerindicator.CirclePageIndicator;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    ImageLoader imageLoader;
    ImageSaver imageSaver;

    private ImageView settingButton;
    public ImageView moreAppButton;
    private LinearLayout rateUsButton, retouchLayout, galleryButton;
    LinearLayout recommendedLayout;
    private RecyclerView allBgRecyclerView;
    private CustomSwipeToRefresh swipeRefresh;
    ViewPager advertisePager;
    private ViewPager sampleViewPager;
    private TextView seeAllBgCatButton;
    private ScrollView homeScrollView;
    /**
     * Sent by loadCatalogImages and saved as a purchase by PaidAdListener.
     * FeaturedCatalogClickListener sets it before either of those runs.
     */
    int selectedCatalogId;
    /**
     * Read once in onCreate. When true, cropDoneAd and catalogViewAd are never created and stay
     * null, but paidCatalogAd is still created.
     */
    boolean adsDisabled;
    /**
     * Holds the same items as the sample pager, refilled by every showSampleImages call. It is
     * what the gallery and see-all buttons pass on.
     */
    public ArrayList<Image> sampleImages = new ArrayList<>();
    /**
     * One instance for the fragment's lifetime. AdvertiseResponseListener refills it in place, and
     * the error handlers use its size to keep or hide the advertise section.
     */
    ArrayList<Advertise> advertiseList = new ArrayList<>();
    CirclePageIndicator advertiseIndicator;
    private CirclePageIndicator sampleIndicator;
    /**
     * Backing list of catalogAdapter. It is only mutated in place, so the adapter's range
     * notifications stay correct.
     */
    ArrayList<Category> catalogList = new ArrayList<>();
    BackgroundAdapter2 catalogAdapter;
    private AdHandler adHandler;
    private InterstitialAd cropDoneAd;
    InterstitialAd catalogViewAd, paidCatalogAd;
    /**
     * 1 means start the image picker once permissions are granted. 2 is accepted but leads to no
     * action.
     */
    private int permissionRequestType = 1;
    private TextView seeAllStickerButton;
    private String selectedImagePath;
    private boolean imagePickerStarted = false;
    /**
     * -1 until a catalog is tapped. While it is negative, PaidAdListener skips marking an entry as
     * free.
     */
    int selectedCatalogPosition = -1;
    /**
     * Set when handleCatalogImages opens the editor and cleared in onResume. A second catalog
     * response before returning to this screen therefore cannot open another editor.
     */
    private boolean editorOpened = false;
    private ProgressDialog progressDialog;
    /**
     * Set to 2 by a catalog tap. PaidAdListener updates catalogList only for modes 1 and 2.
     */
    int subCategoryMode;
    private ImagePickerHelper imagePicker;

    /**
     * Created anew by FeaturedCatalogClickListener for each locked catalog tap. PaidAdListener,
     * loadCatalogImages and dismissPurchaseDialog read it afterwards.
     */
    AlertDialog purchaseDialog;
    ProgressBar paymentProgress;
    Button purchaseButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        // Read once per fragment instance. A change to the ad-free purchase takes effect only when
        // the fragment is created again.
        adsDisabled = SessionPrefs.getInstance().isPurchasedAdFree();
        adHandler = new AdHandler(getActivity());
        imageSaver = new ImageSaver(getActivity());
        AppConfig.enabled = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        rateUsButton = (LinearLayout) view.findViewById(R.id.btnRateUs);
        retouchLayout = (LinearLayout) view.findViewById(R.id.btnRetouch);
        galleryButton = (LinearLayout) view.findViewById(R.id.btnGallery);
        recommendedLayout = (LinearLayout) view.findViewById(R.id.layRecommended);
        swipeRefresh = (CustomSwipeToRefresh) view.findViewById(R.id.swipeRefresh);
        homeScrollView = (ScrollView) view.findViewById(com.yalantis.ucrop.R.id.scrollView);
        allBgRecyclerView = (RecyclerView) view.findViewById(R.id.listAllBg);
        settingButton = (ImageView) view.findViewById(R.id.btnSetting);
        sampleViewPager = (ViewPager) view.findViewById(R.id.viewPagerSample);
        advertisePager = (ViewPager) view.findViewById(R.id.pagerAdvertise);
        sampleIndicator = (CirclePageIndicator) view.findViewById(R.id.sampleIndicator);
        advertiseIndicator = (CirclePageIndicator) view.findViewById(R.id.advertiseIndicator);
        seeAllStickerButton = (TextView) view.findViewById(R.id.btnSeeAllSticker);
        seeAllBgCatButton = (TextView) view.findViewById(R.id.btnSeeAllBGCat);
        moreAppButton = (ImageView) view.findViewById(R.id.btnMoreApp);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lays the featured catalog cards out in one horizontal row.
        allBgRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        new SnapHelperAttacher().attachToRecyclerView(allBgRecyclerView);
        // Pull-to-refresh is enabled only when the page is scrolled to the very top. A drag while
        // scrolled down is then not taken as a refresh gesture.
        homeScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (homeScrollView.getScrollY() == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        try {
            // The pulse repeats for as long as the view lives. A failure is only logged, so it
            // cannot stop the rest of the setup.
            YoYo.with(Techniques.Pulse).duration(700).repeat(YoYo.INFINITE).playOn(moreAppButton);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        moreAppButton.setOnClickListener(this);
        // The adapter must exist before loadHomeData runs below, because that method calls
        // notifyDataSetChanged on it.
        catalogAdapter = new BackgroundAdapter2(getActivity(), imageLoader, catalogList);
        allBgRecyclerView.setAdapter(catalogAdapter);
        catalogAdapter.clickListener = new FeaturedCatalogClickListener(this);
        // With ads disabled these two interstitials stay null. Every place that shows them checks
        // for null first.
        if (!adsDisabled) {
            cropDoneAd = new InterstitialAd(getActivity());
            cropDoneAd.setAdUnitId(getString(R.string.interstitial_ad1_crop_done));
            loadCropAd();
            cropDoneAd.setAdListener(new CropAdListener(this));
            catalogViewAd = new InterstitialAd(getActivity());
            catalogViewAd.setAdUnitId(getString(R.string.interstitial_ad2_catalog_view));
            loadCatalogAd();
            catalogViewAd.setAdListener(new CatalogAdListener(this));
        }
        // Created regardless of adsDisabled. Its close callback, in PaidAdListener, records the
        // purchase and loads the catalog images.
        paidCatalogAd = new InterstitialAd(getActivity());
        paidCatalogAd.setAdUnitId(getString(R.string.interstitial_ad3_paid_catalog_view));
        loadPaidAd();
        paidCatalogAd.setAdListener(new PaidAdListener(this));

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
        settingButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        retouchLayout.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        seeAllStickerButton.setOnClickListener(this);
        seeAllBgCatButton.setOnClickListener(this);
        // Called only after the adapter, listeners and ads are set up, because the request
        // callbacks use all of them.
        loadHomeData();

        // The margin is 32dp in pixels and the side padding is twice that. On a density-2.0 screen
        // this gives a 64px margin and 128px padding on each side, leaving room for neighbouring
        // pages to show.
        int pageMargin = (int) (getResources().getDisplayMetrics().density * 32);
        int offsetDistance = pageMargin + pageMargin;
        sampleViewPager.setPageMargin(pageMargin);
        sampleViewPager.setPadding(offsetDistance, 0, offsetDistance, 0);
        // Without this, the neighbouring pages would be clipped at the padding instead of drawing
        // into it.
        sampleViewPager.setClipChildren(false);
        // Large and extra-large screens keep 5 pages alive on each side, other screens 3, so the
        // visible side pages are already laid out.
        if (isTablet(getActivity())) {
            sampleViewPager.setOffscreenPageLimit(5);
        } else {
            sampleViewPager.setOffscreenPageLimit(3);
        }
        DepthPageTransformer depthPageTransformer = new DepthPageTransformer(getActivity());
        sampleViewPager.setPageTransformer(false, depthPageTransformer);
        try {
            // Reflection replaces ViewPager's private mScroller field with a FixedSpeedScroller.
            // If the field is missing or inaccessible, the exception is logged and the default
            // scroller stays.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(sampleViewPager.getContext());
            mScroller.set(sampleViewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        sampleIndicator.setViewPager(sampleViewPager);
        sampleIndicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.color_app_divider));
        sampleIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        // Pull-to-refresh is turned off while a finger is on the pager, so horizontal swipes are
        // not treated as refresh drags. It is turned back on at ACTION_UP. Returning false lets
        // the pager still handle the touch.
        sampleViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefresh.setEnabled(false);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        swipeRefresh.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        advertisePager.setClipChildren(false);
        if (isTablet(getActivity())) {
            advertisePager.setOffscreenPageLimit(5);
        } else {
            advertisePager.setOffscreenPageLimit(3);
        }
    }

    /**
     * Masks the screen-size bits out of screenLayout. LARGE or XLARGE counts as a tablet, while
     * SMALL and NORMAL do not.
     */
    private static boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Appends the permission to the list when it is not granted. It returns false only when the
     * permission is missing and no rationale should be shown, and true otherwise, including when
     * it is already granted.
     */
    private boolean addMissingPermission(List<String> permissions, String wantedPermission) {
        boolean mustShowRationale = true;
        if (ContextCompat.checkSelfPermission(getActivity(), wantedPermission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(wantedPermission);
            if (!shouldShowRequestPermissionRationale(wantedPermission)) {
                mustShowRationale = false;
            }
        }
        return mustShowRationale;
    }

    /**
     * Parses the bundled sample_img.json asset with Gson and returns a new list on each call, so
     * callers can append to it freely.
     */
    private ArrayList<Image> getOfflineSampleImages() {
        ArrayList<Image> offlineList = new ArrayList<>();
        String data = AssetUtils.readAsset(getActivity(), "sample_img.json");
        Gson gson = new Gson();
        ImageListResponse imageListResponse = gson.fromJson(data, ImageListResponse.class);
        offlineList.addAll(imageListResponse.getResponse().images);
        return offlineList;
    }

    /**
     * Shows the bundled content synchronously, then starts the network chain. This is also the
     * refresh entry point, so it must leave catalogList in a state the adapter can redraw fully.
     */
    private void loadHomeData() {
        showSampleImages(getOfflineSampleImages());
        // Cleared first, so a refresh rebuilds the list instead of stacking another copy of the
        // bundled catalogs on top.
        catalogList.clear();
        ArrayList<Category> tempOfflineList = new ArrayList<>();
        ArrayList<Category> offlineData = new ArrayList<>();
        String data = AssetUtils.readAsset(getActivity(), "bg_catalog.json");
        Gson gson = new Gson();
        CategoryResponse categoryResponse = gson.fromJson(data, CategoryResponse.class);
        offlineData.addAll(categoryResponse.getResponse().categories);
        // Only bundled catalogs with isFeatured equal to 1 reach the home row.
        for (Category category : offlineData) {
            if (category.getIsFeatured() == 1) {
                tempOfflineList.add(category);
            }
        }
        // catalogList is empty at this point, so every featured bundled catalog is appended.
        addFeaturedCatalogs(tempOfflineList);
        // A full redraw is used because the list was cleared rather than appended to.
        catalogAdapter.notifyDataSetChanged();
        loadSampleImages();
    }

    /**
     * Requests the server's sample images for subcategory id 72. On success it appends them after
     * the bundled samples and starts loadFeaturedAdvertise. Guest login with action 1 brings the
     * flow back here once a token is stored.
     */
    private void loadSampleImages() {
        final Integer subCategoryId = 72;
        ListRequest listRequest = new ListRequest();
        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        // Only a null token leads to guest login here. The other loaders also treat an empty token
        // as missing.
        if (sessionToken == null) {
            loginAsGuest(1);
        } else {
            listRequest.setSubCategoryId(subCategoryId);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);
            String requestJson = new Gson().toJson(listRequest, ListRequest.class);
            String apiToCall = "https://203.0.113.10/ob_photolab_backend/api/public/api/getSampleImagesForMobile";
            ApiRequest<ImageListResponse> request = new ApiRequest<>(apiToCall, requestJson, ImageListResponse.class, headers,
                    new Response.Listener<ImageListResponse>() {
                        @Override
                        public void onResponse(ImageListResponse imageListResponse) {
                            new StringBuilder().append("getAllSampleImage Response : ").append(imageListResponse.getResponse().images);
                            // The advertise load is chained on every success, even when the image
                            // list is empty or the fragment has detached.
                            loadFeaturedAdvertise();
                            if (getActivity() != null && isAdded() && imageListResponse.getResponse().images.size() > 0) {
                                // The bundled samples always come first. For example, 4 bundled
                                // and 6 server images give 10 pages, starting with the bundled 4.
                                ArrayList<Image> updatedList = new ArrayList<>();
                                updatedList.addAll(getOfflineSampleImages());
                                updatedList.addAll(imageListResponse.getResponse().images);
                                showSampleImages(updatedList);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    boolean handled = false;
                    // In this handler, dismissProgress runs only while the fragment is attached.
                    if (getActivity() != null && isAdded()) {
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            switch (apiError.getCode()) {
                                case 401:
                                    String tokenFromHeader = apiError.getErrCause();
                                    if (tokenFromHeader != null && !tokenFromHeader.isEmpty()) {
                                        SessionPrefs.getInstance().setSessionToken(tokenFromHeader);
                                        handled = true;
                                        // A 401 with a token in its cause retries this same
                                        // request once the token is stored.
                                        loadSampleImages();
                                    }
                                    break;
                                case 400:
                                    handled = true;
                                    loginAsGuest(1);
                                    break;
                            }
                            if (!handled) {
                                if (advertiseList != null && advertiseList.size() > 0) {
                                    recommendedLayout.setVisibility(View.VISIBLE);
                                    advertisePager.setVisibility(View.VISIBLE);
                                    advertiseIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    recommendedLayout.setVisibility(View.GONE);
                                    advertisePager.setVisibility(View.GONE);
                                    advertiseIndicator.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ErrorUtils.getErrorMessage(error);
                            if (advertiseList != null && advertiseList.size() > 0) {
                                recommendedLayout.setVisibility(View.VISIBLE);
                                advertisePager.setVisibility(View.VISIBLE);
                                advertiseIndicator.setVisibility(View.VISIBLE);
                            } else {
                                recommendedLayout.setVisibility(View.GONE);
                                advertisePager.setVisibility(View.GONE);
                                advertiseIndicator.setVisibility(View.GONE);
                            }
                        }
                        dismissProgress();
                    }
                }
            });
            // Nothing is queued once the fragment has lost its activity, so a detached fragment
            // starts no further requests.
            if (getActivity() != null && isAdded()) {
                request.addParam("api_name", apiToCall);
                request.addParam("request_json", requestJson);
                // The response is cached, but the existing entry is invalidated with fullExpire
                // false. Volley then keeps the entry while marking it for refresh, so a cached
                // response can be delivered before the network one and the listener may run twice.
                request.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(getActivity()).getRequestQueue().getCache();
                cache.invalidate(request.getCacheKey(), false);
                // A retry count of 0 means one attempt with Constants.REQUEST_TIMEOUT as the
                // timeout. Failures go straight to the error listener.
                request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(request);
            }
        }
    }

    /**
     * Builds a new adapter on every call and replaces sampleImages with the same content. Taps
     * come back through the ResultCallback attached below.
     */
    private void showSampleImages(ArrayList<Image> imageList) {
        SampleImageAdapter sampleImageAdapter = new SampleImageAdapter(getActivity(), imageList, imageLoader);
        sampleViewPager.setAdapter(sampleImageAdapter);
        sampleImages.clear();
        sampleImages.addAll(imageList);
        sampleImageAdapter.callback = new ResultCallback() {
            @Override
            public void onResult(int requestCode) {

            }

            @Override
            public void onResult(int requestCode, String result) {

            }

            // The adapter passes the tapped Image as result. A null image or one with an empty URL
            // does nothing.
            @Override
            public void onResult(int requestCode, Object result) {
                Image image = (Image) result;
                if (image != null) {
                    String bgImageUrl = image.getOriginalCompressedImg();
                    if (bgImageUrl != null && bgImageUrl.length() > 0) {
                        // The unused slot is sent as an empty string, so BackgroundActivity always
                        // receives both keys.
                        String bgImg = "", frameImg = "";
                        permissionRequestType = 1;
                        // image type 1 opens as a background, anything else as a frame
                        if (image.getImageType() != null && image.getImageType() == 1) {
                            bgImg = bgImageUrl;
                        } else {
                            frameImg = bgImageUrl;
                        }
                        Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bg_image", bgImg);
                        bundle.putString("frame_image", frameImg);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Appends each incoming catalog whose id is not already held by an online (non-offline) entry.
     * The check runs against a snapshot taken before the loop, so duplicates within the incoming
     * list are all appended. Offline entries never match, so a server catalog with the same id as
     * a bundled one is added beside it. For example, existing [online 5, offline 7] plus incoming
     * [5, 7, 9] appends 7 and 9.
     */
    final void addFeaturedCatalogs(ArrayList<Category> catalogList) {
        ArrayList<Category> dataList = new ArrayList<>();
        dataList.addAll(this.catalogList);
        for (Category catalog : catalogList) {
            int catalogId = catalog.getCatalogId();
            boolean isExists = false;
            for (Category item : dataList) {
                if (item != null && !item.isOffline() && item.getCatalogId() == catalogId) {
                    isExists = true;
                }
            }
            if (!isExists) {
                this.catalogList.add(catalog);
            }
        }
    }

    /**
     * Requests the featured catalogs for subcategory id 71, with results handled by
     * FeaturedCatalogResponseListener and FeaturedCatalogErrorListener. A null or empty token goes
     * to guest login with action 2.
     */
    void loadFeaturedSticker() {
        final Integer subCategoryId = 71;
        ListRequest listRequest = new ListRequest();
        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest(2);
        } else {
            listRequest.setSubCategoryId(subCategoryId);
            String requestJson = new Gson().toJson(listRequest, ListRequest.class);
            String apiToCall = "https://203.0.113.10/ob_photolab_backend/api/public/api/getFeaturedCatalogBySubCategoryId";
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);
            ApiRequest<CategoryResponse> featuredStickerRequest = new ApiRequest<>(apiToCall, requestJson, CategoryResponse.class, headers,
                    new FeaturedCatalogResponseListener(this),
                    new FeaturedCatalogErrorListener(this));

            if (getActivity() != null && isAdded()) {
                featuredStickerRequest.addParam("api_name", apiToCall);
                featuredStickerRequest.addParam("request_json", requestJson);
                // Uses the same cache-and-invalidate setup as loadSampleImages, so the response
                // listener can also run once for a cached entry and once for the network reply.
                featuredStickerRequest.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache();
                cache.invalidate(featuredStickerRequest.getCacheKey(), false);
                featuredStickerRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(featuredStickerRequest);
            }
        }
    }

    /**
     * Posts an empty JSON object with no auth headers. Caching is off, so every call reaches the
     * server. On a non-empty token it stores the token and resumes the caller named by action: 1
     * sample images, 2 featured catalogs, 3 advertises, 4 catalog images. Other codes only store
     * the token. A missing token in the response leads to no further call.
     */
    void loginAsGuest(final int action) {
        String requestJson = "{}";
        String apiToCall = "https://203.0.113.10/ob_photolab_backend/api/public/api/doLoginForGuest";
        ApiRequest<LoginResponse> guestLoginRequest = new ApiRequest<>(apiToCall, requestJson, LoginResponse.class, null,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse guestLoginResponse) {
                        String sessionToken = guestLoginResponse.getResponse().getSessionToken();
                        if (sessionToken != null && sessionToken.length() > 0) {
                            SessionPrefs.getInstance().setSessionToken(guestLoginResponse.getResponse().getSessionToken());
                            switch (action) {
                                case 1:
                                    loadSampleImages();
                                    break;
                                case 2:
                                    // Clearing here also removes the bundled catalogs, so after a
                                    // guest login with action 2 the row holds only what the server
                                    // returns.
                                    catalogList.clear();
                                    catalogAdapter.notifyDataSetChanged();
                                    loadFeaturedSticker();
                                    break;
                                case 3:
                                    loadFeaturedAdvertise();
                                    break;
                                case 4:
                                    loadCatalogImages();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message lookup depends on attachment. The progress dismissal and
                // visibility update below run in every case.
                if (getActivity() != null && isAdded()) {
                    ErrorUtils.getErrorMessage(error);
                }
                dismissProgress();
                if (advertiseList != null && advertiseList.size() > 0) {
                    recommendedLayout.setVisibility(View.VISIBLE);
                    advertisePager.setVisibility(View.VISIBLE);
                    advertiseIndicator.setVisibility(View.VISIBLE);
                } else {
                    recommendedLayout.setVisibility(View.GONE);
                    advertisePager.setVisibility(View.GONE);
                    advertiseIndicator.setVisibility(View.GONE);
                }
            }
        });

        if (getActivity() != null && isAdded()) {
            // Caching is turned off, so a stored login response is never reused.
            guestLoginRequest.setShouldCache(false);
            guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(guestLoginRequest);
        }
    }

    /**
     * Creates a new picker helper on each call with the shared pickCallback. Results return
     * through onActivityResult under request code 3111.
     */
    private void startImagePicker() {
        imagePickerStarted = true;
        imagePicker = new ImagePickerHelper(getActivity());
        imagePicker.setCallback(pickCallback);
        imagePicker.galleryEnabled = false;
        imagePicker.cameraEnabled = false;
        imagePicker.pickImage();
    }

    /**
     * Hides the section before anything else, so it stays hidden until the advertise response or
     * error decides. Then it requests page 1 for subcategory id 71 and type Android, or starts
     * guest login with action 3 when the token is null or empty.
     */
    void loadFeaturedAdvertise() {
        recommendedLayout.setVisibility(View.GONE);
        final Integer subCategoryId = 71;
        ListRequest listRequest = new ListRequest();
        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest(3);
        } else {
            listRequest.setPage(1);
            listRequest.setSubCategoryId(subCategoryId);
            listRequest.setType("Android");
            String requestJson = new Gson().toJson(listRequest, ListRequest.class);
            String apiToCall = "https://203.0.113.10/ob_photolab_backend/api/public/api/getLink";
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);
            ApiRequest<CategoryResponse> featuredAdvertiseRequest = new ApiRequest<>(apiToCall, requestJson, CategoryResponse.class, headers,
                    new AdvertiseResponseListener(this),
                    new AdvertiseErrorListener(this));

            // Cached and invalidated the same way as the other list requests, with a single
            // attempt and no retries.
            if (getActivity() != null && isAdded()) {
                featuredAdvertiseRequest.addParam("api_name", apiToCall);
                featuredAdvertiseRequest.addParam("request_json", requestJson);
                featuredAdvertiseRequest.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache();
                cache.invalidate(featuredAdvertiseRequest.getCacheKey(), false);
                featuredAdvertiseRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(featuredAdvertiseRequest);
            }
        }
    }

    /**
     * Fetches the images of selectedCatalogId. Success goes through handleCatalogImages, which
     * opens the editor once. An empty catalog shows a message and closes the purchase dialog. A
     * 401 with a token retries, and a 400 starts guest login with action 4.
     */
    final void loadCatalogImages() {
        // The progress dialog is shown only when a purchase dialog exists but is not on screen.
        // While it is showing, its button progress is used instead. On the free path, the click
        // listener has already called showProgress.
        if (purchaseDialog != null && !purchaseDialog.isShowing()) {
            showProgress();
        }
        String sessionToken = SessionPrefs.getInstance().getSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest(4);
        } else {
            CatalogRequest catalogRequest = new CatalogRequest();
            catalogRequest.setPage(1);
            catalogRequest.setCatalogId(selectedCatalogId);
            String requestJson = new Gson().toJson(catalogRequest, CatalogRequest.class);
            String apiToCall = "https://203.0.113.10/ob_photolab_backend/api/public/api/getImagesByCatalogId";
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + sessionToken);
            ApiRequest<CategoryInfoResponse> request = new ApiRequest<>(apiToCall, requestJson, CategoryInfoResponse.class, headers,
                    new Response.Listener<CategoryInfoResponse>() {
                        @Override
                        public void onResponse(CategoryInfoResponse catalogImageResponse) {
                            new StringBuilder().append(" bgImageByCat Response : ").append(catalogImageResponse.getResponse().getImageList().size());
                            // Only the activity is checked here, not isAdded.
                            if (getActivity() != null) {
                                ArrayList<CatalogImage> imageList = catalogImageResponse.getResponse().getImageList();
                                if (imageList.size() > 0) {
                                    // Collects each image's compressed URL so handleCatalogImages
                                    // can cache them before the editor opens.
                                    ArrayList<String> imagePathList = new ArrayList<>();
                                    for (CatalogImage catalogImage : imageList) {
                                        imagePathList.add(catalogImage.getCompressedImg());
                                    }
                                    handleCatalogImages(imagePathList, catalogImageResponse);
                                } else {
                                    dismissProgress();
                                    Snackbar.make(allBgRecyclerView, "Catalog is empty", Snackbar.LENGTH_SHORT).show();
                                    dismissPurchaseDialog();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            boolean isErrorHandled = false;
                            switch (apiError.getCode()) {
                                case 401:
                                    String tokenFromHeader = apiError.getErrCause();
                                    if (tokenFromHeader != null && !tokenFromHeader.isEmpty()) {
                                        SessionPrefs.getInstance().setSessionToken(tokenFromHeader);
                                        isErrorHandled = true;
                                        loadCatalogImages();
                                    }
                                    break;
                                case 400:
                                    isErrorHandled = true;
                                    loginAsGuest(4);
                                    break;
                            }
                            // An ApiError with an unlisted code, or a 401 without a token, shows
                            // the error's own message.
                            if (!isErrorHandled) {
                                Snackbar.make(allBgRecyclerView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            String errorMessage = ErrorUtils.getErrorMessage(error);
                            Snackbar.make(allBgRecyclerView, errorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    dismissProgress();
                }
            });

            // The activity is read once, so both queue-holder lookups below use the same context.
            Activity activity = getActivity();
            if (activity != null) {
                request.addParam("api_name", apiToCall);
                request.addParam("request_json", requestJson);
                request.setShouldCache(true);
                Cache cache = RequestQueueHolder.getInstance(activity.getApplicationContext()).getRequestQueue().getCache();
                cache.invalidate(request.getCacheKey(), false);
                request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueueHolder.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
            }
        }
    }

    /**
     * editorOpened makes the editor open at most once per resume. A second delivery, for example a
     * cached response followed by a network one, only dismisses the progress dialog. The first
     * delivery caches every image, opens the editor with the catalog's image list, and closes the
     * purchase dialog.
     */
    private void handleCatalogImages(ArrayList<String> imagePathList, CategoryInfoResponse catalogImageResponse) {
        if (editorOpened) {
            dismissProgress();
        } else {
            for (String imagePath : imagePathList) {
                ComponentProvider.getComponent(getActivity().getApplicationContext()).getImageCache().cacheImage(imagePath);
            }
            editorOpened = true;
            EditorData editorData = new EditorData();
            editorData.setImageList(catalogImageResponse.getResponse().getImageList());
            openEditor(editorData);
            dismissPurchaseDialog();
        }
    }

    /**
     * Hides the button spinner before dismissing the dialog. Any exception from dismissing is
     * caught and logged, so callers continue.
     */
    private void dismissPurchaseDialog() {
        try {
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                if (paymentProgress != null && paymentProgress.getVisibility() == View.VISIBLE) {
                    paymentProgress.setVisibility(View.GONE);
                }
                purchaseDialog.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * catalogViewAd and cropDoneAd exist only when ads are enabled. These two loaders must only be
     * called then, as onViewCreated and the two ad listeners do. Each call builds a new request
     * from AdHandler.
     */
    final void loadCatalogAd() {
        catalogViewAd.loadAd(AdHandler.getAdRequest());
    }

    final void loadCropAd() {
        cropDoneAd.loadAd(AdHandler.getAdRequest());
    }

    final void loadPaidAd() {
        paidCatalogAd.loadAd(AdHandler.getAdRequest());
    }

    /**
     * The dialog is dismissed but kept, so showProgress can show the same instance again later.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. It is not cancelable, so the user
     * cannot close it while a request runs. It needs an attached activity, because it uses
     * getActivity and getString.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Shared by every ImagePickerHelper this fragment creates, including the one rebuilt in
     * onActivityResult. Only the first picked image is used.
     */
    ImagePickCallback pickCallback = new ImagePickCallback() {
        @Override
        public final void onCancel() {
            dismissProgress();
        }

        @Override
        public final void onImagesChosen(List<PickedImage> picked) {
            if (picked.size() == 0) {
                Snackbar.make(allBgRecyclerView, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
            } else {
                final PickedImage image = picked.get(0);
                if (getActivity() != null && isAdded()) {
                    // The checks and dialogs below touch views, so they are posted to the UI
                    // thread. Nothing runs once the fragment has detached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (image != null) {
                                String extension = FileUtils.getExtension(image.originalPath);
                                // The extension is compared case-sensitively against three
                                // lowercase values, so a file ending in .JPG is rejected.
                                if (!extension.equals("jpg") && !extension.equals("png") && !extension.equals("jpeg")) {
                                    dismissProgress();
                                    Snackbar.make(allBgRecyclerView, "Please select valid file", Snackbar.LENGTH_LONG).show();

                                } else if (image.originalPath != null) {
                                    // The limit is 20 × 1024 × 1024 = 20,971,520 bytes. A larger
                                    // file is rejected and the file at that path is deleted.
                                    if (new File(image.originalPath).length() > 20 * 1024 * 1024) {
                                        dismissProgress();
                                        Snackbar.make(allBgRecyclerView, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                                        FileUtils.deleteFile(image.originalPath);
                                    } else {
                                        // Remembered so the source file can be deleted once the
                                        // crop result arrives in onActivityResult.
                                        selectedImagePath = image.originalPath;
                                        dismissProgress();
                                        Uri sourceUri = null;
                                        try {
                                            sourceUri = Uri.parse("file://" + selectedImagePath);

                                            // The timestamp goes down to the second, so crops made
                                            // in different seconds get distinct names in the app's
                                            // cache directory.
                                            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
                                            String destinationFileName = "crop_";
                                            destinationFileName += dateFormatter.format(new Date());
                                            destinationFileName += ".png";

                                            // The output is capped at 1024 × 1024 pixels and saved
                                            // as PNG at quality 100. Free-style cropping is
                                            // allowed.
                                            UCrop uCrop = UCrop.of(sourceUri,
                                                    Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)))
                                                    .withMaxResultSize(1024, 1024);

                                            UCrop.Options options = new UCrop.Options();
                                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                                            options.setCompressionQuality(100);
                                            options.setHideBottomControls(false);
                                            options.setFreeStyleCropEnabled(true);
                                            options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                            options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                            options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                            options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.color_app_font_secondary));
                                            // The crop result comes back under UCrop.REQUEST_CROP,
                                            // which onActivityResult handles.
                                            uCrop.withOptions(options).start(getActivity());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    dismissProgress();
                                    Toast.makeText(getActivity(), R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                dismissProgress();
                                Snackbar.make(galleryButton, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Serializes the EditorData to JSON under bg_image_res with is_frame false. It starts
     * BaseFragmentActivity with a SignUpFragment passed as the fragment extra. Any progress dialog
     * is dismissed first.
     */
    void openEditor(EditorData editorData) {
        dismissProgress();
        Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
        SignUpFragment signUpFragment = new SignUpFragment();
        Gson gson = new Gson();
        String json = gson.toJson(editorData);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_frame", false);
        bundle.putString("bg_image_res", json);
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", signUpFragment);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRateUs:
                IntentUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                break;
            case R.id.btnSetting:
                Intent settingIntent = new Intent(getActivity(), BaseFragmentActivity.class);
                settingIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", new SettingsFragment());
                startActivity(settingIntent);
                break;
            case R.id.btnRetouch:
                // Missing storage permissions are requested together under code 123, and
                // onRequestPermissionsResult starts the picker if both are granted. When nothing
                // is missing, the picker starts right away.
                permissionRequestType = 1;
                List<String> permissionsList = new ArrayList<>();
                addMissingPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
                addMissingPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionsList.size() > 0) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 123);
                } else {
                    if (permissionRequestType == 1) {
                        startImagePicker();
                    }
                }
                break;
            // Both buttons open the same screen and pass the current sampleImages as JSON. This
            // includes any server images merged in by loadSampleImages.
            case R.id.btnSeeAllBGCat:
            case R.id.btnGallery:
                ImageList imageList = new ImageList();
                imageList.setImageList(sampleImages);
                dismissProgress();
                Intent sampleCatalogIntent = new Intent(getActivity(), BaseFragmentActivity.class);
                CatalogImageFragment catalogImageFragment = new CatalogImageFragment();
                Gson gson = new Gson();
                String json = gson.toJson(imageList);
                Bundle sampleCatalogBundle = new Bundle();
                sampleCatalogBundle.putString("sample_image_res", json);
                sampleCatalogIntent.putExtra("bundle", sampleCatalogBundle);
                sampleCatalogIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", catalogImageFragment);
                startActivity(sampleCatalogIntent);
                break;
            case R.id.btnSeeAllSticker:
                Intent bgIntent = new Intent(getActivity(), BaseFragmentActivity.class);
                CatalogBySubCatFragment catalogBySubCatFragment = new CatalogBySubCatFragment();
                Bundle bundle = new Bundle();
                // The subcategory id 71 and the endpoint are sent as bundle extras under the keys
                // shown.
                bundle.putInt("sub+category_id", 71);
                bundle.putString("api_name", "https://203.0.113.10/ob_photolab_backend/api/public/api/getCatalogBySubCategoryId");
                bgIntent.putExtra("bundle", bundle);
                bgIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", catalogBySubCatFragment);
                startActivity(bgIntent);
                break;
            // Rebuilds the home content the same way a pull-to-refresh does.
            case R.id.errorView:
                loadHomeData();
                break;
            case R.id.btnMoreApp:
                Intent moreAppIntent = new Intent(getActivity(), BaseFragmentActivity.class);
                MoreAppFragment moreAppFragment = new MoreAppFragment();
                moreAppIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", moreAppFragment);
                startActivity(moreAppIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // If the fragment was recreated while the picker was open, imagePicker is null, so a
            // new helper with the same callback is built to handle the result.
            case 3111:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (imagePicker == null) {
                            imagePicker = new ImagePickerHelper(getActivity());
                            imagePicker.setCallback(pickCallback);
                        }
                        imagePicker.handleResult(data);
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // On success, the picked source file is deleted and BackgroundActivity opens
                    // with the cropped file's URI. The crop-done ad is shown whenever the crop
                    // succeeds, even if no URI came back.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null && resultUri.toString().length() > 0) {
                        FileUtils.deleteFile(selectedImagePath);
                        Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bg_image", resultUri.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    if (!adsDisabled && cropDoneAd != null && cropDoneAd.isLoaded()) {
                        cropDoneAd.show();
                    }
                }
                break;
        }
        // super is called after the local handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Both permissions are prefilled as granted, so one that was not requested
                // (because it was already granted) counts as granted. For example, if only WRITE
                // was requested and denied, the toast is shown.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionRequestType == 1) {
                        startImagePicker();
                    } else if (permissionRequestType == 2) {
                        // no action for this request type
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemUtils.hideSystemUi(getActivity());
        // Reset here so that, after returning from the editor, the next catalog response can open
        // it again.
        editorOpened = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onRefresh() {
        // The bundled content is redrawn synchronously. The spinner stops at once while the
        // network chain continues in the background.
        loadHomeData();
        swipeRefresh.setRefreshing(false);
    }
}
