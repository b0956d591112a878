/*
 * Reads a whole asset into a UTF-8 string, giving an empty string when opening or reading fails.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public final class AssetUtils {
    public static String readAsset(final Context c, final String path) {
        String html = "";
        try {
            InputStream inputStream = c.getAssets().open(path);
            // The buffer is sized from available() and filled by one read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            html = new String(buffer, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return html;
    }
}
