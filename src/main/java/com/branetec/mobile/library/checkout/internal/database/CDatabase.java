package com.branetec.mobile.library.checkout.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;

import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Wrapper around SQLiteDatabase with static helpers and hooks to open / close database
 * connections.
 *<p>Uses a reference counting to cache database connection and manage database connection close.
 * </p>
 *
 */
public class CDatabase {

    /**
     * Counts cursors opened through rawQuery minus those closed through closeCursor. Cursors
     * obtained any other way are not counted.
     */
    private static int CURSOR_TRACK_WARNING_SIZE;

    /**
     * Column definition fragment for CREATE TABLE statements. AUTOINCREMENT keeps rowids from
     * being reused after deletes.
     */
    public static final String ROWID_AUTO = "rowid integer not null primary key autoincrement";
    /**
     * Read only when open creates a new connection. A change through setVersion takes effect after
     * the cached instance has been fully closed.
     */
    static int sCurrentVersion = 10;

    /**
     * Begin a transaction of the given database.
     * @param   db
     *              the database.
     */
    public static void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    /**
     * Closes database connection
     */
    private void close() {
        m_database.close();
    }

    /**
     * Close a cursor.
     * @param   cursor
     *              cursor to close.
     */
    public static void closeCursor(Cursor cursor) {
        // The count drops only for a non-null cursor whose close did not throw. Anything thrown is
        // swallowed.
        try {
            if (cursor != null) {
                cursor.close();
                s_cursorCount--;
                maybeLogCursorWarning(false);
            }
        } catch (Throwable e) {
            // ignore - we don't know (nor should we care) what we are swallowing.
        }
    }

    /**
     * Close a managed database connection opened with open().
     *
     * If this reference is cached, the cached reference is closed when the cache reference count is
     * 0.
     * @param   db
     *              database which needs to be closed
     */
    public static synchronized void closeDB(CDatabase db) {
        if (db == null) {
            return; // OK to force close something that might be null
        }

        // Identity comparison: only the exact cached instance takes part in reference counting.
        if ((s_instance != null) && (db == s_instance)) {
            // If there was a matching open we cached this so allow it return to
            // cache for future reuse, but only if the reference count is 0.
            s_refcount--;
            // Each open on the cached instance must be matched by one close. The physical
            // connection closes on the close that brings the count to 0.
            if (s_refcount > 0) {
                Logger.d("Retaining cached db refcount=(" + s_refcount + ")");
                return; // db connection is cached - don't close physical connection.
            }
            // Clamped so that the next open, which resets the count to 1, starts from a consistent
            // state.
            if (s_refcount < 0) {
                Logger.e("Unexpected - refcount < 0 (" + s_refcount + ")");
                s_refcount = 0;
            }
            closeit(s_instance);
            s_instance = null;
        } else {
            // A connection that is not the cached one is closed at once and leaves the reference
            // count untouched.
            Logger.e("Warning: closing db connection that isn't cached.");
            // This represents an un-cached close
            closeit(db);
        }
    }

    /**
     * Close a database catching just about any runtime exceptions.
     * @param   db
     *              the database to close
     */
    private static final void closeit(CDatabase db) {
        // Errors from close are logged and ignored, so closeDB always finishes clearing the cache.
        try {
            db.close();
        } catch (Throwable e) {
            Logger.w("Ignoring close db error", e);
        }
    }

