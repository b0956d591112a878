/*
 * Checks the catalog lists of the sub-category screen and of home: which catalogs appear, which
 * are locked, and how a locked one is unlocked through the purchase dialog and an interstitial.
 * pending() tracks Volley requests from queued to finished, so a test can wait until every call
 * has been answered, including the repeats after a guest login. calls(name) counts server hits per
 * endpoint to prove how often each was asked. Clicks go through a fixed 480x800 layout and then
 * idle the main looper so that the work a click posts runs. Token tests change SessionPrefs or
 * server flags and restore renewTokens in finally.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.server;
import static com.dravonex.ui.TestApplication.waitFor;
import static unnamed.QuoteListFragment2Test.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dravonex.R;
import com.dravonex.ui.TestApplication;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.activity.PicsArtMainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CatalogUnlockTest {

    private static int indexOf(List<Category> list, int catalogId) {
        // Offline entries are skipped, so only a catalog from the server matches. -1 means not
        // listed yet, and the waits rely on that.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isOffline() && list.get(i).getCatalogId() == catalogId) {
                return i;
            }
        }
        return -1;
    }

    /** The requests sent from now on, until each has been answered. */
    static Set<Request<?>> pending() {
        // The set is concurrent because the tests poll it while the listener may add and remove
        // from other threads.
        Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
        // The listener goes on the shared queue and is never removed, so only requests queued
        // after this call are tracked, and each call adds another listener.
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.remove(request);
            }
        });
        return pending;
    }

    /** The catalogs of a sub category (71: stickers, 48: frames) in their own screen. */
    private static BaseFragmentActivity seeAll(int subCategoryId) {
        Bundle args = new Bundle();
        args.putInt("sub+category_id", subCategoryId);
        args.putString("api_name", "https://203.0.113.10/ob_photolab_backend/api/public/api/getCatalogBySubCategoryId");
        // The fragment instance and its arguments both travel as extras of the intent, which is
        // how BaseFragmentActivity is started here and in the tests below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra("EXTRA_FRAGMENT_SIGNUP", new CatalogBySubCatFragment()).putExtra("bundle", args);
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    private static CatalogBySubCatFragment fragment(BaseFragmentActivity activity) {
        return (CatalogBySubCatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void click(RecyclerView list, int position) {
        // Scrolling and then laying out gives the target row a view holder; for a row off screen
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs what the click posted to the main looper, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the catalog's images to open in SignUpFragment; returns their count. */
    private static int openedImages(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // The images arrive asynchronously, so the started activity is polled for before it is
        // taken off the queue.
        assertTrue(TestApplication.waitFor(() -> shadow.peekNextStartedActivity() != null));
        Intent intent = shadow.getNextStartedActivity();
        assertTrue(intent.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof SignUpFragment);
        // The image list travels as JSON under bg_image_res and is parsed back through EditorData
        // to count it.
        return new Gson().fromJson(intent.getBundleExtra("bundle").getString("bg_image_res"), EditorData.class).getImageList().size();
    }

    /**
     * Catalog 101 (free) opens its 3 images; 102 (locked) shows the purchase dialog with its
     * preview, "try for free" needs the internet and shows the interstitial; once it closes 102
     * is stored unlocked, shown free, and its images open.
     */
    private static void openFreeThenUnlock(ActivityController<?> controller, RecyclerView view, List<Category> list,
                                           ImageSaver saver) {
        Activity activity = controller.get();
        click(view, indexOf(list, 101));
        assertEquals(3, openedImages(activity));
        // Pausing and resuming brings the screen back to the foreground after the images screen
        // was started, before the next click.
        controller.pause().resume();

        click(view, indexOf(list, 102));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button tryButton = dialog.findViewById(R.id.btnPurchase);
        assertEquals("Try for free", tryButton.getText().toString());
        ImageView preview = dialog.findViewById(R.id.previewImg);
        assertTrue(TestApplication.waitFor(() -> preview.getDrawable() != null));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the button refuses with a toast. The saved NetworkInfo is
        // restored afterwards so the second click goes ahead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tryButton.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tryButton.performClick();
        // Just after the click the dialog is still open and nothing has started; the images open
        // only once the ad has closed.
        assertTrue(dialog.isShowing() && shadowOf(activity).peekNextStartedActivity() == null);

        shadowOf(Looper.getMainLooper()).idle(); // the ad opens and is closed
        // After the ad, the unlock is stored under the string id "102" and the entry's isFree
        // becomes 1. The images then open and the dialog is dismissed.
        assertTrue(saver.isPurchased("102"));
        assertEquals(1, (int) list.get(indexOf(list, 102)).getIsFree());
        assertEquals(3, openedImages(activity));
        assertFalse(dialog.isShowing());
    }

    /** See all stickers shows the offline catalogs, then the server's of the sub category once each, stored ones unlocked. */
    @Test
    public void allCatalogsOfASubCategoryListOnceAndOpenOrUnlock() {
        // A purchase stored before startup makes catalog 104 show as free (isFree 1), while 102,
        // not stored, stays 0.
        new ImageSaver(RuntimeEnvironment.getApplication()).savePurchase("104", 104);
        Set<Request<?>> pending = pending();
        PicsArtMainActivity main = HomeFragmentTest.startMain();
        // The main screen's own startup requests must finish first, so the later waits on pending
        // see only this screen's requests.
        assertTrue(TestApplication.waitFor(pending::isEmpty));
        // an unknown token: the 400 answer starts a guest login, which fetches again
        SessionPrefs.getInstance().setSessionToken("unknown");
        main.findViewById(R.id.btnSeeAllSticker).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
        CatalogBySubCatFragment fragment = (CatalogBySubCatFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ArrayList<Category> list = fragment.catalogList;
        assertTrue(list.get(0).isOffline());
        // Waiting until 104 is listed and no request is open covers the 400 answer, the guest
        // login and the repeated fetch.
        assertTrue(TestApplication.waitFor(() -> indexOf(list, 104) >= 0 && pending.isEmpty()));
        int offline = 0;
        for (Category category : list) {
            offline += category.isOffline() ? 1 : 0;
        }
        // Exactly four server catalogs follow the offline ones, each listed once even though the
        // list was fetched twice.
        assertEquals(offline + 4, list.size());
        assertEquals(1, (int) list.get(indexOf(list, 104)).getIsFree());
        assertEquals(0, (int) list.get(indexOf(list, 102)).getIsFree());
        // The fragment's own purchaseDAO is passed, so the unlock asserted is the one the fragment
        // stored.
        openFreeThenUnlock(controller, controller.get().findViewById(R.id.listAllImage), list, fragment.purchaseDAO);
    }

    /** Frames (sub category 48): the offline frame catalogs, then the server's of 48. */
    @Test
    public void framesListTheOfflineFramesThenTheServersOf48() {
        Bundle args = new Bundle();
        // The screen is built the same way seeAll(48) builds it.
        args.putInt("sub+category_id", 48);
        args.putString("api_name", "https://203.0.113.10/ob_photolab_backend/api/public/api/getCatalogBySubCategoryId");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra("EXTRA_FRAGMENT_SIGNUP", new CatalogBySubCatFragment()).putExtra("bundle", args);
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        ArrayList<Category> list = ((CatalogBySubCatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).catalogList;
        // The wait needs at least four entries: the offline frame catalog first, then the server's
        // three for 48.
        assertTrue(TestApplication.waitFor(() -> list.size() >= 4));
        List<Integer> ids = new ArrayList<>();
        for (Category category : list) {
            ids.add(category.getCatalogId());
        }
        assertEquals(Arrays.asList(9201, 201, 202, 203), ids);
    }

    /** A refused token (400): one guest login and the list asked once more; a catalog's images alike, the list told of each catalog. */
    @Test
    public void refusedTokenLogsInOnceWithoutAskingAgainWithIt() {
        Set<Request<?>> pending = pending();
        SessionPrefs.getInstance().setSessionToken("unknown");
        // Counts are taken before the screen opens, so the differences cover only this test's
        // calls.
        long logins = calls("doLoginForGuest"), lists = calls("getCatalogBySubCategoryId");
        BaseFragmentActivity activity = seeAll(71);
        CatalogBySubCatFragment fragment = fragment(activity);
        assertTrue(waitFor(() -> indexOf(fragment.catalogList, 101) >= 0 && pending.isEmpty()));
        assertEquals(logins + 1, calls("doLoginForGuest"));
        // Two list calls are expected: the refused one and the one repeated after the login.
        assertEquals(lists + 2, calls("getCatalogBySubCategoryId"));

        // the guest login asks for the list again, whose catalogs it holds already
        AtomicInteger told = HomeFragmentTest.toldCount(fragment.catalogAdapter);
        // The token is refused again, so the click on catalog 101 draws one more guest login.
        SessionPrefs.getInstance().setSessionToken("unknown");
        long images = calls("getImagesByCatalogId");
        click(activity.findViewById(R.id.listAllImage), indexOf(fragment.catalogList, 101));
        assertTrue(waitFor(pending::isEmpty));
        assertEquals(logins + 2, calls("doLoginForGuest"));
        // The images are asked for only once, and the adapter must have announced exactly as many
        // items as the list holds, so the repeated catalogs are not counted twice.
        assertEquals(images + 1, calls("getImagesByCatalogId"));
        assertEquals(fragment.catalogList.size(), told.get());
    }

    /** An expired token whose 401 brings no new one: a catalog's images and the list are asked once; the error shows. */
    @Test
    public void expiredTokenWithoutANewOneIsNotAskedAgain() {
        Set<Request<?>> pending = pending();
        BaseFragmentActivity activity = seeAll(71);
        ArrayList<Category> list = fragment(activity).catalogList;
        assertTrue(waitFor(() -> indexOf(list, 101) >= 0 && pending.isEmpty()));
        // renewTokens is server state shared by all tests, so it is reset in finally even if an
        // assertion fails.
        server.renewTokens = false;
        try {
            // Expiring the tokens makes the next calls answer 401; with renewTokens off, that
            // answer carries no new token.
            server.expireTokens();
            long images = calls("getImagesByCatalogId"), lists = calls("getCatalogBySubCategoryId");
            click(activity.findViewById(R.id.listAllImage), indexOf(list, 101));
            assertTrue(HomeFragmentTest.shows(activity, "Session expired."));
            // A second screen is opened to check that the list, too, is asked only once under the
            // expired token.
            seeAll(71);
            assertTrue(waitFor(pending::isEmpty));
            assertEquals(images + 1, calls("getImagesByCatalogId"));
            assertEquals(lists + 1, calls("getCatalogBySubCategoryId"));
        } finally {
            server.renewTokens = true;
        }
    }

    /** A frame catalog opens its images as frames. */
    @Test
    public void frameCatalogOpensAsFrames() {
        BaseFragmentActivity activity = seeAll(48);
        // Position 0 is clicked without waiting for the server, and the started intent's bundle
        // must mark the images as frames.
        click(activity.findViewById(R.id.listAllImage), 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getBoolean("is_frame"));
    }

    /** The paid ad closing with no catalog selected (position -1) goes on to load, instead of crashing. */
    @Test
    public void paidAdClosingWithNoSelectedCatalogGoesOn() {
        PicsArtMainActivity main = HomeFragmentTest.startMain();
        HomeFragment home = HomeFragmentTest.home(main);
        // The mode is set directly and onAdClosed is called without any catalog click, so no
        // catalog has been selected beforehand.
        home.subCategoryMode = 2;
        new PaidAdListener(home).onAdClosed();
        assertTrue(HomeFragmentTest.shows(main, "Catalog is empty"));
    }

    /** Featured catalogs on home: offline opens its own list; online ones as above. */
    @Test
    public void featuredCatalogOnHomeOpensOrUnlocks() {
        // The controller is kept so that openFreeThenUnlock can pause and resume home.
        ActivityController<PicsArtMainActivity> controller = Robolectric.buildActivity(PicsArtMainActivity.class).setup();
        HomeFragment home = HomeFragmentTest.home(controller.get());
        ArrayList<Category> list = home.catalogList;
        RecyclerView row = controller.get().findViewById(R.id.listAllBg);
        assertTrue(list.get(0).isOffline());
        click(row, 0);
        // The first offline catalog opens with its own image list, whose size is compared with the
        // count carried in the started intent.
        assertEquals(list.get(0).getImageList().size(), openedImages(controller.get()));
        assertTrue(TestApplication.waitFor(() -> indexOf(list, 102) >= 0));
        // Home passes its imageSaver, the store it checks for unlocks.
        openFreeThenUnlock(controller, row, list, home.imageSaver);
    }
}
