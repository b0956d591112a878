/*
 * Volley request for the backend. It always POSTs, sends jsonBody as UTF-8 JSON with the caller's
 * headers, and turns a successful body into responseClass through Gson. The base URL can be
 * redirected by the server_url preference at construction time. Failures that carry a response
 * become an ApiError with the status, a message taken from the body or a status line, and the
 * Authorization token. Failures without a response pass through unchanged.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body with the given headers and parses the answer with Gson into responseClass.
 * An HTTP error status is delivered as an ApiError.
 */
public class ApiRequest<T> extends Request<T> {
    private final String jsonBody;
    private final Class<T> responseClass;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final Map<String, String> params = new HashMap<>();

    public ApiRequest(String url, String jsonBody, Class<T> responseClass, Map<String, String> headers,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // hostUrl runs before super, so the URL is fixed for this request's lifetime; a later
        // change of server_url affects only new requests.
        super(Method.POST, hostUrl(url), errorListener);
        this.jsonBody = jsonBody;
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * The app's preference server_url, when set, replaces the fixed backend address.
     */
    private static String hostUrl(String url) {
        String serverUrl = SessionPrefs.getInstance().prefs.getString("server_url", null);
        // Only that exact fixed prefix is replaced; a url on any other host is left as it is.
        return serverUrl == null ? url : url.replace("https://203.0.113.10", serverUrl);
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Every request of one URL is a POST, so the body tells their cache entries apart.
     */
    @Override
    public String getCacheKey() {
        String requestJson = this.params.get("request_json");
        // For example, two POSTs to the same url with request_json values {"a":1} and {"a":2} get
        // different keys, while without the param both share the plain url key.
        return requestJson == null ? super.getCacheKey() : super.getCacheKey() + requestJson;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Volley expects a non-null map, so a missing header map becomes an empty one.
        return this.headers == null ? Collections.<String, String>emptyMap() : this.headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null jsonBody sends a request with no content.
        return this.jsonBody == null ? null : this.jsonBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, so the listener can receive null.
            return Response.success(new Gson().fromJson(json, this.responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException | UnsupportedEncodingException e) {
            // Undecodable or malformed JSON goes to the error listener as a ParseError instead of
            // reaching deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * On 401 the backend sends the refreshed session token in the Authorization header.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse response = volleyError.networkResponse;
        if (response == null) {
            // With no response, as on a connection failure, Volley's own error goes through
            // unchanged.
            return volleyError;
        }
        // Default message, for example "HTTP 500", kept when the body is not JSON or has no
        // message.
        String message = "HTTP " + response.statusCode;
        try {
            BaseResponse body = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), BaseResponse.class);
            if (body != null && body.getMessage() != null) {
                message = body.getMessage();
            }
        } catch (JsonParseException e) {
            // not JSON: keep the status line
        }
        String token = response.headers == null ? null : response.headers.get("Authorization");
        // For example, "Bearer abc" yields "abc"; a header without that prefix is kept whole, and
        // a missing header gives null.
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring("Bearer ".length());
        }
        return new ApiError(response.statusCode, message, token);
    }

    @Override
    protected void deliverResponse(T response) {
        this.listener.onResponse(response);
    }
}
