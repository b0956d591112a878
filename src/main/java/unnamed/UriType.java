/*
 * UriTypeMatcher registers each constant by its ordinal and maps a match back through values(), so
 * a new constant also needs its own addURI.
 */
package unnamed;

/**
 * The kinds of URI the provider knows, each with the MIME type getType answers.
 */
public enum UriType {
    PURCHASE_QUEUE("vnd.android.cursor.dir/vnd.com.dravonex.purchase_queue"),
    PURCHASE_ITEM("vnd.android.cursor.dir/vnd.com.dravonex.purchase_item"),
    PURCHASE_ITEM_ID("vnd.android.cursor.item/vnd.com.dravonex.purchase_item");

    public final String contentType;

    UriType(String contentType) {
        this.contentType = contentType;
    }
}
