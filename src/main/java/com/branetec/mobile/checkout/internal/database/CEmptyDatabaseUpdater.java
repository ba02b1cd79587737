/*
 * Implements IDatabaseUpdatable with no effect: create, upgrade, drop and runSchema do nothing,
 * and validation always reports success.
 */
package com.branetec.mobile.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

public class CEmptyDatabaseUpdater implements IDatabaseUpdatable
{
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion)
	{
	}

	@Override
	public void dropSchema(SQLiteDatabase db) 
	{
		
	}

	/**
	 * Returning true means callers that drop and recreate on a failed check leave the database
	 * alone.
	 */
	@Override
	public boolean validateSchema(SQLiteDatabase db)
	{
		// No schema to validate
		return true;
	}

	@Override
	public void runSchema(SQLiteDatabase db) 
	{
		
	}
}
