package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics crash reporting: logs locally through android.util.Log. */
public class Crashlytics {
    /** Set by the app's crash-reporting start (CrashReportingInitializer); null until then. */
    public static Crashlytics instance;

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Only logged; Crashlytics also records a non-fatal issue.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
