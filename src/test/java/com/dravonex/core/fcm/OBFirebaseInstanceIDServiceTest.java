/*
 * Tests that OBFirebaseInstanceIDService.onTokenRefresh syncs the "is_device_register" preference
 * with the answer of TestApplication's backend server. Each test fixes the current push token and
 * the flag's starting value, then records how many device registrations the server already holds.
 * It then triggers the service and waits on the main looper until the flag changes. Registrations
 * from other launches can arrive at the same shared server at any time, so checks look only past
 * the recorded count and never assume an exact total.
 */
package com.dravonex.core.fcm;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dravonex.ui.TestApplication;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RequestQueueHolder;

@RunWith(RobolectricTestRunner.class)
public class OBFirebaseInstanceIDServiceTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // the launch's own registration is not part of these tests
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.dravonex", 0);
    }

    /** A new push token is registered with the server and sets the flag. */
    @Test
    public void tokenRefreshRegistersDevice() {
        // Removing the key lets the wait below tell a fresh true from the default false.
        prefs.edit().remove("is_device_register").commit();
        FirebaseInstanceId.getInstance().setToken("reg-refresh");
        // Registrations before this index belong to earlier launches; only later ones are
        // searched.
        int devices = TestApplication.server.devices.size();

        Robolectric.setupService(OBFirebaseInstanceIDService.class).onTokenRefresh();

        assertTrue(TestApplication.waitFor(() -> prefs.getBoolean("is_device_register", false)));
        assertTrue(TestApplication.server.devices.stream().skip(devices)
                .anyMatch(d -> d.get("device_reg_id").getAsString().equals("reg-refresh")));
    }

    /** The server refuses a registration without a push token: the flag is cleared. */
    @Test
    public void refusedRegistrationClearsFlag() {
        prefs.edit().putBoolean("is_device_register", true).commit();
        // With no token the service still sends a registration, which the server refuses.
        FirebaseInstanceId.getInstance().setToken(null);
        int devices = TestApplication.server.devices.size();

        Robolectric.setupService(OBFirebaseInstanceIDService.class).onTokenRefresh();

        assertTrue(TestApplication.waitFor(() -> !prefs.getBoolean("is_device_register", true)));
        // other launches' registrations may still arrive; none without a token is recorded
        for (int i = devices; i < TestApplication.server.devices.size(); i++) {
            assertTrue(TestApplication.server.devices.get(i).has("device_reg_id"));
        }
    }
}
