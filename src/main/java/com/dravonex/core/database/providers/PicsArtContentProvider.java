/*
 * Exposes two SQLite tables, a purchase queue and purchase items, through Android's
 * ContentProvider interface. Each operation gets the writable database from the shared
 * DatabaseHelper singleton, turns the URI into a UriType with UriTypeMatcher, and picks the table
 * from that type. Types with no matching case throw. onCreate has to run first, because it
 * initializes the helper and creates the matcher that every other method relies on. Delete, update
 * and successful inserts notify content observers so that cursors watching these URIs can reload.
 */
package com.dravonex.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import unnamed.ContentUriBuilder;
import unnamed.DatabaseHelper;
import unnamed.UriType;
import unnamed.UriTypeMatcher;

public class PicsArtContentProvider extends ContentProvider {
    private String tag = PicsArtContentProvider.class.getSimpleName();

    /**
     * Assigned in onCreate, but the CRUD methods call DatabaseHelper.getInstance() directly rather
     * than reading this field.
     */
    private DatabaseHelper dbHelper;
    /**
     * Null until onCreate runs, and every CRUD method and getType calls match on it.
     */
    private UriTypeMatcher uriTypeMatcher;

    /**
     * Base URI for the items table. insert appends the new row id to it to build the URI it
     * returns.
     */
    public static final Uri purchaseItemsUri = ContentUriBuilder.build("tbl_purchase_items");

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Selection and its arguments go to SQLiteDatabase.delete unchanged, so a null selection
        // removes every row of the chosen table.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        int count;

        // Only PURCHASE_QUEUE and PURCHASE_ITEM select a table. Any other type throws before
        // anything is deleted or any observer is notified.
        UriType uriType = uriTypeMatcher.match(uri);
        switch (uriType) {
            case PURCHASE_QUEUE:
                count = db.delete("tbl_purchase_queue", selection, selectionArgs);
                break;

            case PURCHASE_ITEM:
                count = db.delete("tbl_purchase_items", selection, selectionArgs);
                break;

            default:
                throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
        }
        // Notify any watchers of the change
        getContext().getContentResolver().notifyChange(uri, null);

        // The count is the number of rows SQLite reports as deleted. The notification above is
        // sent even when that number is zero.
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The MIME type is whatever contentType the matched UriType carries.
        return uriTypeMatcher.match(uri).contentType;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Stays null unless the insert yields a positive row id, so on failure the caller receives
        // null instead of a URI.
        Uri insertedItemUri = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        UriType uriType = uriTypeMatcher.match(uri);
        long insertId;
        switch (uriType) {
            case PURCHASE_ITEM:
                // SQLiteDatabase.insert returns -1 on failure. For example, row id 5 becomes
                // purchaseItemsUri with "/5" appended, and observers of that exact URI are
                // notified.
                insertId = db.insert("tbl_purchase_items", "", values);
                if (insertId > 0) {
                    insertedItemUri = ContentUris.withAppendedId(purchaseItemsUri, insertId);
                    getContext().getContentResolver().notifyChange(insertedItemUri, null);
                }
                break;

            default:
                // Only the items table accepts inserts. Any other type, including the queue,
                // raises SQLException.
                throw new SQLException("Failed to add a record into " + uri);
        }
        return insertedItemUri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // initialize has to come before getInstance. Returning true tells the framework that the
        // provider loaded.
        DatabaseHelper.initialize(context);
        dbHelper = DatabaseHelper.getInstance();

        uriTypeMatcher = new UriTypeMatcher();

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        UriType uriType = uriTypeMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriType) {
            case PURCHASE_QUEUE:
                queryBuilder.setTables("tbl_purchase_queue");
                break;

            case PURCHASE_ITEM:
                queryBuilder.setTables("tbl_purchase_items");
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Projection, selection, arguments and sort order pass through unchanged. Grouping and
        // having are left null.
        return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        int count;

        UriType uriType = uriTypeMatcher.match(uri);
        switch (uriType) {
            case PURCHASE_QUEUE:
                count = db.update("tbl_purchase_queue", values, selection, selectionArgs);
                break;

            case PURCHASE_ITEM:
                count = db.update("tbl_purchase_items", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notify any watchers of the change
        getContext().getContentResolver().notifyChange(uri, null);

        // The number of rows SQLite changed. As with delete, observers of the request URI are
        // notified even when it is zero.
        return count;
    }
}
