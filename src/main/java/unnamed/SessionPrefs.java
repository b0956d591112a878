/*
 * Process-wide holder of session values stored in SharedPreferences: session tokens, purchase and
 * feedback flags, and device registration. getInstance creates the single object lazily but leaves
 * prefs and editor unset, so the owner must assign both before any getter or setter runs. Each
 * setter writes one key and commits it right away.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionPrefs {
    private static SessionPrefs instance;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public int counter = 0;

    public static SessionPrefs getInstance() {
        if (instance == null) {
            instance = new SessionPrefs();
        }
        return instance;
    }

    public final Boolean isAdvertiseAvailable() {
        return prefs.getBoolean("is_advertise_available", false);
    }

    public final String getSessionToken() {
        // An absent token returns null rather than an empty string.
        return prefs.getString("session_token", null);
    }

    public final void setFeedbackGiven(Boolean shown) {
        editor.putBoolean("is_feedback_given", shown);
        // commit blocks until the value is written to storage, unlike apply.
        editor.commit();
    }

    public final void setSessionToken(String token) {
        editor.putString("session_token", token);
        editor.commit();
    }

    public final void setPurchasedAdFree(boolean shown) {
        editor.putBoolean("is_purchased_ad_free", shown);
        editor.commit();
    }

    public final boolean isPurchasedAdFree() {
        // Falls back to Constants.DEFAULT_PURCHASED when the flag was never stored.
        return prefs.getBoolean("is_purchased_ad_free", Constants.DEFAULT_PURCHASED);
    }

    public final String getQuoteSessionToken() {
        return prefs.getString("quote_session_token", null);
    }

    public final void setQuoteSessionToken(String token) {
        editor.putString("quote_session_token", token);
        editor.commit();
    }

    public final void setPurchasedRestore(boolean shown) {
        editor.putBoolean("is_purchased_restore", shown);
        editor.commit();
    }

    public final boolean isPurchasedRestore() {
        return prefs.getBoolean("is_purchased_restore", Constants.DEFAULT_PURCHASED);
    }

    public final void setDeviceRegistered(boolean registered) {
        editor.putBoolean("is_device_register", registered);
        editor.commit();
    }
}
