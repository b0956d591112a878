/*
 * Pairs a string with an int index in two public, mutable fields.
 */
package unnamed;

public final class IndexedText {
    public int index;
    public String text;

    public IndexedText(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
