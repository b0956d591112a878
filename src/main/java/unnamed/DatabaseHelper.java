/*
 * Process-wide SQLiteOpenHelper for the app database at schema version 1. initialize must run once
 * before getInstance, which returns null until then. The tables are created by onCreate the first
 * time the database is opened.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the purchase queue and the unlocked (purchased) catalog items.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "dravonex.db", null, 1);
    }

    public static void initialize(Context context) {
        // The application context is kept, so the helper never holds on to an activity.
        instance = new DatabaseHelper(context.getApplicationContext());
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables have the same columns: an auto-increment id, the item id as text, and the
        // catalog id.
        db.execSQL("CREATE TABLE tbl_purchase_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, catalog_id INTEGER)");
        db.execSQL("CREATE TABLE tbl_purchase_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, catalog_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
