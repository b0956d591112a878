/*
 * Drives BackgroundActivity, the picture editor, under Robolectric with native graphics, against
 * images and fonts served by TestApplication's backend server. Helpers start the activity with
 * "bg_image" and "frame_image" extras, build touch sequences, answer the latest AlertDialog and
 * draw views into bitmaps. Each helper that triggers work idles the main looper afterwards, so
 * posted click, dialog and result handling has run before the assertions. Slow loads such as
 * images and font lists are awaited with TestApplication.waitFor. The tests cover background
 * sources, sticker selection, compare and delete, text stickers, server fonts, picked quotes, and
 * saving through the interstitial ad to the share screen.
 */
package com.dravonex.ui.activity;

import static com.dravonex.ui.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonex.R;
import com.dravonex.ui.TestApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AutoResizeTextView;
import unnamed.QuoteListFragment;
import unnamed.SessionPrefs;
import unnamed.ShareImgFragment;
import unnamed.StickerImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityTest {

    /**
     * Builds the URL of a file under the server's /images path; "none.png" names one the server
     * does not have.
     */
    private static String url(String name) {
        return TestApplication.server.baseUrl() + "/images/" + name;
    }

    /**
     * setup runs the activity through create, start, resume and visible; the idle then lets posted
     * image requests start.
     */
    private static BackgroundActivity start(String bg, String frame) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundActivity.class)
                .putExtra("bg_image", bg).putExtra("frame_image", frame);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches land at (2, 2), near the top-left corner, which lies beside the centred sticker
     * images.
     */
    private static void touch(View view, int action, long time) {
        touch(view, action, time, 2, 2);
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Down time and event time are the same, and the meta state is 0; recycle hands the event
        // back to the pool.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        tap(view, 2, 2);
    }

    /**
     * Down and up 50 ms apart at one point reads as a single click, handled after the idle.
     */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, x, y);
        touch(view, MotionEvent.ACTION_UP, time + 50, x, y);
        idle();
    }

    /**
     * The view must be laid out; Bitmap.createBitmap throws on a zero width or height.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The second down comes 100 ms after the first up, close enough for a double-tap detector to
     * pair the two taps.
     */
    private static void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time);
        touch(view, MotionEvent.ACTION_UP, time + 50);
        touch(view, MotionEvent.ACTION_DOWN, time + 150);
        touch(view, MotionEvent.ACTION_UP, time + 200);
        idle();
    }

    /** Answers the latest dialog (a text dialog gets the text first). */
    private static void answer(String text, int button) {
        // The helper assumes a dialog is showing; with text given, its custom view must be an
        // EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        // getButton returns null for a button the dialog lacks, so the caller must pick one it
        // has.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * A double tap on the editor opens the text dialog; confirming it appends a sticker, so the
     * newest one is the last child.
     */
    private static AutoResizeTextView addText(BackgroundActivity activity, String text) {
        doubleTap(activity.findViewById(R.id.editorFrame));
        answer(text, DialogInterface.BUTTON_POSITIVE);
        return (AutoResizeTextView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    @Test
    public void backgroundFromServerAssetOrFileAndItsProgressHidesEitherWay() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The four sources are a server image, an app asset, a local file and a missing server
        // image.
        String[] images = {url("green.png"), "file:///android_asset/img/placeholder.png", Uri.fromFile(file).toString(), url("none.png")};
        for (String image : images) {
            BackgroundActivity activity = start(image, null);
            ImageView background = (ImageView) activity.findViewById(R.id.bgImageView);
            View progress = activity.findViewById(R.id.progressBar);
            // The progress bar must hide for the failed load too, not only for the three that
            // succeed.
            assertTrue(image, waitFor(() -> progress.getVisibility() == View.GONE));
            // A drawable is expected for every source except the missing one.
            assertEquals(image, !image.endsWith("none.png"), background.getDrawable() != null);
            // With no frame extra, no sticker is created.
            assertEquals(0, activity.stickerContainer.getChildCount());
        }
    }

    @Test
    public void frameStickerIsSelectedComparedAndDeleted() {
        BackgroundActivity activity = start(url("green.png"), url("blue.png"));
        // The frame named by the extra becomes the container's first sticker.
        StickerImageView frame = (StickerImageView) activity.stickerContainer.getChildAt(0);
        assertTrue(waitFor(() -> frame.getDrawable() != null));
        // The frame's URL is recorded as the first entry of sampleImgPathList.
        assertEquals(url("blue.png"), activity.sampleImgPathList.get(0).path);
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyStateView.getVisibility());

        // a tap on the frame selects it, a tap on the canvas beside its image leaves sticker mode
        tap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        assertEquals(BackgroundActivity.MODE_SELECTED, activity.stickerMode);
        assertSame(frame, activity.getSelectedSticker());
        assertEquals(frame.getId(), activity.selectedSampleId);
        // The default (2, 2) tap falls on the editor outside the sticker, which returns
        // stickerMode to 0.
        tap(activity.findViewById(R.id.editorFrame));
        assertEquals(0, activity.stickerMode);
        assertNull(activity.getSelectedSticker());

        // a long press on compare shows previewBitmap on the pixels the sticker covered; release restores it
        tap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        View editor = activity.findViewById(R.id.editorFrame);
        // The editor is drawn with the sticker shown, so the compare view can be checked against
        // it pixel for pixel.
        Bitmap withSticker = render(editor);
        View compare = activity.findViewById(R.id.btnCompare);
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(compare.performLongClick());
        idle();
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, activity.longPressImageView.getVisibility());
        assertSame(activity.previewBitmap, ((BitmapDrawable) activity.longPressImageView.getDrawable()).getBitmap());
        // The editor looks identical while the sticker is hidden and longPressImageView stands in
        // for it.
        assertTrue(withSticker.sameAs(render(editor)));
        // Releasing the compare button ends the preview: the sticker shows again, now drawing
        // longPressBitmap.
        touch(compare, MotionEvent.ACTION_UP, SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, activity.longPressImageView.getVisibility());
        assertSame(activity.longPressBitmap, ((BitmapDrawable) frame.getDrawable()).getBitmap());

        // delete asks first; "no" keeps the sticker, "yes" removes it and its entry
        AutoResizeTextView text = addText(activity, "Hi");
        tap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        click(activity, R.id.btnDelete);
        // Answering no keeps both stickers.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, activity.stickerContainer.getChildCount());
        click(activity, R.id.btnDelete);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // After the frame's removal, the text sticker moves to index 0.
        assertSame(text, activity.stickerContainer.getChildAt(0));
        assertTrue(activity.sampleImgPathList.isEmpty());
        // The clear button stays visible while any sticker remains.
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());

        // no stickers left: the clear button and the hint hide
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Tapping the text selects it and opens its edit dialog, which is dismissed so the delete
        // below acts on it.
        tap(text);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(activity, R.id.btnDelete);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // With the last sticker gone, the container is empty and both the clear button and the
        // hint hide.
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertEquals(View.GONE, activity.clearButton.getVisibility());
        assertEquals(View.GONE, activity.emptyStateView.getVisibility());
    }

    @Test
    public void doubleTapAddsTextAndAClickEditsIt() {
        // An empty background string starts the editor without a background image.
        BackgroundActivity activity = start("", null);
        AutoResizeTextView text = addText(activity, "Hello");
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());

        tap(text);
        // The edit dialog opens filled with the sticker's current text.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Hello", input.getText().toString());
        // Confirming a new text changes the same sticker rather than adding one.
        answer("Bye", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bye", text.getText().toString());
    }

    @Test
    public void fontsNeedAConnectionThenShowTheServersFontsAndAPickAppliesIt() {
        // The session token must exist before the editor starts, so the font request runs logged
        // in.
        Robolectric.buildActivity(PicsArtMainActivity.class).setup(); // the home screen logs in as guest
        assertTrue(waitFor(() -> SessionPrefs.getInstance().getSessionToken() != null));
        BackgroundActivity activity = start("", null);
        AutoResizeTextView text = addText(activity, "Styled");
        // Tapping selects the text, and the edit dialog it opens is dismissed, so the font pick
        // below applies to it.
        tap(text);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline check.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(activity, R.id.btnFont);
        // Offline, the font button only shows the no-internet toast, and the font list stays
        // hidden.
        assertEquals(activity.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.fontList);
        assertEquals(View.GONE, fonts.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        click(activity, R.id.btnFont);
        // Online, the list appears once the server's font list arrives.
        assertTrue(waitFor(() -> fonts.getVisibility() == View.VISIBLE));
        // The server offers two fonts, and at least one font file is downloaded into cache/fonts.
        assertEquals(2, fonts.getAdapter().getItemCount());
        assertTrue(new File(activity.getCacheDir(), "fonts/DejaVuSansMono-Oblique.ttf").length() > 0);

        // RecyclerView creates its rows only during layout, so it is measured and laid out at
        // 1000x200 by hand.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1000, 200);
        View row = fonts.getChildAt(0);
        TextView preview = (TextView) row.findViewById(R.id.previewText);
        // The first row previews its font under its display name.
        assertEquals("Mono Oblique", preview.getText().toString());
        row.performClick();
        assertNotNull(text.getTypeface());
        // The pick applies the very Typeface object the preview uses, not a copy loaded again.
        assertSame(preview.getTypeface(), text.getTypeface());
    }

    @Test
    public void pickedQuoteIsOfferedAndBecomesATextOnYes() {
        BackgroundActivity activity = start("", null);
        click(activity, R.id.btnQuote);
        // The quote button opens BaseFragmentActivity for a result, carrying a QuoteListFragment
        // as a serializable extra.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BaseFragmentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof QuoteListFragment);

        // The picked quote arrives in "selected_quote"; its text and author are on separate lines.
        Intent result = new Intent().putExtra("selected_quote", "Less is more\nAnon");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        // The result is not applied at once: a dialog shows the quote for confirmation.
        assertEquals("Less is more\nAnon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Answering no adds nothing.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, activity.stickerContainer.getChildCount());

        // The same result is delivered again, and a yes turns it into a text sticker.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Less is more\nAnon", ((TextView) activity.stickerContainer.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
    }

    @Test
    public void saveWritesThePictureThenOpensShareAfterTheInterstitialCloses() {
        BackgroundActivity activity = start(url("green.png"), url("blue.png"));
        View frame = activity.stickerContainer.getChildAt(0);
        // Saving is checked only once both the frame and the background have drawables.
        assertTrue(waitFor(() -> ((ImageView) frame).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.bgImageView)).getDrawable() != null));
        View editor = activity.findViewById(R.id.editorFrame);

        // the loaded interstitial shows; the share screen opens once it closes, and the next ad loads
        InterstitialAd ad = activity.interstitialAd;
        assertTrue(ad.isLoaded());
        // With the ad loaded, save shows the interstitial instead of starting the share screen at
        // once.
        activity.findViewById(R.id.btnSave).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the idle the ad has closed: a new interstitial is created and loaded, and the
        // share screen is started.
        idle();
        assertNotSame(ad, activity.interstitialAd);
        assertTrue(activity.interstitialAd.isLoaded());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP") instanceof ShareImgFragment);
        // The saved file's path travels in the "bundle" extra under "img_file_path".
        String path = share.getBundleExtra("bundle").getString("img_file_path");
        assertTrue(path.endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The PNG has the editor's width, so the editor was captured at its full width.
        assertEquals(editor.getWidth(), png.getWidth());
        // the background's colour at a corner, the frame's in its middle
        ImageView background = (ImageView) activity.findViewById(R.id.bgImageView);
        // A corner pixel must come from the background, and the frame's centre from previewBitmap.
        assertEquals(((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1), png.getPixel(1, 1));
        assertEquals(activity.previewBitmap.getPixel(16, 16),
                png.getPixel(frame.getLeft() + frame.getWidth() / 2, frame.getTop() + frame.getHeight() / 2));
        // the share screen shows it
        ImageView shared = (ImageView) Robolectric.buildActivity(BaseFragmentActivity.class, share).setup().get()
                .findViewById(R.id.imageViewTest);
        assertTrue(waitFor(() -> shared.getDrawable() != null));

        // A failed ad load with a network error shows the no-internet snackbar.
        new InterstitialAdListener(activity).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        idle();
        assertEquals(activity.getString(R.string.err_no_internet), ((TextView) activity.findViewById(
                android.support.design.R.id.snackbar_text)).getText().toString());

        // leaving shows the loaded interstitial first
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }
}
