/*
 * A no-op updater: every create, upgrade, run and drop step does nothing, and validateSchema
 * always reports true, so any validity check on it passes.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

public class CEmptyDatabaseUpdater implements IDatabaseUpdatable{

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		return true;
	}

}
