/*
 * Checks that ImageLoader puts images from HTTP, from local files and from assets into an
 * ImageView or a bitmap target, that it reports failures, that a view bound a second time ends
 * with only its later image, and that a cached image still loads after its server stops. Each test
 * starts a load and then blocks in await until a Listener has counted a ready or a failed
 * callback. It then compares pixel colours or widths with the backend's stub PNGs, read straight
 * from disk. Native graphics mode makes decoded bitmaps carry real pixels for getPixel to compare.
 */
package unnamed;

import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dravonex.ui.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own loader built on the
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ImageLoader loader = new ImageLoader(app);

    /** Records what a load reported; answers `handled` from both callbacks. */
    static class Listener<T> extends BitmapTarget implements ImageLoadListener<T> {
        /**
         * ready and failed are counters rather than flags, so a test can assert that a callback
         * fired exactly once; await watches their sum.
         */
        int ready;
        int failed;
        /**
         * Both callbacks return this value. With it set to true, the first test expects the loader
         * to deliver nothing to the target side.
         */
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
    }

    private static String url(String name) {
        // Uses the shared TestApplication backend, so "red" becomes the server's base URL plus
        // "/images/red.png".
        return TestApplication.server.baseUrl() + "/images/" + name + ".png";
    }

    /** The colour of the backend's image of that name. */
    private static int colour(String name) throws IOException {
        // Reads the same PNG the backend serves, resolved against the working directory, and uses
        // only its top-left pixel as the expected colour.
        try (FileInputStream in = new FileInputStream("stubs/server/images/" + name + ".png")) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static Bitmap shown(ImageView view) {
        // Expects the loader to have set a BitmapDrawable on the view.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static <T> Listener<T> await(Listener<T> listener) {
        // Counting both callbacks lets a failed load end the wait too, so the failure tests use
        // this same helper. The assert fails the test if neither callback arrives within waitFor's
        // limit.
        assertTrue("load finished", waitFor(() -> listener.ready + listener.failed > 0));
        return listener;
    }

    private Listener<Drawable> loadInto(ImageView view, String url) {
        Listener<Drawable> listener = new Listener<>();
        // In the view overload the result goes into the view itself, and the listener only
        // observes it.
        loader.load(view, url, listener);
        return await(listener);
    }

    @Test
    public void httpImageGoesIntoViewAndBitmapTarget() throws Exception {
        ImageView view = new ImageView(app);
        assertEquals(1, loadInto(view, url("red")).ready);
        assertEquals(colour("red"), shown(view).getPixel(0, 0));

        Listener<Bitmap> target = new Listener<>();
        // The same object serves as target and listener, so its resource field shows whether the
        // bitmap reached the target.
        loader.load(url("blue"), target, target);
        assertEquals(colour("blue"), ((Bitmap) await(target).resource).getPixel(0, 0));

        // A listener that handles the result keeps it from the target.
        Listener<Bitmap> handling = new Listener<>();
        handling.handled = true;
        loader.load(url("green"), handling, handling);
        assertEquals(1, await(handling).ready);
        assertNull(handling.resource);
    }

    @Test
    public void fileAndAssetImagesLoad() throws Exception {
        File file = new File(app.getFilesDir(), "six.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // Uri.fromFile gives a file URI for the 6x6 PNG just written. A width of 6 shows that this
        // file, and not some other image, is on screen.
        assertEquals(1, loadInto(view, Uri.fromFile(file).toString()).ready);
        assertEquals(6, shown(view).getWidth());
        // The asset's width of 8 shows that the second load replaced the file image in the same
        // view.
        assertEquals(1, loadInto(view, "file:///android_asset/img/placeholder.png").ready);
        assertEquals(8, shown(view).getWidth());
    }

    @Test
    public void failedLoadCallsOnLoadFailedAndLeavesTargetEmpty() {
        Listener<Bitmap> target = new Listener<>();
        // The backend has no image under this name, so only onLoadFailed may fire.
        loader.load(url("missing"), target, target);
        assertEquals(1, await(target).failed);
        assertEquals(0, target.ready);
        assertNull(target.resource);

        ImageView view = new ImageView(app);
        // A missing asset must also fail and leave the view without any drawable.
        assertEquals(1, loadInto(view, "file:///android_asset/img/none.png").failed);
        assertNull(view.getDrawable());
    }

    @Test
    public void viewBoundTwiceEndsWithSecondImageOnly() throws Exception {
        ImageView view = new ImageView(app);
        Listener<Drawable> first = new Listener<>();
        // This first load is started but never awaited; binding the view again right after must
        // keep its result from ever arriving.
        loader.load(view, url("red"), first);
        assertEquals(1, loadInto(view, url("yellow")).ready);
        // Runs the main looper 20 times with 5 ms pauses, about 100 ms in all. That gives a late
        // callback from the first load time to show up before the assertion that it never did.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(0, first.ready + first.failed);
        assertEquals(colour("yellow"), shown(view).getPixel(0, 0));
    }

    @Test
    public void cachedImageLoadsWithServerGone() throws Exception {
        // A separate server is used so that stopping it leaves the shared TestApplication server
        // running for other tests.
        BackendServer server = BackendServer.start();
        String url = server.baseUrl() + "/images/purple.png";
        // Waits up to 10 s for the cache to finish storing the image, so it is present before the
        // server goes away.
        ComponentProvider.getComponent(app).getImageCache().cacheImage(url).get(10, TimeUnit.SECONDS);
        server.stop();
        ImageView view = new ImageView(app);
        // This can only succeed from the cache, because nothing listens at the URL any more.
        assertEquals(1, loadInto(view, url).ready);
        assertEquals(colour("purple"), shown(view).getPixel(0, 0));
    }
}
