/*
 * Reports connectivity through the ConnectivityManager of the static context. isOnline returns
 * true only when an active network exists and reports itself connected, and false when no network
 * is active.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * context is assigned by the Application before isOnline() is called.
 */
public final class NetworkUtils {
    public static Context context;

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
