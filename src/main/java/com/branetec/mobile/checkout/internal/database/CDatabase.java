package com.branetec.mobile.checkout.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;

import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

/**
 * Class wrapping the internal SQLiteDatabase for us. This interface defines an
 * abstraction layer that will allow us to make governing access decisions to
 * the underlying database.
 */
public class CDatabase {
	// INSTANCE data
	private static final CLogger       sLogger        = CLogger.getInstance(CDatabase.class.getName());

	/**
	 * This is one shared instance with a reference count. open increments the count and closeDB
	 * decrements it, both under the class lock.
	 */
	private static CDatabase s_instance = null;
	private static int s_refcount = 0;
	/**
	 * Incremented in rawQuery and decremented in closeCursor. Cursors closed any other way are not
	 * subtracted.
	 */
	private static int s_cursorCount=0;

	private static int CURSOR_TRACK_WARNING_SIZE=0;

	// Our shared connection to the branetec database. 
	private final SQLiteDatabase m_database;

	/**
	 * The schema version handed to the open helper. It only matters when open has to build a new
	 * instance.
	 */
	static int sCurrentVersion = 10;

	/**
	 * With AUTOINCREMENT, rowids are never reused, and SQLite tracks the highest one in
	 * sqlite_sequence.
	 */
	public static final String ROWID_AUTO = "rowid integer not null primary key autoincrement";

	public static void beginTransaction(SQLiteDatabase db)
	{
		db.beginTransaction();
	}

	/**
	 * Closes the underlying database handle.
	 */
	private void close()
	{
		m_database.close();
	}

	/**
	 * This accepts null and swallows close errors, so it can be called from finally blocks.
	 */
	public static void closeCursor(Cursor c) {
		if(c != null) {
			try {
				c.close();
				s_cursorCount--;

				maybeLogCursorWarning(false);
			}catch(Throwable exp) {
				// ignored
			}
		}
	}

	/**
	 * Example: two opens give a refcount of 2. The first closeDB leaves 1 and keeps the handle.
	 * The second reaches 0, closes the handle and clears the cache, so the next open builds a new
	 * one.
	 */
	public static synchronized void closeDB(CDatabase c) {	
		/*	We do not close the database if it is same object - which is being used by multiple classes.
		 *  may be in diff thread as well but it will be invoked by all at the same time. 
		 */         
		if (null==c){
			return;
		}else if (null!=s_instance && c == s_instance) {
			if (--s_refcount > 0) {
				sLogger.debug("Retaining cached db refcount=("+s_refcount+")");
				return;			}
			// This is only reached at a count of 0 or below. A negative count is reset to 0 before
			// closing.
			if (s_refcount < 0) {
				sLogger.error("Unexpected - refcount < 0 ("+s_refcount+")");
				s_refcount = 0;			}
			closeit(s_instance);
			s_instance = null;
		} else { 
			// An instance that is not cached is closed at once, without touching the refcount.
			sLogger.error("Warning: closing db connection that isn't cached.");
			closeit(c);
		}		
	}

	/**
	 * Close errors are logged and swallowed, so closeDB still clears s_instance.
	 */
	private static final void closeit(CDatabase db) {
		try {
			db.close();		} catch (Throwable t) {
				sLogger.warn("Ignoring close db error",t);
			}
	}

	public static int delete(SQLiteDatabase db, String tableName, String where, String whereArgs[]) 
	{	
		return db.delete(tableName, where, whereArgs);
	}

	public static void endTransaction(SQLiteDatabase db)
	{
		db.endTransaction();
	}
	public static void execSQL(SQLiteDatabase db, String stmt)
	{	
		db.execSQL(stmt);
	}

	/**
	 * Returns the rowid of the record matching the where clause. If the record
	 * does not already exist, we insert a new record.
	 * 
	 * @param table
	 * @param initialValues
	 * @param where
	 * @param whereArgs
	 */
	public static long findOrInsert(
			SQLiteDatabase db,
			String  table, 
			ContentValues initialValues, 
			String where, 
			String[] whereArgs)
	{
		// The table name and where clause are pasted into the SQL, and only the values go through
		// whereArgs. With several matches, the first row's rowid is returned.
		final String sql = "SELECT rowid from " + table + " where " + where;
		try {
			return longForQuery(db, sql, whereArgs);
		} catch (SQLiteDoneException done) {
			sLogger.debug("Record not found, inserting new one.");
			return insertWithOnConflict(
					db,
					table,
					null,
					initialValues,
					SQLiteDatabase.CONFLICT_ABORT
					);
		}
	}