    /*
     * Dump out the param string array using a trivial loop.
     */
    private static final String debugParams(String[] selectionArgs) {
        // Example: {"1", "abc"} gives ": (1, abc)". Null gives ": ()".
        StringBuilder s = new StringBuilder(": (");
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(selectionArgs[i]);
            }
        }
        s.append(")");
        return s.toString();
    }

    /**
     * Delete database items that match the where clause.
     *
     * See delete in {@link SQLiteDatabase}.
     * @param   db
     *              the db to delete from.
     * @param   table
     *              the database table to delete from.
     * @param   whereClause
     *              the where clause.
     * @param   selectionArgs
     *              the where argument array.
     * @return the number of items deleted.
     */
    public static int delete(SQLiteDatabase db, String table, String whereClause, String[] selectionArgs) {
        return db.delete(table, whereClause, selectionArgs);
    }

    /**
     * End a given transaction.
     * @param   db
     *              the database
     */
    public static void endTransaction(SQLiteDatabase db) {
        db.endTransaction();
    }

    /**
     * @param   sql
     *              The sql exec string.
     * @param   db
     *              the database
     * See execSQL in {@link SQLiteDatabase}
     */
    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Perform a combined "find or insert".
     *<p>First tries to find the rowid of a row in the table matching the selection. When found that
     * rowid is returned. When not found the values passed in will be inserted.</p>
     * @param   db
     *              the database to perform the queries / update on.
     * @param   tableName
     *              table to search.
     * @param   values
     *              Data for content values that are inserted.
     * @param   selection
     *              A filter declaring which rows to return,
     * @param   selectionArgs
     *              the set of arguments replacing the '?' in the selection.
     *
     * @return rowid of the found or inserted row.
     */
    public static long findOrInsert(SQLiteDatabase db, String tableName, ContentValues values, String selection,
            String[] selectionArgs) {
        // The selection is appended after "where", so it must be a bare condition without the
        // keyword.
        long rowid;

        // Attempt to find the row.
        try {
            final String sql = "SELECT rowid from " + tableName + " where " + selection;
            rowid = CDatabase.longForQuery(db, sql, selectionArgs);
        } catch (SQLiteDoneException NotFound) {
            Logger.d("Record not found, inserting new one.");
            // Only the find is in the try. An exception from the insert reaches the caller.
            rowid = CDatabase.insertWithOnConflict(db, tableName, null, values, SQLiteDatabase.CONFLICT_ABORT);
        }
        return rowid;
    }

    /**
     * Helper method for getting a null-able Long column value from a cursor.
     * @param   cursor
     *              the cursor to pull from.
     * @param   columnIndex
     *              the column index.
     * @return the column value or null.
     */
    public static Long getNullableLong(Cursor cursor, int columnIndex) {
        // isNull is checked first, because getLong alone cannot tell a NULL column from a stored
        // number.
        return cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
    }

    /**
     * Helper method for getting a null-able String column value from a cursor.
     * @param   cursor
     *              the cursor to pull from.
     * @param   columnIndex
     *              the column index.
     * @return the column value or null.
     */
    public static String getNullableString(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
    }

    /**
     * Perform a combined "insert or update".
     *
     * First calls update on the database table with values passed in. If no row was updated then it will insert the values
     * @param   db
     *              the database to perform the queries / update on.
     * @param   tableName
     *              table to update.
     * @param   values
     *              Data (even partial) for the values to insert or update.
     * @param   selection
     *              A filter declaring which rows to return,
     * @param   selectionArgs
     *              the set of arguments replacing the '?' in the selection.
     * @return rowid of the inserted or update row.
     */
    public static long insertOrUpdate(SQLiteDatabase db, String tableName, ContentValues values, String selection,
            String[] selectionArgs) {

        long rowid;

        // Attempt to find the row(s)
        final int count = CDatabase.update(db, tableName, values, selection, selectionArgs);
        if (count == 0) {
            // None found - insert the new row.
            rowid = CDatabase.insertWithOnConflict(db, tableName, null, values, SQLiteDatabase.CONFLICT_ABORT);
        } else {
            // note that no rowid is available from update
            final String sql = "SELECT rowid from " + tableName + " where " + selection;
            // update returns a count, not a rowid. When several rows matched, the rowid of the
            // first row the query returns is used.
            rowid = CDatabase.longForQuery(db, sql, selectionArgs);
        }
        return rowid;
    }

    /**
     * @see {@link SQLiteDatabase}
     */
    public static long insertWithOnConflict(SQLiteDatabase db, String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    /**
     * See longForQuery in {@link DatabaseUtils}.
     */
    public static long longForQuery(SQLiteDatabase db, String query, String[] bindParamaters) {
        return DatabaseUtils.longForQuery(db, query, bindParamaters);
    }

    // --- database methods ---

    private final SQLiteDatabase m_database;

    /**
     * The single cached connection, shared by all open callers until the last closeDB.
     */
    private static CDatabase s_instance;

    private static int s_cursorCount;

    private static int s_refcount = 0;

    private CDatabase(SQLiteDatabase database) {
        m_database = database;
    }

    /**
     * @return  SQLite database
     * @see {@link SQLiteDatabase}
     */
    public SQLiteDatabase getDatabase() {
        return m_database;
    }

    /**
     * Hook called whenever a cursor is opened or closed; currently does nothing.
     * @param   created
     *              indicates whether we opened or closed a cursor when this method was called.
     */
    private static void maybeLogCursorWarning(boolean created) {
    }

    /**
     * Open a new or cached database connection. See {@link CDatabaseHelper}.
     * @param   context
     *              to use to open or create the db.
     */
    public static synchronized CDatabase open(Context context) {
        // A cached connection is handed out regardless of the context passed. Both this and
        // closeDB are synchronized, so the instance and its count change together.
        if (s_instance != null) {
            s_refcount++;
            return s_instance;
        }

        // getWritableDatabase runs CDatabaseHelper.onCreate or onUpgrade when the file is new or
        // its version differs.
        final SQLiteDatabase database = new CDatabaseHelper(context, sCurrentVersion).getWritableDatabase();

        // SQLite leaves foreign key enforcement off by default. It is turned on here only when
        // debugging is enabled, so constraint violations surface only there.
        if (BranetecUtils.isDebugEnabled(context)) {
            final String sql = "pragma foreign_keys=on";
            database.execSQL(sql);
        }

        // The first opener holds one reference. closeDB must be called once to release it.
        s_refcount = 1;
        return s_instance = new CDatabase(database);
    }

    /**
     * Query number of entries of  a particular table and column.
     *
     *Get rows from rawQuery based on query and its parameters
     *<p>Example, if parms = {"1", "abc"} then
     * "select count(1) from branetec where category='1' and name='abc'"
     * </p>
     * @param   db
     *              database
     * @param   tableName
     *              table to search
     * @param   selection
     *              where clause without "where"
     * @param   selectionArgs  the set of arguments replacing the '?' in the selection.
     * @return :the number of entries
     */
    public static final long queryNumEntries(SQLiteDatabase db, String tableName, String selection,
            String[] selectionArgs) {
        // numentries can be "query with parms"
        // each parm is '?' in query
        // select count(1) from branetec where category=? and name=?
        final String sql = "select count(1) from " + tableName + " where " + selection;
        return DatabaseUtils.longForQuery(db, sql, selectionArgs);
    }

    /**
     * Takes {@link SQLiteDatabase} as input and a sql query and returns its cursor.
     * For the String[] arg, pass in the positional parameters
     * See rawQuery in {@link SQLiteDatabase}.
     * @param   db
     *              the database to query
     * @param   sql
     *              the sql query
     * @param   selectionArgs
     *              the string array of arguments for the sql query
     * @return the Cursor object of resultant query
     */
    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        final Cursor cursor = db.rawQuery(sql, selectionArgs);
        // Counted only after rawQuery returns. A query that throws leaves the count unchanged.
        s_cursorCount++;
        maybeLogCursorWarning(true);
        return cursor;
    }

    /**
     * Mark the current transaction of the database as successful.
     * @param   db
     *              the database
     */
    public static void setTransactionSuccessful(SQLiteDatabase db) {
        db.setTransactionSuccessful();
    }

    /**
     * Used to set the version of the database
     * @param   databaseVersion
     *              database version
     */
    static void setVersion(int databaseVersion) {
        // Affects only connections opened after this call. An already cached instance keeps its
        // version.
        sCurrentVersion = databaseVersion;
    }

    /**
     * Update the database table that match the criteria.
     *<p>Calls update directly on the database</p>
     * See update in {@link SQLiteDatabase}
     * @param   db
     *              the db to update.
     * @param   table
     *              the db table to update.
     * @param   values
     *              new values for the selected rows.
     * @param   selection
     *              where clause.
     * @param  selectionArgs
     *              the where parm array.
     * @return the number of rows updated.
     */
    public static int update(SQLiteDatabase db, String table, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table, values, selection, selectionArgs);
    }
}
