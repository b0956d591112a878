/*
 * Robolectric tests of the settings screen and the More apps list, each opened from the main
 * activity through HomeFragmentTest's open helper. Rows are checked either by the intent they
 * start, read in order from the activity's shadow with getNextStartedActivity, or by the fragment
 * and title of the screen they open. The More apps test expires tokens on the shared test server
 * only after home has loaded, so its list must come through the 401 handling.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.server;
import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.HomeFragmentTest.open;
import static unnamed.HomeFragmentTest.shows;
import static unnamed.HomeFragmentTest.startMain;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dravonex.R;
import com.dravonex.ui.activity.BaseFragmentActivity;
import com.dravonex.ui.activity.PicsArtMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** More apps lists the server's promoted apps, also on an expired token; Install opens the app's url. */
    @Test
    public void moreAppsListsServerApps() {
        // once home has loaded, so that the first answer to More apps is the 401
        PicsArtMainActivity main = (PicsArtMainActivity) SessionTokenTest.startHome().getActivity();
        server.expireTokens();
        BaseFragmentActivity more = open(main, R.id.btnMoreApp);
        RecyclerView list = more.findViewById(R.id.listMoreApp);
        // The adapter appears once the answer is handled; the item count below needs that.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(3, list.getAdapter().getItemCount());
        // Lays out the list so rows exist as child views, which getChildAt and the text search
        // both need.
        HomeFragmentTest.layout(list);
        assertTrue(shows(more, "Photo Notes"));
        list.getChildAt(0).findViewById(R.id.btnInstall).performClick();
        // The first row's Install button starts an intent whose data is that app's url from the
        // server.
        assertEquals("https://example.com/apps/card-maker", shadowOf(more).getNextStartedActivity().getDataString());
    }

    /** Each settings row does its job. */
    @Test
    public void settingsRowsDoTheirJobs() {
        BaseFragmentActivity settings = open(startMain(), R.id.btnSetting);
        ShadowActivity shadow = shadowOf(settings);
        assertEquals("Settings", settings.getTitle().toString());
        settings.findViewById(R.id.btnMoreApp).performClick();
        // Each click queues one started activity and getNextStartedActivity takes them in order,
        // so clicks and reads must stay paired.
        assertEquals("market://developer?id=Example Apps Studio", shadow.getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btnRateUs).performClick();
        assertEquals("market://details?id=com.dravonex", shadow.getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser, so the actual send intent sits in its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=com.dravonex"));

        // Each row holds the button id, the fragment class expected in the container, and the
        // screen title.
        Object[][] rows = {{R.id.btnPremium, PremiumFragment.class, "Premium"},
                {R.id.btnAboutUs, AboutUsFragment.class, "About us"}, {R.id.btnFeedBack, FeedbackFragment.class, "Feedback"}};
        for (Object[] row : rows) {
            BaseFragmentActivity screen = open(settings, (Integer) row[0]);
            assertEquals(row[1], screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
            assertEquals(row[2], screen.getTitle().toString());
            // Only the About us screen also has its app name and version checked.
            if (row[1] == AboutUsFragment.class) {
                assertTrue(shows(screen, "Quote Canvas") && shows(screen, "Version 1.0.1"));
            }
        }
    }

    /** Feedback wants text, then mails it with the app info, or says no app was found. */
    @Test
    public void feedbackSendsEmail() {
        BaseFragmentActivity feedback = open(open(startMain(), R.id.btnSetting), R.id.btnFeedBack);
        // Submitting with empty text shows a prompt instead of sending.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertTrue(shows(feedback, "Write your feedback."));

        ((EditText) feedback.findViewById(R.id.feedback)).setText("Love it");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Nothing resolves the mail intent yet, so the screen reports it with a toast.
        assertEquals("No app found to do this", ShadowToast.getTextOfLatestToast());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "Compose";
        // Registering a handler for a mailto SENDTO intent lets the same click start a chooser
        // that wraps the mail.
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@support.example", null)), mailApp);
        feedback.findViewById(R.id.btnSubmit).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed text and then carries the app name and version.
        assertTrue(body.startsWith("Love it") && body.contains("App Name: Quote Canvas") && body.contains("App Version: 1.0.1"));
    }
}
