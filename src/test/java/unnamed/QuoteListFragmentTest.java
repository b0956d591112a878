/*
 * Tests QuoteListFragment, which shows three tabs in one RecyclerView: paged quotes from
 * getAllQuotes, authors through CategoryAdapter from getAllAuthorForUser, and topics through
 * CategoryAdapter2 from getAllPreference. Author and topic rows start QuoteListFragment2 for a
 * result, and a pick made there is passed back as this activity's own result. Other tests cover
 * the error view and its retry tap, the empty view, how inserts are reported, the 400 and 401
 * token handling, and Java serialization of parsed responses. It uses the helpers and local
 * servers from QuoteListFragment2Test.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.QuoteListFragment2Test.calls;
import static unnamed.QuoteListFragment2Test.emptyServer;
import static unnamed.QuoteListFragment2Test.list;
import static unnamed.QuoteListFragment2Test.loaded;
import static unnamed.QuoteListFragment2Test.pick;
import static unnamed.QuoteListFragment2Test.refusingServer;
import static unnamed.QuoteListFragment2Test.scrollToEnd;
import static unnamed.QuoteListFragment2Test.start;
import static unnamed.QuoteListFragment2Test.text;
import static unnamed.QuoteListFragment2Test.watchInserts;
import static unnamed.QuoteListFragment2Test.watchLoadingRow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuoteListFragmentTest {

    private static BaseFragmentActivity startQuotes() {
        // An empty bundle carries no RequestType; the fragment starts on its quotes tab.
        return start(new QuoteListFragment(), new Bundle());
    }

    /** The three tabs list, the Quotes tab pages, a topic opens its quotes, and an author's pick comes back through. */
    @Test
    public void tabsListAndAnAuthorsPickComesBack() {
        int before = calls("getAllQuotes");
        BaseFragmentActivity activity = startQuotes();
        RecyclerView list = list(activity);
        boolean[] loadingRow = watchLoadingRow(list.getAdapter());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 10));
        // 32 quotes: four pages of 10, each asked for when the list is scrolled to its end
        for (int i = 0; i < 10 && !loaded(list, 32); i++) {
            scrollToEnd(list);
            // Waits until the last row is no longer the loading row, that is, until the page has
            // landed or no request was made.
            waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0);
        }
        assertTrue(loaded(list, 32));
        assertTrue(loadingRow[0]);
        scrollToEnd(list);
        waitFor(() -> loaded(list, 32));
        // Four calls for four pages; the extra scroll after the last page must not add a fifth.
        assertEquals(before + 4, calls("getAllQuotes"));

        activity.findViewById(R.id.btnAllTopic).performClick();
        // The topics tab replaces the adapter with a CategoryAdapter2 holding 4 topics.
        assertTrue(waitFor(() -> list.getAdapter() instanceof CategoryAdapter2 && list.getAdapter().getItemCount() == 4));
        assertEquals("Topics", activity.getTitle());
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        assertEquals("Work", text(list, 1, R.id.txtName));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The topic row starts an activity for a result. Its bundle asks for RequestType 2, with
        // the topic's id "2" as SearchQuery.
        Bundle topic = shadowOf(activity).getNextStartedActivityForResult().intent.getBundleExtra("bundle");
        assertEquals(2, topic.getInt("RequestType"));
        assertEquals("2", topic.getString("SearchQuery"));
        activity.findViewById(R.id.btnAllAuthor).performClick();
        // The authors tab uses a CategoryAdapter, and loaded requires its 6 rows with the last one
        // not a loading row.
        assertTrue(waitFor(() -> list.getAdapter() instanceof CategoryAdapter && loaded(list, 6)));
        assertEquals("Lena Park", text(list, 2, R.id.txtName));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Bundle bundle = started.intent.getBundleExtra("bundle");
        assertEquals(1, bundle.getInt("RequestType"));
        assertEquals("Lena Park", bundle.getString("SearchQuery"));
        // Robolectric only records the started intent, so the child activity is built from it by
        // hand.
        BaseFragmentActivity byAuthor = Robolectric.buildActivity(BaseFragmentActivity.class, started.intent).setup().get();
        assertTrue(waitFor(() -> loaded(list(byAuthor), 4)));
        String picked = pick(byAuthor, 1);
        assertTrue(picked.endsWith("\nLena Park"));

        // Feeds the child's result back as the answer to the recorded request. This activity must
        // then finish with the same selected_quote.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(byAuthor).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(picked, shadowOf(activity).getResultIntent().getStringExtra("selected_quote"));
    }

    @Test
    public void pickingAQuoteReturnsQuoteAndAuthor() {
        BaseFragmentActivity activity = startQuotes();
        assertTrue(waitFor(() -> list(activity).getAdapter().getItemCount() >= 10));
        // Row 0 is the first quote of the first page, returned as quote text, newline, author.
        assertEquals("Small steps every day add up to a long road.\nMira Holt", pick(activity, 0));
    }

    /** A failed load shows errorView; tapping it loads again. */
    @Test
    public void failureShowsErrorViewAndItsTapReloads() {
        SessionPrefs prefs = SessionPrefs.getInstance();
        String serverUrl = prefs.prefs.getString("server_url", null);
        // The saved URL is restored before the retry. Until then loads go to an address where they
        // fail.
        prefs.prefs.edit().putString("server_url", "http://127.0.0.1:1").commit();
        BaseFragmentActivity activity = startQuotes();
        View errorView = activity.findViewById(R.id.errorView);
        assertTrue(waitFor(() -> errorView.getVisibility() == View.VISIBLE));

        prefs.prefs.edit().putString("server_url", serverUrl).commit();
        // Tapping the error view must load again, now against the working server, and hide the
        // error view.
        errorView.performClick();
        assertTrue(waitFor(() -> list(activity).getAdapter().getItemCount() >= 10));
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void anEmptyResultShowsTheEmptyView() throws Exception {
        // emptyServer points server_url at a server that answers with empty lists and a guest
        // token.
        HttpServer empty = emptyServer();
        try {
            BaseFragmentActivity activity = startQuotes();
            assertTrue(waitFor(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, list(activity).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
        } finally {
            empty.stop(0);
        }
    }

    /** A page is reported inserted as all its rows where they land: the second page of quotes, the authors' first. */
    @Test
    public void aPageIsReportedAsTheRowsItInserts() {
        BaseFragmentActivity activity = startQuotes();
        RecyclerView list = list(activity);
        assertTrue(waitFor(() -> loaded(list, 10)));
        // Registered after the first page, so the second page's insert is what gets recorded.
        List<String> quotes = watchInserts(list.getAdapter());
        scrollToEnd(list);
        // The second page of quotes must be one insert of 10 rows at position 10.
        assertTrue(quotes.toString(), waitFor(() -> quotes.contains("10+10")));
        activity.findViewById(R.id.btnAllAuthor).performClick();
        // The authors tab has a new adapter, so a new observer is needed. All six authors must
        // arrive as one insert at 0.
        List<String> authors = watchInserts(list.getAdapter());
        assertTrue(authors.toString(), waitFor(() -> authors.contains("0+6")));
    }

    /**
     * A 401 without a new token shows the error instead of asking again; a 400 logs in as a guest
     * and loads the tab once more (quotes, on the error view's tap, authors, topics).
     */
    @Test
    public void a401WithoutTokenShowsTheErrorAndA400LoadsOnceAfterAGuestLogin() throws Exception {
        // Saved so the shared backend can be restored after the refusing server stops.
        String serverUrl = SessionPrefs.getInstance().prefs.getString("server_url", null);
        SessionPrefs.getInstance().setQuoteSessionToken("unknown");
        List<String> refused = new CopyOnWriteArrayList<>();
        HttpServer http = refusingServer(401, refused);
        BaseFragmentActivity activity;
        try {
            activity = startQuotes();
            View errorView = activity.findViewById(R.id.errorView);
            assertTrue(waitFor(() -> errorView.getVisibility() == View.VISIBLE));
            // Only one getAllQuotes call: the 401 brought no token, so there is no second attempt.
            assertEquals(List.of("getAllQuotes"), refused);
        } finally {
            http.stop(0);
        }

        // each tab: the refused call, then one after the guest login
        SessionPrefs.getInstance().prefs.edit().putString("server_url", serverUrl).commit();
        RecyclerView list = list(activity);
        int quotes = calls("getAllQuotes");
        // The token is still unknown, so the shared backend refuses once; after the guest login
        // the tab loads, which accounts for the count of +2.
        activity.findViewById(R.id.errorView).performClick();
        assertTrue(waitFor(() -> loaded(list, 10)));
        assertEquals(quotes + 2, calls("getAllQuotes"));
        int authors = calls("getAllAuthorForUser");
        // Set back to unknown so the authors tab also starts with a token the backend does not
        // know and goes through the same refusal and guest login.
        SessionPrefs.getInstance().setQuoteSessionToken("unknown");
        activity.findViewById(R.id.btnAllAuthor).performClick();
        assertTrue(waitFor(() -> loaded(list, 6)));
        assertEquals(authors + 2, calls("getAllAuthorForUser"));
        int topics = calls("getAllPreference");
        // Reset again for the topics tab, for the same two-call pattern.
        SessionPrefs.getInstance().setQuoteSessionToken("unknown");
        activity.findViewById(R.id.btnAllTopic).performClick();
        assertTrue(waitFor(() -> list.getAdapter() instanceof CategoryAdapter2 && list.getAdapter().getItemCount() == 4));
        assertEquals(topics + 2, calls("getAllPreference"));
    }

    /** Parsed quote and author lists survive Java serialization, as for a serializable extra. */
    @Test
    public void listResponsesSerialize() throws Exception {
        // One JSON string holds both quote_list and author_list; each response type reads only its
        // own list, and Gson skips fields a type does not declare.
        String json = "{\"data\":{\"is_next_page\":false,\"quote_list\":[{\"quote_id\":1,\"quote_text\":\"Hi\",\"author\":\"Mira Holt\"}],"
                + "\"author_list\":[{\"author\":\"Mira Holt\"}]}}";
        // Parsing and then round-tripping through copy fails the test if any object in the parsed
        // tree cannot be serialized.
        QuoteListResponse quotes = copy(new Gson().fromJson(json, QuoteListResponse.class));
        AuthorListResponse authors = copy(new Gson().fromJson(json, AuthorListResponse.class));
        assertEquals("Hi", quotes.getData().quotes.get(0).quoteText);
        assertEquals("Mira Holt", authors.getData().authors.get(0).getAuthor());
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(object);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
