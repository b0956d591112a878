/*
 * Shows quotes, authors and topics as three tabs that share one RecyclerView, loads each tab's
 * data from a backend with a bearer session token, and returns a picked quote's text to the
 * calling activity as its result. The tab buttons swap the adapter, set the static currentTab and
 * start a load. Quotes and authors are fetched in pages of 10: a load-more listener appends a null
 * placeholder row while the next page is in flight, and the success handler removes it. Topics
 * arrive in one request. When no token is stored, loginGuestThen fetches a guest token and then
 * re-runs the loader that asked for it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.helper.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the three tab buttons and the error view, and as the item
 * listener for all three adapters. The tag that onItemClick receives uses the same 0/1/2 codes as
 * currentTab.
 */
public final class QuoteListFragment extends BaseFragment implements View.OnClickListener, SerializableMarker, OnItemClickListener {

    /**
     * Tag string for identifying this fragment; nothing in the class reads it.
     */
    public static final String TAG = "QuoteListFragment";
    // 0 = quotes, 1 = authors, 2 = topics
    private static int currentTab = -1;
    /**
     * The one list view used by every tab: selecting a tab replaces its adapter. Snackbars anchor
     * to it, and the load-more listeners post their list changes through it.
     */
    private RecyclerView recyclerView;
    private LinearLayout layTabContainer;
    /**
     * errorView appears when a load fails and the current tab's list is empty, and tapping it
     * retries. emptyView appears when a successful load leaves the current tab's list empty, and
     * the recycler view is hidden in that case.
     */
    private RelativeLayout errorView, emptyView;
    /**
     * Replaced on every visit to the quote tab, so its listeners must be attached again each time.
     * loadQuotes drives its loadMoreEnabled and nextPage fields to control paging.
     */
    private QuoteAdapter AllQuoteAdapter;
    /**
     * The author adapter pages through fields named hasMore and page, where the quote adapter uses
     * loadMoreEnabled and nextPage.
     */
    private CategoryAdapter AllAuthorAdapter;
    /**
     * The topic adapter has no paging fields or load-more listener; it only receives item clicks.
     */
    private CategoryAdapter2 AllTopicAdapter;
    private Button btnAllQuote, btnAllAuthor, btnAllTopic;
    /**
     * Backing list handed directly to the quote adapter, so each add or remove here must be
     * followed by the matching notify call on AllQuoteAdapter. A null as the last element is the
     * loading-row placeholder.
     */
    private ArrayList<Quote> quote = new ArrayList<>();
    /**
     * Backing list of the author adapter. It follows the same rules as quote: notify after every
     * change, and a trailing null marks a pending page.
     */
    private ArrayList<Author> author = new ArrayList<>();
    /**
     * Backing list of the topic adapter. It is cleared at the start of each loadTopics call and is
     * never paged.
     */
    private ArrayList<Preference> topic = new ArrayList<>();

