/*
 * Keeps one shared database connection for the process and offers static helpers that wrap
 * SQLiteDatabase calls with debug logging. open returns the cached CDatabase and raises a
 * reference count. closeDB lowers the count and closes the connection only when it reaches zero,
 * so every open needs exactly one matching closeDB. Both methods are synchronized on the class,
 * which guards s_instance and s_refcount, while rawQuery and closeCursor keep a count of open
 * cursors that is used only for logging.
 */
package com.branetec.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;

import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

/**
 * Wrapper for an android database and related constant values and common operations.
 *
 */
public class CDatabase {
    private static final CLogger sLogger = CLogger.getInstance(CDatabase.class.getName());

    /**
     * Set by open and cleared by closeDB once the count reaches zero; read and written only inside
     * the synchronized methods.
     */
    private static CDatabase s_instance = null; // cached db instance
    private static int s_refcount = 0; // # outstanding references

    /**
     * Column definition text meant to be placed in a CREATE TABLE statement as the row id column.
     */
    public final static String ROWID_AUTO = "rowid integer not null primary key autoincrement"; // auto-increment
    /**
     * Counts cursors opened by rawQuery minus those closed by closeCursor; cursors obtained any
     * other way are not counted, and the updates are not synchronized.
     */
    private static int s_cursorCount = 0;
    /**
     * With the threshold at zero, a debug line is written whenever at least one tracked cursor is
     * open.
     */
    private static int CURSOR_TRACK_WARNING_SIZE = 0;

    private final SQLiteDatabase m_database; // underlying android db
    // connection

    private CDatabase(SQLiteDatabase db) {
        m_database = db;
    }

    public static void beginTransaction(SQLiteDatabase db) {
        sLogger.debug("SQL: beginTransaction");
        db.beginTransaction();
    }

