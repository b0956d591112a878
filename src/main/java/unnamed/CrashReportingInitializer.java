/*
 * Assigns the given Crashlytics straight to the static Crashlytics.instance field. It must run
 * before any code asks Crashlytics.getInstance() for the instance.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Starts crash reporting: the given Crashlytics becomes the one Crashlytics.getInstance() gives. */
public final class CrashReportingInitializer {

    public static void init(Context context, Crashlytics crashlytics) {
        Crashlytics.instance = crashlytics;
    }
}
