/*
 * Starts the main activity under Robolectric and checks the home screen: offline content first,
 * then the server's, refresh with expired or refused tokens, opening samples and galleries, and
 * the retouch flow of pick, check and crop. Its static helpers are shared with the other test
 * classes. startMain and home locate the fragment, and open follows a click into the started
 * BaseFragmentActivity. shows searches the view tree for visible text, layout forces a 480x800
 * pass so RecyclerViews create rows, and toldCount tracks the item count an adapter has announced.
 * Waits go through TestApplication.waitFor, since server answers arrive later.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.server;
import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.activity.PicsArtMainActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    static PicsArtMainActivity startMain() {
        return Robolectric.buildActivity(PicsArtMainActivity.class).setup().get();
    }

    static HomeFragment home(PicsArtMainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Clicks the view and returns the activity it starts, built and shown. */
    static BaseFragmentActivity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is taken once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    static boolean shows(View view, String text) {
        // The tree is searched depth first. A TextView counts only while isShown, so a text inside
        // a hidden parent does not match, and contains allows part of the text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        // Polled, because the text may only appear after a server answer.
        return waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    static void layout(View view) {
        // EXACTLY specs force 480x800 whatever the layout params are, so a RecyclerView has room
        // to create rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The item count the adapter has told its observers of, from now on (starts at its count). */
    static AtomicInteger toldCount(RecyclerView.Adapter<?> adapter) {
        // Removals are not tracked. onChanged resets the value to the current count, and each
        // insert adds its count; for example, a change to 0 items and then two inserts of 1 give
        // 2.
        AtomicInteger told = new AtomicInteger(adapter.getItemCount());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.set(adapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.addAndGet(count);
            }
        });
        return told;
    }

    private static int count(ViewPager pager) {
        // A pager without an adapter counts as 0, so polling works before one is set.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static long logins() {
        // Counts guest logins among all server calls recorded so far.
        return server.calls.stream().filter("doLoginForGuest"::equals).count();
    }

    /** Offline content at once, then the server's; refresh, refused and expired tokens. */
    @Test
    public void homeShowsOfflineThenServerContent() {
        // Nothing is stored at first, and a token must be present once the server content has
        // loaded.
        assertNull(SessionPrefs.getInstance().getSessionToken());
        PicsArtMainActivity activity = startMain();
        HomeFragment home = home(activity);
        ViewPager samples = activity.findViewById(R.id.viewPagerSample);
        ViewPager ads = activity.findViewById(R.id.pagerAdvertise);
        assertTrue(home.sampleImages.get(0).isOffline() && home.catalogList.get(0).isOffline());
        // The server content replaces the offline content: 6 samples, 4 catalogs and 3 ads.
        assertTrue(waitFor(() -> count(samples) == 6 && home.catalogList.size() == 4 && count(ads) == 3));
        assertTrue(activity.findViewById(R.id.layRecommended).isShown());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.listAllBg)).getAdapter().getItemCount());
        assertTrue(SessionPrefs.getInstance().getSessionToken() != null);
        ((View) ads.getAdapter().instantiateItem(ads, 1)).performClick();
        assertEquals("https://example.com/apps/photo-notes", shadowOf(activity).getNextStartedActivity().getDataString());

        // Round 0 expires the tokens, which must renew without a login (logins + 0). Round 1 sets
        // a refused token, which costs exactly one guest login (logins + 1).
        for (int round = 0; round < 2; round++) {
            if (round == 0) {
                server.expireTokens();
            } else {
                SessionPrefs.getInstance().setSessionToken("refused-token");
            }
            long logins = logins();
            home.onRefresh();
            // Right after refresh the pager holds 2 samples, until the server's 6 come back.
            assertEquals(2, count(samples));
            assertTrue(waitFor(() -> count(samples) == 6 && home.catalogList.size() == 4));
            assertEquals(logins + round, logins());
        }
    }

    /** The featured row is told of every catalog: on refresh, and when a refused token's login refills it. */
    @Test
    public void featuredRowIsToldOfEveryCatalog() {
        HomeFragment home = home(startMain());
        assertTrue(waitFor(() -> home.catalogList.size() == 4));
        // Counting starts after the first load, so only the announcements made by refresh and the
        // login are checked.
        AtomicInteger told = toldCount(home.catalogAdapter);
        home.onRefresh();
        assertTrue(waitFor(() -> home.catalogList.size() == 4 && told.get() == 4));
        SessionPrefs.getInstance().setSessionToken("refused-token");
        home.loadFeaturedSticker(); // 400: the guest login clears the row and asks again
        // After the login refill the row holds 2 catalogs and has announced exactly 2.
        assertTrue(waitFor(() -> home.catalogList.size() == 2 && told.get() == 2));
    }

    /** A sample of image_type 1 opens the editor as bg_image, another type as frame_image. */
    @Test
    public void sampleClickOpensEditor() {
        PicsArtMainActivity activity = startMain();
        ViewPager samples = activity.findViewById(R.id.viewPagerSample);
        String[] keys = {"bg_image", "frame_image"};
        for (int position = 0; position < 2; position++) {
            ((View) samples.getAdapter().instantiateItem(samples, position)).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(home(activity).sampleImages.get(position).getOriginalCompressedImg(), intent.getStringExtra(keys[position]));
            assertEquals("", intent.getStringExtra(keys[1 - position]));
        }
    }

    /** Gallery and See all show the samples; a click opens the editor with that image. */
    @Test
    public void galleryOpensSampleCatalog() {
        PicsArtMainActivity activity = startMain();
        // Waiting for the server's six samples means both screens list those.
        assertTrue(waitFor(() -> home(activity).sampleImages.size() == 6));
        for (int button : new int[]{R.id.btnGallery, R.id.btnSeeAllBGCat}) {
            BaseFragmentActivity gallery = open(activity, button);
            RecyclerView list = gallery.findViewById(R.id.listAllImage);
            assertEquals(6, list.getAdapter().getItemCount());
            layout(list);
            // Clicking the third row must open the editor with the third sample's compressed
            // image.
            list.getChildAt(2).performClick();
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(home(activity).sampleImages.get(2).getOriginalCompressedImg(), intent.getStringExtra("bg_image"));
        }
    }

    /** Retouch asks for storage, picks, checks the pick, crops and opens the editor. */
    @Test
    public void retouchPicksChecksAndCrops() throws Exception {
        PicsArtMainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnRetouch).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Denying both requested permissions must show the toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // The queue of started-for-result activities is drained here, so the next click's picker
        // is the first one read.
        shadow.getNextStartedActivityForResult();

        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each pick pairs a file name with the message expected, or null for the one that passes:
        // the gif is refused, and the 21 MB png is too large.
        String[][] picks = {{"clip.gif", "Please select valid file"}, {"huge.png", "The image is too large"}, {"photo.jpg", null}};
        for (String[] pick : picks) {
            activity.findViewById(R.id.btnRetouch).performClick();
            ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
            assertEquals(3111, picker.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            File file = new File(activity.getExternalFilesDir(null), pick[0]);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Only the length is set (21 MB for huge, 1000 bytes otherwise), so the picks
                // differ only by name and size.
                out.setLength(pick[0].startsWith("huge") ? 21 * 1024 * 1024 : 1000);
            }
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            if (pick[1] != null) {
                assertTrue(shows(activity, pick[1]));
            }
        }
        // The crop request is polled for because the valid pick starts the crop only later; its
        // input URI lies in the cache dir and keeps the file name.
        assertTrue(waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri local = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertTrue(local.getPath().startsWith(activity.getCacheDir().getPath()) && local.getPath().endsWith("photo.jpg"));

        // Cleared, so that after a crop error getNextStartedActivity proves no activity was
        // started.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new RuntimeException("bad crop")));
        assertNull(shadow.getNextStartedActivity());
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // On success the editor receives the output URI, as a string under bg_image.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(cropped.toString(), editor.getStringExtra("bg_image"));
    }
}