    private void close() {
        m_database.close();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
                // The count drops only when close returns normally; a throwing close is swallowed
                // and leaves the count unchanged.
                s_cursorCount--;
                maybeLogCursorWarning(false);
            }
            catch (Throwable t) {
                // TODO: what should we do here?
            }
        }
    }

    /**
     * Close a cached database connection - only actually closes if reference decremented to zero
     * 
     * @param db
     */
    public static synchronized void closeDB(CDatabase db) {
        if (db != null) {
            if (s_instance != null && db == s_instance) {
                // After two opens the count is 2: the first closeDB leaves 1 and keeps the
                // connection, and the second reaches 0, closes it and clears the cache, so the
                // next open builds a new connection.
                s_refcount--;
                if (s_refcount > 0) {
                    sLogger.debug("Retaining cached db refcount=(" + s_refcount + ")");
                }
                else {
                    // A negative count means more closes than opens; it is logged and reset to 0
                    // before closing.
                    if (s_refcount < 0) {
                        sLogger.error("Unexpected - refcount < 0 (" + s_refcount + ")");
                        s_refcount = 0;
                    }
                    closeit(s_instance);
                    s_instance = null;
                }
            }
            else {
                // A CDatabase that is not the cached one is closed at once, and the reference
                // count is left untouched.
                sLogger.error("Warning: closing db connection that isn't cached.");
                closeit(db);
            }
        }
    }

    private final static void closeit(CDatabase db) {
        try {
            db.close();
            sLogger.debug("Database closed");
        }
        catch (Throwable t) {
            sLogger.warn("Ignoring close db error", t);
        }
    }

    private final static String debugParams(String[] whereArgs) {
        // Builds the argument suffix for log lines, such as ": (a, b)" for two arguments or ": ()"
        // for null.
        StringBuilder sb = new StringBuilder(": (");
        if (whereArgs != null) {
            for (int i = 0; i < whereArgs.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(whereArgs[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public static int delete(SQLiteDatabase db, String table, String whereClause,
            String[] whereArgs) {
        sLogger.debug("SQL: delete from " + table + " where " + whereClause
                + debugParams(whereArgs));
        int cnt = db.delete(table, whereClause, whereArgs);
        return cnt;
    }

    public static void endTransaction(SQLiteDatabase db) {
        sLogger.debug("SQL: endTransaction");
        db.endTransaction();
    }

    public static void execSQL(SQLiteDatabase db, String sql) {
        sLogger.debug("SQL: execSQL " + sql);
        db.execSQL(sql);
    }

    /**
     * Find the record ID based on the where clause. If the record is not found - insert it
     * 
     * @return the RowID
     */
    public static long findOrInsert(SQLiteDatabase db, String tableName, ContentValues values,
            String whereClause, String[] whereArgs) {

        long rowid = 0;
        try {
            String sql = "SELECT rowid from " + tableName + " where " + whereClause;
            // DatabaseUtils.longForQuery throws SQLiteDoneException when the query returns no row,
            // which is how a missing record is detected; when several rows match, the first row's
            // rowid is returned.
            rowid = longForQuery(db, sql, whereArgs);
            sLogger.debug("findOrInsert - found rowId=" + rowid);
        }
        catch (SQLiteDoneException se) {
            sLogger.debug("Record not found, inserting new one.");
            rowid = insertWithOnConflict(db, tableName, null, values,
                    SQLiteDatabase.CONFLICT_ABORT);
        }
        return rowid;
    }

    public static Long getNullableLong(Cursor cursor, int column) {
        // Checks isNull first so that SQL NULL comes back as null instead of the number getLong
        // would give.
        if (cursor.isNull(column)) {
            return null;
        }
        return cursor.getLong(column);
    }

    public static String getNullableString(Cursor cursor, int column) {
        if (cursor.isNull(column)) {
            return null;
        }
        return cursor.getString(column);
    }

    public static long insertOrUpdate(SQLiteDatabase db, String tableName, ContentValues values,
            String whereClause, String[] whereArgs) {

        // Tries the update first; zero changed rows means no match, so the values are inserted and
        // the new rowid is returned.
        int updated = update(db, tableName, values, whereClause, whereArgs);
        if (updated == 0) {
            return insertWithOnConflict(db, tableName, null, values,
                    SQLiteDatabase.CONFLICT_ABORT);
        }
        else {
            // After an update the rowid is read back with the same where clause and arguments; if
            // several rows matched, only the first row's id is returned.
            String sql = "SELECT rowid from " + tableName + " where " + whereClause;
            return longForQuery(db, sql, whereArgs);
        }
    }

    public static long insertWithOnConflict(SQLiteDatabase db, String table, String nullColumnHack,
            ContentValues values, int conflictAlgorithm) {
        sLogger.debug("SQL: insert into " + table + " " + values + " (onconflict="
                + conflictAlgorithm + ")");
        long rowid = db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        sLogger.debug("SQL: inserted-rowid=" + rowid);
        return rowid;
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] whereArgs) {
        sLogger.debug("SQL: longForQuery " + query + debugParams(whereArgs));
        long l = DatabaseUtils.longForQuery(db, query, whereArgs);
        sLogger.debug("SQL: Found long " + l);
        return l;
    }

    private static void maybeLogCursorWarning(boolean opened) {
        if (s_cursorCount > CURSOR_TRACK_WARNING_SIZE) {
            sLogger.debug("Cursor " + opened + "; CursorCount=" + s_cursorCount);
        }
    }

    /**
     * Open a database connection (returns a cached connection if one is open)
     * 
     * @param ctx
     * @return CDatabase instance representing the connection
     */
    public static synchronized CDatabase open(Context ctx) {
        sLogger.debug("Opening DB connection");
        // A later call ignores ctx and returns the connection already open, adding one reference.
        if (s_instance != null) {
            s_refcount++;
            sLogger.debug("Returning connection (refcount=" + s_refcount + ")");
            return s_instance;
        }
        else {
            CDatabaseHelper db = new CDatabaseHelper(ctx, 8);
            SQLiteDatabase sqldb = db.getWritableDatabase();
            // Foreign key enforcement is switched on only when isDebugEnabled returns true;
            // otherwise SQLite's default, which leaves it off, applies to this connection.
            if (BranetecUtils.isDebugEnabled(ctx)) {
                sLogger.debug("Turning on foreign key constrains enforcement");
                sqldb.execSQL("pragma foreign_keys=on");
            }
            s_refcount = 1;
            sLogger.debug("New DB connection (refcount=" + s_refcount + ")");
            s_instance = new CDatabase(sqldb);
            return s_instance;
        }
    }

    public final static long queryNumEntries(SQLiteDatabase db, String table,
            String selection, String[] selectionArgs) {
        // Counts matching rows; unlike the other helpers this query is not logged, and selection
        // is placed directly after where.
        String s = "select count(1) from " + table + " where " + selection;
        return DatabaseUtils.longForQuery(db, s, selectionArgs);
    }

    /**
     * Wrapper for rawQuery that adds standard debug logging and tracks open cursors
     * 
     * @param db database
     * @param sql SQL string to invoke
     * @param selectionArgs selection args (where clause)
     */
    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        sLogger.debug("SQL: " + sql + debugParams(selectionArgs));
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // The count rises only after db.rawQuery returns a cursor, and the caller should release
        // it through closeCursor so the count stays accurate.
        s_cursorCount++;
        maybeLogCursorWarning(true);
        return cursor;
    }

    public static void setTransactionSuccessful(SQLiteDatabase db) {
        sLogger.debug("SQL: setTransactionSuccessful");
        db.setTransactionSuccessful();
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values,
            String whereClause, String[] whereArgs) {
        sLogger.debug("SQL: update " + table + " " + values + " where " + whereClause
                + debugParams(whereArgs));
        int rows = db.update(table, values, whereClause, whereArgs);
        sLogger.debug("SQL: " + rows + " row(s) updated.");
        return rows;
    }

    /**
     * Returns the underlying android SQLiteDatabase
     * 
     * @return the underlying SQLiteDatabase
     */
    public SQLiteDatabase getDatabase() {
        // The same SQLiteDatabase is shared by every holder of the cached instance and is closed
        // when the last reference is released through closeDB.
        return m_database;
    }
}
