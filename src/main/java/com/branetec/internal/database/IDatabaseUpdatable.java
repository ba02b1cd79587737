package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Interface for updatable versions
 */
public interface IDatabaseUpdatable {

	public void onCreate(SQLiteDatabase _database);

	/**
	 * _oldVersion is the stored version; each updater shown acts only when it is below its own
	 * version.
	 */
	public void onUpgrade(SQLiteDatabase _database, int _oldVersion);

	public void dropSchema(SQLiteDatabase _database);

	public boolean validateSchema(SQLiteDatabase _database);
	
	/**
	 * run the schema for the version, using the input database.
	 * @param _database the databse to use for running the schema.
	 */
	public void runSchema(SQLiteDatabase _database);
}
