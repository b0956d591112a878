/*
 * Before the app's own onCreate runs, the address of a single BackendServer is stored as
 * server_url in the preferences named after the package, so the app's requests go to that server.
 * waitFor gives tests a way to block until such asynchronous requests have come back on the main
 * looper.
 */
package com.dravonex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The app's Application pointed at the stand-in backend: one BackendServer per JVM, whose address
 * is written as the app's server_url before the app starts.
 */
public class TestApplication extends PicsArtApplication {
    /**
     * Shared by all tests in the JVM and read by them to compare addresses and inspect recorded
     * devices.
     */
    public static BackendServer server;

    @Override
    public void onCreate() {
        // The lock and null check start the server only on the first onCreate; later launches
        // reuse it.
        synchronized (TestApplication.class) {
            if (server == null) {
                server = BackendServer.start();
            }
        }
        // commit writes synchronously, so the value is in place before super.onCreate reads it.
        getSharedPreferences(getApplicationInfo().packageName, 0).edit().putString("server_url", server.baseUrl()).commit();
        super.onCreate();
    }

    /**
     * Runs the main looper until the condition holds (background work such as Volley delivers
     * there), for at most 10 s; returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once
        // without running the looper.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed; the loop still runs until
                // the condition or the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The result is evaluated once more, so a condition that turns true on the last idle still
        // counts.
        return condition.getAsBoolean();
    }
}
