package unnamed;

import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceUtils {

    /**
     * Line breaks (\n and \r) are removed because '.' does not match them. Only ASCII a to z counts
     * as lower case here.
     */
    public static boolean hasNoLowerCase(final String str) {
        return !str
            .replace("\n", "")
            .replace("\r", "")
            .matches(".*[a-z].*");
    }

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
}
