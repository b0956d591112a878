/*
 * Registers three paths under ContentUriBuilder.AUTHORITY, each coded by its UriType ordinal.
 * match turns the code back into the constant and throws IllegalArgumentException for any other
 * URI.
 */
package unnamed;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Maps the provider's URIs to a UriType; a URI of another form is refused.
 */
public final class UriTypeMatcher {
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public UriTypeMatcher() {
        uriMatcher.addURI(ContentUriBuilder.AUTHORITY, "tbl_purchase_queue", UriType.PURCHASE_QUEUE.ordinal());
        uriMatcher.addURI(ContentUriBuilder.AUTHORITY, "tbl_purchase_items", UriType.PURCHASE_ITEM.ordinal());
        // # matches one numeric segment: tbl_purchase_items/5 gives PURCHASE_ITEM_ID, while
        // tbl_purchase_items/abc matches nothing.
        uriMatcher.addURI(ContentUriBuilder.AUTHORITY, "tbl_purchase_items/#", UriType.PURCHASE_ITEM_ID.ordinal());
    }

    public UriType match(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return UriType.values()[code];
    }
}
