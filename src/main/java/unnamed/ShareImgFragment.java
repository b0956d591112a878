/*
 * Shows a saved image with share, delete and rate buttons, a banner ad unless ad-free was
 * purchased, and a pager of advertisements fetched from a server with Volley. The image path comes
 * from the fragment arguments in onCreate and is then used by the image loader, the share and
 * delete actions and the tap that opens another screen. The advertisement request needs a session
 * token: loadAdvertise starts a guest login when none is stored, and both a successful guest login
 * and a 401 carrying a new token call loadAdvertise again. onResume counts visits in shared
 * preferences and shows a delayed feedback dialog on every third visit until feedback is recorded.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.activity.PicsArtMainActivity;
import com.dravonex.ui.utils.SelectableRoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareImgFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = "ShareImgFragment";

    private ImageView imageViewTest;
    private ImageLoader2 imageLoader;
    private ProgressBar progressBar;
    private ImageView btnDel;
    private ImageView btnShare;
    private ImageView btnRateUs;


    private AdHandler advertiseHandler;

    private ViewPager pagerAdvertise;
    private CirclePageIndicator circleAdvIndicator;
    private LinearLayout layAdvertise;

    /**
     * Path of the image on screen; it stays null when no arguments were passed, in which case no
     * image is loaded, though the share, delete and image-tap handlers still pass it on.
     */
    private String IMG_PATH = null;

    /**
     * called when new instance of Fragment is created
     *
     * @param savedInstanceState : if fragment is created after it is destroyed than it holds that data
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getActivity().getApplicationContext();
        imageLoader = new ImageLoader(context);

        /**Fetch passed data for further use in this fragment*/
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This key must match the key written by whoever opens this screen, and onClick
            // re-sends the path under the same key.
            IMG_PATH = bundle.getString("img_file_path");
        }
    }

    /**
     * called when creating view associated with fragment
     *
     * @param inflater           : to inflate view
     * @param container          : to inflate view into parent view
     * @param savedInstanceState : if fragment is created after it is destroyed than it holds that data
     * @return view corresponding to fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_img, container, false);
        /**Menu*/
        btnDel = (ImageView) view.findViewById(R.id.btnDel);
        btnShare = (ImageView) view.findViewById(R.id.btnShare);
        btnRateUs = (ImageView) view.findViewById(R.id.btnRateUs);

        // The view is cast to SelectableRoundedImageView, so the layout must hold that type under
        // this id or inflation-time code will throw here.
        imageViewTest = (SelectableRoundedImageView) view.findViewById(R.id.imageViewTest);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        pagerAdvertise = (ViewPager) view.findViewById(R.id.pagerAdvertise);
        circleAdvIndicator = (CirclePageIndicator) view.findViewById(R.id.advertiseIndicator);
        layAdvertise = (LinearLayout) view.findViewById(R.id.layAdvertise);
        return view;
    }

    /**
     * called when view and Activity are created
     *
     * @param view               : View
     * @param savedInstanceState : if fragment is created after it is destroyed than it holds that data
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**reference to your view*/
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        /**this constructor initializes advertisement*/
        advertiseHandler = new AdHandler(getActivity());


        /**request for advertisement to display inside its view*/
        if (!SessionPrefs.getInstance().isPurchasedAdFree()) {
            advertiseHandler.loadBannerAd(mAdView);
        }

        // The spinner is shown only when there is a path to load, and both loader callbacks hide
        // it, so it never stays visible after a load succeeds or fails.
        if (IMG_PATH != null) {
            progressBar.setVisibility(View.VISIBLE);
            imageLoader.load(imageViewTest, FileUtils.toFileUri(IMG_PATH), new ImageLoadListener<Drawable>() {
                @Override
                public boolean onResourceReady() {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed() {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        /**use for disable clipping of view in ViewPager*/
        try {
            // Turning off child clipping lets pager pages draw outside the pager's bounds; any
            // failure here is only logged so the rest of the setup still runs.
            pagerAdvertise.setClipChildren(false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        /**Load advertisement from server*/
        loadAdvertise();

        /**Menu*/
        btnShare.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        imageViewTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShare:
                // FileUtils.toFileUri turns the stored path into a URI string, which shareMyIamge
                // parses back into a Uri.
                shareMyIamge(getActivity(), FileUtils.toFileUri(IMG_PATH));
                break;

            case R.id.btnDel:
                confirmDelete();
                break;

            case R.id.btnRateUs:
                String packageName = getActivity().getPackageName();
                // Opens the store page for this app's own package name.
                IntentUtils.openPlayStore(getActivity(), packageName);
                break;

            case R.id.imageViewTest:
                // The path travels in a nested Bundle under the "bundle" extra next to a
                // SignUpFragment instance, so the receiving activity must read both extras by
                // these exact names.
                Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                SignUpFragment fragment = new SignUpFragment();
                Bundle bundle = new Bundle();
                bundle.putString("img_file_path", IMG_PATH);
                intent.putExtra("bundle", bundle);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shares the image together with a link to the app in the Play Store
     */
    private void shareMyIamge(Activity activity, String imageUri) {
        // Any exception, such as no activity handling ACTION_SEND, ends in a long toast instead of
        // a crash.
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.parse(imageUri));
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets the chooser target start even though the intent is not tied to this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // This second put under EXTRA_STREAM replaces the list set on the line above, because
            // extras keep one value per key, so receivers get a single Uri.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            intent.setType("image/*");
            // The shared text is the localized body followed by a store link built from this app's
            // package name.
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_email_body)
                    + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * called when activity and view are destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        SessionPrefs prefs = SessionPrefs.getInstance();
        // The counter is read before it is bumped, so the check uses the old value: reads of 0, 3,
        // 6 (the first, fourth and seventh resumes) show the dialog, while reads of 1 and 2 do
        // not.
        int i_feedback_counter = prefs.prefs.getInt("feedback_counter", 0);
        prefs.editor.putInt("feedback_counter", i_feedback_counter + 1);
        // commit writes synchronously, so the new count is stored before the dialog logic runs.
        prefs.editor.commit();

        // Once is_feedback_given is true, the dialog is skipped on every later resume even when
        // the count hits a multiple of three.
        if (i_feedback_counter % 3 == 0) { // show feedback dialog
            Boolean blnFeed = SessionPrefs.getInstance().prefs.getBoolean("is_feedback_given", false);
            if (!blnFeed) {
                // The Handler posts to the main thread with a 1000 ms delay; any throwable while
                // building or showing the dialog, including one raised because the fragment left
                // its activity during the delay, is caught and only logged.
                new Handler().postDelayed(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        try {
                            FeedbackDialog.Builder builder = new FeedbackDialog.Builder(getActivity())
                                    .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_launcher))
                                    .rating(4)
                                    .question("How was your experience with us?")
                                    .titleColor(R.color.black)
                                    .onRate(new FeedbackDialog.Builder.RateListener() {
                                        @Override
                                        public void onRate(FeedbackDialog dialog) {
                                            // Rating sends the user to the store and marks
                                            // feedback as given, so the counter check in onResume
                                            // stops showing the dialog.
                                            IntentUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                                            SessionPrefs.getInstance().setFeedbackGiven(true);
                                            dialog.dismiss();
                                        }
                                    })
                                    .laterText("Not Now")
                                    .onLaterClick(new FeedbackDialog.Builder.LaterListener() {
                                    })
                                    .neverText("Never")
                                    .accentColor(R.color.colorPrimary)
                                    .dividerColor(R.color.grey_500)
                                    .textColor(R.color.black)
                                    .feedbackText("Submit Feedback")
                                    .feedbackHint("Tell us where we can improve")
                                    .positiveButton("Submit")
                                    .negativeButton("Cancel")
                                    .onFeedback(new FeedbackDialog.Builder.FeedbackListener() {
                                        @Override
                                        public void onFeedback(String feedback) {
                                            // Typed feedback is handed to an email intent and also
                                            // marks feedback as given; the dialog is not dismissed
                                            // from this callback.
                                            IntentUtils.sendEmail(getActivity(), "info@mail.example", "FeedBack", feedback);
                                            SessionPrefs.getInstance().setFeedbackGiven(true);

                                        }
                                    })
                                    .buttonColor(R.color.colorPrimary)
                                    .playStoreUrl("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                            // The dialog takes the builder's context together with the builder, so
                            // all settings above must be made before this line.
                            FeedbackDialog dialog = new FeedbackDialog(builder.context, builder);
                            dialog.show();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }
    }


    /**
     * Fetch list of advertisements from server and display them
     */
    private void loadAdvertise() {
        // A null or empty token means no session yet; the guest login stores a token and calls
        // this method again, so this branch runs at most once per successful login.
        String token = SessionPrefs.getInstance().getSessionToken();
        if (token == null || token.length() == 0) {
            loginAsGuest();
            return;
        }
        String Advertiseapi = "https://203.0.113.10/app_backend/api/public/api/getLink";

        // The body asks for page 1 of sub-category 71 for the Android type, serialized to JSON by
        // Gson against ListRequest.
        ListRequest mRequest = new ListRequest();
        mRequest.setPage(1);
        mRequest.setSubCategoryId(71);
        mRequest.setType("Android");

        Gson gson = new Gson();
        String json = gson.toJson(mRequest, ListRequest.class);

        Map<String, String> header = new HashMap<>();
        // The stored session token is sent as a bearer token; a 401 reply is handled in the error
        // listener below.
        header.put("Authorization", "Bearer " + token);

        ApiRequest<CategoryResponse> Request = new ApiRequest<CategoryResponse>(Advertiseapi, json, CategoryResponse.class, header, new Response.Listener<CategoryResponse>() {
            @Override
            public void onResponse(final CategoryResponse response) {
                new StringBuilder("getAllAdvertise Response : ").append(response.getResponse().advertises.size());

                FragmentActivity activity = getActivity();
                // Responses can arrive after the fragment is detached; returning early keeps
                // getActivity and the views from being used then.
                if (activity == null || !isAdded()) //check for check null crash if fragment is not attached
                    return;

                // A non-empty list shows the ads layout, binds an adapter that shares this
                // fragment's image loader, and links the indicator to the pager; an empty list
                // hides the layout.
                if (response.getResponse().advertises.size() > 0) {
                    layAdvertise.setVisibility(View.VISIBLE);
                    AdvertiseAdapter adapter = new AdvertiseAdapter(getActivity(), response.getResponse().advertises, imageLoader);
                    pagerAdvertise.setAdapter(adapter);
                    circleAdvIndicator.setViewPager(pagerAdvertise);
                    circleAdvIndicator.setStrokeColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    circleAdvIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                } else {
                    layAdvertise.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For an ApiError, 400 starts a new guest login, and 401 with a token in errCause
                // saves it and reloads the ads; a 401 without a token or any other code hides the
                // ads layout. Other Volley errors show a snackbar anchored on the pager, and
                // hideProgressBar runs in every case, attached or not.
                if (getActivity() != null && isAdded()) { //not get activity crash
                    boolean blnShowSnakeBar = true;
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        blnShowSnakeBar = false;
                        switch (apiError.getCode()) {
                            case 400:
                                loginAsGuest();
                                break;

                            case 401:
                                String sessionToken = apiError.getErrCause();
                                if (sessionToken != null && !sessionToken.isEmpty()) {
                                    SessionPrefs.getInstance().setSessionToken(sessionToken);
                                    loadAdvertise();
                                } else {
                                    blnShowSnakeBar = true;
                                }
                                break;

                            default:
                                blnShowSnakeBar = true;
                        }

                        if (blnShowSnakeBar) {
                            layAdvertise.setVisibility(View.GONE);
                        }
                    } else {

                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        Snackbar.make(pagerAdvertise, errorMessage, Snackbar.LENGTH_LONG).show();

                    }
                }
                hideProgressBar();
            }
        });
        //check for crash if fragment is not attached
        if (getActivity() == null || !isAdded())
            return;

        // The endpoint and JSON body are also added as request params before queueing; the request
        // is queued only while the fragment is attached.
        Request.addParam("api_name", Advertiseapi);
        Request.addParam("request_json", json);
        Request.setShouldCache(true);
        // Invalidating without full expiry keeps the cached entry usable but marks it for refresh,
        // so Volley can deliver the cached list first and then the network result, calling
        // onResponse twice.
        RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache().invalidate(Request.getCacheKey(), false);
        // Zero retries: one attempt within Constants.REQUEST_TIMEOUT, then the error listener
        // runs.
        Request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(Request);

    }

    // if shared preference did not contain token than it called
    private void loginAsGuest() {

        String api_login = "https://203.0.113.10/app_backend/api/public/api/doLoginForGuest";

        // The guest login sends an empty JSON object and no headers, since no session token exists
        // yet.
        String mJsonData = "{}";

        final ApiRequest<LoginResponse> guestRequest = new ApiRequest<>(api_login, mJsonData, LoginResponse.class, null,
                new Response.Listener<LoginResponse>() {
                    // Only a non-empty token is saved and followed by another loadAdvertise call;
                    // an empty token ends the chain with the ads layout left as it was.
                    @Override
                    public void onResponse(LoginResponse response) {
                        /**handle response json here*/
                        String sessionToken = response.getResponse().getSessionToken();

                        // verify the acquired token:
                        if (sessionToken != null && sessionToken.length() > 0) {
                            // save oauth string for the future use:
                            SessionPrefs.getInstance().setSessionToken(response.getResponse().getSessionToken());
                            loadAdvertise();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //handle network volley erroe here
                if (getActivity() != null && isAdded()) { //check for checknull crash if fragment is not attached
                    ErrorUtils.getErrorMessage(error);
                }
                // Any guest login failure hides the ads layout, since no advertisements can be
                // fetched without a token.
                layAdvertise.setVisibility(View.GONE);
            }
        });
        if (getActivity() == null || !isAdded())//check for checknull crash if fragment is not attached
            return;
        // Login responses are not cached, so every guest login reaches the server.
        guestRequest.setShouldCache(false);
        guestRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(guestRequest);

    }

    /**
     * Dialog get opened with parameters title and messages.
     */
    public void confirmDelete() {

        String title, message, positiveBtn, negativeBtn;
        title = getString(R.string.dialog_confirm);
        message = getString(R.string.del_dialog);
        positiveBtn = getString(R.string.delete);
        negativeBtn = getString(R.string.no);
        // The four strings are loaded at click time, so this must run while the fragment is
        // attached.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(title, message, positiveBtn, negativeBtn);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onDialogResult(int which) {
                // Only the positive button acts: it deletes the file at IMG_PATH and then finishes
                // the hosting activity; any other result does nothing here.
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        FileUtils.deleteFile(IMG_PATH);
                        getActivity().finish();
                        break;
                }
            }
        });
        ConfirmDialog.showDialog(confirmDialog, getActivity());
    }

    /**
     * Opens the main screen with a "showDialog" extra of 1 for that screen to read.
     */
    public void jumpToHome() {
        Intent intent = new Intent(getActivity(), PicsArtMainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes the current task's activities, so back cannot
        // return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("showDialog", 1);
        startActivity(intent);
    }

}
