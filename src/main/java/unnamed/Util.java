/*
 * isValidDimensions accepts only strictly positive sizes, so RequestOptions' -1 override values
 * count as invalid. assertMainThread throws unless it is called on the main looper's thread.
 */
package unnamed;

import android.os.Looper;

final class Util {
    private Util() {
    }

    static boolean isValidDimensions(int width, int height) {
        return width > 0 && height > 0;
    }

    static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
