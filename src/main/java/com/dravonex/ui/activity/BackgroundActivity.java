/*
 * Runs the picture editor. It loads a background named by the launching intent, layers image and
 * text stickers in a container over it, and draws the whole frame into a PNG for sharing. Small
 * listener classes in this package keep a reference to the activity and read or write its
 * package-private fields, so the selection state (stickerMode, selectedSticker, selectedSampleId)
 * is shared between them. Touching a sticker selects it, and delete, font change, text edit and
 * the compare preview all act on getSelectedSticker. Save and back go through a loaded
 * interstitial first, and onAdDismissed then carries on with the interrupted action.
 */
package com.dravonex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravonex.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdHandler;
import unnamed.ApiRequest;
import unnamed.AutoResizeTextView;
import unnamed.BaseFragment;
import unnamed.BitmapLoader;
import unnamed.BitmapTarget;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.Constants;
import unnamed.ErrorUtils;
import unnamed.FileUtils;
import unnamed.FontEntry;
import unnamed.FontListResponse;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.ImageTransition;
import unnamed.ImmersiveActivity;
import unnamed.QuoteListFragment;
import unnamed.RequestQueueHolder;
import unnamed.SessionPrefs;
import unnamed.ShareImgFragment;
import unnamed.StickerImageView;
import unnamed.TextPreviewAdapter;

/**
 * The editor: a background (extra bg_image) with image stickers (extra frame_image) and text
 * stickers on it, saved as a PNG and handed to the share screen.
 */
