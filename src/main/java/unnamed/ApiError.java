/*
 * Carries an HTTP error status, the message to show, and errCause. ApiRequest.parseNetworkError
 * fills errCause with the Authorization header's token, without the Bearer prefix, or null.
 */
package unnamed;

import com.android.volley.VolleyError;

/**
 * An HTTP error status from the backend: the status, the response's message and, on 401, the
 * refreshed session token from the response header.
 */
public final class ApiError extends VolleyError {
    private final int code;
    private final String message;
    private final String errCause;

    public ApiError(int code, String message, String errCause) {
        super(message);
        this.code = code;
        this.message = message;
        this.errCause = errCause;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        // Returns the stored field, which holds the same string passed to super.
        return this.message;
    }

    public String getErrCause() {
        return this.errCause;
    }
}
