package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtils {
    public static String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    private static String TAG = "FileUtils";

    public static String saveBitmap(final Context c, final Bitmap bmp, final String outFolderName, final String outFileName, final
        Bitmap.CompressFormat format) {

        String filePath = null;

        String dirPath = externalStorageDir + "/" + outFolderName;
        final File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name gets .png whatever format is passed in.
        String filename = folder.getAbsolutePath() + File.separator + outFileName + ".png";
        final File file = new File(filename);
        if (file.exists()) {
            // Replace any earlier file of the same name
            file.delete();
        }
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 is passed; lossless formats such as PNG ignore it.
                bmp.compress(format, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            MediaScannerConnection.scanFile(c, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection
                                .OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Nothing to do once the file is scanned
                            }
                        }
                                   );
            filePath = file.getAbsolutePath();
        } catch (Throwable e) {
            // Any failure leaves filePath null, so a null result means the save did not complete.
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getFileName(final String absPath) {
        return absPath.substring(absPath.lastIndexOf('/') + 1);
    }

    public static void deleteFile(final String srcFilePath) {
        if (srcFilePath == null) {
            return;
        }
        final File file = new File(srcFilePath.replace("file://", ""));
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static String removeExtension(final String filePath) {
        // Strips the last dot and everything after it, so photo.v2.jpg becomes photo.v2. A path
        // with no dot at all comes back unchanged.
        final String extensionPattern = "[.][^.]+$";
        return filePath.replaceFirst(extensionPattern, "");
    }

    public static String getExtension(final String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name comes back lower-cased. Photo.JPG
        // gives jpg.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName
            .length()).toLowerCase();
    }

    /**
     * The prefix is added only when missing, so a second call changes nothing.
     */
    public static String toFileUri(final String path) {
        String r = path;
        if (!path.startsWith("file://")) {
            r = "file://" + path;
        }
        return r;
    }

}
