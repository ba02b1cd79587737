/*
 * Simple string key/value store kept in the app_state_map table, which CV10DatabaseUpdater creates
 * with a UNIQUE key column. Reads, replacing writes and deletes each run as a single statement on
 * the database passed in.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.library.checkout.internal.database.CDatabase;
import com.branetec.mobile.library.commons.logging.Logger;

public class CAppStateManager {

    public static final String TABLE = "app_state_map";

    public static final String KEY = "key";

    public static final String VALUE = "value";

    private static final String BY_KEY = KEY + "=?";

    private static final String SELECT_FIELDS = "select " + VALUE + " ";

    /**
     * Builds to "select value  from app_state_map where key=?".
     */
    private static final String SELECT_BY_KEY = SELECT_FIELDS + " from " + TABLE + " where " + BY_KEY;
    
    /**
     * Returns null when no row matches. Because key is UNIQUE, at most one row can be found.
     */
    public static final String get(SQLiteDatabase db, String key) {

        Logger.d("Searching app_state value for key " + key);

        String result = null;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(SELECT_BY_KEY, new String[] { key });

            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
                Logger.d("Found appState key=" + key + ", value=" + result);
            }
        } finally {
            // Runs in finally, so the cursor is closed even when the query or read throws.
            CDatabase.closeCursor(cursor);
        }

        return result;
    }

    public static final long put(SQLiteDatabase db, String key, String value) {
        Logger.d("Putting entry into app_state_map key=" + key + "; value=" + value);
        ContentValues values = new ContentValues();

        values.put(KEY, key);
        values.put(VALUE, value);
        // With CONFLICT_REPLACE, an existing key is replaced rather than duplicated. The call
        // returns the new row id, or -1 on error.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static final void remove(SQLiteDatabase db, String key) {
        Logger.d("Removing entry from app_state_map with key=" + key);
        // Deleting a key that is not present changes nothing and does not throw.
        db.delete(TABLE, BY_KEY, new String[] { key });
    }
}
