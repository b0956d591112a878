/*
 * Shows a paged list of quotes fetched from a backend, either by author name or by numeric
 * preference id, and hands a tapped quote back to the hosting activity as its result. onCreate
 * picks the mode from the arguments. onViewCreated then builds the adapter over the shared quote
 * list and requests page 1, and the adapter's load-more callback requests later pages. Each load
 * needs a session token from SessionPrefs; without one, or on a 400, doGuestLogin fetches a token
 * and restarts at page 1, and a 401 may carry a new token for an immediate retry. Success handlers
 * merge new quotes by quoteId and turn paging back on only when the server reports more.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.helper.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuoteListFragment2 extends BaseFragment implements SerializableMarker, OnItemClickListener {

    public static final String TAG = "SubQuoteListFragment";
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated. Both loaders use it at once, so they must not run before the view
     * exists.
     */
    private QuoteAdapter AllQuoteAdapter;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    /**
     * The same list object is handed to QuoteAdapter, so every change here must be followed by the
     * matching notify call. A trailing null entry is the progress row added by the load-more
     * listener; it is removed when a page answers or fails.
     */
    private ArrayList<Quote> quote = new ArrayList<>();
    /**
     * Set from the arguments in onCreate: 1 loads by author and 2 by preference id. Any other
     * value matches no case in the switches, so nothing is ever loaded.
     */
    int RequestType=0;
    /**
     * Holds an author name for mode 1, or a decimal preference id for mode 2. onCreate replaces
     * the empty default with null when the argument key is missing.
     */
    String SearchQuery="";

    /**
     * Gets a guest session token and, on success, restarts page 1 of the current mode. Every
     * loader falls back to this method when no token is stored or the server answers 400.
     */
    private void doGuestLogin() {

        // The progress bar stays visible until one of the two listeners hides it.
        showProgressBarWithoutHide();

        ApiRequest<LoginResponse> doLoginForGuestRequest = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/doLoginForGuest",
                "{}",
                LoginResponse.class,
                null,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {

                        hideProgressBar();

                        // A null or empty token ends the flow here: nothing is stored, nothing is
                        // reloaded and no message is shown.
                        String sessionToken = response.getResponse().getSessionToken();
                        if (sessionToken != null && sessionToken.length() > 0) {
                            SessionPrefs.getInstance().setQuoteSessionToken(response.getResponse().getSessionToken());

                            // The reload always starts again at page 1 with progress shown,
                            // whatever page was being requested when the login began. The loader's
                            // page-1 branch clears the list again.
                            switch (RequestType) {
                                case 1:
                                    loadQuotesByAuthor(1, true);
                                    break;
                                case 2:
                                    loadQuotesByPreference(1, true);
                                    break;

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "doGuestLoginRequest Response:" + error.getMessage());
                        if (getActivity() != null && isAdded()) {
                            String message = ErrorUtils.getErrorMessage(error);
                            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
                        }

                        hideProgressBar();
                    }
                });

        // The request is built first but is only enqueued while the fragment is attached to an
        // activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        doLoginForGuestRequest.setShouldCache(false);
        // Login responses are never cached. A retry count of zero means a timed-out login is
        // reported once after Constants.REQUEST_TIMEOUT and is not sent again.
        doLoginForGuestRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(doLoginForGuestRequest);

    }


    /**
     * Requests one page of quotes by author and merges it into quote. Page 1 starts fresh; higher
     * pages come from the adapter's nextPage through onLoadMore.
     */
    private void loadQuotesByAuthor(final Integer page, final Boolean showProgress) {

        // Clearing happens before the token check. So a page-1 load that detours through
        // doGuestLogin still empties the screen right away.
        if (page == 1) {
            quote.clear();
            AllQuoteAdapter.notifyDataSetChanged();
        }

        // With no stored token the load stops here and doGuestLogin takes over. Its success
        // callback calls back in with page 1 and progress shown.
        String sessionToken = SessionPrefs.getInstance().getQuoteSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            doGuestLogin();
            return;
        }

        // Gson serializes the filter into the JSON body, asking for 10 quotes per page; page
        // numbering starts at 1.
        PreferenceFilter preferenceFilter = new PreferenceFilter();
        preferenceFilter.setPage(page);
        preferenceFilter.setAuthor(SearchQuery);
        preferenceFilter.setItemCount(10);

        String requestJson = new Gson().toJson(preferenceFilter, PreferenceFilter.class);
        if (showProgress) {
            showProgressBarWithoutHide();
        }

        // Load-more stays off while this request is in flight. Only a success response that
        // reports hasMore turns it back on, so a failed page keeps paging off until a later load
        // succeeds.
        AllQuoteAdapter.loadMoreEnabled = false;

        Map<String, String> params = new HashMap<>();
        // The params map holds the Authorization value as "Bearer " followed by the token.
        params.put("Authorization", "Bearer " + sessionToken);

        ApiRequest<QuoteListResponse> getAllQuotesByAuthor = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotesByAuthor",
                requestJson,
                QuoteListResponse.class,
                params,
                new Response.Listener<QuoteListResponse>() {
                    @Override
                    public void onResponse(QuoteListResponse response) {
                        Log.d(TAG, "getAllBgImageRequest Response : " + response.getData().quotes.size());

                        //Remove the progress
                        hideProgressBar();
                        // resetLoading runs before the attach check, so the adapter's loading
                        // state is cleared even after the fragment has gone.
                        AllQuoteAdapter.resetLoading();

                        // Drops the trailing null placeholder. notifyItemRemoved gets the new
                        // size, which equals the removed index; for example, 11 entries ending in
                        // null become 10, and row 10 is reported as removed.
                        if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                            quote.remove(quote.size() - 1);
                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                        }

                        // Views are only touched while the fragment is still attached.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        errorView.setVisibility(View.GONE);

                        if (response.getData().quotes.size() > 0) {

                            // dataList is a snapshot of the entries already listed, and each new
                            // quote is compared only against that snapshot. A quoteId already on
                            // screen is skipped, but two equal ids within one response are both
                            // added.
                            ArrayList<Quote> dataList = new ArrayList<>();
                            // Add previous dataList
                            dataList.addAll(quote);
                            Log.d(TAG, "dataList size: " + quote.size());
                            for (Quote data : response.getData().quotes) {
                                int newQuoteId = data.quoteId;
                                boolean isDuplicate = false;
                                for (Quote item : dataList) {
                                    if (item != null) {
                                        if (item.quoteId == newQuoteId) {
                                            isDuplicate = true;
                                        }
                                    }
                                }
                                if (!isDuplicate) {
                                    quote.add(data);
                                }
                                Log.e(TAG, "Ad adCount: 0 bgImages: " + quote.size());
                            }

                            AllQuoteAdapter.resetLoading();
                            // Worked example: 10 quotes are listed and the response has 10, one of
                            // them repeating a listed quoteId. dataList.size() is 10 and quote
                            // grows to 19, so rows 10 to 18 are reported as 9 inserts. If every
                            // quote is a duplicate, the count is 0.
                            AllQuoteAdapter.notifyItemRangeInserted(dataList.size(), quote.size() - dataList.size());
                        }

                        // The adapter passes nextPage back through onLoadMore. When hasMore is
                        // false, loadMoreEnabled stays false from before the request, which ends
                        // paging.
                        if (response.getData().hasMore) {
                            AllQuoteAdapter.nextPage = page + 1;
                            AllQuoteAdapter.loadMoreEnabled = true;
                        }

                        // The empty view appears whenever nothing is listed after the merge,
                        // including a page-1 response with no quotes.
                        if (AllQuoteAdapter == null || quote == null || quote.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Response:" + error.getMessage());

                        if (getActivity() != null && isAdded()) {

                            // showError is cleared only when the 400 or 401 case hands off to a
                            // new request. Every other outcome shows a Snackbar and updates the
                            // views.
                            boolean showError = true;

                            if(error instanceof ApiError){

                                ApiError apiError=(ApiError)error;
                                Log.d(TAG, "Status Code: "+apiError.getCode());

                                switch (apiError.getCode()){

                                    // A 400 starts a guest login, which then reloads page 1 of the
                                    // current mode.
                                    case 400:
                                        doGuestLogin();
                                        showError = false;
                                        break;
                                    // A 401 may carry a replacement token in getErrCause. If so,
                                    // the token is stored and the same page is retried with the
                                    // same progress setting; if not, showError stays true and the
                                    // error is shown.
                                    case 401:
                                        String sessionToken = apiError.getErrCause();
                                        if(sessionToken!=null && !sessionToken.isEmpty()){
                                            SessionPrefs.getInstance().setQuoteSessionToken(sessionToken);
                                            loadQuotesByAuthor(page,showProgress);
                                            showError = false;
                                        }
                                        break;

                                }

                                if(showError){
                                    Log.d(TAG, "getAllBgImageRequest Response:" + apiError.getMessage());

                                    Snackbar.make(recyclerView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();

                                    // With nothing listed, the tappable error view is shown.
                                    // Otherwise only the placeholder row is removed, so quotes
                                    // already loaded stay visible.
                                    if (quote == null || quote.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    }
                                }
                            }
                            else {
                                String message = ErrorUtils.getErrorMessage(error);
                                Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
                                if (quote == null || quote.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                                        quote.remove(quote.size() - 1);
                                        AllQuoteAdapter.notifyItemRemoved(quote.size());
                                    }
                                }
                            }
                        }

                        // This runs for every error, whether or not the fragment is still
                        // attached.
                        hideProgressBar();
                    }
                });

        // After this return nothing is enqueued, and the progress bar shown above stays on.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        getAllQuotesByAuthor.addParam("api_name", "https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotesByAuthor");
        getAllQuotesByAuthor.addParam("request_json", requestJson);
        // Caching is on, but the stored entry for this cache key is soft-expired just before
        // enqueueing. With fullExpire false, Volley can deliver the cached copy and still fetch
        // from the network, so onResponse may run twice for one call. The quoteId check keeps the
        // second pass from adding the same quotes again.
        getAllQuotesByAuthor.setShouldCache(true);


        RequestQueueHolder.getInstance(getActivity().getApplicationContext())
                .getRequestQueue()
                .getCache()
                .invalidate(getAllQuotesByAuthor.getCacheKey(), false);
        // Zero retries: a timeout reaches the error listener once.
        getAllQuotesByAuthor.setRetryPolicy(
                new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(getAllQuotesByAuthor);
    }


    /**
     * Follows the same flow as loadQuotesByAuthor but calls the preference-id endpoint. Only the
     * filter differs, and a 401 retry calls this method again.
     */
    private void loadQuotesByPreference(final Integer page, final Boolean showProgress) {

        if (page == 1) {
            quote.clear();
            AllQuoteAdapter.notifyDataSetChanged();
        }

        String sessionToken = SessionPrefs.getInstance().getQuoteSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            doGuestLogin();
            return;
        }

        PreferenceFilter preferenceFilter = new PreferenceFilter();
        preferenceFilter.setPage(page);
        // SearchQuery must parse as an int here. A null or non-numeric value makes Integer.valueOf
        // throw NumberFormatException before any request is built.
        preferenceFilter.setPreferenceId(Integer.valueOf(SearchQuery));
        preferenceFilter.setItemCount(10);

        String requestJson = new Gson().toJson(preferenceFilter, PreferenceFilter.class);
        if (showProgress) {
            showProgressBarWithoutHide();
        }

        // As in the author load, paging stays off until a success response reports hasMore.
        AllQuoteAdapter.loadMoreEnabled = false;

        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + sessionToken);

        ApiRequest<QuoteListResponse> getAllQuotesByPreferenceId = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotesByPreferenceId",
                requestJson,
                QuoteListResponse.class,
                params,
                new Response.Listener<QuoteListResponse>() {
                    @Override
                    public void onResponse(QuoteListResponse response) {
                        Log.d(TAG, "getAllBgImageRequest Response : " + response.getData().quotes.size());

                        //Remove the progress
                        hideProgressBar();
                        AllQuoteAdapter.resetLoading();

                        if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                            quote.remove(quote.size() - 1);
                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                        }

                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        errorView.setVisibility(View.GONE);

                        // Duplicates are filtered by quoteId against the quotes already listed,
                        // the same way as in the author load.
                        if (response.getData().quotes.size() > 0) {

                            ArrayList<Quote> dataList = new ArrayList<>();
                            // Add previous dataList
                            dataList.addAll(quote);
                            Log.d(TAG, "dataList size: " + quote.size());
                            for (Quote data : response.getData().quotes) {
                                int newQuoteId = data.quoteId;
                                boolean isDuplicate = false;
                                for (Quote item : dataList) {
                                    if (item != null) {
                                        if (item.quoteId == newQuoteId) {
                                            isDuplicate = true;
                                        }
                                    }
                                }
                                if (!isDuplicate) {
                                    quote.add(data);
                                }
                                Log.e(TAG, "Ad adCount: 0 bgImages: " + quote.size());
                            }

                            AllQuoteAdapter.resetLoading();
                            AllQuoteAdapter.notifyItemRangeInserted(dataList.size(), quote.size() - dataList.size());
                        }

                        if (response.getData().hasMore) {
                            AllQuoteAdapter.nextPage = page + 1;
                            AllQuoteAdapter.loadMoreEnabled = true;
                        }

                        if (AllQuoteAdapter == null || quote == null || quote.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Response:" + error.getMessage());

                        if (getActivity() != null && isAdded()) {

                            boolean showError = true;

                            if(error instanceof ApiError){

                                ApiError apiError=(ApiError)error;
                                Log.d(TAG, "Status Code: "+apiError.getCode());

                                switch (apiError.getCode()){

                                    case 400:
                                        doGuestLogin();
                                        showError = false;
                                        break;
                                    case 401:
                                        String sessionToken = apiError.getErrCause();
                                        if(sessionToken!=null && !sessionToken.isEmpty()){
                                            SessionPrefs.getInstance().setQuoteSessionToken(sessionToken);
                                            // The retry passes the same page and progress flag, so
                                            // a load-more page is retried without the full-screen
                                            // progress bar.
                                            loadQuotesByPreference(page,showProgress);
                                            showError = false;
                                        }
                                        break;

                                }

                                if(showError){
                                    Log.d(TAG, "getAllBgImageRequest Response:" + apiError.getMessage());

                                    Snackbar.make(recyclerView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();

                                    if (quote == null || quote.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    }
                                }
                            }
                            else {
                                String message = ErrorUtils.getErrorMessage(error);
                                Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
                                if (quote == null || quote.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (quote.size() > 0 && quote.get(quote.size() - 1) == null) {
                                        quote.remove(quote.size() - 1);
                                        AllQuoteAdapter.notifyItemRemoved(quote.size());
                                    }
                                }
                            }
                        }

                        hideProgressBar();
                    }
                });

        if (getActivity() == null || !isAdded()) {
            return;
        }

        getAllQuotesByPreferenceId.addParam("api_name", "https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotesByPreferenceId");
        getAllQuotesByPreferenceId.addParam("request_json", requestJson);
        getAllQuotesByPreferenceId.setShouldCache(true);


        RequestQueueHolder.getInstance(getActivity().getApplicationContext())
                .getRequestQueue()
                .getCache()
                .invalidate(getAllQuotesByPreferenceId.getCacheKey(), false);
        getAllQuotesByPreferenceId.setRetryPolicy(
                new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(getAllQuotesByPreferenceId);
    }


    /**
     * Reads the mode and query once. Without arguments, RequestType stays 0 and SearchQuery stays
     * empty, so no load ever starts.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getArguments();

        if(extra != null){

            // getInt returns 0 for a missing key, and getString returns null.
            RequestType = extra.getInt("RequestType");
            SearchQuery = extra.getString("SearchQuery");


            Log.e(TAG, "RequestType: " + RequestType + "\nSearchQuery: " + SearchQuery);

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotelist, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public void onViewCreated(View inflatedView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Tapping the error view restarts page 1 of the current mode with progress shown.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared here without notifying the adapter; in modes 1 and 2 the
                // loader's page-1 branch sends the notification right after.
                quote.clear();
                switch (RequestType) {

                    case 1:
                        loadQuotesByAuthor(1, true);
                        break;
                    case 2:
                        loadQuotesByPreference(1, true);
                        break;
                }

            }
        });

        // The adapter keeps a reference to the same quote list the loaders change.
        AllQuoteAdapter = new QuoteAdapter(getActivity(), quote,recyclerView);
        recyclerView.setAdapter(AllQuoteAdapter);

        // The first page is requested only after the adapter is set, because both loaders use
        // AllQuoteAdapter straight away.
        switch (RequestType) {

            case 1:
                loadQuotesByAuthor(1, true);
                break;
            case 2:
                loadQuotesByPreference(1, true);
                break;
        }
        setToolbarTitle("Quotes");

        // Item taps come back to onItemClick below.
        AllQuoteAdapter.itemClickListener = this;

        // QuoteAdapter supplies the page to load and whether more pages remain.
        AllQuoteAdapter.loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(final int page, Boolean loadMore) {
                //add progress item
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted, so the null progress row is added on a later main-thread turn,
                        // after the current callback returns. The loaders' handlers remove it when
                        // they find it at the end of the list.
                        quote.add(null);
                        AllQuoteAdapter.notifyItemInserted(quote.size() - 1);
                    }
                });

                // With more pages, the next page loads without the full-screen progress bar.
                // Otherwise a second post removes the row just added.
                if (loadMore) {
                    switch (RequestType) {

                        case 1:
                            loadQuotesByAuthor(page, false);
                            break;
                        case 2:
                            loadQuotesByPreference(page, false);
                            break;
                    }
                } else {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The size check avoids remove(-1) on an empty list. Posted
                                // runnables run in order, so the entry removed is the last one,
                                // which the earlier post made the null row.
                                if (quote.size() != 0) {
                                    quote.remove(quote.size() - 1);
                                    AllQuoteAdapter.notifyItemRemoved(quote.size());
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
    }



    /**
     * Returns the chosen quote to the hosting activity and closes it. position must point to a
     * real quote; the null progress row has no text to read.
     */
    @Override
    public void onItemClick(int position, int action) {

        // The result text is the quote, a newline, then its author.
        String quoteText = quote.get(position).quoteText + "\n"+quote.get(position).author;

        Intent intent = new Intent(getActivity(), QuoteListFragment2.class);
        intent.putExtra("selected_quote", quoteText);
        // The result is set before finish, so the caller receives RESULT_OK with the
        // selected_quote extra.
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();

    }

}
