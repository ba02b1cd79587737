/*
 * Defines schema version 10 of the local SQLite store, which keeps only two tables, session and
 * app_state_map, and removes a set of tables from earlier layouts. Creation, upgrade and drop each
 * call the base updater first (it is built around the previous IDatabaseUpdatable passed to the
 * constructor) and then do this version's own work. An upgrade from any version below 10 removes
 * the earlier tables and creates the two current ones. Validation checks that both names appear in
 * the table list read from the database.
 */
package com.branetec.mobile.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.Collections;
import java.util.List;

public class CV10DatabaseUpdater extends ADatabaseUpdater {
	
	private static final String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS session";
	private static final String DROP_TABLE_ORDER = "DROP TABLE IF EXISTS sforder";
	private static final String DROP_TABLE_ACCT = "DROP TABLE IF EXISTS acct";
	private static final String DROP_TABLE_ACCT_TAG = "DROP TABLE IF EXISTS acct_tag";
	private static final String DROP_TABLE_ASSET = "DROP TABLE IF EXISTS asset";
	private static final String DROP_TABLE_ACCT_ASSET = "DROP TABLE IF EXISTS acct_asset";
	private static final String DROP_TABLE_PROJECT_ACCT_ASSET = "DROP TABLE IF EXISTS project_acct_asset";
	private static final String DROP_TABLE_ACCT_ASSET_TAG = "DROP TABLE IF EXISTS acct_asset_tag";
	private static final String DROP_TABLE_ACCT_COLLECTION_ASSET = "DROP TABLE IF EXISTS acct_collection_asset";
	private static final String DROP_TABLE_COMM_ORDER = "DROP TABLE IF EXISTS comm_order";
	private static final String DROP_TABLE_PROJECT = "DROP TABLE IF EXISTS project";
	private static final String DROP_TABLE_APP_STATE_MAP = "DROP TABLE IF EXISTS app_state_map";
	private static final String DROP_TABLE_COMM_PROJECT = "DROP TABLE IF EXISTS comm_project";
	private static final String DROP_TABLE_COLLECTION = "DROP TABLE IF EXISTS collection";
	private static final String DROP_TABLE_IMAGE = "DROP TABLE IF EXISTS image";
    private static final String DROP_TABLE_COLLECTION_V5 = "DROP TABLE IF EXISTS collectionV";
	
	/**
	 * Each session row is keyed by a unique session_id. IF NOT EXISTS lets runSchema run against a
	 * database that already holds the table without failing.
	 */
	private static final String CREATE_TABLE_SESSION =
		"CREATE TABLE IF NOT EXISTS session ("
		+ "session_id TEXT UNIQUE NOT NULL,"
		+ " state TEXT NOT NULL,"
		+ " data TEXT NOT NULL" 
		+ ")";
	
	/**
	 * The UNIQUE key column is what lets a write with conflict replacement overwrite an existing
	 * entry instead of adding a second row.
	 */
	private static final String CREATE_TABLE_APP_STATE_MAP = 
		"CREATE TABLE IF NOT EXISTS app_state_map ("
		+ " key TEXT UNIQUE NOT NULL,"
		+ " value TEXT NOT NULL"
		+ ")";
	
	private static final CLogger sLogger = CLogger.getInstance(CV10DatabaseUpdater.class.getName());
	
	private static final int VERSION = 10;
	
	/**
	 * These are the names validateSchema requires. Each is lowercased before the search, so the
	 * table list it is compared against must hold lowercase names.
	 */
	private static String[] V10SchemaTables = new String[] {
		"session", "app_state_map"
	};
	
	
	public CV10DatabaseUpdater(IDatabaseUpdatable previous)
	{
	    super(previous);
	}

	/**
	 * Only tables from earlier layouts are dropped here, so an upgrade keeps existing session and
	 * app_state_map rows. IF EXISTS lets each statement succeed whether or not that table is
	 * present.
	 */
	private void dropOldTables(SQLiteDatabase db) {
	    sLogger.debug("dropOldTables Version 10...");
        CDatabase.execSQL(db, DROP_TABLE_ACCT);
        CDatabase.execSQL(db, DROP_TABLE_COMM_ORDER);
        CDatabase.execSQL(db, DROP_TABLE_COMM_PROJECT);
        CDatabase.execSQL(db, DROP_TABLE_ASSET);
        CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET);
        CDatabase.execSQL(db, DROP_TABLE_PROJECT_ACCT_ASSET);
        CDatabase.execSQL(db, DROP_TABLE_ACCT_TAG);
        CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET_TAG);
        CDatabase.execSQL(db, DROP_TABLE_COLLECTION);
        CDatabase.execSQL(db, DROP_TABLE_COLLECTION_V5);
        CDatabase.execSQL(db, DROP_TABLE_ACCT_COLLECTION_ASSET);
        CDatabase.execSQL(db, DROP_TABLE_ORDER);
        CDatabase.execSQL(db, DROP_TABLE_PROJECT);
        CDatabase.execSQL(db, DROP_TABLE_IMAGE);
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
		super.dropSchema(db);
		sLogger.debug("drop tables Version 10...");
		CDatabase.execSQL(db, DROP_TABLE_SESSION);
		CDatabase.execSQL(db, DROP_TABLE_APP_STATE_MAP);
		dropOldTables(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		sLogger.debug("create tables Version 10...");
		runSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		if (10 > oldVersion) {
			super.onUpgrade(db, oldVersion);
			sLogger.debug("upgrade schema  Version 10...");
			dropOldTables(db);
			runSchema(db);
		}
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
		sLogger.debug("runSchema  Version 10...");
		CDatabase.execSQL(db, CREATE_TABLE_SESSION);
		CDatabase.execSQL(db, CREATE_TABLE_APP_STATE_MAP);
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		sLogger.debug("validate schema  Version 10...");
		boolean result = super.validateSchema(db);
		List<String> tablesList = getTableOnDataBase(db);
		for (String oneTable : V10SchemaTables) {
			int ind = Collections.binarySearch(tablesList, oneTable.toLowerCase());
			if (0 > ind) {
				return false;
			} 
		}
		return result;
	}

}
