package unnamed;

import android.net.Uri;

/**
 * Content URIs of the app's provider (authority as in the manifest).
 */
public final class ContentUriBuilder {
    public static final String AUTHORITY = "com.dravonex.provider";

    public static Uri build(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }
}
