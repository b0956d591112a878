package com.dravonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RequestQueueHolder;

@RunWith(RobolectricTestRunner.class)
public class PicsArtApplicationTest {

    /** J1: a launch with no registration yet registers the device; the flag is set. */
    @Test
    public void launchRegistersDevice() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        RequestQueueHolder.getInstance(app).getRequestQueue().cancelAll(request -> true);
        SharedPreferences prefs = app.getSharedPreferences("com.dravonex", 0);
        prefs.edit().putBoolean("is_device_register", false).commit();
        FirebaseInstanceId.getInstance().setToken("reg-launch");
        int before = TestApplication.server.devices.size();

        app.onCreate();

        assertTrue(TestApplication.waitFor(() -> prefs.getBoolean("is_device_register", false)));
        assertEquals(before + 1, TestApplication.server.devices.size());
        JsonObject device = TestApplication.server.devices.get(before);
        assertEquals("reg-launch", device.get("device_reg_id").getAsString());
        assertEquals(71, device.get("sub_category_id").getAsInt());
        assertEquals("com.dravonex", device.get("project_package_name").getAsString());
        assertEquals("Android", device.get("device_platform").getAsString());
    }
}
