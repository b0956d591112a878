package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the system image picker for request 3111 (the gallery app instead when galleryEnabled,
 * a camera choice beside it when cameraEnabled) and makes a copy of the pick in the cache dir,
 * keeping its file name, off the main thread; the callback hears on the main thread.
 */
public final class ImagePickerHelper {
    public boolean galleryEnabled = true;
    public boolean cameraEnabled = true;
    private final Activity activity;
    private ImagePickCallback callback;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ImagePickCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(galleryEnabled ? Intent.ACTION_PICK : Intent.ACTION_GET_CONTENT).setType("image/*");
        if (cameraEnabled) {
            intent = Intent.createChooser(intent, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(intent, 3111);
    }

    public void handleResult(final Intent data) {
        final Uri uri = data.getData();
        final Bitmap photo = data.getParcelableExtra("data");
        if (uri == null && photo == null) {
            callback.onCancel();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PickedImage> images = new ArrayList<>();
                try {
                    PickedImage image = new PickedImage();
                    if (uri == null) {
                        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                        try (OutputStream out = new FileOutputStream(file)) {
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        image.originalPath = file.getAbsolutePath();
                    } else {
                        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + fileName(uri));
                        try (InputStream in = activity.getContentResolver().openInputStream(uri);
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[65536];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        image.originalPath = file.getAbsolutePath();
                    }
                    images.add(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImagesChosen(images);
                    }
                });
            }
        }).start();
    }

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
