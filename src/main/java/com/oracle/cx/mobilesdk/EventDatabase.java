/*
 * Stores queued events in a local SQLite table with one row per event. Each event's parameter map
 * is saved as a JSON string, next to an autoincrement id and a creation timestamp. The constructor
 * opens one writable handle, and every query, insert and delete goes through it. Reads and deletes
 * both sort by creation time and then by id, so loadEvents(n) followed by deleteOldest(n) targets
 * the same oldest rows; this is how a sent batch is removed.
 */
package com.oracle.cx.mobilesdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class EventDatabase extends SQLiteOpenHelper {
    private static final String LOG_TAG = "ORAEventDatabaseAccesso";
    private final Context context;


    private static final String EVENT_ID_COLUMN = "EventId";
    private static final String EVENT_BODY_COLUMN = "EventBody";
    private static final String CREATED_TIME_COLUMN = "createdTime";
    private static final String EVENTS_TABLE = "events";
    private static final String DATABASE_NAME = "ora.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * CURRENT_TIMESTAMP has one-second precision, so events written in the same second tie on
     * createdTime. The autoincrement id is the second sort key that breaks the tie and keeps
     * insertion order.
     */
    private static final String CREATE_TABLE_TEMPLATE = "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s BLOB, %s DATETIME DEFAULT CURRENT_TIMESTAMP);";

    private static final String CREATE_TABLE_SQL = String.format(CREATE_TABLE_TEMPLATE, EVENTS_TABLE,
            EVENT_ID_COLUMN,
            EVENT_BODY_COLUMN,
            CREATED_TIME_COLUMN);

    private final SQLiteDatabase database;

    EventDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the writable database here runs onCreate the first time, so the table exists
        // before any method runs. onCreate does not use context, so assigning context afterwards
        // is harmless.
        this.database = getWritableDatabase();
        this.context = context;
    }


    EventBatch loadEvents(long maxEvents) {
        EventBatch batch = new EventBatch(context);
        Cursor cursor = null;
        try {

            // This selects all columns, oldest first, limited to maxEvents rows; the limit is
            // passed as a string. For example, maxEvents 5 with 12 rows returns the 5 rows with
            // the earliest createdTime, then the lowest id.
            cursor = database.query(EVENTS_TABLE, null, null,
                    null, null, null, CREATED_TIME_COLUMN + ", " + EVENT_ID_COLUMN, String.valueOf(maxEvents));

            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(EVENT_ID_COLUMN);
                long id = cursor.getLong(columnIndex);
                EventParams params = new EventParams();
                columnIndex = cursor.getColumnIndex(EVENT_BODY_COLUMN);
                String blob = cursor.getString(columnIndex);
                try {

                    //Convert back to map from json string
                    final JSONObject eventObject = new JSONObject(blob);

                    Iterator<String> keys = eventObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each value is read back as a String, matching the string-to-string map
                        // that insertEvent serialises.
                        String value = (String) eventObject.get(key);
                        params.put(key, value);
                    }

                } catch (JSONException ex) {
                    LogUtil.errorWithException(LOG_TAG, "JSONException: Unable to parse json ", ex);
                }

                // A row whose body fails to parse ends up with empty params and is left out of the
                // batch. The row itself stays in the table.
                if (params.getValues().size() != 0) {
                    // Events in the batch are keyed by their row id.
                    batch.addEvent(id, params);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return batch;

    }

    int count() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(database, EVENTS_TABLE);
    }

    void insertEvent(EventParams event) {

        ContentValues values = new ContentValues();
        // The single insert runs in a transaction. It is marked successful only when insert
        // returns a row id; on -1 the IllegalStateException goes to the caller after
        // endTransaction rolls back.
        database.beginTransaction();
        try {
            values.put(EVENT_BODY_COLUMN, OraUtils.mapToJson(event.getValues()).toString());
            long status = database.insert(EVENTS_TABLE, null, values);

            if (-1L == status) {
                throw new IllegalStateException("Unable to insert parameter into database.");
            } else {
                database.setTransactionSuccessful();
            }
        } finally {
            database.endTransaction();
        }
    }

    void deleteOldest(long maxEvents) {

        // The subquery picks the ids of the oldest maxEvents rows in the same order loadEvents
        // uses. If fewer rows exist, all of them are deleted. Zero deletes nothing.
        String query = String.format("DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s, %s LIMIT %s);",
                EVENTS_TABLE,
                EVENT_ID_COLUMN,
                EVENT_ID_COLUMN,
                EVENTS_TABLE,
                CREATED_TIME_COLUMN,
                EVENT_ID_COLUMN,
                maxEvents);

        database.execSQL(query);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Left empty because DATABASE_VERSION is 1; raising the version with no migration here leaves
     * the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void reset() {
        // The where clause "1" is true for every row, so the table is emptied but not dropped.
        database.delete(EVENTS_TABLE, "1", null);
    }


}
