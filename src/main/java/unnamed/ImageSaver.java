/*
 * Records purchased item ids in the provider's purchase-items table and answers whether an id is
 * there. Both calls go through the application context's content resolver, so holding this class
 * does not keep an Activity alive.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dravonex.core.database.providers.PicsArtContentProvider;

/**
 * The store of unlocked catalogs, kept in tbl_purchase_items through the content provider.
 */
public final class ImageSaver {
    private final Context context;

    public ImageSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call inserts a new row, so saving an id twice leaves two rows; isPurchased only checks
     * for at least one.
     */
    public void savePurchase(String itemId, int catalogId) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("catalog_id", catalogId);
        context.getContentResolver().insert(PicsArtContentProvider.purchaseItemsUri, values);
    }

    public boolean isPurchased(String itemId) {
        Cursor cursor = context.getContentResolver().query(PicsArtContentProvider.purchaseItemsUri, null, "item_id = ?", new String[]{itemId}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
