/*
 * pickImage and handleResult work as a pair. The activity must pass the result Intent for request
 * 3111 from onActivityResult to handleResult, and setCallback must be called before that, since
 * both the cancel path and the success path use the callback. handleResult copies the image on a
 * new thread for each call and posts the list back through runOnUiThread, with fileName supplying
 * the copy's name.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the system image picker for request 3111 and makes a copy of the pick in the cache dir,
 * keeping its file name, off the main thread; the callback hears on the main thread.
 */
public final class ImagePickerHelper {
    public boolean galleryEnabled;
    public boolean cameraEnabled;
    private final Activity activity;
    private ImagePickCallback callback;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 3111);
    }

    /**
     * A null Uri counts as a cancel. Otherwise the list reaches onImagesChosen even when the copy
     * failed; in that case it arrives empty, not through onCancel.
     */
    public void handleResult(final Intent data) {
        final Uri uri = data.getData();
        if (uri == null) {
            callback.onCancel();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PickedImage> images = new ArrayList<>();
                try {
                    PickedImage image = new PickedImage();
                    // The millisecond prefix keeps two picks with the same name apart, e.g.
                    // cat.jpg becomes pick_<millis>_cat.jpg in the cache directory.
                    File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + fileName(uri));
                    try (InputStream in = activity.getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[65536];
                        // read returns -1 at the end of the stream, which ends the loop; each pass
                        // writes only the n bytes just read.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    image.originalPath = file.getAbsolutePath();
                    images.add(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs whether or not the copy worked, so the callback hears exactly once for
                // every non-null Uri.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImagesChosen(images);
                    }
                });
            }
        }).start();
    }

    /**
     * Uses the provider's DISPLAY_NAME from the first row when the cursor has one, and the Uri's
     * last path segment otherwise.
     */
    private String fileName(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no name from the provider: the uri's own name below
        }
        return uri.getLastPathSegment();
    }
}
