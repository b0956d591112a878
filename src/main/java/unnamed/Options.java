/*
 * Holds a public title and a private selected flag that starts as false.
 */
package unnamed;

public final class Options {
    public String title;
    private Boolean selected = false;
}
