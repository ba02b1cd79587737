/*
 * Acts as a base for database updaters that forward onCreate, onUpgrade, dropSchema and
 * validateSchema to another IDatabaseUpdatable given at construction. It also lists the tables
 * that exist in an open SQLite database by reading sqlite_master. Because the class is abstract,
 * runSchema from the interface is left to subclasses.
 */
package com.branetec.mobile.checkout.internal.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/*
 * Abstract class for implementing database operation
 */
public abstract class ADatabaseUpdater implements IDatabaseUpdatable {

	private static final CLogger sLogger = CLogger.getInstance(ADatabaseUpdater.class.getName());


	private IDatabaseUpdatable databaseUpdater;

	public ADatabaseUpdater(IDatabaseUpdatable idatabaseUpdater)
	{
		databaseUpdater =idatabaseUpdater;
	}

	@Override
	public void dropSchema(SQLiteDatabase db)
	{
		databaseUpdater.dropSchema(db);	
	}


	/**
	 * Util method to get the tables on the database.
	 * @return sorted, lower-cased table names
	 */
	public List <String> getTableOnDataBase(SQLiteDatabase db){
		// Starts as null so the finally block can pass it to closeCursor even if the query throws;
		// closeCursor skips null.
		Cursor tableCursor = null;
		List <String> tableOnDb = new ArrayList<String>();

		try{
			tableCursor = CDatabase.rawQuery(db, "SELECT name FROM sqlite_master WHERE type='table'", null);
			sLogger.debug("Checking tables on the DB");
			// moveToFirst returns false when no table exists, which leaves the list empty.
			if (tableCursor.moveToFirst()) {
				while ( !tableCursor.isAfterLast() ) {
					// Names are lower-cased so later checks against them do not depend on case.
					tableOnDb.add(tableCursor.getString(0).toLowerCase());
					sLogger.debug("Table "+tableCursor.getString(0).toLowerCase()+" found on the db");
					tableCursor.moveToNext();
				}
			}
		}catch(Throwable exp){
			// The error is reported and swallowed, so the method still returns any names read
			// before the failure.
			SplunkReporter.getInstance().reportError("database_error", CSessionManager.getActiveSession(), exp, new JSONObject());
		}finally{
			CDatabase.closeCursor(tableCursor);
		}
		// Sorting runs after the cursor is closed; for example, tables "users" and "Addr" come
		// back as ["addr", "users"].
		Collections.sort(tableOnDb);
		return tableOnDb;
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		databaseUpdater.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion)
	{
		databaseUpdater.onUpgrade(db, oldVersion);
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db)
	{
		return databaseUpdater.validateSchema(db);
	}
}
