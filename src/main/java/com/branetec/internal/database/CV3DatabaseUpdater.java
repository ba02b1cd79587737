/*
 * Adds sessions: a session table, an app_state_map key/value table and a session_id column on
 * sforder that references session. Create and upgrade run the base class step first, then this
 * schema. Validation needs the base check to pass and sforder, session and app_state_map to exist.
 * Dropping removes the two new tables before handing over to the base class.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

import java.util.Collections;
import java.util.List;

public class CV3DatabaseUpdater extends ADatabaseUpdater {

	private static final CLogger sLogger = CLogger.getInstance(CV3DatabaseUpdater.class.getName());

	private final static int VERSION = 3;

	private static final String CREATE_TABLE_SESSION = "CREATE TABLE IF NOT EXISTS session (session_id TEXT UNIQUE NOT NULL, state TEXT NOT NULL, data TEXT NOT NULL)";
	/**
	 * Existing sforder rows receive the column default; runSchema adds this column before it
	 * creates the session table the column references.
	 */
	private static final String ADD_SESSION_ROW_ID_COLUMN = "ALTER TABLE sforder ADD COLUMN session_id text not null default sessionId_default references session (session_id) on delete cascade";
	private static final String CREATE_TABLE_APP_STATE_MAP = "CREATE TABLE IF NOT EXISTS app_state_map ( key TEXT UNIQUE NOT NULL, value TEXT NOT NULL)";
	private static final String DROP_TABLE_APP_STATE_MAP = "DROP TABLE IF EXISTS app_state_map";
	private static final String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS session";

	// Begin V3 schema
	private static String[] V3SchemaTables = { "sforder", "session", "app_state_map" };

	public CV3DatabaseUpdater(IDatabaseUpdatable newDatabase) {
		super(newDatabase);
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
		// The session_id column on sforder is not removed here.
		CDatabase.execSQL(db, DROP_TABLE_SESSION);
		CDatabase.execSQL(db, DROP_TABLE_APP_STATE_MAP);
		super.dropSchema(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		sLogger.debug("create tables RunV3Schema...");
		this.runSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		// From oldVersion 2 this runs the base upgrade and then adds the session schema; from 3 or
		// later it does nothing.
		if (oldVersion < VERSION) {
			super.onUpgrade(db, oldVersion); // Calls the old database upgrade
			runSchema(db);
		}
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		boolean valid = super.validateSchema(db); // Validates the previous schema
		List<String> tables = getTableOnDataBase(db);// binarySearch needs the table names sorted
		for (String table : V3SchemaTables) {
			// A missing name returns false at once, even when the base check passed.
			if (Collections.binarySearch(tables, table.toLowerCase()) < 0) {
				return false;
			}
		}
		return valid;
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
		CDatabase.execSQL(db, ADD_SESSION_ROW_ID_COLUMN);
		CDatabase.execSQL(db, CREATE_TABLE_SESSION);
		CDatabase.execSQL(db, CREATE_TABLE_APP_STATE_MAP);
	}

}
