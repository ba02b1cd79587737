package com.branetec.mobile.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Updates tables structure from previous database version to a new one. 
 */
public interface IDatabaseUpdatable {

	void dropSchema(SQLiteDatabase db);

	void runSchema(SQLiteDatabase db);

	void onCreate(SQLiteDatabase db);	
	
	/**
	 * oldVersion is the schema version found on disk before the upgrade.
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion);
	
	/**
	 * Validates the database schema.
	 */
	boolean validateSchema(SQLiteDatabase db);
	
}
