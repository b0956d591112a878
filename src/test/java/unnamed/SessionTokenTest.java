/*
 * Robolectric tests of how backend calls handle the session token, driven through the home
 * fragment against the shared test server from TestApplication. Each test first calls startHome so
 * that startup traffic has settled. It then reads per-call counters from server.calls and compares
 * them after acting, so earlier calls in the same server do not skew the result. The server's
 * expireTokens and renewTokens switches decide whether a 401 brings a replacement token. The last
 * test reaches no server and checks the queued URLs instead.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.server;
import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dravonex.R;
import com.dravonex.ui.activity.PicsArtMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The session token rules every backend call rests on, through the home screen's calls
 * (HomeFragment, AdvertiseErrorListener, FeaturedCatalogErrorListener).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTokenTest {

    /**
     * Counts how often the test server has seen a call by this name; tests take a reading before
     * acting and compare differences, not absolute numbers.
     */
    private static long count(String call) {
        return server.calls.stream().filter(call::equals).count();
    }

    /**
     * Waits until home has an ad pager adapter and exactly four catalogs, so later actions start
     * from a settled screen and their counts are not mixed with startup calls;
     * SettingsFragmentTest reuses it.
     */
    static HomeFragment startHome() {
        PicsArtMainActivity activity = HomeFragmentTest.startMain();
        HomeFragment home = HomeFragmentTest.home(activity);
        ViewPager ads = activity.findViewById(R.id.pagerAdvertise);
        assertTrue(waitFor(() -> ads.getAdapter() != null && home.catalogList.size() == 4));
        return home;
    }

    /** An unknown token: the app logs in as guest, stores the new token and asks again. */
    @Test
    public void unknownTokenLogsInAgainAndRetries() {
        HomeFragment home = startHome();
        // A token the server does not know makes the next call fail and sends it down the guest
        // login path.
        SessionPrefs.getInstance().setSessionToken("unknown-token");
        // Cleared so the wait below can only pass once the retried call has refilled the list with
        // three ads.
        home.advertiseList.clear();
        long logins = count("doLoginForGuest");
        long links = count("getLink");

        home.loadFeaturedAdvertise();

        assertTrue(waitFor(() -> home.advertiseList.size() == 3));
        assertEquals(logins + 1, count("doLoginForGuest"));
        // Two getLink calls: the refused attempt and the retry after logging in.
        assertEquals(links + 2, count("getLink"));
        assertNotEquals("unknown-token", SessionPrefs.getInstance().getSessionToken());
    }

    /** An expired token: the fresh one from the 401's header is stored and the call retried. */
    @Test
    public void expiredTokenTakesHeaderTokenAndRetries() {
        HomeFragment home = startHome();
        String expired = SessionPrefs.getInstance().getSessionToken();
        // With renewTokens still true, the 401 for the expired token carries a replacement in its
        // header.
        server.expireTokens();
        home.catalogList.clear();
        long logins = count("doLoginForGuest");
        long featured = count("getFeaturedCatalogBySubCategoryId");

        home.loadFeaturedSticker();

        assertTrue(waitFor(() -> home.catalogList.size() == 2));
        assertEquals(featured + 2, count("getFeaturedCatalogBySubCategoryId"));
        // no new login: the token that works now came in the 401's header
        assertEquals(logins, count("doLoginForGuest"));
        assertNotEquals(expired, SessionPrefs.getInstance().getSessionToken());
    }

    /** An expired token whose 401 brings no new one: each home call is asked once, not again with it. */
    @Test
    public void expiredTokenWithoutANewOneIsNotAskedAgain() {
        HomeFragment home = startHome();
        // Requests still in flight; waiting for this to empty below means no late retry can raise
        // a count after the checks.
        Set<Request<?>> pending = CatalogUnlockTest.pending();
        String[] calls = {"getSampleImagesForMobile", "getLink", "getFeaturedCatalogBySubCategoryId", "getImagesByCatalogId"};
        long[] before = new long[calls.length];
        for (int i = 0; i < calls.length; i++) {
            before[i] = count(calls[i]);
        }
        // With renewal off, a 401 brings no new token, so a retry could only resend the refused
        // one.
        server.renewTokens = false;
        try {
            server.expireTokens();
            // Together these four actions are expected to make each call in the array exactly
            // once, as the loop below checks.
            home.onRefresh();
            home.loadFeaturedAdvertise();
            home.loadFeaturedSticker();
            home.selectedCatalogId = 101;
            home.loadCatalogImages();
            assertTrue(HomeFragmentTest.shows(home.getActivity(), "Session expired."));
            assertTrue(waitFor(pending::isEmpty));
            for (int i = 0; i < calls.length; i++) {
                assertEquals(calls[i], before[i] + 1, count(calls[i]));
            }
        } finally {
            // Restored even when an assertion fails, because the server is shared with the other
            // tests.
            server.renewTokens = true;
        }
    }

    /** No server to reach: the user reads that there is no connection. */
    @Test
    public void connectionFailureShowsReadableMessage() throws Exception {
        HomeFragment home = startHome();
        int closedPort;
        // Port 0 takes a free port from the OS; closing the socket at once leaves a port nothing
        // listens on, so the request is refused instead of timing out.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Writing the base URL straight into preferences sends the next call to that closed port.
        SessionPrefs.getInstance().prefs.edit().putString("server_url", "http://127.0.0.1:" + closedPort).commit();
        home.selectedCatalogId = 101;

        home.loadCatalogImages();

        assertTrue(HomeFragmentTest.shows(home.getActivity(), "No internet connection"));
    }

    /** Unpointed at a test server, the share, catalog and quote screens ask the backend over https. */
    @Test
    public void backendCallsGoOverHttps() {
        List<String> urls = new ArrayList<>();
        // each call is noted and cancelled before it is sent, so none leaves this machine
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
                request.cancel();
            }
        });
        SessionPrefs prefs = SessionPrefs.getInstance();
        // Without server_url the app uses its built-in base URL, whose scheme and host the second
        // loop checks.
        prefs.prefs.edit().remove("server_url").commit();
        prefs.setSessionToken("token");
        prefs.setQuoteSessionToken("token");
        Bundle share = new Bundle();
        share.putString("img_file_path", "saved.png");
        QuoteListFragment2Test.start(new ShareImgFragment(), share);
        QuoteListFragment2Test.start(new QuoteListFragment(), new Bundle());
        QuoteListFragment2Test.startByQuery(1, "Mira Holt");
        // With no session token stored, the catalog screen is expected to start with the guest
        // login, which the first loop looks for.
        prefs.setSessionToken("");
        Bundle frames = new Bundle();
        frames.putInt("sub+category_id", 48);
        QuoteListFragment2Test.start(new CatalogBySubCatFragment(), frames);

        // Each expected call must be the last path segment of some queued URL.
        for (String call : new String[]{"getLink", "getAllQuotes", "getAllQuotesByAuthor", "doLoginForGuest"}) {
            assertTrue(call, urls.stream().anyMatch(url -> url.endsWith("/" + call)));
        }
        for (String url : urls) {
            // Every queued URL is checked, not only the four above.
            assertTrue(url, url.startsWith("https://203.0.113.10/"));
        }
    }
}