	/**
	 * SQL NULL comes back as null rather than 0.
	 */
	public static Long getNullableLong(Cursor c, int columnIndex) {
		Long l = null;
		if(!c.isNull(columnIndex)) {
			l = c.getLong(columnIndex);
		}
		return l;
	}

	public static String getNullableString(Cursor c, int columnIndex) {
		String s = null;
		if(!c.isNull(columnIndex)) {
			s = c.getString(columnIndex);
		}
		return s;
	}

	/**
	 * Updates an existing record, or inserts a new one if none was updated.
	 * 
	 * @param table
	 * @param initialValues
	 * @param where
	 * @param whereArgs
	 */
	public static long insertOrUpdate(
			SQLiteDatabase db,
			String  table, 
			ContentValues initialValues, 
			String where, 
			String[] whereArgs) {

		// The update and the insert are separate statements. They are atomic only inside an
		// enclosing transaction.
		final int rows = update(db, table, initialValues, where, whereArgs);
		if(rows == 0) {
			return insertWithOnConflict(
					db,
					table, 
					null,
					initialValues,
					SQLiteDatabase.CONFLICT_ABORT);
		}
		// Rows were updated, so their rowid is read back. If several rows match, the first one is
		// returned.
		final String sql = "SELECT rowid from " + table + " where " + where;
		return longForQuery(db, sql, whereArgs);
	}

	public static long insertWithOnConflict(
			SQLiteDatabase db,
			String  table, 
			String nullColumnHack, 
			ContentValues values, 
			int conflictAlgo ) {
		final long rowId = db.insertWithOnConflict(
				table, 
				nullColumnHack, 
				values,
				conflictAlgo); 

		return rowId;
	}

	public static long longForQuery(
			SQLiteDatabase db,
			String query,
			String[] args)
	{
		return DatabaseUtils.longForQuery(
				db, 
				query,
				args);
	}

	/**
	 * Each open must be paired with a closeDB. The first open may run onCreate or onUpgrade
	 * through getWritableDatabase.
	 */
	public static synchronized CDatabase open(Context context) {
		
		if(s_instance != null) {
			s_refcount++;
			return s_instance;
		}

		CDatabaseHelper helper = new CDatabaseHelper(context, sCurrentVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		if(BranetecUtils.isDebugEnabled(context)) {
			// Foreign keys are enforced only in debug builds. Otherwise SQLite's default, which is
			// off, applies.
			db.execSQL("pragma foreign_keys=on");
		} 
		s_refcount = 1;
		s_instance = new CDatabase(db);
		return s_instance;
	}

	private CDatabase(SQLiteDatabase db) {
		m_database = db;
	}

	private static void maybeLogCursorWarning(boolean onincrement) {
	}

	/**
	 * Example: {"a","b"} gives ": (a, b)", and null gives ": ()". A null element prints as "null".
	 */
	private static final String debugParams(String[] args)
	{
		StringBuilder sb = new StringBuilder(": (");
		if(args == null) {
			sb.append(")");
			return sb.toString();
		} 
		for(int i = 0; i < args.length; i++) {
			if(i > 0) {
				sb.append(", ");
			}
			sb.append(args[i]);
		}
		sb.append(")");
		return sb.toString();
	}

	public static final long queryNumEntries(
			SQLiteDatabase db,
			String table, 
			String selection,
			String[] selectionArgs
			) 
	{
		// selection must be non-empty. An empty selection leaves a bare "where " and makes the SQL
		// invalid.
		return DatabaseUtils.longForQuery(
				db,
				"select count(1) from " + table + " where " + selection,
				selectionArgs);
	}

	/**
	 * Close every cursor from here with closeCursor to keep s_cursorCount balanced.
	 */
	public static  Cursor rawQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(query, selectionArgs);
		s_cursorCount++;
		maybeLogCursorWarning(true);

		return cursor;
	}

	public static void setTransactionSuccessful(SQLiteDatabase db)
	{
		db.setTransactionSuccessful();
	}

	/* package */static void setVersion(int ver) {
		// A cached instance keeps the version it was opened with.
		sCurrentVersion = ver;
	}

	public static int update(
			SQLiteDatabase db,
			String tableName,
			ContentValues values,
			String where,
			String[] whereArgs)
	{
		return db.update(
				tableName,
				values, 
				where,
				whereArgs);
	}

	/**
	 * Returns the raw SQLiteDatabase hidden behind our CDatabase wrapper.
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase()
	{
		// This is the shared handle. Closing it directly bypasses the refcount kept by closeDB.
		return m_database;
	}
}
