/*
 * Adds version 2 columns to the existing sforder, project and image tables with ALTER TABLE and
 * brings no tables of its own. Create and upgrade finish the base class step before altering,
 * since the columns need those tables. Validation and dropping are left entirely to the base
 * class, so the new columns are never checked.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

public class CV2DatabaseUpdater extends ADatabaseUpdater {
	
	private static final CLogger sLogger = CLogger.getInstance(CV2DatabaseUpdater.class.getName());
	
	private final static int VERSION = 2;

	/**
	 * SQLite needs a default to add a NOT NULL column, so existing orders get 'en_US'.
	 */
	private static final String ADD_LOCALE_COlUMN = "ALTER TABLE sforder ADD COLUMN locale TEXT NOT NULL default 'en_US'";

	private static final String ADD_ORDER_ACCOUNT_OID_COlUMN = "ALTER TABLE sforder ADD COLUMN order_account_oid TEXT NULL";

	private static final String ADD_ORDER_STATE_COlUMN = "ALTER TABLE sforder ADD COLUMN order_state TEXT NULL";

	private static final String ADD_PRODUCT_IMAGE_URI_COlUMN = "ALTER TABLE project ADD COLUMN product_image_uri TEXT NULL";

	private static final String ADD_LAYOUTID_COlUMN = "ALTER TABLE image ADD COLUMN layoutId TEXT NULL";

	private static final String ADD_TN_COlUMN = "ALTER TABLE image ADD COLUMN tn TEXT NULL";

	public CV2DatabaseUpdater(IDatabaseUpdatable database) {
		super(database);
	}
	
	@Override
	public void dropSchema(SQLiteDatabase db) {
		super.dropSchema(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		sLogger.debug("create tables RunV2Schema...");
		this.runSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		// From oldVersion 1 the base upgrade runs and then the six columns are added; from 2 or
		// later nothing happens.
		if (oldVersion < VERSION) {
			super.onUpgrade(db, oldVersion); //Calls the old database upgrade
			runSchema(db);
		}
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		return super.validateSchema(db);
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
		// ADD COLUMN has no IF NOT EXISTS form, so running these a second time on the same tables
		// fails on a duplicate column; each must run once per database.
		CDatabase.execSQL(db, ADD_LOCALE_COlUMN);
		CDatabase.execSQL(db, ADD_ORDER_ACCOUNT_OID_COlUMN);
		CDatabase.execSQL(db, ADD_ORDER_STATE_COlUMN);
		CDatabase.execSQL(db, ADD_PRODUCT_IMAGE_URI_COlUMN);
		CDatabase.execSQL(db, ADD_LAYOUTID_COlUMN);
		CDatabase.execSQL(db, ADD_TN_COlUMN);		
	}

}
