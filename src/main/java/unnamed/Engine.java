/*
 * Runs image work on three pooled threads and posts each outcome back through a Handler on the
 * main looper. load decodes a request's model into a Bitmap or a BitmapDrawable, then calls
 * onResourceReady or onLoadFailed on the main thread. cacheImage only downloads. Both reach fetch,
 * which names each cached file after a UUID derived from the url, so later loads of the same url
 * read that file rather than the network.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images off the main thread and hands each result to its request on the main
 * thread. http(s) images go through a disk cache in the app's cache dir; file://,
 * file:///android_asset/ and content:// are read where they are.
 */
public class Engine {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Applied separately to the connect and to each read, so a slow download is not capped at 20 s
     * in total.
     */
    private static final int TIMEOUT_MS = 20000;
    private final Context context;
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Core and maximum are both 3 with an unbounded queue, so extra tasks wait in line rather than
     * start threads. allowCoreThreadTimeOut lets idle threads end after 30 s.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    Engine(Context context) {
        this.context = context;
        cacheDir = new File(context.getCacheDir(), "images");
        executor.allowCoreThreadTimeOut(true);
    }

    /** Fetches url into the disk cache (download only); the future gives the cached file. */
    public Future<File> cacheImage(final String url) {
        return executor.submit(new Callable<File>() {
            @Override
            public File call() throws IOException {
                return fetch(url);
            }
        });
    }

    void load(final SingleRequest<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only a request already cleared when its task starts is skipped. Clearing it
                // later stops neither the decode nor the posted callback.
                if (request.cleared) {
                    return;
                }
                try {
                    final Object resource = decode(request);
                    // Posting to the main looper lets the callbacks touch views.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onResourceReady(resource);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onLoadFailed(e);
                        }
                    });
                }
            }
        });
    }

    private Object decode(SingleRequest<?> request) throws IOException {
        // String.valueOf turns a null model into "null". open then matches no branch and throws
        // IOException, which reaches onLoadFailed.
        String model = String.valueOf(request.model);
        Bitmap bitmap;
        try (InputStream in = open(model)) {
            // BitmapFactory.decodeStream returns null for data it cannot decode; the next check
            // turns that into an IOException.
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + model);
        }
        // This compares the exact class. Bitmap.class gets the raw bitmap; any other transcode
        // class, such as Drawable.class from ImageLoader, gets a BitmapDrawable.
        if (request.transcodeClass == Bitmap.class) {
            return bitmap;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private InputStream open(String model) throws IOException {
        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new FileInputStream(fetch(model));
        } else if (model.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(model.substring(ASSET_PREFIX.length()));
        } else if ("file".equals(scheme)) {
            // Uses the decoded path of the URI, so escaped characters such as %20 become plain
            // ones.
            return new FileInputStream(uri.getPath());
        } else if ("content".equals(scheme)) {
            // openInputStream can return null. That case falls through to the same IOException as
            // an unknown scheme.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                return in;
            }
        }
        throw new IOException("Can't open " + model);
    }

    /** The cached file of url, downloaded first unless it is there already. */
    private File fetch(String url) throws IOException {
        // nameUUIDFromBytes hashes the url's UTF-8 bytes. The same url therefore always maps to
        // the same file name, and different urls in practice get different names.
        File file = new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes("UTF-8")).toString());
        // An existing cached file is returned as it is; its age is never checked.
        if (file.exists()) {
            return file;
        }
        cacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // Only status codes 200 to 299 pass. For example, 304 / 100 = 3 and 404 / 100 = 4, so
            // both throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // Written aside and renamed, so the cache never holds a partial file.
            File part = File.createTempFile("part", null, cacheDir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the temp file is removed. The url still succeeds if its cached
            // file exists by now, for example because another download of the same url finished
            // first.
            if (!part.renameTo(file)) {
                part.delete();
                if (!file.exists()) {
                    throw new IOException("Can't cache " + url);
                }
            }
            return file;
        } finally {
            // Runs on success and on every failure after the connection was opened.
            connection.disconnect();
        }
    }
}
