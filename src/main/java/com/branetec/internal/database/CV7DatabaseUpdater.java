/*
 * Version 7 schema step that rebuilds the collection table in one transaction: a staging table
 * with the same columns takes every row, the original is dropped and the staging table is renamed
 * in its place. onCreate and onUpgrade both run the superclass step first and then this rebuild.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

/**
 * Updater on V7 version of DataBase
 */
public class CV7DatabaseUpdater extends ADatabaseUpdater {
	private static final int VERSION = 7;
	/**
	 * Staging table; its column list must stay identical in order to the collection table, because
	 * the copy uses SELECT * and inserts by position.
	 */
	private static final String CREATE_TABLEV6_UPDATE =
			"create table if not exists collectionV (" +
					"rowid integer not null primary key autoincrement,collection_id INTEGER NULL, caption TEXT NULL, acct_id TEXT NOT NULL REFERENCES acct(id) ON DELETE CASCADE, " + " " +
					"UNIQUE (acct_id, collection_id)" +
					")";
	/**
	 * Created if absent so the copy and drop also work on a new database.
	 */
	private static final String CREATE_TABLE_COLLECTION =
			"create table if not exists collection (" +
					"rowid integer not null primary key autoincrement,collection_id INTEGER NULL, caption TEXT NULL, acct_id TEXT NOT NULL REFERENCES acct(id) ON DELETE CASCADE, " + " " +
					"UNIQUE (acct_id, collection_id)" +
					")";

	private static final String COPY_ALL_DATA = "INSERT INTO collectionV SELECT * FROM collection;";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS collection";
	private static final String RESTORE_TABLE = "ALTER TABLE collectionV RENAME TO collection";

	@SuppressWarnings("unused")
	private static final CLogger sLogger = CLogger.getInstance(CV5DatabaseUpdater.class.getName());

	public CV7DatabaseUpdater(IDatabaseUpdatable _databaseUpdatable) {
		super(_databaseUpdatable);
	}

	@Override
	public void dropSchema(SQLiteDatabase _database) {
		super.dropSchema(_database);
	}

	@Override
	public void onCreate(SQLiteDatabase _database) {
		super.onCreate(_database);
		sLogger.debug("create tables RunV7Schema...");
		runSchema(_database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion) {
		// Example: old version 6 gets the inherited upgrade plus the rebuild; old version 7 or 8
		// gets neither.
		if (_oldVersion < VERSION) {
			super.onUpgrade(_database, _oldVersion);
			runSchema(_database);
		}
	}

	@Override
	public void runSchema(SQLiteDatabase _database) {
		// A throw skips setTransactionSuccessful, so endTransaction rolls back every step and the
		// error is rethrown unchecked.
		_database.beginTransaction();
		try {
			CDatabase.execSQL(_database, CREATE_TABLEV6_UPDATE);
			CDatabase.execSQL(_database, CREATE_TABLE_COLLECTION);

			CDatabase.execSQL(_database, COPY_ALL_DATA);

			CDatabase.execSQL(_database, DROP_TABLE);
			CDatabase.execSQL(_database, RESTORE_TABLE);

			_database.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			_database.endTransaction();
		}

	}

	@Override
	public boolean validateSchema(SQLiteDatabase _database) {
		boolean validateSchema = super.validateSchema(_database);
		return (validateSchema);
	}

}
