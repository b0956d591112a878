/*
 * Robolectric tests of the share screen shown after an image is saved. They cover its buttons, its
 * advertisement pager, deleting the image, and the rating prompt that comes up after a delay. open
 * copies a stub PNG into the app's files directory and then starts ShareImgFragment through
 * QuoteListFragment2Test.start, so the file is in place before the screen reads it. Network
 * behaviour is varied with QuoteListFragment2Test's empty and refusing servers, each stopped in a
 * finally block. The prompt depends on the stored feedback counter and flag, which the last two
 * tests set and read.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.QuoteListFragment2Test.emptyServer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareImgFragmentTest {
    /**
     * Target of the copy in open; REPLACE_EXISTING lets a test open the screen twice, and the
     * delete test checks this file.
     */
    private final File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.png");
    /**
     * Used to set tokens and to read or preset the feedback counter and flag.
     */
    private final SessionPrefs prefs = SessionPrefs.getInstance();

    /** Opens the share screen on a saved image, as the editor does after saving. */
    private BaseFragmentActivity open() throws Exception {
        Files.copy(Paths.get("stubs/server/images/red.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bundle bundle = new Bundle();
        bundle.putString("img_file_path", image.getPath());
        return QuoteListFragment2Test.start(new ShareImgFragment(), bundle);
    }

    /** Lets the screen's delayed feedback prompt come up; returns the dialog shown, if any. */
    private static Dialog feedbackPrompt() {
        // Advances the main looper's clock by 1100 ms so work posted with up to that delay runs;
        // returns null when the latest dialog is of another kind or absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return ShadowDialog.getLatestDialog() instanceof FeedbackDialog ? ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Depth-first search for the first view of the type whose button text matches when text is
     * given; because of the cast to Button, text may only be passed with Button or a subclass.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        // The condition rechecks instanceof on each pass, so a leaf view ends the loop at once and
        // the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Image, share, rate, image tap, the advertisement pager, and delete after confirming. */
    @Test
    public void showsSharesRatesOpensAdvertisesAndDeletes() throws Exception {
        // An unknown token sends the screen's advertisement call through the guest login path,
        // checked further down.
        prefs.setSessionToken("unknown-token");
        BaseFragmentActivity activity = open();
        ImageView imageView = (ImageView) activity.findViewById(R.id.imageViewTest);
        // The drawable is set only when the load completes; the progress bar is then expected
        // gone.
        assertTrue(waitFor(() -> imageView.getDrawable() != null));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the saved file as a file Uri stream and a text ending in the
        // store details link.
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dravonex"));

        activity.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=com.dravonex", shadowOf(activity).getNextStartedActivity().getDataString());

        // Tapping the image starts an activity carrying a SignUpFragment and the same image path
        // in its bundle.
        imageView.performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertTrue(signUp.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof SignUpFragment);
        assertEquals(image.getPath(), signUp.getBundleExtra("bundle").getString("img_file_path"));

        // the unknown token is refused: the screen logs in as a guest and asks again
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerAdvertise);
        // The advertisement layout becomes visible once links arrive, which ends the wait; the
        // test server gives three pages.
        assertTrue(waitFor(() -> activity.findViewById(R.id.layAdvertise).getVisibility() == View.VISIBLE));
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse("unknown-token".equals(prefs.getSessionToken()));

        activity.findViewById(R.id.btnDel).performClick();
        // Idling runs the posted click work so the confirmation dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining keeps both the activity and the file.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(image.exists());
        activity.findViewById(R.id.btnDel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertTrue(activity.isFinishing());
    }

    /** When the server has no links, the advertisement pager stays hidden. */
    @Test
    public void noLinksLeaveTheAdvertisementPagerHidden() throws Exception {
        HttpServer empty = emptyServer();
        List<String> finished = new ArrayList<>();
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(request -> finished.add(request.getUrl()));
        try {
            BaseFragmentActivity activity = open();
            assertTrue(waitFor(() -> finished.stream().anyMatch(url -> url.endsWith("/getLink"))));
            assertEquals(View.GONE, activity.findViewById(R.id.layAdvertise).getVisibility());
            // With an empty link list no adapter is set at all.
            assertNull(((ViewPager) activity.findViewById(R.id.pagerAdvertise)).getAdapter());
        } finally {
            empty.stop(0);
        }
    }

    /** A 401 that brings no new token ends the advertisement call: it is not asked again with the refused token. */
    @Test
    public void refusedTokenWithoutANewOneIsNotRetried() throws Exception {
        // Thread-safe list, because the server records calls on its own threads while the test
        // reads them.
        List<String> calls = new CopyOnWriteArrayList<>();
        HttpServer refusing = QuoteListFragment2Test.refusingServer(401, calls);
        try {
            prefs.setSessionToken("refused-token");
            BaseFragmentActivity activity = open();
            assertTrue(waitFor(() -> calls.contains("getLink")));
            // Three rounds of sleep and idle give a retry time to reach the server and its reply
            // time to be handled on the main looper before the list is checked.
            for (int i = 0; i < 3; i++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("getLink"), calls);
            assertEquals(View.GONE, activity.findViewById(R.id.layAdvertise).getVisibility());
        } finally {
            refusing.stop(0);
        }
    }

    /** The first visit asks for a rating; a high one opens the store and marks feedback given. */
    @Test
    public void highRatingOpensTheStore() throws Exception {
        BaseFragmentActivity activity = open();
        Dialog prompt = feedbackPrompt();
        // Five stars alone are enough; no submit is pressed for a high rating.
        find(prompt.getWindow().getDecorView(), RatingBar.class, null).setRating(5);
        assertEquals("market://details?id=com.dravonex", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.prefs.getBoolean("is_feedback_given", false));
        assertFalse(prompt.isShowing());
    }

    /** Every third visit asks; a low rating asks for text and sends it by email. */
    @Test
    public void lowRatingSendsTheFeedbackByEmail() throws Exception {
        // With the counter starting at 2, the first open below shows no prompt and the second
        // does, as the assertions require.
        prefs.editor.putInt("feedback_counter", 2).commit();
        open();
        assertNull(feedbackPrompt());

        // A mailto SENDTO handler must be registered before the second open so that Submit finds
        // an app to start.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@mail.example", null));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        BaseFragmentActivity activity = open();
        View form = feedbackPrompt().getWindow().getDecorView();
        find(form, RatingBar.class, null).setRating(2);
        find(form, EditText.class, null).setText("Needs more fonts");
        // Text matching works only on Button views, hence Button here.
        find(form, Button.class, "Submit").performClick();
        // The chooser wraps the mail, whose text is exactly the typed feedback with no app info
        // added.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Needs more fonts", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(prefs.prefs.getBoolean("is_feedback_given", false));
    }
}
