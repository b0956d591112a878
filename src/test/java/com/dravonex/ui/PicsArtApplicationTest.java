/*
 * Reruns the application's onCreate against TestApplication's backend server to check what a
 * launch sets up. The first test clears the registration flag and sets a known push token. It then
 * waits until the device registration round trip sets the flag again, and reads the fields the
 * server recorded for that token. The second test marks the device as registered so no request
 * goes out, and nulls the static state that onCreate fills. It then asserts that each piece was
 * rebuilt: server_url in SessionPrefs, the NetworkUtils context, the MobileAds initialisation log
 * and the Crashlytics instance.
 */
package com.dravonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.dravonex.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.NetworkUtils;
import unnamed.RequestQueueHolder;
import unnamed.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class PicsArtApplicationTest {

    /** A launch with no registration yet registers the device; the flag is set. */
    @Test
    public void launchRegistersDevice() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        // Requests still queued from the test runner's own launch are cancelled, so only this
        // onCreate registers.
        RequestQueueHolder.getInstance(app).getRequestQueue().cancelAll(request -> true);
        SharedPreferences prefs = app.getSharedPreferences("com.dravonex", 0);
        // A false flag makes onCreate send a registration.
        prefs.edit().putBoolean("is_device_register", false).commit();
        FirebaseInstanceId.getInstance().setToken("reg-launch");
        int before = TestApplication.server.devices.size();

        // Calling onCreate again reuses the already started server, because TestApplication starts
        // it only once.
        app.onCreate();

        assertTrue(TestApplication.waitFor(() -> prefs.getBoolean("is_device_register", false)));
        // other launches' registrations may arrive too: find this one
        JsonObject device = TestApplication.server.devices.stream().skip(before)
                .filter(d -> d.get("device_reg_id").getAsString().equals("reg-launch")).findFirst().get();
        // These are the fields the launch's registration must send along with the token.
        assertEquals(71, device.get("sub_category_id").getAsInt());
        assertEquals("com.dravonex", device.get("project_package_name").getAsString());
        assertEquals("Android", device.get("device_platform").getAsString());
    }

    /** onCreate sets up the preferences, network utils, ads and crash reporting. */
    @Test
    public void launchSetsUpPrefsNetworkAdsAndCrashReporting() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        // Nulling these statics means the assertions below can only pass if this onCreate set them
        // again.
        SessionPrefs.getInstance().prefs = null;
        NetworkUtils.context = null;
        Crashlytics.instance = null;
        // Clearing the log makes the first MobileAds entry below come from this launch.
        ShadowLog.clear();
        // registration (tested above) is skipped here
        app.getSharedPreferences("com.dravonex", 0).edit().putBoolean("is_device_register", true).commit();

        app.onCreate();

        // The URL written by TestApplication.onCreate before super.onCreate must be what
        // SessionPrefs reads back.
        assertEquals(TestApplication.server.baseUrl(), SessionPrefs.getInstance().prefs.getString("server_url", null));
        assertSame(app, NetworkUtils.context);
        assertEquals("initialize " + app.getString(R.string.ad_mob_app_id), ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        assertNotNull(Crashlytics.getInstance());
    }
}
