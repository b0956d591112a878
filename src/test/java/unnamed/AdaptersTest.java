/*
 * Each list adapter is laid out in a real RecyclerView, its rows are clicked, and what it reports
 * through one shared ResultCallback is checked. The callback flattens every call's arguments into
 * reported, so a click is checked as a list such as [position] or [index, compressed image].
 * Adapters that load images get a real ImageLoader fed an 8x8 PNG written to the cache directory.
 * The tests poll with TestApplication.waitFor until a row's spinner is gone and a bitmap shows.
 * One test uses an ImageLoader2 that only records its targets, so it can deliver a load by hand
 * after the row has been rebound.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dravonex.R;
import com.dravonex.ui.TestApplication;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** What the adapter last reported: the arguments of the ResultCallback call. */
    private final ArrayList<Object> reported = new ArrayList<>();
    /**
     * Each overload appends its arguments in call order. reported is an instance field, and JUnit
     * creates a new instance for every test method, so it starts empty in each test.
     */
    private final ResultCallback callback = new ResultCallback() {
        public void onResult(int result) { reported.add(result); }
        public void onResult(int result, String message) { reported.addAll(Arrays.asList(result, message)); }
        public void onResult(int result, Object arg) { reported.addAll(Arrays.asList(result, arg)); }
    };

    /** Lays the adapter's rows out in a RecyclerView, as a screen would. */
    private RecyclerView show(RecyclerView.Adapter adapter) {
        return show(context, adapter);
    }

    /**
     * MarketingAdapter's install button starts an activity, so its list is built in an Activity
     * whose started intents the shadow can read. The layout pass measures at exactly 480x800;
     * without it no rows exist and getChildAt returns null.
     */
    private RecyclerView show(Context context, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        HomeFragmentTest.layout(list);
        return list;
    }

    @Test
    public void colorAdapterShowsEachColourAndReportsThePosition() {
        Options red = new Options(), bad = new Options();
        red.title = "#FF0000";
        bad.title = "red-ish";
        ColorAdapter adapter = new ColorAdapter(context, new ArrayList<>(Arrays.asList(red, bad)));
        adapter.listener = callback;
        RecyclerView list = show(adapter);
        // The first title parses to Color.RED and colours its card. The second title cannot be
        // parsed as a colour, and its card shows Color.BLACK instead.
        assertEquals(Color.RED, ((CardView) list.getChildAt(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, ((CardView) list.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        // A click on the second row reports only its adapter position, 1, through the single-int
        // overload.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList((Object) 1), reported);
    }

    @Test
    public void textPreviewAdapterShowsFontsAndHighlightsTheClickedOne() {
        TextPreviewAdapter adapter = new TextPreviewAdapter(context, new ArrayList<>(Arrays.asList(
                new FontEntry("Serif", Typeface.SERIF), new FontEntry("Mono", Typeface.MONOSPACE))));
        RecyclerView list = show(adapter);
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("Mono", second.getText().toString());
        assertEquals(Typeface.MONOSPACE, second.getTypeface());
        second.performClick();
        assertEquals(-1, adapter.selectedPosition); // no clickListener: the click does nothing
        assertTrue(reported.isEmpty());
        // With a listener set, the same click both reports position 1 and records it as
        // selectedPosition, so the highlight depends on a listener being present.
        adapter.clickListener = callback;
        second.performClick();
        assertEquals(Arrays.asList((Object) 1), reported);
        assertEquals(1, adapter.selectedPosition);
        // Laying out again rebinds the rows, which carries the new selectedPosition into their
        // backgrounds. The selected row gets the 10% black colour, and the other gets a
        // ColorDrawable of colour 0.
        HomeFragmentTest.layout(list);
        int tint = context.getResources().getColor(R.color.color_10per_black);
        assertEquals(tint, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    /** A small image file, as a file:// URL. */
    private String imageUrl() throws Exception {
        // An actual PNG lets the loader decode a real bitmap. Every call overwrites the same file
        // name.
        File file = new File(context.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    private static CatalogImage image(String thumbnail, String compressed) {
        // Built through Gson from the keys thumbnail_img and compressed_img, so the fields are set
        // exactly as parsed JSON would set them.
        return new Gson().fromJson("{'thumbnail_img':'" + thumbnail + "','compressed_img':'" + compressed + "'}", CatalogImage.class);
    }

    private static boolean loaded(View row, int image, int progress) {
        // Both conditions must hold. The spinner is gone, and the image view holds a
        // BitmapDrawable, not just any drawable.
        return row.findViewById(progress).getVisibility() == View.GONE
                && ((ImageView) row.findViewById(image)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void backgroundAdapterLoadsThumbnailsAndReportsItsIndexWithTheCompressedImage() throws Exception {
        // The last constructor argument, 7, is what a click reports as the index, whatever the
        // row's position. The second image has an empty thumbnail URL.
        BackgroundAdapter adapter = new BackgroundAdapter(context, new ImageLoader(context),
                new ArrayList<>(Arrays.asList(image(imageUrl(), "big1.jpg"), image("", "big2.jpg"))), 7);
        adapter.listener = callback;
        RecyclerView list = show(adapter);
        assertTrue(TestApplication.waitFor(() -> loaded(list.getChildAt(0), R.id.bgThumbnail, R.id.progressBar)));
        // The row with an empty thumbnail hides its spinner without waiting for any load.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.progressBar).getVisibility());
        list.getChildAt(1).performClick();
        // A click on row 1 reports the fixed index 7 and that row's compressed image, big2.jpg.
        assertEquals(Arrays.asList((Object) 7, "big2.jpg"), reported);
    }

    @Test
    public void categoryThumbAdapterShowsNamesAndReportsThePositionWithTheCategory() throws Exception {
        // The second category has a null thumbnail, yet its image view is expected below to hold
        // some drawable.
        Category withThumb = new Category(1, "Nature", imageUrl()), without = new Category(2, "City", null);
        CategoryThumbAdapter adapter = new CategoryThumbAdapter(context, new ImageLoader(context),
                new ArrayList<>(Arrays.asList(withThumb, without)), 0);
        adapter.listener = callback;
        RecyclerView list = show(adapter);
        assertEquals("City", ((TextView) list.getChildAt(1).findViewById(R.id.bgCatName)).getText().toString());
        assertTrue(TestApplication.waitFor(() -> loaded(list.getChildAt(0), R.id.bgThumbnail, R.id.progressBar)));
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.bgThumbnail)).getDrawable());
        list.getChildAt(1).performClick();
        assertEquals(1, reported.get(0));
        // assertSame shows that the click passes the list's own Category object.
        assertSame(without, reported.get(1));
    }

    /** A row rebound to a category without thumbnail before its load came keeps its picture; a load shows the spinner again. */
    @Test
    public void categoryThumbAdapterDropsALateLoadAndShowsTheSpinnerAgain() {
        ArrayList<BitmapTarget> loads = new ArrayList<>();
        // The first load overload does nothing, and the second never completes but keeps its
        // BitmapTarget, so the test can finish a load at a moment it chooses.
        ImageLoader2 pending = new ImageLoader2() {
            public void load(ImageView view, String url, ImageLoadListener<Drawable> listener) { }
            public void load(String url, ImageLoadListener<Bitmap> listener, BitmapTarget target) { loads.add(target); }
        };
        CategoryThumbAdapter adapter = new CategoryThumbAdapter(context, pending,
                new ArrayList<>(Arrays.asList(new Category(1, "Nature", "nature.png"), new Category(2, "City", null))), 0);
        // The holder is created and bound directly, without a RecyclerView, so one holder can be
        // rebound to different positions in a set order.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.bgThumbnail);
        // Bind order: City (no thumbnail), then Nature, which requests a load and shows the
        // spinner, then City again before that load arrives.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.progressBar).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        Drawable shown = thumbnail.getDrawable();
        // Delivering the recorded load only now must leave the drawable City showed in place.
        loads.get(0).onResourceReady(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);
        assertSame(shown, thumbnail.getDrawable());
    }

    @Test
    public void photoCardAdapterLoadsCardsShowsALoadingRowAndReportsTheCompressedImage() throws Exception {
        PhotoCardAdapter adapter = new PhotoCardAdapter(context, new ImageLoader(context),
                new ArrayList<>(Arrays.asList(image(imageUrl(), "big.jpg"), null)));
        adapter.clickListener = callback;
        RecyclerView list = show(adapter);
        assertNotNull(list.getChildAt(1).findViewById(R.id.loadMore));
        assertTrue(TestApplication.waitFor(() -> loaded(list.getChildAt(0), R.id.bgThumbnail, R.id.progressBar)));
        list.getChildAt(0).performClick();
        // This adapter reports -1 in place of a position, followed by the compressed image.
        assertEquals(Arrays.asList((Object) (-1), "big.jpg"), reported);
    }

    @Test
    public void marketingAdapterShowsTheAppAndInstallOpensItsUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = imageUrl();
        Advertise app = new Gson().fromJson("{'name':'Notes','url':'example.com/notes','app_description':'Take notes',"
                + "'app_logo_thumbnail_img':'" + url + "','compressed_img':''}", Advertise.class);
        RecyclerView list = show(activity, new MarketingAdapter(activity, new ImageLoader(activity),
                new ArrayList<>(Arrays.asList(app))));
        View row = list.getChildAt(0);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Take notes", ((TextView) row.findViewById(R.id.txtAppSubDetail)).getText().toString());
        // progressBar2 is already hidden on layout, while progressBar goes only after the logo has
        // loaded.
        assertEquals(View.GONE, row.findViewById(R.id.progressBar2).getVisibility());
        assertTrue(TestApplication.waitFor(() -> loaded(row, R.id.curveAppImageView, R.id.progressBar)));
        row.findViewById(R.id.btnInstall).performClick();
        // The started intent is read from the Activity's shadow, which is why this list was built
        // with the activity as its context.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/notes", opened.getDataString());
    }

    /** Install on a row whose app was just removed (the row has no position) opens nothing. */
    @Test
    public void marketingInstallOnARemovedRowOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Advertise> apps = new ArrayList<>();
        for (String name : new String[]{"notes", "maps"}) {
            apps.add(new Gson().fromJson("{'name':'" + name + "','url':'example.com/" + name + "'}", Advertise.class));
        }
        MarketingAdapter adapter = new MarketingAdapter(activity, new ImageLoader(activity), apps);
        View row = show(activity, adapter).getChildAt(0);
        // The data and the adapter change with no new layout, so the old row view stays attached
        // while its holder has been removed from the adapter; clicking its button must start
        // nothing.
        apps.remove(0);
        adapter.notifyItemRemoved(0);
        row.findViewById(R.id.btnInstall).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
