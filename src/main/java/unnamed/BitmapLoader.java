/*
 * Loads an image file as a bitmap whose height is a given size and whose width keeps the image's
 * aspect ratio, rotated to match its EXIF orientation. loadBitmap stores the EXIF angle in the
 * rotation field, reads only the image bounds, and works out the target size. decodeScaledBitmap
 * then decodes with a power-of-two sample size, and a matrix scales and rotates the result.
 * loadBitmap has to set rotation first, because decodeScaledBitmap reads that field. If decoding
 * hits an I/O or out-of-memory error, a toast shows the message and null is returned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public final class BitmapLoader {
    float rotation;
    private int width, height;
    private Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other orientation, including
     * mirrored ones, and any read error give 0.
     */
    private static float getExifRotation(String file) {
        float r = 0f;
        try {
            ExifInterface ei = new ExifInterface(file);
            int o = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    r = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    r = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    r = 270f;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    private Bitmap decodeScaledBitmap(String file, int dstWidth, int dstHeight) {
        Bitmap bmp = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            int scale = 1;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            // Halves until one more halving would reach dstWidth or less. For example, width 4000
            // with dstWidth 600 goes 4000 to 2000 to 1000, then stops because 500 is at most 600,
            // so scale is 4.
            while (true) {
                if (width_tmp / 2 <= dstWidth) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // These leftover ratios are applied by the matrix after subsampling. In the example,
            // xScale is 600/1000 = 0.6.
            final float xScale = (float) dstWidth / (float) width_tmp;
            final float yScale = (float) dstHeight / (float) height_tmp;

            //Decode with inSampleSize
            o.inJustDecodeBounds = false;
            o.inDither = false;
            o.inSampleSize = scale;
            o.inScaled = false;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(file)) {
                bmp = BitmapFactory.decodeStream(in, null, o);
            }
            if (bmp != null) {
                final Matrix mat = new Matrix();
                mat.postScale(xScale, yScale);
                mat.postRotate(rotation);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            bmp = null;
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            bmp = null;
        }
        return bmp;
    }

    public final Bitmap loadBitmap(String file, int maxSize) {
        rotation = getExifRotation(file);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, o);

        // Height is fixed at maxSize and width follows the aspect ratio, so 4000x3000 with maxSize
        // 600 gives 800x600. Rotation is applied after scaling, so a 90 degree image comes out 600
        // wide and 800 tall.
        this.width = (int) ((float) o.outWidth / o.outHeight * maxSize);
        this.height = maxSize;

        return decodeScaledBitmap(file, width, height);
    }
}
