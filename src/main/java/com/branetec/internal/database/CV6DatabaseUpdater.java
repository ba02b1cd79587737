/*
 * Version 6 schema step with no schema changes of its own: creation, upgrade, drop and validation
 * defer to the superclass, which the factory builds around the version 5 updater.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

/**
 * Version "6" doesn't contain any transformation operations
 */
public class CV6DatabaseUpdater extends ADatabaseUpdater {
	private static final int VERSION = 6;
	@SuppressWarnings("unused")
	private static final CLogger sLogger = CLogger.getInstance(CV6DatabaseUpdater.class.getName());

	public CV6DatabaseUpdater (IDatabaseUpdatable _databaseUpdatable) {
		super(_databaseUpdatable);
	}

	@Override
	public void dropSchema(SQLiteDatabase _database) {
		super.dropSchema(_database);
	}

	@Override
	public void onCreate(SQLiteDatabase _database) {
		super.onCreate(_database);
		// Unlike the version 5 step, runSchema is not called here, though it is empty anyway.
		sLogger.debug("create tables RunV6Schema...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion) {
		// An old version of 6 or higher skips the inherited upgrade entirely.
		if (_oldVersion < VERSION) {
			super.onUpgrade(_database, _oldVersion);
		}
	}

	@Override
	public void runSchema(SQLiteDatabase _database) {
	}

	@Override
	public boolean validateSchema(SQLiteDatabase _database) {
		boolean validateSchema = super.validateSchema(_database);
		return (validateSchema);
	}

}
