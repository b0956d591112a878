/*
 * Keeps one started Volley RequestQueue per application context, built over a disk cache in the
 * cache directory's volley folder and an HttpURLConnection stack. getInstance is synchronized and
 * compares the application context by identity; when it gets a different one, it stops the old
 * queue before making a new one. Callers add requests through addToRequestQueue or use
 * getRequestQueue directly.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley queue of the application.
 */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        this.context = context;
        // built as Volley.newRequestQueue does on API 9+, without its reference to the removed
        // Apache HTTP client
        this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // start launches the cache and network dispatcher threads; without it, queued requests
        // would never run.
        this.requestQueue.start();
    }

    /**
     * A new Application (a new process) gets a new queue.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new RequestQueueHolder(appContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        this.requestQueue.add(request);
    }
}
