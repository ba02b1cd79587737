/*
 * Reads, writes and deletes single string values in the app_state_map SQLite table by key. The
 * caller supplies the open database; each query's cursor is closed in a finally block.
 */
package com.branetec.internal.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.internal.database.CDatabase;
import com.branetec.util.CLogger;

public class CAppStateManager
{
    public static final String KEY = "key";

    public static final String TABLE = "app_state_map";

    public static final String VALUE = "value";

    private static final String SELECT_FIELDS =  "select " + VALUE + " ";

    private static final String BY_KEY = KEY + "=?";

    /**
     * Expands to "select value  from app_state_map where key=?", selecting only the value column
     * so get reads column 0.
     */
    private static final String SELECT_BY_KEY = SELECT_FIELDS + " from " +
        TABLE + " where " + BY_KEY;

    private static CLogger sLogger = CLogger.getInstance(CAppStateManager.class.getName());

    public static final String get(SQLiteDatabase db, String key)
    {
        sLogger.debug("Searching app_state value for key " + key);

        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(SELECT_BY_KEY, new String[]{key});

            String value = null;

            // With no matching row moveToFirst is false and get returns null.
            if (cursor.moveToFirst())
            {
                value = cursor.getString(0);

                sLogger.debug("Found appState key="+ key + ", value=" + value);
            }

            return value;
        }
        finally
        {
            CDatabase.closeCursor(cursor);
        }
    }

    public static final long put(SQLiteDatabase db, String key, String value)
    {
        sLogger.debug("Putting entry into " + TABLE + " key=" + key + "; value=" + value);

        ContentValues values = new ContentValues();

        values.put(KEY, key);
        values.put(VALUE, value);

        // CONFLICT_REPLACE replaces a row that clashes with the new one instead of failing; the
        // return value is the new row id, or -1 if the insert failed.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static final void remove(SQLiteDatabase db, String key)
    {
        sLogger.debug("Removing entry from " + TABLE + " with key=" + key);
        db.delete(TABLE, BY_KEY, new String[]{key});
    }
}
