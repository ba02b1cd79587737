package com.branetec.mobile.checkout.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;

import org.json.JSONObject;

/**
 * This implementation of an SQLiteOpenHelper ensures that any database
 * upgrades are applied to our schema as needed.
 */
public class CDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Built for the constructor version. onUpgrade replaces it with the updater for newVersion.
	 */
	private IDatabaseUpdatable newDatabase;

	private IDatabaseUpdatable oldDatabase;
	private static final CLogger sLogger =CLogger.getInstance(CDatabaseHelper.class.getName());

	private Context mContext;
	CDatabaseHelper(Context context, int version) {
		// Changing the file name opens a different, empty database.
		super(context, "branetec.db", null, version);
		mContext=context;
		newDatabase =DatabaseUpdatableFactory.createDatabaseUpdater(version);
		sLogger.debug("SFOpenHelper version="+version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		newDatabase.onCreate(db);
		// If validation fails, the schema is dropped and created once more without a second check.
		if(!newDatabase.validateSchema(db)){
			sLogger.debug("Something went wrong on the db creation");
			newDatabase.dropSchema(db);
			newDatabase.onCreate(db);
		} 

	}

	/* 
	 * Upgrades the old schema if it validates, otherwise recreates it. If the
	 * resulting schema is still invalid, it is dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		sLogger.debug("onUpdate: oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		boolean isValidSchema=false;

		// Only upgrades are handled here. SQLiteOpenHelper routes downgrades to onDowngrade.
		if(oldVersion < newVersion) {
			oldDatabase =DatabaseUpdatableFactory.createDatabaseUpdater(oldVersion);
			newDatabase =DatabaseUpdatableFactory.createDatabaseUpdater(newVersion);

			try {
				// Validation uses the old version's updater, because the file should still hold
				// the old schema.
				isValidSchema = oldDatabase.validateSchema(db);
				if(isValidSchema){ 
					newDatabase.onUpgrade(db, oldVersion);
				} else {
					SplunkReporter.getInstance().reportError(
							mContext,
							"database_upgrade_validation_failed",
							new CSFSDKException("Invalid schema while upgrading from "+oldVersion+ " to " +newVersion),
							new JSONObject()
							);

					// Tables are dropped with the old updater, which knows the old tables, before
					// the new schema is created. Existing data is lost.
					oldDatabase.dropSchema(db);
					newDatabase.onCreate(db);	
				}
			}catch (Throwable t){
				/*
				 * Report the failure; the schema is checked below either way
				 */
				SplunkReporter.getInstance().reportError(
						mContext,
						"database_upgrade_failed",
						t,
						new JSONObject()
						);
			}finally{
				// This runs after success, validation failure or an exception. If the schema is
				// still invalid, it is dropped and recreated.
				if(!newDatabase.validateSchema(db)){
					newDatabase.dropSchema(db);
					newDatabase.onCreate(db);
				}
			}
		}
	}
}
