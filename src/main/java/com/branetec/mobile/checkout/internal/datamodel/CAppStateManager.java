/*
 * Stores string settings as key and value pairs in the app_state_map table, using whichever
 * SQLiteDatabase each call is given.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.util.CLogger;

public class CAppStateManager
{
	
	public static final String TABLE = "app_state_map";
	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	private static final String SELECT_FIELDS = "select value ";
	private static final String SELECT_BY_KEY = "select value  from app_state_map where key=?";
		
	private static final String BY_KEY = KEY + "=?";
	
	
	private static  CLogger sLogger = CLogger.getInstance(CAppStateManager.class.getName());
	
	/**
	 * Returns the value of the first matching row, or null when no row has the key. The finally
	 * block closes the cursor on both paths, including the early return.
	 */
	public static final String get(SQLiteDatabase db, String key)
	{
	    sLogger.debug("Searching app_state value for key "+key);
		Cursor cursor = null;
		try {
			
			cursor = db.rawQuery(SELECT_BY_KEY, new String[] { key });
			if (cursor.moveToFirst()) {
				sLogger.debug("Found appState key="+key+", value="+cursor.getString(0));
				return cursor.getString(0);
			}
			else
				return null;
		} 
		finally 
		{
			CDatabase.closeCursor(cursor);
		}		
	}
	
	/**
	 * CONFLICT_REPLACE together with the table's UNIQUE key makes this an upsert: putting an
	 * existing key replaces its row. The result is the new row id, or -1 if the insert fails.
	 */
	public final static long put(SQLiteDatabase db, String key, String value)
	{
		sLogger.debug("Putting entry into app_state_map key="+key +"; value="+ value);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY, key);
		contentValues.put(VALUE, value);
		
		return db.insertWithOnConflict(TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Deletes the rows whose key matches. A missing key deletes nothing and is not reported.
	 */
	public final static void remove(SQLiteDatabase db, String key)
	{
		sLogger.debug("Removing entry from app_state_map with key="+ key);
		db.delete(TABLE, BY_KEY, new String[]{ key });		
	}
}
