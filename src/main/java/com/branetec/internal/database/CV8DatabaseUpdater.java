/*
 * Version 8 schema step with no schema changes, adding debug logging around the inherited drop,
 * create, upgrade and validate steps; the factory builds it around the version 7 updater.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

/**
 * Updater on V8 version of DataBase
 */
public class CV8DatabaseUpdater extends ADatabaseUpdater {
	private static final int VERSION = 8;
	@SuppressWarnings("unused")
	private static final CLogger sLogger = CLogger.getInstance(CV8DatabaseUpdater.class.getName());

	public CV8DatabaseUpdater(IDatabaseUpdatable _databaseUpdatable) {
		super(_databaseUpdatable);
	}

	@Override
	public void dropSchema(SQLiteDatabase _database) {
		super.dropSchema(_database);
		sLogger.debug("drop tables Version "+VERSION+"...");
	}

	@Override
	public void onCreate(SQLiteDatabase _database) {
		super.onCreate(_database);
		sLogger.debug("create tables Version "+VERSION+"...");
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion) {
		// Old versions of 8 or higher skip both the inherited upgrade and its log line.
		if (_oldVersion < VERSION) {
			super.onUpgrade(_database, _oldVersion);
			sLogger.debug("upgrade schema  Version "+VERSION+"...");
		}
	}

	@Override
	public void runSchema(SQLiteDatabase _database) {
	}

	@Override
	public boolean validateSchema(SQLiteDatabase _database) {
		// Logs before delegating, so the message appears even if validation fails.
		sLogger.debug("validate schema  Version "+VERSION+"...");
		return super.validateSchema(_database);
	}

}
