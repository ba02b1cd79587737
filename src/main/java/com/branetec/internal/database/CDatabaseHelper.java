package com.branetec.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.util.CLogger;

import org.json.JSONObject;

/**
 * Opens "branetec.db" and hands all schema work to the updater that DatabaseUpdatableFactory
 * builds for a version.
 */
public class CDatabaseHelper extends SQLiteOpenHelper {

	private static final CLogger sLogger = CLogger.getInstance(CDatabaseHelper.class.getName());

	private IDatabaseUpdatable newDatabase;
	private IDatabaseUpdatable oldDatabase;
	
	private Context mContext;

	CDatabaseHelper(Context context, int dbVersion) {
		super(context, "branetec.db", null, dbVersion);
		
		mContext = context;
		
		newDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(dbVersion);
		sLogger.debug("SFOpenHelper version=" + dbVersion);
	}

	public static int[] getDbVersions() {
		return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		newDatabase.onCreate(db); //Create the current version. 
		
		// A failed check triggers one drop and re-create; the result is not validated again.
		if(!newDatabase.validateSchema(db)){
			sLogger.debug("Something went wrong on the db creation");
			newDatabase.dropSchema(db);
			newDatabase.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades are handled; an equal or lower oldVersion leaves the database untouched
		// here.
		if(oldVersion < newVersion){
			
			oldDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(oldVersion);
			newDatabase = DatabaseUpdatableFactory.createDatabaseUpdater(newVersion);
			
			/*
			 * Steps for upgrading
			 * 1). Validating the current schema
			 * 2). If valid, update to the new schema
			 * 3). If not valid drop old schema and create new one
			 * 4). Validate the schema
			 * 		Once its validated it means that the database was updated or the schema was created
			 * */
			try{
				if(oldDatabase.validateSchema(db)){
					newDatabase.onUpgrade(db, oldVersion);
				}
				else{
					CReportingManager.reportError(mContext, "database_upgrade_validation_failed", new CSFSDKException("Invalid schema while upgrading from "+oldVersion+" to "+newVersion), new JSONObject());
					oldDatabase.dropSchema(db);
					newDatabase.onCreate(db);
				}
			}catch(Throwable e){
				CReportingManager.reportError(mContext, "database_upgrade_failed", e, new JSONObject());
			}
			finally
			{
				// Whatever happened above, a schema that fails validation for newVersion is
				// dropped and re-created empty, and its rows are lost.
				if(!newDatabase.validateSchema(db))
				{
					newDatabase.dropSchema(db);
					newDatabase.onCreate(db);
				}
			}
		}
	}
}
