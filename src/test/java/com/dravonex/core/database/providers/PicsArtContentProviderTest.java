/*
 * Exercises PicsArtContentProvider through a ContentResolver against the real SQLite database.
 * Every test first registers the provider under the "com.dravonex.provider" authority. Purchase
 * items support the full insert, query, update and delete cycle. The purchase queue accepts every
 * operation except insert. The last test closes the DatabaseHelper singleton and registers a fresh
 * provider over the same database file, which shows that a purchase saved by ImageSaver outlives a
 * restart.
 */
package com.dravonex.core.database.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContentUriBuilder;
import unnamed.DatabaseHelper;
import unnamed.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class PicsArtContentProviderTest {
    /**
     * The queue table is reached through a URI that ContentUriBuilder builds from the table name,
     * not through a constant on the provider.
     */
    private final Uri queueUri = ContentUriBuilder.build("tbl_purchase_queue");

    private ContentResolver resolver() {
        // Each call builds a new provider instance, which the restart test relies on to reopen the
        // database.
        Robolectric.setupContentProvider(PicsArtContentProvider.class, "com.dravonex.provider");
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ContentValues row(String itemId, int catalogId) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("catalog_id", catalogId);
        return values;
    }

    /**
     * Counts the rows whose item_id matches; try-with-resources closes the cursor even when an
     * assertion fails.
     */
    private static int count(ContentResolver resolver, Uri uri, String itemId) {
        try (Cursor cursor = resolver.query(uri, null, "item_id = ?", new String[]{itemId}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void purchaseItemsInsertQueryUpdateDelete() {
        ContentResolver resolver = resolver();
        // insert returns a per-row URI, which is then checked for its item MIME type.
        Uri inserted = resolver.insert(PicsArtContentProvider.purchaseItemsUri, row("7", 7));
        assertEquals("vnd.android.cursor.item/vnd.com.dravonex.purchase_item", resolver.getType(inserted));
        assertEquals(1, count(resolver, PicsArtContentProvider.purchaseItemsUri, "7"));
        // The update rewrites item 7 into item 8, so exactly one row changes and a lookup for 8
        // then finds it.
        assertEquals(1, resolver.update(PicsArtContentProvider.purchaseItemsUri, row("8", 8), "item_id = ?", new String[]{"7"}));
        assertEquals(1, count(resolver, PicsArtContentProvider.purchaseItemsUri, "8"));
        assertEquals(1, resolver.delete(PicsArtContentProvider.purchaseItemsUri, "item_id = ?", new String[]{"8"}));
        assertEquals(0, count(resolver, PicsArtContentProvider.purchaseItemsUri, "8"));
        // the item uri an insert returns is answered by getType only
        try {
            // Querying that per-row URI must throw IllegalArgumentException; reaching fail() means
            // it did not.
            resolver.query(inserted, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void purchaseQueueIsReadUpdatedAndDeletedButNotInserted() {
        ContentResolver resolver = resolver();
        // The row is written straight through DatabaseHelper, because the provider refuses inserts
        // on this URI (checked below).
        DatabaseHelper.getInstance().getWritableDatabase().insert("tbl_purchase_queue", null, row("3", 3));
        assertEquals(1, count(resolver, queueUri, "3"));
        // A null selection matches every row; the table holds only the one row inserted above, so
        // the count is 1.
        assertEquals(1, resolver.update(queueUri, row("4", 4), null, null));
        assertEquals(1, count(resolver, queueUri, "4"));
        assertEquals(1, resolver.delete(queueUri, null, null));
        try {
            // The resolver surfaces the refused insert as an android.database.SQLException.
            resolver.insert(queueUri, row("5", 5));
            fail();
        } catch (android.database.SQLException expected) {
        }
        // The refused insert must leave no row behind.
        assertEquals(0, count(resolver, queueUri, "5"));
    }

    @Test
    public void imageSaverFindsAnUnlockedCatalogAfterARestart() {
        resolver();
        new ImageSaver(RuntimeEnvironment.getApplication()).savePurchase("12", 12);
        // Closing the helper drops its open database, so the next lookup must read from the file
        // again.
        DatabaseHelper.getInstance().close();
        resolver(); // a new provider and DatabaseHelper over the same database file
        ImageSaver saver = new ImageSaver(RuntimeEnvironment.getApplication());
        // Only catalog 12 was saved, so 13 must read as not purchased.
        assertTrue(saver.isPurchased("12"));
        assertFalse(saver.isPurchased("13"));
    }
}
