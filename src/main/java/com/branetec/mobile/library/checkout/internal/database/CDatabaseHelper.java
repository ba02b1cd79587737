package com.branetec.mobile.library.checkout.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

/**
 * Helper subclass that handles creating, opening and upgrading the database schema and
 * tables. When the schema fails validation it is dropped and created again.
 *
 */
public class CDatabaseHelper extends SQLiteOpenHelper {
	private IDatabaseUpdatable oldDatabase;
	private IDatabaseUpdatable newDatabase;
	private  Context mContext;

	CDatabaseHelper(Context context, int version) {
		// All versions share the file name "branetec.db". The version passed here decides whether
		// onCreate or onUpgrade runs.
		super(context, "branetec.db", null, version);
		this.mContext = context;
		// Picked for the requested version. onUpgrade replaces it with the updater for the new
		// version.
		newDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(version);
		Logger.d("SFOpenHelper version=" + version);
	}

	// This only gets called when no active version of this database exists on the device. This is not
	// called after an upgrade has occurred.
	@Override
	public void onCreate(SQLiteDatabase db) {
		newDatabase.onCreate(db);
		// One retry: after dropping and creating again, the schema is not validated a second time.
		if(!newDatabase.validateSchema(db)){
			Logger.d("Something went wrong on the db creation");
			newDatabase.dropSchema(db);
			newDatabase.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d("onUpdate: oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// SQLiteOpenHelper calls this only for a higher version. The check makes any other pair a
		// no-op.
		if(oldVersion < newVersion ){
			oldDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(oldVersion);
			newDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(newVersion);
			try{
				// Migrates only when the stored schema passes the old version's own validation.
				// Otherwise the old schema is dropped and the new one created, losing existing
				// rows.
				if(oldDatabase.validateSchema(db)){
					newDatabase.onUpgrade(db, oldVersion);
				}else{
					SplunkReporter.getInstance().reportError(this.mContext, 
							"database_upgrade_validation_failed", 
							new CSFSDKException("Invalid schema while upgrading from " 
									+ oldVersion + " to " + newVersion),new JSONObject());
					oldDatabase.dropSchema(db);
					newDatabase.onCreate(db);
				}
			}catch(Throwable e){
				SplunkReporter.getInstance().reportError(this.mContext, 
						"database_upgrade_failed", e,new JSONObject());
			}finally{
				// Recreate the schema if the upgrade left it invalid
				if (!newDatabase.validateSchema(db)) {
					newDatabase.dropSchema(db);
					newDatabase.onCreate(db);
				}
			}
		}
	}
}
