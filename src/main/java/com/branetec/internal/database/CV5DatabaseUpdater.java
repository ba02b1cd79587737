/*
 * Version 5 schema step that adds no table or data changes: creation and upgrade go through the
 * superclass, which the factory builds around the version 4 updater, and runSchema is empty.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

/**
 * Version "5" doesn't contain any transformation operations
 */
public class CV5DatabaseUpdater extends ADatabaseUpdater {
	private static final int VERSION = 5;
	@SuppressWarnings("unused")
	private static final CLogger sLogger = CLogger.getInstance(CV5DatabaseUpdater.class.getName());

	public CV5DatabaseUpdater (IDatabaseUpdatable _databaseUpdatable) {
		super(_databaseUpdatable);
	}

	@Override
	public void dropSchema(SQLiteDatabase _database) {
		super.dropSchema(_database);
	}

	@Override
	public void onCreate(SQLiteDatabase _database) {
		super.onCreate(_database);
		sLogger.debug("create tables RunV5Schema...");
		runSchema(_database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion) {
		// Example: old version 4 runs the inherited upgrade then runSchema; old version 5 or
		// higher skips both.
		if (_oldVersion < VERSION) {
			super.onUpgrade(_database, _oldVersion);
			runSchema(_database);
		}
	}

	@Override
	public void runSchema(SQLiteDatabase _database) {

	}

	@Override
	public boolean validateSchema(SQLiteDatabase _database) {
		boolean validateSchema = super.validateSchema(_database);
		// Called for its side effect only; the returned value is still the superclass result.
		getTableOnDataBase(_database);
		return (validateSchema);
	}

}