public class BackgroundActivity extends ImmersiveActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Base path that endpoint names such as getAllFonts are appended to.
     */
    private static final String API_URL = "https://203.0.113.10/ob_photolab_backend/api/public/api/";
    /**
     * Request code that onActivityResult matches to recognise the quote list's result.
     */
    private static final int REQUEST_QUOTE = 21;
    // stickerMode while a sticker is selected
    static final int MODE_SELECTED = 5;
    // what an interstitial interrupted, carried on by onAdDismissed
    private static final int PENDING_SHARE = 1, PENDING_EXIT = 2;

    /**
     * Anchor view for every Snackbar this screen shows.
     */
    View rootView;
    /**
     * Holds every sticker view. Its child count drives refreshEditor, and
     * DeleteStickerConfirmListener removes views from it directly.
     */
    ViewGroup stickerContainer;
    View emptyStateView;
    View clearButton;
    ImageView longPressImageView;
    /**
     * The view drawn into the saved PNG; its current width and height set the bitmap size.
     */
    private View editorFrame;
    private ImageView bgImageView;
    private ProgressBar progressBar;
    private RecyclerView fontList;
    private ImageLoader imageLoader;

    /**
     * The image stickers, by the id of their view.
     */
    final ArrayList<SampleImage> sampleImgPathList = new ArrayList<>();
    /**
     * -1 means no selection. onTouch sets it from the touched sticker's view id, and
     * DeleteStickerConfirmListener reads it to find the path record to drop.
     */
    int selectedSampleId = -1;
    /**
     * Only 0 and MODE_SELECTED are ever written here.
     */
    int stickerMode;
    private View selectedSticker;
    /**
     * Starts at 1 and only grows, so each sticker gets an id distinct from the others and from -1;
     * ids are not reused after a delete or a clear.
     */
    private int nextStickerId = 1;

    /**
     * The frame as loaded, shown by the compare button.
     */
    Bitmap previewBitmap;
    /**
     * Copy of a sticker's bitmap made during a compare long press and put back into the sticker
     * when the finger lifts.
     */
    Bitmap longPressBitmap;
    /**
     * True between a compare long press and the following ACTION_UP.
     */
    boolean isBtnLongClick;

    private String quoteText;
    /**
     * Path of the last saved PNG. openShareScreen reads it, possibly later, from onAdDismissed.
     */
    private String savedImagePath;
    InterstitialAd interstitialAd;
    /**
     * Incremented each time showInterstitial actually shows an ad.
     */
    int adImageIndex;
    /**
     * 0, PENDING_SHARE or PENDING_EXIT. It is set just before an ad is shown and cleared by
     * onAdDismissed.
     */
    private int pendingAction;

    /**
     * Pairs a sticker's view id with the image path it was loaded from.
     */
    static final class SampleImage {
        final int id;
        final String path;

        SampleImage(int id, String path) {
            this.id = id;
            this.path = path;
        }

        @Override
        public String toString() {
            return id + ": " + path;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        rootView = findViewById(R.id.rootView);
        editorFrame = findViewById(R.id.editorFrame);
        bgImageView = (ImageView) findViewById(R.id.bgImageView);
        stickerContainer = (ViewGroup) findViewById(R.id.stickerContainer);
        longPressImageView = (ImageView) findViewById(R.id.longPressImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyStateView = findViewById(R.id.emptyStateView);
        clearButton = findViewById(R.id.clearButton);
        fontList = (RecyclerView) findViewById(R.id.fontList);
        fontList.setLayoutManager(new LinearLayoutManager(this));
        imageLoader = new ImageLoader(getApplicationContext());

        // A touch on the canvas beside the stickers leaves sticker mode, then reaches the
        // background, where a double tap adds a text.
        stickerContainer.setOnTouchListener(new CanvasTouchListener(this, new CanvasTapListener(this)));
        bgImageView.setOnTouchListener(new BackgroundTouchListener(this));
        View compareButton = findViewById(R.id.btnCompare);
        // The long press starts the frame preview and the touch listener ends it on release, so
        // both listeners must be on the same button.
        compareButton.setOnLongClickListener(new CompareLongClickListener(this));
        compareButton.setOnTouchListener(new CompareTouchListener(this));
        findViewById(R.id.btnFont).setOnClickListener(new FontButtonClickListener(this));
        findViewById(R.id.btnQuote).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        clearButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Either extra may be missing. Without bg_image no background loads and the progress bar
        // is simply hidden; without a non-empty frame_image no image sticker is added.
        String bgImage = extras == null ? null : extras.getString("bg_image");
        String frameImage = extras == null ? null : extras.getString("frame_image");
        loadBackground(bgImage);
        if (frameImage != null && frameImage.length() > 0) {
            addImageSticker(frameImage);
        }
        // Starts loading an interstitial right away, so one may be ready by the time the user
        // saves or goes back.
        showInterstitialAdLocal(String.valueOf(adImageIndex));
    }

    /**
     * A url or asset goes through the image loader; a local file is decoded by BitmapLoader.
     */
    private void loadBackground(String bgImage) {
        BackgroundLoadListener progressHide = new BackgroundLoadListener(this, progressBar);
        // A null or empty path loads nothing and only hides the progress bar.
        if (bgImage == null || bgImage.length() == 0) {
            progressHide.onLoadFailed();
        } else if (bgImage.startsWith("http") || bgImage.startsWith("file:///android_asset/")) {
            imageLoader.load(bgImageView, bgImage, progressHide);
        } else {
            Bitmap bitmap = new BitmapLoader(this).loadBitmap(Uri.parse(bgImage).getPath(), 1280);
            // A null bitmap counts as a failure, the same as a missing path.
            if (bitmap != null) {
                bgImageView.setImageBitmap(bitmap);
                progressHide.onResourceReady();
            } else {
                progressHide.onLoadFailed();
            }
        }
    }

    private void addImageSticker(String path) {
        final StickerImageView sticker = new StickerImageView(this);
        // Being clickable makes the view consume the touch sequence itself, which it needs because
        // onTouch returns false after ACTION_DOWN.
        sticker.setClickable(true);
        // a frame covers the picture, drawn as the compare overlay draws it (fitCenter)
        addSticker(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This runs after addSticker, so getId returns the id just assigned and the record matches
        // the view.
        sampleImgPathList.add(new SampleImage(sticker.getId(), path));
        imageLoader.load(path, new ImageLoadListener<Bitmap>() {
            @Override
            public boolean onResourceReady() {
                return false;
            }

            @Override
            public boolean onLoadFailed() {
                return false;
            }
        }, new BitmapTarget() {
            @Override
            public void onResourceReady(Object resource, ImageTransition transition) {
                // Each loaded frame overwrites previewBitmap, so the compare preview shows the
                // most recently loaded image sticker's picture.
                previewBitmap = (Bitmap) resource;
                sticker.setImageBitmap(previewBitmap);
            }
        });
    }

    private void addTextSticker(String text) {
        AutoResizeTextView textView = new AutoResizeTextView(this);
        // 28sp converted to pixels for this screen; at a scaled density of 3 that is 84px, and the
        // text may shrink to a third of it (28px) to fit.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics());
        textView.setMinTextSize(size / 3);
        textView.setMaxTextSize(size);
        // COMPLEX_UNIT_PX is used because size is already in pixels; passing it as sp would scale
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(Color.BLACK);
        textView.setAlign(2);
        textView.setText(text);
        textView.setOnClickListener(new TextStickerClickListener(this));
        // Full width and wrapped height, centred in the container.
        addSticker(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void addSticker(View sticker, FrameLayout.LayoutParams params) {
        // Every later lookup by id (the selection, the SampleImage records) depends on the id set
        // here.
        sticker.setId(nextStickerId++);
        // Every sticker shares this activity's onTouch, which handles selection.
        sticker.setOnTouchListener(this);
        stickerContainer.addView(sticker, params);
        // Keeps the clear button and the hint in step with the new child count.
        refreshEditor();
    }

    /**
     * A touch on a sticker selects it; the touch goes on to the sticker's click.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Selection changes only on ACTION_DOWN. Returning false leaves the rest of the gesture
        // and the click to the view itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedSticker = view;
            selectedSampleId = view.getId();
            stickerMode = MODE_SELECTED;
        }
        return false;
    }

    /**
     * Leaving sticker mode drops the selection.
     */
    void toggleStickerMode() {
        // Outside MODE_SELECTED nothing changes, so repeated calls have no further effect.
        if (stickerMode == MODE_SELECTED) {
            stickerMode = 0;
            selectedSticker = null;
            selectedSampleId = -1;
        }
    }

    View getSelectedSticker() {
        // Also null when the selected view has been removed from the container (its parent is
        // null), so a sticker that is gone is not returned.
        if (stickerMode != MODE_SELECTED || selectedSticker == null || selectedSticker.getParent() == null) {
            return null;
        }
        return selectedSticker;
    }

    /**
     * A click on a text sticker edits its text.
     */
    void onViewClicked() {
        View sticker = getSelectedSticker();
        if (sticker instanceof AutoResizeTextView) {
            // true makes the dialog write into this sticker instead of adding a new one.
            setOrAddText(((AutoResizeTextView) sticker).getText().toString(), true);
        }
    }

    /**
     * Asks for a text; edit = true puts it into the selected text sticker, else it becomes a new
     * text sticker.
     */
    void setOrAddText(String text, final boolean edit) {
        // Prefilled with the sticker's text when editing; empty when called from a double tap.
        final EditText input = new EditText(this);
        input.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // The selection is read when OK is pressed. If the sticker is no longer
                        // selected by then, an edit falls back to adding a new text sticker.
                        View sticker = getSelectedSticker();
                        if (edit && sticker instanceof AutoResizeTextView) {
                            ((AutoResizeTextView) sticker).setText(value);
                        } else {
                            // An empty entry still adds a sticker, with no text.
                            addTextSticker(value);
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    void applyTypeface(Typeface typeface) {
        // With an image sticker or no selection, the typeface is not applied anywhere.
        View sticker = getSelectedSticker();
        if (sticker instanceof AutoResizeTextView) {
            ((AutoResizeTextView) sticker).setTypeface(typeface);
        }
    }

    /**
     * The picked quote becomes a text sticker.
     */
    void onAddText() {
        // quoteText is set in onActivityResult; before any quote has been picked this adds
        // nothing.
        if (quoteText != null) {
            addTextSticker(quoteText);
        }
    }

    /**
     * The clear button and the hint show while there are stickers.
     */
    void refreshEditor() {
        // Both views follow the sticker count: 0 children hides both, 1 or more shows both.
        int visibility = stickerContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        clearButton.setVisibility(visibility);
        emptyStateView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnQuote:
                // The picked quote comes back in onActivityResult under REQUEST_QUOTE.
                startFragment(new QuoteListFragment(), new Bundle(), REQUEST_QUOTE);
                break;
            case R.id.btnDelete:
                View sticker = getSelectedSticker();
                // Without a selected sticker the delete button does nothing and no dialog opens.
                if (sticker != null) {
                    confirm(getString(R.string.dialog_confirm), getString(R.string.del_sticker), getString(R.string.delete),
                            new DeleteStickerConfirmListener(this, sticker));
                }
                break;
            case R.id.clearButton:
                // Removes the views and their path records together, then leaves sticker mode so
                // the old selection is cleared.
                stickerContainer.removeAllViews();
                sampleImgPathList.clear();
                toggleStickerMode();
                refreshEditor();
                break;
            case R.id.btnSave:
                saveImage();
                break;
        }
    }

    private void confirm(String title, String message, String positive, ConfirmListener listener) {
        // The negative button is always the "no" string; only the title, message and positive text
        // vary.
        ConfirmDialog dialog = ConfirmDialog.newInstance(title, message, positive, getString(R.string.no));
        dialog.setConfirmListener(listener);
        ConfirmDialog.showDialog(dialog, this);
    }

    private void startFragment(BaseFragment fragment, Bundle bundle, int requestCode) {
        // Every fragment is hosted by BaseFragmentActivity. It takes the fragment object itself
        // from the serializable extra and uses "bundle" as the fragment's arguments.
        Intent intent = new Intent(this, BaseFragmentActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        // A negative request code, as the share screen uses, means no result is delivered back to
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled returns and a missing quote are ignored.
        if (requestCode == REQUEST_QUOTE && resultCode == RESULT_OK && data != null
                && data.getStringExtra("selected_quote") != null) {
            // Stored before the dialog opens because AddQuoteConfirmListener later reads it
            // through onAddText.
            quoteText = data.getStringExtra("selected_quote");
            confirm(getString(R.string.add_quote), quoteText, getString(R.string.yes), new AddQuoteConfirmListener(this));
        }
    }

    /**
     * Draws the background and the stickers into a PNG, then shows the share screen, after the
     * interstitial when one is loaded.
     */
    private void saveImage() {
        // The frame must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(editorFrame.getWidth(), editorFrame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame captures the background and the stickers as they appear on screen, in
        // child order.
        editorFrame.draw(new Canvas(bitmap));
        // The millisecond time gives each save a new file name, unless two saves fall in the same
        // millisecond.
        savedImagePath = FileUtils.saveBitmap(this, bitmap, getString(R.string.pics_art),
                "img_" + System.currentTimeMillis(), Bitmap.CompressFormat.PNG);
        // A null path is reported to the user as a permission problem.
        if (savedImagePath == null) {
            Snackbar.make(rootView, R.string.err_permission_denied, Snackbar.LENGTH_LONG).show();
        } else if (!showInterstitial(PENDING_SHARE, new InterstitialAdListener(this))) {
            openShareScreen();
        }
    }

    private void openShareScreen() {
        Bundle bundle = new Bundle();
        // ShareImgFragment receives the saved file's path under img_file_path.
        bundle.putString("img_file_path", savedImagePath);
        startFragment(new ShareImgFragment(), bundle, -1);
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, back shows the ad first; ExitAdListener then calls onAdDismissed,
        // which finishes the activity for PENDING_EXIT.
        if (!showInterstitial(PENDING_EXIT, new ExitAdListener(this))) {
            super.onBackPressed();
        }
    }

    private boolean showInterstitial(int action, AdListener listener) {
        // false tells the caller no ad was shown, so it must carry on itself.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        // Recorded before show() so the close callback finds the action waiting.
        pendingAction = action;
        adImageIndex++;
        // Replaces the listener the ad had, such as the one set in showInterstitialAdLocal, so the
        // caller's listener handles the close.
        interstitialAd.setAdListener(listener);
        interstitialAd.show();
        return true;
    }

    /**
     * Goes on with what the interstitial interrupted.
     */
    void onAdDismissed() {
        // Read and cleared first, so a second close callback does nothing.
        int action = pendingAction;
        pendingAction = 0;
        if (action == PENDING_SHARE) {
            openShareScreen();
        } else if (action == PENDING_EXIT) {
            finish();
        }
    }

    /**
     * Loads the next interstitial.
     */
    void showInterstitialAdLocal(String index) {
        // A new InterstitialAd on each call; the previous instance and its listener are dropped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad4_editor));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        interstitialAd.loadAd(AdHandler.getAdRequest());
    }

    /**
     * The backend's fonts: the list, then each font file into the cache, then the font row.
     */
    void loadOnlineFonts() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> headers = new HashMap<>();
        // The session token from SessionPrefs travels as a Bearer header.
        headers.put("Authorization", "Bearer " + SessionPrefs.getInstance().getSessionToken());
        ApiRequest<FontListResponse> request = new ApiRequest<>(API_URL + "getAllFonts", "{}", FontListResponse.class, headers,
                new Response.Listener<FontListResponse>() {
                    @Override
                    public void onResponse(FontListResponse response) {
                        // Hands off to cacheFonts, which hides the progress bar when it is done;
                        // the error path below hides it directly.
                        cacheFonts(response.getResponse().fontList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rootView, ErrorUtils.getErrorMessage(error), Snackbar.LENGTH_LONG).show();
            }
        });
        // No response cache and 0 retries: a single attempt within Constants.REQUEST_TIMEOUT, then
        // the error listener.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueHolder.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void cacheFonts(final ArrayList<FontListResponse.Font> list) {
        // Font files stay in the app cache under fonts, so a file already there is not downloaded
        // again.
        final File dir = new File(getCacheDir(), "fonts");
        // Downloads and file I/O run on a plain background thread; the list view is only touched
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FontEntry> fonts = new ArrayList<>();
                dir.mkdirs();
                for (FontListResponse.Font font : list) {
                    try {
                        File file = new File(dir, FileUtils.getFileName(font.fontFile));
                        if (!file.exists()) {
                            // The download goes to a .part file and is renamed only once the copy
                            // has finished, so an interrupted download leaves no finished-looking
                            // file for exists() to skip.
                            File part = new File(dir, file.getName() + ".part");
                            InputStream in = new URL(font.fontFile).openStream();
                            OutputStream out = new FileOutputStream(part);
                            byte[] buffer = new byte[8192];
                            // Copies in 8 KB chunks until read returns -1 at end of stream.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            out.close();
                            in.close();
                            part.renameTo(file);
                        }
                        // Each font that downloads and loads becomes an entry. A failure is
                        // printed and skipped, so the list holds only working fonts, in response
                        // order.
                        fonts.add(new FontEntry(font.name, Typeface.createFromFile(file)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The adapter and the click callback share one list, so a clicked position
                        // maps to the entry shown.
                        TextPreviewAdapter adapter = new TextPreviewAdapter(BackgroundActivity.this, fonts);
                        adapter.clickListener = new FontPickCallback(BackgroundActivity.this, fonts);
                        fontList.setAdapter(adapter);
                        fontList.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }
}
