/*
 * Serves as an IDatabaseUpdatable whose methods never touch the database argument, so even null is
 * accepted. Given it, CDatabaseHelper would never take its drop-and-recreate branches, since
 * validation never fails.
 */
package com.branetec.mobile.library.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database updater that performs no schema operations and always reports a valid schema.
 *
 */
public class CEmptyDatabaseUpdater implements IDatabaseUpdatable {

	/**
	 * Needs no arguments or setup; instances hold no state.
	 */
	public CEmptyDatabaseUpdater(){
	
	}
	
	@Override
	public void runSchema(SQLiteDatabase db) {
		return;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		return;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		return;
	}

	/**
	 * @see com.branetec.mobile.library.checkout.internal.database.IDatabaseUpdatable#validateSchema(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		return true;
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
	
	}
}
