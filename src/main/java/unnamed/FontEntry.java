/*
 * Pairs a name with a Typeface; both fields are public and can be reassigned.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontEntry {
    public String name;
    public Typeface typeface;

    public FontEntry(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }
}
