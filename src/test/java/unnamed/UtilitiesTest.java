/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the app's helpers: file
 * paths and saving, EXIF-aware bitmap loading, device info for registration, a lower-case check,
 * shared-element pairs, and AutoResizeTextView. The text view tests share fit, which builds a view
 * sized between 10 and 200 and lays it out in a fixed 300 x 120 box. The bitmap test counts open
 * file descriptors before and after loading to check that the loader closes its streams.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.View;

import com.dravonex.R;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesAPhotoLoadsItTurnedByItsExifAtAHeightAndDeletesIt() throws Exception {
        // Blank 400 x 200 bitmap; being twice as wide as high makes the quarter turn visible in
        // the loaded size.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        String path = FileUtils.saveBitmap(context, photo, "Quotes", "photo", Bitmap.CompressFormat.JPEG);
        // Even with JPEG asked for, the returned path here ends in .png under the Quotes folder of
        // externalStorageDir.
        assertEquals(FileUtils.externalStorageDir + "/Quotes/photo.png", path);
        assertEquals("photo.png", FileUtils.getFileName(path));
        assertEquals("png", FileUtils.getExtension("A.PNG"));
        assertEquals("a.b", FileUtils.removeExtension("a.b.jpg"));
        assertEquals("file://" + path, FileUtils.toFileUri(path));
        assertEquals("file://" + path, FileUtils.toFileUri("file://" + path));

        ExifInterface exif = new ExifInterface(path);
        // Marks the image as turned 90 degrees, which swaps width and height when loaded.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Robolectric's BitmapFactory.decodeFile, which the loader calls once, may keep its descriptor open
        long before = openDescriptors(path);
        BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        // host is how many descriptors one direct decode leaves open on the file.
        long host = openDescriptors(path) - before;
        Bitmap loaded = new BitmapLoader(context).loadBitmap(path, 100);
        assertEquals(100, loaded.getWidth()); // 200x100 at height 100, then turned a quarter
        assertEquals(200, loaded.getHeight());
        // 2 * host allows for this test's own decode above plus the loader's one; any more would
        // be a stream the loader left open.
        assertEquals(before + 2 * host, openDescriptors(path)); // the loader's own two streams are closed

        FileUtils.deleteFile(FileUtils.toFileUri(path));
        assertFalse(new File(path).exists());
    }

    @Test
    public void deviceInfoFillsARegistrationBody() {
        // Serialising with Gson lets fields be checked by their JSON names.
        JsonObject body = new Gson().toJsonTree(new DeviceInfo(context).fillDeviceInfo(new DeviceRegistrationBody())).getAsJsonObject();
        assertEquals("Android", body.get("device_platform").getAsString());
        assertEquals("1", body.get("device_library_version").getAsString());
        assertEquals("1.0.1", body.get("device_application_version").getAsString());
        assertEquals("com.dravonex", body.get("project_package_name").getAsString());
        assertEquals("phone", body.get("device_type").getAsString());
        // Width and height in digits, e.g. 480x800.
        assertTrue(body.get("device_resolution").getAsString().matches("\\d+x\\d+"));
        assertFalse(body.get("device_country_code").getAsString().trim().isEmpty());
        // The udid value is not pinned, only its kind.
        assertTrue(body.get("device_udid").isJsonPrimitive());
    }

    /** How many of this process's file descriptors are open on the file, read from Linux's /proc. */
    private static long openDescriptors(String path) throws IOException {
        // toRealPath resolves symbolic links so the path compares equal to what the fd links point
        // to.
        Path file = Paths.get(path).toRealPath();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (IOException e) {
                    return false; // closed while listed
                }
            }).count();
        }
    }

    @Test
    public void typefaceUtilsAndTransitionPairsAnswerAsWritten() {
        // Digits, spaces and newlines do not count as lower case.
        assertTrue(TypefaceUtils.hasNoLowerCase("HELLO\nWORLD 42"));
        // This string, é included, is still reported as having no lower case.
        assertTrue(TypefaceUtils.hasNoLowerCase("ÉCOLE é"));
        assertFalse(TypefaceUtils.hasNoLowerCase("HELLO\nworld"));

        List<Pair> pairs = new ArrayList<>();
        View view = new View(context);
        view.setTransitionName("hero");
        TransitionPairs.addSharedElement(view, pairs);
        // A null view is skipped, so only one pair is added.
        TransitionPairs.addSharedElement(null, pairs);
        assertEquals(1, pairs.size());
        assertEquals(view, pairs.get(0).first);
        assertEquals("hero", pairs.get(0).second);
    }

    /** A text view as the editor makes one, laid out in 300 x 120 px. */
    private AutoResizeTextView fit(CharSequence text) {
        AutoResizeTextView view = new AutoResizeTextView(context);
        view.setMinTextSize(10);
        view.setMaxTextSize(200);
        // Starts at 40 px before fitting adjusts the size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText(text);
        // Exact measure specs fix the 300 x 120 box the text must fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 120);
        return view;
    }

    @Test
    public void autoResizeTextViewFitsItsTextBetweenItsSizes() {
        AutoResizeTextView view = fit("Words that wrap over a few lines");
        float fitted = view.getTextSize();
        assertTrue(fitted > 10 && fitted < 200);
        assertTrue(view.getTextHeight() <= 120);
        // A paint 2 px larger must overflow 120 px, showing the fit did not stop well short of the
        // space.
        TextPaint larger = new TextPaint(view.getPaint());
        larger.setTextSize(fitted + 2);
        assertTrue(new StaticLayout(view.getText(), larger, 300, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true).getHeight() > 120);

        StringBuilder longText = new StringBuilder();
        // 60 repeats make text too long to fit even at the minimum size.
        for (int i = 0; i < 60; i++) longText.append("more words ");
        assertEquals(10f, fit(longText).getTextSize(), 0f); // never below its minimum, even when it overflows
    }

    /** Below Lollipop the spaces put between letters are scaled by the spacing just asked for. */
    @Test
    public void letterSpacingBeforeLollipopTakesTheNewAmount() {
        AutoResizeTextView view = fit("ab");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to KitKat to take the pre-Lollipop branch and put back in finally, since
        // later tests read the same static field.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            view.setLetterSpacingAdd(19);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ScaleXSpan[] spaces = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ScaleXSpan.class);
        assertEquals(1, spaces.length);
        // Between the two letters one scaled space is inserted; asking for 19 gives it an x-scale
        // of 2.
        assertEquals(2f, spaces[0].getScaleX(), 0f);
    }

    @Test
    public void textShadowGrowsWithProgressInTheAccentColour() {
        AutoResizeTextView view = fit("Shadowed");
        // A progress of 0.4 yields a radius and horizontal offset of 10 each, in the accent
        // colour.
        view.setShadowProgress(0.4f);
        assertEquals(10f, view.getShadowRadius(), 0.001f);
        assertEquals(10f, view.getShadowDx(), 0.001f);
        assertEquals(ContextCompat.getColor(context, R.color.colorAccent), view.getShadowColor());
    }
}
