/*
 * Maps a failed Volley request to text for the user. Known error types get fixed sentences, and
 * anything else falls back to the error's own message or a generic line.
 */
package unnamed;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class ErrorUtils {

    /**
     * A message to show the user for a failed request.
     */
    public static String getErrorMessage(VolleyError error) {
        // The instanceof checks go from specific types to the fallback. In Volley,
        // NoConnectionError is a subclass of NetworkError, so having no connection also lands
        // here.
        if (error instanceof NetworkError) {
            return "No internet connection. Please check your connection and try again.";
        }
        if (error instanceof TimeoutError) {
            return "The server did not answer in time. Please try again.";
        }
        if (error instanceof ServerError) {
            return "The server could not handle the request. Please try again later.";
        }
        // error must not be null: no instanceof matches null, so getMessage would throw
        // NullPointerException.
        return error.getMessage() != null ? error.getMessage() : "Something went wrong. Please try again.";
    }
}
