/*
 * Tests QuoteListFragment2, which lists the quotes of one author (RequestType 1) or one topic
 * (RequestType 2) named by SearchQuery, against the shared TestApplication backend and two local
 * HttpServers. It also holds static helpers that QuoteListFragmentTest imports: starting a
 * fragment in BaseFragmentActivity, watching adapter inserts, scrolling to trigger the next page,
 * reading a row's text by binding a fresh holder, and tapping a row to read the activity's result.
 * Paging is checked through the backend's recorded call names, counted as a change from a "before"
 * value because that record is shared across tests.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravonex.R;
import com.dravonex.ui.TestApplication;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuoteListFragment2Test {

    /** Starts BaseFragmentActivity with the fragment and its arguments, as the app does. */
    static BaseFragmentActivity start(BaseFragment fragment, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // BaseFragmentActivity reads the fragment from this key and hands the bundle on as the
        // fragment's arguments.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        intent.putExtra("bundle", bundle);
        // setup() runs the activity up to resumed, so the fragment's first load has started when
        // this returns.
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    static BaseFragmentActivity startByQuery(int requestType, String searchQuery) {
        Bundle bundle = new Bundle();
        bundle.putInt("RequestType", requestType);
        bundle.putString("SearchQuery", searchQuery);
        return start(new QuoteListFragment2(), bundle);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** Whether the list holds count rows, the last one not the loading row. */
    static boolean loaded(RecyclerView list, int count) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is a quote row and 1 is the loading row. Requiring a type-0 last row means
        // the page has landed and the loading row has been removed, not just that the count
        // matches.
        return adapter.getItemCount() == count && adapter.getItemViewType(count - 1) == 0;
    }

    /** Records whether the adapter ever inserted a loading row. */
    static boolean[] watchLoadingRow(final RecyclerView.Adapter adapter) {
        // A one-element array lets the anonymous observer write a result that the caller can read.
        final boolean[] seen = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // On every insert this checks whether the last row is the loading row. Once seen,
                // |= keeps the flag true.
                seen[0] |= adapter.getItemViewType(adapter.getItemCount() - 1) == 1;
            }
        });
        return seen;
    }

    /** Records the ranges the adapter reports inserted, each as "start+count". */
    static List<String> watchInserts(RecyclerView.Adapter adapter) {
        // Inserts are reported on the main thread while the test thread may be reading, so this
        // list is safe to read during writes.
        List<String> inserts = new CopyOnWriteArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // For example, a second page of 2 rows after 10 is recorded as "10+2".
                inserts.add(start + "+" + count);
            }
        });
        return inserts;
    }

    /** Scrolls to the end, as a user does, and lets the screen react. */
    static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row is what makes the fragment ask for the next page. The wait
        // only lets layout finish, and its result is ignored; callers check loaded themselves.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> false == list.isLayoutRequested());
    }

    static String text(RecyclerView list, int position, int id) {
        // Binds a new type-0 holder that is never attached, so any position can be read even if it
        // is not on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Taps a row on screen and returns the selected_quote the activity finished with. */
    static String pick(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        // A click needs a laid-out row, so this waits until the position has a holder on screen.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked row comes back as the selected_quote extra of the finishing activity.
        return shadowOf(activity).getResultIntent().getStringExtra("selected_quote");
    }

    /**
     * Points the app's server_url at a server of its own that answers every call with a guest
     * token and empty lists; the caller stops it.
     */
    static HttpServer emptyServer() throws IOException {
        // Port 0 lets the system choose a free port, bound only on loopback.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = ("{\"code\":200,\"message\":\"OK\",\"data\":{\"token\":\"guest\",\"is_next_page\":false,"
                + "\"quote_list\":[],\"link_list\":[]}}").getBytes(StandardCharsets.UTF_8);
        // Every path gets the same reply, so logins, quote lists and author lists all come back
        // empty with a guest token.
        http.createContext("/", exchange -> {
            // Reads the request body fully before replying.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // commit() writes synchronously, so the app's next request already goes to this server.
        SessionPrefs.getInstance().prefs.edit().putString("server_url", "http://127.0.0.1:" + http.getAddress().getPort()).commit();
        return http;
    }

    /**
     * Points the app's server_url at a server of its own that answers every call with the status
     * code and no new token, and records the calls' names; the caller stops it.
     */
    static HttpServer refusingServer(int code, List<String> calls) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The body repeats the refusal code and has empty data, so the app gets no new token from
        // it.
        byte[] body = ("{\"code\":" + code + ",\"message\":\"Refused\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
        http.createContext("/", exchange -> {
            // Keeps only the last path segment, so a path such as "/api/getAllQuotes" is recorded
            // as "getAllQuotes".
            calls.add(exchange.getRequestURI().getPath().replaceAll(".*/", ""));
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        SessionPrefs.getInstance().prefs.edit().putString("server_url", "http://127.0.0.1:" + http.getAddress().getPort()).commit();
        return http;
    }

    static int calls(String api) {
        // The shared backend keeps every call name from every test, so callers compare against a
        // count taken beforehand.
        return Collections.frequency(TestApplication.server.calls, api);
    }

    @Test
    public void listsPagesAndPicksTheQuotesOfAnAuthorOrATopic() {
        int before = calls("getAllQuotesByAuthor");
        BaseFragmentActivity activity = startByQuery(1, "Mira Holt");
        RecyclerView list = list(activity);
        boolean[] loadingRow = watchLoadingRow(list.getAdapter());
        // The first page of 10 arrives without any scroll.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 10));
        // Mira Holt has 12 quotes: two pages of 10, the second asked for at the end of the list
        for (int i = 0; i < 5 && !loaded(list, 12); i++) {
            scrollToEnd(list);
            waitFor(() -> loaded(list, 12));
        }
        assertTrue(loaded(list, 12));
        // The loading row must have been inserted at some point while the second page was loading.
        assertTrue(loadingRow[0]);
        for (int i = 0; i < 12; i++) {
            assertEquals("Mira Holt", text(list, i, R.id.txtAuthor));
        }
        // is_next_page was false: scrolling on asks for nothing more
        scrollToEnd(list);
        waitFor(() -> loaded(list, 12));
        assertTrue(loaded(list, 12));
        // Two calls in all: one for each page, and none for the scroll after the last page.
        assertEquals(before + 2, calls("getAllQuotesByAuthor"));
        // The result is the quote text, a newline, then the author, here for the last row (index
        // 11).
        assertEquals(text(list, 11, R.id.txtQuote) + "\nMira Holt", pick(activity, 11));

        // RequestType 2 looks up a topic by the id given as SearchQuery; this topic has 6 quotes,
        // one page.
        BaseFragmentActivity topic = startByQuery(2, "3");
        assertTrue(waitFor(() -> loaded(list(topic), 6)));
        assertEquals(text(list(topic), 0, R.id.txtQuote) + "\n" + text(list(topic), 0, R.id.txtAuthor), pick(topic, 0));
    }

    @Test
    public void anAuthorWithoutQuotesShowsTheEmptyView() {
        BaseFragmentActivity activity = startByQuery(1, "Nobody");
        assertTrue(waitFor(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        // An empty result must hide the list and show the empty view, not the error view.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertFalse(activity.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
    }

    /** A second page, by author and by topic, is reported inserted where it lands, all its rows. */
    @Test
    public void aPageIsReportedAsTheRowsItInserts() {
        for (int type = 1; type <= 2; type++) {
            // Mira Holt has 12 quotes, topic 1 has 14: pages of 10
            int total = type == 1 ? 12 : 14;
            RecyclerView list = list(startByQuery(type, type == 1 ? "Mira Holt" : "1"));
            assertTrue(waitFor(() -> loaded(list, 10)));
            // Registered after the first page, so only inserts from later pages are recorded.
            List<String> inserts = watchInserts(list.getAdapter());
            for (int i = 0; i < 5 && !loaded(list, total); i++) {
                scrollToEnd(list);
                waitFor(() -> loaded(list, total));
            }
            // The second page must be reported as a single insert of all its rows at position 10:
            // "10+2" for 12 quotes, "10+4" for 14.
            assertTrue(inserts.toString(), inserts.contains("10+" + (total - 10)));
        }
    }

    /**
     * By author and by topic: a 400 logs in as a guest and loads once more; a 401 without a new
     * token shows the error instead of asking again.
     */
    @Test
    public void a400LoadsOnceAfterAGuestLoginAndA401WithoutTokenShowsTheError() throws IOException {
        String[] apis = {"getAllQuotesByAuthor", "getAllQuotesByPreferenceId"};
        String[] queries = {"Mira Holt", "1"};
        for (int i = 0; i < 2; i++) {
            // The backend does not know this token. The call count then rises by 2: the refused
            // call, then the retry after the guest login.
            SessionPrefs.getInstance().setQuoteSessionToken("unknown");
            int before = calls(apis[i]);
            BaseFragmentActivity activity = startByQuery(i + 1, queries[i]);
            assertTrue(waitFor(() -> loaded(list(activity), 10)));
            assertEquals(before + 2, calls(apis[i]));
        }
        List<String> refused = new CopyOnWriteArrayList<>();
        // Every call now gets a 401 with no token, and its name is recorded in refused.
        HttpServer http = refusingServer(401, refused);
        try {
            for (int i = 0; i < 2; i++) {
                BaseFragmentActivity activity = startByQuery(i + 1, queries[i]);
                assertTrue(waitFor(() -> activity.findViewById(R.id.errorView).getVisibility() == View.VISIBLE));
            }
            // Exactly one call per list type, in order, shows that a 401 is not retried.
            assertEquals(List.of(apis), refused);
        } finally {
            http.stop(0);
        }
    }
}
