/*
 * Drives PremiumFragment inside BaseFragmentActivity. With no billing service bound, setup fails
 * and an alert is shown. With a test IInAppBillingService bound through Robolectric, setup
 * finishes and purchases are queried off the main thread, after which the tests check the button
 * text, the tick and the SessionPrefs ad-free flag. awaitQueries keeps the test in step with those
 * queries: it waits for each query's recorded thread, joins it, and then idles the main looper so
 * that work the query queued there runs before any assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.dravonex.R;
import com.dravonex.ui.TestApplication;
import com.dravonex.ui.activity.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fragment is made before start and passed in as an extra, so tests can read its fields
     * afterwards.
     */
    private final PremiumFragment fragment = new PremiumFragment();
    /**
     * Set only by start; helpers that read views need start to have run first.
     */
    private BaseFragmentActivity activity;

    /** The billing stand-in; it notes the thread of each purchases query. */
    static class BillingService extends IInAppBillingService.Stub {
        /**
         * getPurchases runs on another thread while the test thread reads this list, so it uses a
         * list whose reads never see a partial update.
         */
        final List<Thread> queries = new CopyOnWriteArrayList<>();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Recording the calling thread lets awaitQueries join exactly the thread that ran this
            // query.
            queries.add(Thread.currentThread());
            return super.getPurchases(apiVersion, packageName, type, continuationToken);
        }
    }

    /** Binds the stand-in to the billing intent, as a host with the store app would. */
    private BillingService bindStandIn() {
        BillingService service = new BillingService();
        // The shadow hands out this service only for an intent equal to the one the fragment binds
        // with, so the action and the package must both match it.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    private void start() {
        // BaseFragmentActivity shows the fragment passed under this extra key. setup() takes the
        // activity through create, start and resume.
        Intent intent = new Intent(app, BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Runs main-thread work queued during setup, such as the failure alert when no service is
        // bound.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 10 s) for the n-th purchases query to end, then delivers its answer. */
    private void awaitQueries(BillingService service, int n) throws InterruptedException {
        // n counts queries since binding: the first comes from setup, the second from the
        // purchases-updated broadcast.
        assertTrue(TestApplication.waitFor(() -> service.queries.size() >= n));
        // Joins the thread of the n-th query for at most 10000 ms, then idles the main looper so
        // its results are applied.
        service.queries.get(n - 1).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button button() {
        return (Button) activity.findViewById(R.id.btnPurchase);
    }

    private String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the message of the latest dialog, or null if none was shown.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsBuyAndReportsThatTheDeviceHasNoBillingService() {
        start();
        assertEquals("Buy", button().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tick1).getVisibility());
        // alert() is also the failure message, so a mismatch prints the actual text.
        assertTrue(alert(), alert().startsWith("Error: Problem setting up in-app billing: "));
        assertTrue(alert(), alert().contains("Billing Unavailable"));
    }

    @Test
    public void withTheStandInSetupFinishesNothingIsOwnedAndBuyingFails() throws Exception {
        BillingService service = bindStandIn();
        start();
        awaitQueries(service, 1);
        assertTrue(fragment.isSetUpPayment);
        assertNull(alert());
        assertEquals("Buy", button().getText().toString());

        // This broadcast makes the fragment query purchases again, which is why the next wait is
        // for query number 2.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        awaitQueries(service, 2);

        button().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing to buy from the test service, a tap must end in a purchase error, and the
        // ad-free flag and the button must stay unchanged.
        assertTrue(alert(), alert().startsWith("Error: Error purchasing: "));
        assertFalse(SessionPrefs.getInstance().isPurchasedAdFree());
        assertEquals("Buy", button().getText().toString());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyGrantsNothing() throws Exception {
        BillingService service = bindStandIn();
        // The purchase carries a signature that does not verify, and the test expects the fragment
        // to ignore it: the flag stays off and the tick stays hidden.
        service.addPurchase(Constants.AD_FREE_SKU, "{\"productId\":\"" + Constants.AD_FREE_SKU + "\"}", "c2lnbmF0dXJl");
        start();
        awaitQueries(service, 1);
        assertFalse(SessionPrefs.getInstance().isPurchasedAdFree());
        assertEquals(View.GONE, activity.findViewById(R.id.tick1).getVisibility());
    }

    @Test
    public void alreadyAdFreeShowsTheRestoreStateAndTick() {
        // The flag is set before start, so with no service bound the fragment shows the Restore
        // state from the stored flag alone.
        SessionPrefs.getInstance().setPurchasedAdFree(true);
        start();
        assertEquals("Restore", button().getText().toString());
        assertEquals(View.VISIBLE, button().getVisibility());
        assertEquals("You are ad-free", ((TextView) activity.findViewById(R.id.paymentStatus)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tick1).getVisibility());
    }
}