    /**
     * Only delegates to the base class. Views are bound in onCreateView, and listeners and the
     * first load are set up in onViewCreated.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Passes a quote chosen one screen deeper up to the caller. If request 19 comes back RESULT_OK
     * with a non-null "selected_quote" extra, the same text becomes this activity's result and the
     * activity finishes. Any other request code, a cancelled result or a missing extra leaves the
     * list open and unchanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    // The null checks on data and its extras come before the lookup, because a
                    // cancelled or empty result can arrive without an intent.
                    if (data != null && data.getExtras() != null) {
                        if (data.getStringExtra("selected_quote") != null) {
                            Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                            intent.putExtra("selected_quote", data.getStringExtra("selected_quote"));
                            // The result intent and the extra key match the direct quote path in
                            // onItemClick, so the caller reads the same key wherever the quote was
                            // picked.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemClick(final int position, int tag) {
        switch (tag) {
            case 0://quotes
                currentTab = 0;
                // The result text is the quote body and its author joined by a newline, so
                // quoteText "Be kind" with author "Ann" gives "Be kind\nAnn". position must point
                // at a loaded row and not at the trailing null placeholder, because the fields are
                // read directly.
                String quoteText = quote.get(position).quoteText + "\n" + quote.get(position).author;
                Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                intent.putExtra("selected_quote", quoteText);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case 1://author
                currentTab = 1;
                // An author with a null or empty name opens no child screen, so the click does
                // nothing.
                String authorName = author.get(position).getAuthor();
                if (authorName != null && !authorName.equals("")) {
                    Intent intent1 = new Intent(getActivity(), BaseFragmentActivity.class);
                    QuoteListFragment2 quotesFragment = new QuoteListFragment2();
                    Bundle bundle = new Bundle();
                    // RequestType 1 sends the author name as SearchQuery. The topic branch below
                    // uses RequestType 2 with the topic id. The fragment to host travels in the
                    // same intent as "EXTRA_FRAGMENT_SIGNUP".
                    bundle.putInt("RequestType", 1);
                    bundle.putString("SearchQuery", authorName);
                    intent1.putExtra("bundle", bundle);
                    intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", quotesFragment);
                    // Request code 19 brings the child's chosen quote back through
                    // onActivityResult, which then finishes this activity as well.
                    startActivityForResult(intent1, 19);
                }
                break;
            case 2://topic
                currentTab = 2;
                // The integer preference id becomes text for SearchQuery; for example, id 7 is
                // sent as "7".
                String tId = String.valueOf(topic.get(position).getPreferenceId());
                if (tId != null && !tId.equals("")) {
                    Intent intent1 = new Intent(getActivity(), BaseFragmentActivity.class);
                    QuoteListFragment2 quotesFragment = new QuoteListFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("RequestType", 2);
                    bundle.putString("SearchQuery", tId);
                    intent1.putExtra("bundle", bundle);
                    intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", quotesFragment);
                    startActivityForResult(intent1, 19);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and binds the views. onViewCreated runs afterwards and relies
        // on every one of these fields being non-null.
        View view = inflater.inflate(R.layout.fragment_quotelist, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layTabContainer = (LinearLayout) view.findViewById(R.id.layTabContainer);

        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);

        btnAllQuote = (Button) view.findViewById(R.id.btnAllQuote);
        btnAllAuthor = (Button) view.findViewById(R.id.btnAllAuthor);
        btnAllTopic = (Button) view.findViewById(R.id.btnAllTopic);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // Handles the three tab buttons and the retry tap on the error view. Each tab branch sets
        // currentTab before it loads, because the response handlers read currentTab to decide
        // which list and views to update.
        switch (v.getId()) {
            // A retry empties all three lists and then reloads only the current tab from page 1.
            // The other adapters are not notified here; each is rebuilt or reloaded when its tab
            // is selected again.
            case R.id.errorView:
                quote.clear();
                author.clear();
                topic.clear();
                // currentTab is static, so its value outlives this fragment instance. Only -1, the
                // value before any tab has been set, reaches the default branch and starts no
                // load.
                switch (currentTab) {
                    case 0://quotes
                        loadQuotes(1, true);
                        break;
                    case 1://author
                        loadAuthors(1, true);
                        break;
                    case 2://topic
                        loadTopics();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btnAllQuote:
                // The adapter is created before loadQuotes runs, because loadQuotes notifies
                // AllQuoteAdapter and sets loadMoreEnabled on it right away. The listeners are
                // attached in the same click handler.
                currentTab = 0;
                setToolbarTitle("Quotes");
                setupQuoteAdapter();
                loadQuotes(1, true);
                resetTabStyles();
                styleTabButton(btnAllQuote);
                AllQuoteAdapter.itemClickListener = this;
                // On each trigger, a posted runnable appends a null placeholder so a loading row
                // shows. If hasMore is true, the next page is fetched without the progress
                // overlay, and the response handler later removes the placeholder. If it is false,
                // a second runnable posted to the same queue removes the last item, which is the
                // placeholder just added.
                AllQuoteAdapter.loadMoreListener = new LoadMoreListener() {
                    @Override
                    public final void onLoadMore(final int nextPage, Boolean hasMore) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public final void run() {
                                // The list change and its notify call are posted together to run
                                // later on the view's thread, so the adapter always sees the list
                                // and the notification in step.
                                quote.add(null);
                                AllQuoteAdapter.notifyItemInserted(quote.size() - 1);
                            }
                        });

                        if (hasMore) {
                            loadQuotes(nextPage, false);
                        } else {
                            recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (quote.size() != 0) {
                                            // Removing first makes the new size equal the removed
                                            // index. A list of 10 items grows to 11 with the
                                            // placeholder, shrinks back to 10, and
                                            // notifyItemRemoved(10) is sent.
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    } catch (Throwable e) {
                                        // A failing removal or notification is printed and
                                        // swallowed, so the posted runnable never throws on the UI
                                        // thread.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };
                break;
            case R.id.btnAllAuthor:
                // The author tab builds its adapter inline instead of through a helper.
                // loadAuthors needs AllAuthorAdapter to be set already, because page 1 notifies it
                // and sets its hasMore flag.
                currentTab = 1;
                setToolbarTitle("Authors");
                AllAuthorAdapter = new CategoryAdapter(getActivity(), author, recyclerView);
                recyclerView.setAdapter(AllAuthorAdapter);
                loadAuthors(1, true);
                resetTabStyles();
                styleTabButton(btnAllAuthor);
                AllAuthorAdapter.itemClickListener = this;
                // Follows the same placeholder protocol as the quote listener, but through the
                // author adapter's field named listener.
                AllAuthorAdapter.listener = new LoadMoreListener() {
                    @Override
                    public final void onLoadMore(final int nextPage, Boolean hasMore) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public final void run() {
                                // The null placeholder goes at the end of author. The author
                                // success handler and error handlers remove it.
                                author.add(null);
                                AllAuthorAdapter.notifyItemInserted(author.size() - 1);
                            }
                        });

                        if (hasMore) {
                            loadAuthors(nextPage, false);
                        } else {
                            recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (author.size() != 0) {
                                            // A trailing null is removed on the same arithmetic as
                                            // quotes: size 11 becomes 10, and
                                            // notifyItemRemoved(10) is sent.
                                            author.remove(author.size() - 1);
                                            AllAuthorAdapter.notifyItemRemoved(author.size());
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                };
                break;
            case R.id.btnAllTopic:
                // Topics load in one request with no load-more listener, so each visit to the tab
                // replaces the whole topic list. Only the button styling and the adapter swap
                // happen before loadTopics.
                currentTab = 2;
                setToolbarTitle("Topics");
                resetTabStyles();
                styleTabButton(btnAllTopic);
                AllTopicAdapter = new CategoryAdapter2(getActivity(), topic, recyclerView);
                recyclerView.setAdapter(AllTopicAdapter);
                loadTopics();
                // The item listener is attached after the request is queued. Clicks can only
                // arrive once rows exist, and rows appear only when the response is handled.
                AllTopicAdapter.itemClickListener = this;
                break;
            default:
                break;
        }
    }

    private void setupQuoteAdapter() {
        // Every call builds a fresh adapter over the shared quote list, and the new adapter has no
        // listeners. The caller must set itemClickListener and loadMoreListener again afterwards.
        AllQuoteAdapter = new QuoteAdapter(getActivity(), quote, recyclerView);
        recyclerView.setAdapter(AllQuoteAdapter);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A vertical, non-reversed layout manager is shared by all three adapters as they are
        // swapped in.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        layTabContainer.setVisibility(View.VISIBLE);
        btnAllQuote.setOnClickListener(this);
        btnAllAuthor.setOnClickListener(this);
        btnAllTopic.setOnClickListener(this);
        // Making the error view clickable is what lets the retry branch of onClick run.
        errorView.setOnClickListener(this);

        // The adapter must exist before the first loadQuotes call, which notifies it on page 1 and
        // sets its paging flag.
        setupQuoteAdapter();
        //Default Tab
        loadQuotes(1, true);
        // currentTab is set after the request is queued and before any response is handled, so the
        // response handlers see 0.
        currentTab = 0;
        setToolbarTitle("Quotes");
        resetTabStyles();
        styleTabButton(btnAllQuote);
        AllQuoteAdapter.itemClickListener = QuoteListFragment.this;
        // A load-more listener with the same placeholder protocol as the one the quote tab button
        // attaches: append a null row, then fetch nextPage or remove the row.
        AllQuoteAdapter.loadMoreListener = new LoadMoreListener() {
            @Override
            public final void onLoadMore(final int nextPage, Boolean hasMore) {
                recyclerView.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The placeholder appended here is removed by loadQuotes' success or error
                        // handler, or by the runnable below when there are no more pages.
                        quote.add(null);
                        AllQuoteAdapter.notifyItemInserted(quote.size() - 1);
                    }
                });

                if (hasMore) {
                    loadQuotes(nextPage, false);
                } else {
                    recyclerView.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                if (quote.size() != 0) {
                                    // After removal the size equals the removed index, which is
                                    // the position passed to notifyItemRemoved.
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
     * Paints all three buttons as unselected: white background with colorPrimary text.
     * styleTabButton is called afterwards to invert the colors of the chosen tab. Skipping this
     * reset would leave the previously chosen tab highlighted too.
     */
    private void resetTabStyles() {
        btnAllAuthor.setBackgroundColor(Color.WHITE);
        btnAllAuthor.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnAllQuote.setBackgroundColor(Color.WHITE);
        btnAllQuote.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnAllTopic.setBackgroundColor(Color.WHITE);
        btnAllTopic.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Marks one tab as selected with a colorPrimary background and color_app_font_secondary text,
     * the inverse of the reset style.
     */
    private void styleTabButton(Button btn) {
        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(getResources().getColor(R.color.color_app_font_secondary));
    }

    /**
     * Fetches a guest session token with an empty JSON body and no headers, stores it, and re-runs
     * the loader that asked for it. The tab codes here are 1 for quotes, 2 for authors and 3 for
     * topics, one higher than currentTab's 0/1/2, so callers pass their own loader's code. The
     * topic reload ignores page and showProgress.
     */
    private void loginGuestThen(final int tab, final int page, final boolean showProgress) {
        ApiRequest<LoginResponse> doGuestLoginRequest = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/doLoginForGuest",
                "{}", LoginResponse.class, null, new Response.Listener<LoginResponse>() {
            @Override
            public final void onResponse(LoginResponse response) {
                String sessionToken = response.getResponse().getSessionToken();
                // Only a non-empty token is stored and triggers a reload. A null or empty token
                // ends the chain here with no reload and no message.
                if (sessionToken != null && sessionToken.length() > 0) {
                    // The stored token is read by every loader, so later loads skip guest login
                    // until a 401 replaces the token.
                    SessionPrefs.getInstance().setQuoteSessionToken(response.getResponse().getSessionToken());
                    switch (tab) {
                        case 1://quotes
                            loadQuotes(page, showProgress);
                            break;
                        case 2://author
                            loadAuthors(page, showProgress);
                            break;
                        case 3://topic
                            loadTopics();
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // The Snackbar is shown only while the fragment is attached. The list cleanup
                // below runs regardless, because the lists are fields shared with the adapters.
                if (getActivity() != null && isAdded()) {
                    String message = ErrorUtils.getErrorMessage(error);
                    Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
                }

                // Which list is cleaned up depends on currentTab, not on which loader asked for
                // the login. An empty list shows the retry view. Otherwise, only a trailing null
                // placeholder is removed.
                switch (currentTab) {
                    case 0:
                        if (quote == null || quote.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            if (quote.size() > 0) {
                                if (quote.get(quote.size() - 1) == null) {
                                    quote.remove(quote.size() - 1);
                                    AllQuoteAdapter.notifyItemRemoved(quote.size());
                                }
                            }
                        }
                        break;
                    case 1:
                        if (author == null || author.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            if (author.size() > 0) {
                                if (author.get(author.size() - 1) == null) {
                                    author.remove(author.size() - 1);
                                    AllAuthorAdapter.notifyItemRemoved(author.size());
                                }
                            }
                        }
                        break;
                    case 2:
                        if (topic == null || topic.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            if (topic.size() > 0) {
                                if (topic.get(topic.size() - 1) == null) {
                                    topic.remove(topic.size() - 1);
                                    AllQuoteAdapter.notifyItemRemoved(topic.size());
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                // The progress overlay is hidden on every login failure, including when a load
                // shown with progress had been waiting on this login.
                hideProgressBar();
            }
        });
        if (getActivity() != null && isAdded()) {
            // The login response is never cached. With 0 retries, each attempt gets a single try
            // within Constants.REQUEST_TIMEOUT.
            doGuestLoginRequest.setShouldCache(false);
            doGuestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request is queued only while attached. When detached, no token is fetched and
            // the waiting loader is never re-run.
            RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(doGuestLoginRequest);
        }

    }


    /**
     * Fetches one page, counted from 1, of 10 quotes and merges it into quote. Page 1 resets the
     * list first. Steps: optional progress, reset, token check (or guest login), JSON filter,
     * paging disabled, then the request with a bearer header. AllQuoteAdapter must already exist.
     */
    private void loadQuotes(final Integer page, final Boolean showProgress) {
        if (showProgress) {
            showProgressBarWithoutHide();
        }
        // Page 1 empties the list and redraws at once, so old rows disappear before the new page
        // arrives. Later pages keep the existing rows and append to them.
        if (page == 1) {
            quote.clear();
            AllQuoteAdapter.notifyDataSetChanged();
        }


        String sessionToken = SessionPrefs.getInstance().getQuoteSessionToken();
        // Without a token, the guest login calls loadQuotes again with the same page and
        // showProgress. A progress overlay already shown stays up until that later call's
        // response.
        if (sessionToken == null || sessionToken.length() == 0) {
            loginGuestThen(1, page, showProgress);
            return;
        }

        // The request body is the Gson-serialized filter, for example page 3 with an item count of
        // 10. The JSON field names come from PreferenceFilter.
        PreferenceFilter filter = new PreferenceFilter();
        filter.setPage(page);
        filter.setItemCount(10);
        final String STR_REQUEST = new Gson().toJson(filter, PreferenceFilter.class);

        // Load-more stays disabled while this page is in flight, so scrolling cannot request the
        // same page twice. It is enabled again only when a response reports hasMore.
        AllQuoteAdapter.loadMoreEnabled = false;
        HashMap<String, String> params = new HashMap<>();
        // Sends the header Authorization: Bearer followed by the stored token.
        params.put("Authorization", "Bearer " + sessionToken);
        ApiRequest<QuoteListResponse> getAllQuotes = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotes", STR_REQUEST, QuoteListResponse.class, params, new Response.Listener<QuoteListResponse>() {
            @Override
            public final void onResponse(QuoteListResponse response) {
                new StringBuilder("getAllBgImageRequest Response : ").append(response.getData().quotes.size());

                hideProgressBar();
                // The adapter's loading state is reset, and the placeholder appended by the
                // load-more listener is removed before the fragment-detached check. The shared
                // list and the adapter therefore stay consistent even if the fragment has gone.
                AllQuoteAdapter.resetLoading();
                if (quote.size() > 0) {
                    if (quote.get(quote.size() - 1) == null) {
                        quote.remove(quote.size() - 1);
                        AllQuoteAdapter.notifyItemRemoved(quote.size());
                    }
                }

                // Once detached, the handler stops here, so no views are touched and no new quotes
                // are merged.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                errorView.setVisibility(View.GONE);
                // The list is deduplicated against a snapshot taken before merging: a new quote is
                // added only if no existing row has its quoteId. Ids repeated within one response
                // are not checked against each other, since the snapshot stays fixed. For example,
                // existing ids 1–10 and a response of 9–18 append 11–18.
                if (response.getData().quotes.size() > 0) {
                    ArrayList<Quote> newQuotes = response.getData().quotes;
                    ArrayList<Quote> dataList = new ArrayList<>();
                    dataList.addAll(quote);

                    for (Quote newQuote : newQuotes) {
                        int newQuoteId = newQuote.quoteId;
                        boolean contains = false;
                        for (Quote existing : dataList) {
                            if (existing != null && existing.quoteId == newQuoteId) {
                                contains = true;
                            }
                        }
                        if (!contains) {
                            quote.add(newQuote);
                        }
                    }

                    AllQuoteAdapter.resetLoading();
                    // The start position is the old size and the count is the number of rows
                    // added. In the 1–10 plus 9–18 example, that is (10, 8). A page made entirely
                    // of duplicates notifies a count of 0.
                    AllQuoteAdapter.notifyItemRangeInserted(dataList.size(), quote.size() - dataList.size());
                }

                // Only a response with hasMore sets the next page, for example 2 becoming 3, and
                // enables load-more again. Otherwise paging stays off, since it was disabled
                // before the request was sent.
                if (response.getData().hasMore) {
                    AllQuoteAdapter.nextPage = page + 1;
                    AllQuoteAdapter.loadMoreEnabled = true;
                }

                // Visibility follows the tab shown now, not the list just loaded. If the user
                // switched tabs while this request was in flight, the new tab's list decides
                // between the empty view and the recycler view.
                switch (currentTab) {
                    case 0:
                        if (AllQuoteAdapter == null || quote == null || quote.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (AllAuthorAdapter == null || author == null || author.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (AllTopicAdapter == null || topic == null || topic.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Recovery and messages run only while attached. The trailing-placeholder cleanup
                // after this block runs in every case.
                if (getActivity() != null && isAdded()) {
                    if (error instanceof ApiError) {
                        ApiError apiError = ((ApiError) error);
                        boolean needDisplayError = true;
                        switch (apiError.getCode()) {
                            // A 400 is handled by fetching a guest token and retrying the same
                            // page, with no message shown.
                            case 400:
                                //Log in as guest, then reload quotes
                                loginGuestThen(1, page, showProgress);
                                needDisplayError = false;
                                break;
                            // A 401 whose error cause carries a token stores that token and
                            // retries the same page. A 401 without one falls through to the
                            // message.
                            case 401:
                                String sToken = apiError.getErrCause();
                                if (sToken != null && !sToken.isEmpty()) {
                                    SessionPrefs.getInstance().setQuoteSessionToken(sToken);
                                    loadQuotes(page, showProgress);
                                    needDisplayError = false;
                                }
                                break;
                            default:
                                break;
                        }

                        if (needDisplayError) {
                            String message = apiError.getMessage();
                            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                            // An empty list for the current tab shows the retry view. Otherwise,
                            // only a trailing null placeholder is removed from that tab's list.
                            switch (currentTab) {
                                case 0:
                                    if (quote == null || quote.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (quote.size() > 0) {
                                            if (quote.get(quote.size() - 1) == null) {
                                                quote.remove(quote.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(quote.size());
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    if (author == null || author.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (author.size() > 0) {
                                            if (author.get(author.size() - 1) == null) {
                                                author.remove(author.size() - 1);
                                                AllAuthorAdapter.notifyItemRemoved(author.size());
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    if (topic == null || topic.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (topic.size() > 0) {
                                            if (topic.get(topic.size() - 1) == null) {
                                                topic.remove(topic.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(topic.size());
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else {
                        // Errors that are not ApiError get a generic text from ErrorUtils. Their
                        // per-tab cleanup is the same as in the ApiError branch.
                        String message = ErrorUtils.getErrorMessage(error);
                        Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                        switch (currentTab) {
                            case 0:
                                if (quote == null || quote.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (quote.size() > 0) {
                                        if (quote.get(quote.size() - 1) == null) {
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (author == null || author.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (author.size() > 0) {
                                        if (author.get(author.size() - 1) == null) {
                                            author.remove(author.size() - 1);
                                            AllAuthorAdapter.notifyItemRemoved(author.size());
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (topic == null || topic.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (topic.size() > 0) {
                                        if (topic.get(topic.size() - 1) == null) {
                                            topic.remove(topic.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(topic.size());
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The quote placeholder is removed again whatever the tab and attachment state,
                // because the load-more listener that added it always belongs to the quote
                // adapter. If it was already removed above, the last element is not null and
                // nothing happens.
                try {
                    if (quote.size() > 0) {
                        if (quote.get(quote.size() - 1) == null) {
                            quote.remove(quote.size() - 1);
                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The overlay is hidden even on the 400 and 401 retry paths. A retry that passes
                // showProgress true shows it again.
                hideProgressBar();
            }
        });
        if (getActivity() != null && isAdded()) {
            // The endpoint and the JSON body are also added as request params for ApiRequest to
            // use.
            getAllQuotes.addParam("api_name", "https://203.0.113.10/quotes_creator_backend/api/public/getAllQuotes");
            getAllQuotes.addParam("request_json", STR_REQUEST);
            // Caching is on, but the stored entry is soft-expired first (fullExpire false). Volley
            // may then deliver the cached copy first and the network copy second, so onResponse
            // can run twice for one call. The quoteId dedupe keeps the second delivery from adding
            // the same rows again.
            getAllQuotes.setShouldCache(true);
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache().invalidate(getAllQuotes.getCacheKey(), false);
            // There are no retries: one attempt limited by Constants.REQUEST_TIMEOUT, with the
            // default backoff multiplier.
            getAllQuotes.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(getAllQuotes);
        }
    }

    /**
     * Fetches authors page by page in the same way as loadQuotes. The differences: the guest-login
     * code is 2, the adapter's paging fields are hasMore and page, and duplicates are detected by
     * author name instead of by numeric id.
     */
    private void loadAuthors(final Integer page, final Boolean showProgress) {
        if (showProgress) {
            showProgressBarWithoutHide();
        }

        // Page 1 clears the list and redraws at once. AllAuthorAdapter must already exist, which
        // the author tab button ensures before calling.
        if (page == 1) {
            author.clear();
            AllAuthorAdapter.notifyDataSetChanged();
        }

        String sessionToken = SessionPrefs.getInstance().getQuoteSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            // Without a token, the guest login re-runs loadAuthors with the same page and progress
            // flag.
            loginGuestThen(2, page, showProgress);
            return;
        }

        PreferenceFilter filter = new PreferenceFilter();
        filter.setPage(page);
        filter.setItemCount(10);
        final String STR_REQUEST = new Gson().toJson(filter, PreferenceFilter.class);

        // hasMore on this adapter does the job of loadMoreEnabled on the quote adapter: it is off
        // while the request is in flight and on again only if the response reports more pages.
        AllAuthorAdapter.hasMore = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + sessionToken);
        ApiRequest<AuthorListResponse> getAllAuthorRequest = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/getAllAuthorForUser", STR_REQUEST, AuthorListResponse.class, params, new Response.Listener<AuthorListResponse>() {
            @Override
            public final void onResponse(AuthorListResponse response) {
                new StringBuilder("getAllBgImageRequest Response : ").append(response.getData().authors);
                hideProgressBar();
                // The loading placeholder is removed before the detached check so that the shared
                // author list and its adapter stay in step.
                AllAuthorAdapter.resetLoading();
                if (author.size() > 0) {
                    if (author.get(author.size() - 1) == null) {
                        author.remove(author.size() - 1);
                        AllAuthorAdapter.notifyItemRemoved(author.size());
                    }
                }
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                errorView.setVisibility(View.GONE);
                if (response.getData().authors.size() > 0) {
                    ArrayList<Author> newAuthors = response.getData().authors;
                    ArrayList<Author> dataList = new ArrayList<>();
                    dataList.addAll(author);

                    for (Author newAuthor : newAuthors) {
                        String newAuthorName = newAuthor.getAuthor();
                        boolean contains = false;
                        for (Author existing : dataList) {
                            // An author is a duplicate only on an exact, case-sensitive name
                            // match, so "Rumi" and "rumi" would both be listed.
                            if (existing != null && existing.getAuthor().equals(newAuthorName)) {
                                contains = true;
                            }
                        }
                        if (!contains) {
                            author.add(newAuthor);
                        }
                    }

                    AllAuthorAdapter.resetLoading();
                    // Notifies the rows appended after the snapshot, for example (20, 6) when 6
                    // new authors follow 20 existing ones.
                    AllAuthorAdapter.notifyItemRangeInserted(dataList.size(), author.size() - dataList.size());
                }

                if (response.getData().hasMore) {
                    // Stores the following page number, for example 1 becoming 2, for the
                    // load-more listener, and enables paging again.
                    AllAuthorAdapter.page = page + 1;
                    AllAuthorAdapter.hasMore = true;
                }

                // Empty-versus-list visibility follows the tab shown now, the same as in the quote
                // handler.
                switch (currentTab) {
                    case 0:
                        if (AllQuoteAdapter == null || quote == null || quote.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (AllAuthorAdapter == null || author == null || author.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (AllTopicAdapter == null || topic == null || topic.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    if (error instanceof ApiError) {
                        ApiError apiError = ((ApiError) error);
                        boolean needDisplayError = true;
                        switch (apiError.getCode()) {
                            // A 400 triggers a guest login and a retry of this author page, with
                            // no message.
                            case 400:
                                //Log in as guest, then reload authors
                                loginGuestThen(2, page, showProgress);
                                needDisplayError = false;
                                break;
                            // A 401 that carries a new token stores it and re-runs loadAuthors. A
                            // 401 without one shows the message.
                            case 401:
                                String sToken = apiError.getErrCause();
                                if (sToken != null && !sToken.isEmpty()) {
                                    SessionPrefs.getInstance().setQuoteSessionToken(sToken);
                                    loadAuthors(page, showProgress);
                                    needDisplayError = false;
                                }
                                break;
                            default:
                                break;
                        }

                        if (needDisplayError) {
                            String message = apiError.getMessage();
                            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                            // An empty current-tab list shows the retry view; otherwise only its
                            // trailing placeholder is removed.
                            switch (currentTab) {
                                case 0:
                                    if (quote == null || quote.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (quote.size() > 0) {
                                            if (quote.get(quote.size() - 1) == null) {
                                                quote.remove(quote.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(quote.size());
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    if (author == null || author.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (author.size() > 0) {
                                            if (author.get(author.size() - 1) == null) {
                                                author.remove(author.size() - 1);
                                                AllAuthorAdapter.notifyItemRemoved(author.size());
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    if (topic == null || topic.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (topic.size() > 0) {
                                            if (topic.get(topic.size() - 1) == null) {
                                                topic.remove(topic.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(topic.size());
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else {
                        // Failures that are not ApiError show ErrorUtils text and get the same
                        // per-tab cleanup.
                        String message = ErrorUtils.getErrorMessage(error);
                        Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                        switch (currentTab) {
                            case 0:
                                if (quote == null || quote.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (quote.size() > 0) {
                                        if (quote.get(quote.size() - 1) == null) {
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (author == null || author.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (author.size() > 0) {
                                        if (author.get(author.size() - 1) == null) {
                                            author.remove(author.size() - 1);
                                            AllAuthorAdapter.notifyItemRemoved(author.size());
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (topic == null || topic.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (topic.size() > 0) {
                                        if (topic.get(topic.size() - 1) == null) {
                                            topic.remove(topic.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(topic.size());
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The author placeholder is removed in every error path, because the author
                // load-more listener that added it is not tied to currentTab.
                try {
                    if (author.size() > 0) {
                        if (author.get(author.size() - 1) == null) {
                            author.remove(author.size() - 1);
                            AllAuthorAdapter.notifyItemRemoved(author.size());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The progress overlay is hidden on every author error, including the paths that
                // retry.
                hideProgressBar();
            }
        });
        if (getActivity() != null && isAdded()) {
            getAllAuthorRequest.addParam("api_name", "https://203.0.113.10/quotes_creator_backend/api/public/getAllAuthorForUser");
            getAllAuthorRequest.addParam("request_json", STR_REQUEST);
            getAllAuthorRequest.setShouldCache(true);
            // The cache entry is soft-expired the same way as for quotes. A second delivery is
            // absorbed by the name-based dedupe.
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache().invalidate(getAllAuthorRequest.getCacheKey(), false);
            getAllAuthorRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(getAllAuthorRequest);
        }
    }

    /**
     * Fetches all topics in one request with a "{}" body and no paging, replacing whatever topic
     * held. A missing token goes to guest login with code 3. The page 0 and false passed there are
     * ignored, because loadTopics takes no arguments.
     */
    private void loadTopics() {
        // The overlay always shows for topics, whether the call comes from a button, a retry or a
        // guest-login re-run.
        showProgressBarWithoutHide();

        // The list is cleared without notifying the adapter. The success handler calls
        // notifyDataSetChanged, which brings the adapter back in step with the list.
        topic.clear();
        String sessionToken = SessionPrefs.getInstance().getQuoteSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            loginGuestThen(3, 0, false);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer " + sessionToken);
        ApiRequest<PreferenceResponse> preferenceRequest = new ApiRequest<>("https://203.0.113.10/quotes_creator_backend/api/public/getAllPreference", "{}", PreferenceResponse.class, params, new Response.Listener<PreferenceResponse>() {
            @Override
            public final void onResponse(PreferenceResponse response) {
                new StringBuilder("getAllBgImageRequest Response : ").append(response.getData().preferences);
                // Topics have no load-more placeholder, so the success handler has no
                // trailing-null cleanup to do.
                hideProgressBar();
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                errorView.setVisibility(View.GONE);
                if (response.getData().preferences.size() > 0) {
                    ArrayList<Preference> newTopics = response.getData().preferences;
                    ArrayList<Preference> dataList = new ArrayList<>();
                    dataList.addAll(topic);

                    // Duplicates are detected by preferenceId against the list as it stands when
                    // the response arrives. Usually that list is empty, but on a second delivery
                    // of a soft-expired cache entry the rows from the first delivery are skipped.
                    for (Preference newTopic : newTopics) {
                        int newTopicId = newTopic.getPreferenceId();
                        boolean contains = false;
                        for (Preference existing : dataList) {
                            if (existing != null && existing.getPreferenceId() == newTopicId) {
                                contains = true;
                            }
                        }
                        if (!contains) {
                            topic.add(newTopic);
                        }
                    }

                    // The whole list is redrawn instead of a range, since topic was cleared
                    // without notification when the request started.
                    AllTopicAdapter.notifyDataSetChanged();
                }

                // The tab shown now decides which list's emptiness sets the view visibility, as in
                // the other loaders.
                switch (currentTab) {
                    case 0:
                        if (AllQuoteAdapter == null || quote == null || quote.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (AllAuthorAdapter == null || author == null || author.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (AllTopicAdapter == null || topic == null || topic.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    if (error instanceof ApiError) {
                        ApiError apiError = ((ApiError) error);
                        boolean needDisplayError = true;
                        switch (apiError.getCode()) {
                            // A 400 triggers a guest login, which calls loadTopics again through
                            // code 3.
                            case 400:
                                //Log in as guest, then reload topics
                                loginGuestThen(3, 0, false);
                                needDisplayError = false;
                                break;
                            // A 401 that carries a token stores it and reloads the topics. A 401
                            // without one falls through to the message.
                            case 401:
                                String sToken = apiError.getErrCause();
                                if (sToken != null && !sToken.isEmpty()) {
                                    SessionPrefs.getInstance().setQuoteSessionToken(sToken);
                                    loadTopics();
                                    needDisplayError = false;
                                }
                                break;

                            default:
                                break;
                        }

                        if (needDisplayError) {
                            String message = apiError.getMessage();
                            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                            // An empty list for the current tab shows the retry view; otherwise
                            // only its trailing null placeholder is removed.
                            switch (currentTab) {
                                case 0:
                                    if (quote == null || quote.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (quote.size() > 0) {
                                            if (quote.get(quote.size() - 1) == null) {
                                                quote.remove(quote.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(quote.size());
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    if (author == null || author.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (author.size() > 0) {
                                            if (author.get(author.size() - 1) == null) {
                                                author.remove(author.size() - 1);
                                                AllAuthorAdapter.notifyItemRemoved(author.size());
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    if (topic == null || topic.size() == 0) {
                                        errorView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (topic.size() > 0) {
                                            if (topic.get(topic.size() - 1) == null) {
                                                topic.remove(topic.size() - 1);
                                                AllQuoteAdapter.notifyItemRemoved(topic.size());
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else {
                        // Errors that are not ApiError show the ErrorUtils text, followed by the
                        // same per-tab cleanup.
                        String message = ErrorUtils.getErrorMessage(error);
                        Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();

                        switch (currentTab) {
                            case 0:
                                if (quote == null || quote.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (quote.size() > 0) {
                                        if (quote.get(quote.size() - 1) == null) {
                                            quote.remove(quote.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(quote.size());
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (author == null || author.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (author.size() > 0) {
                                        if (author.get(author.size() - 1) == null) {
                                            author.remove(author.size() - 1);
                                            AllAuthorAdapter.notifyItemRemoved(author.size());
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (topic == null || topic.size() == 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                } else {
                                    if (topic.size() > 0) {
                                        if (topic.get(topic.size() - 1) == null) {
                                            topic.remove(topic.size() - 1);
                                            AllQuoteAdapter.notifyItemRemoved(topic.size());
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The progress overlay is hidden on every topic error, including after a retry has
                // been started.
                hideProgressBar();
            }
        });

        if (getActivity() != null && isAdded()) {
            preferenceRequest.addParam("api_name", "https://203.0.113.10/quotes_creator_backend/api/public/getAllPreference");
            // The request_json param is the same "{}" body the request sends.
            preferenceRequest.addParam("request_json", "{}");
            preferenceRequest.setShouldCache(true);
            // The cache entry is soft-expired before queueing, so a cached copy and then a network
            // copy may both reach onResponse. The id dedupe covers that case.
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).getRequestQueue().getCache().invalidate(preferenceRequest.getCacheKey(), false);
            preferenceRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(getActivity().getApplicationContext()).addToRequestQueue(preferenceRequest);
        }
    }
}
