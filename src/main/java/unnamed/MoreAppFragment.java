/*
 * Shows a list of promoted apps fetched from the server. onCreateView makes the inflated
 * RecyclerView the whole fragment view, and onViewCreated sets the title and calls loadApps.
 * loadApps sends a JSON request. On success it fills the list through a MarketingAdapter; on
 * failure it either refreshes the session token and asks again, or shows a snackbar.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dravonex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The promoted apps (getLink) in a list of MarketingAdapter cards.
 */
public final class MoreAppFragment extends BaseFragment {
    private RecyclerView listMoreApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // as the fragment view.
        listMoreApp = (RecyclerView) inflater.inflate(R.layout.fragment_more_app, container, false);
        listMoreApp.setLayoutManager(new LinearLayoutManager(getActivity()));
        return listMoreApp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle("More apps");
        loadApps();
    }

    private void loadApps() {
        // Hidden again in both the success listener and the error listener.
        showProgressBarWithoutHide();
        ListRequest listRequest = new ListRequest();
        listRequest.setPage(1);
        listRequest.setSubCategoryId(71);
        listRequest.setType("Android");
        // Gson turns the ListRequest into the JSON body sent with the request.
        String requestJson = new Gson().toJson(listRequest, ListRequest.class);
        Map<String, String> headers = new HashMap<>();
        // The token is read on every call, so a retry after a 401 sends the token that was just
        // stored.
        headers.put("Authorization", "Bearer " + SessionPrefs.getInstance().getSessionToken());
        ApiRequest<CategoryResponse> request = new ApiRequest<>("https://203.0.113.10/ob_photolab_backend/api/public/api/getLink",
                requestJson, CategoryResponse.class, headers,
                new Response.Listener<CategoryResponse>() {
                    @Override
                    public void onResponse(CategoryResponse response) {
                        hideProgressBar();
                        // The response can arrive after the fragment is detached; isAdded guards
                        // the getActivity calls that build the adapter.
                        if (isAdded()) {
                            listMoreApp.setAdapter(new MarketingAdapter(getActivity(),
                                    new ImageLoader(getActivity().getApplicationContext()), response.getResponse().advertises));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                // A 401 whose ApiError carries a cause stores that cause as the session token and
                // calls loadApps again. Any other error shows its message, and only while the
                // fragment is added.
                if (error instanceof ApiError && ((ApiError) error).getCode() == 401 && ((ApiError) error).getErrCause() != null) {
                    SessionPrefs.getInstance().setSessionToken(((ApiError) error).getErrCause());
                    loadApps();
                } else if (isAdded()) {
                    Snackbar.make(listMoreApp, ErrorUtils.getErrorMessage(error), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        request.setShouldCache(false);
        // No Volley retries and no response cache: each attempt is one network call limited by the
        // shared timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(request);
    }
}
