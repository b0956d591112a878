package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;
    private Application app;
    private ImageLoader loader;

    /** Records what a load reported; answers `handled` from both callbacks. */
    static class Listener<T> extends BitmapTarget implements ImageLoadListener<T> {
        int ready;
        int failed;
        boolean handled;
        Object resource;

        @Override
        public boolean onResourceReady() {
            ready++;
            return handled;
        }

        @Override
        public boolean onLoadFailed() {
            failed++;
            return handled;
        }

        @Override
        public void onResourceReady(Object resource, ImageTransition transition) {
            this.resource = resource;
        }

        boolean done() {
            return ready + failed > 0;
        }
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        final byte[] four = png(4);
        final byte[] six = png(6);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.startsWith("/six") ? six : four;
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        loader = new ImageLoader(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(Listener<?> listener) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!listener.done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("load finished", listener.done());
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private Listener<Drawable> loadInto(ImageView view, String url) throws InterruptedException {
        Listener<Drawable> listener = new Listener<>();
        loader.load(view, url, listener);
        await(listener);
        return listener;
    }

    @Test
    public void httpImageGoesIntoViewAndBitmapTarget() throws Exception {
        ImageView view = new ImageView(app);
        assertEquals(1, loadInto(view, base + "/four.png").ready);
        assertEquals(4, width(view));

        Listener<Bitmap> target = new Listener<>();
        loader.load(base + "/six.png", target, target);
        await(target);
        assertEquals(6, ((Bitmap) target.resource).getWidth());

        // A listener that handles the result keeps it from the target.
        Listener<Bitmap> handling = new Listener<>();
        handling.handled = true;
        loader.load(base + "/four.png", handling, handling);
        await(handling);
        assertEquals(1, handling.ready);
        assertNull(handling.resource);
    }

    @Test
    public void fileAndAssetImagesLoad() throws Exception {
        File file = new File(app.getFilesDir(), "six.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(6));
        }
        ImageView view = new ImageView(app);
        assertEquals(1, loadInto(view, Uri.fromFile(file).toString()).ready);
        assertEquals(6, width(view));
        assertEquals(1, loadInto(view, "file:///android_asset/img/placeholder.png").ready);
        assertEquals(8, width(view));
    }

    @Test
    public void failedLoadCallsOnLoadFailedAndLeavesTargetEmpty() throws Exception {
        Listener<Bitmap> target = new Listener<>();
        loader.load(base + "/missing.png", target, target);
        await(target);
        assertEquals(1, target.failed);
        assertEquals(0, target.ready);
        assertNull(target.resource);

        ImageView view = new ImageView(app);
        assertEquals(1, loadInto(view, "file:///android_asset/img/none.png").failed);
        assertNull(view.getDrawable());
    }

    @Test
    public void viewBoundTwiceEndsWithSecondImageOnly() throws Exception {
        ImageView view = new ImageView(app);
        Listener<Drawable> first = new Listener<>();
        loader.load(view, base + "/four.png", first);
        Listener<Drawable> second = loadInto(view, base + "/six.png");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(0, first.ready + first.failed);
        assertEquals(1, second.ready);
        assertEquals(6, width(view));
    }

    @Test
    public void cachedImageLoadsWithServerGone() throws Exception {
        String url = base + "/six.png";
        ((AppComponent) ComponentProvider.getComponent(app)).getImageCache().cacheImage(url).get(10, TimeUnit.SECONDS);
        server.stop(0);
        ImageView view = new ImageView(app);
        assertEquals(1, loadInto(view, url).ready);
        assertEquals(6, width(view));
    }
}
