package com.branetec.internal.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * ADatabaseUpdater is an abstract class implementing IDatabaseUpdatable that delegates all
 * IDatabaseUpdatable methods to a wrapped IDatabaseUpdatable.
 * 
 * ADatabaseUpdater Class having one utility method getTableOnDataBase to know existing tables present on the database.
 * 
 * 
 */
public abstract class ADatabaseUpdater implements IDatabaseUpdatable 
{
	private static final CLogger sLogger = CLogger.getInstance(ADatabaseUpdater.class.getName());
	
	/**
	 * Every IDatabaseUpdatable call is forwarded to this object. If the constructor was given
	 * null, each forwarded call throws NullPointerException.
	 */
	private IDatabaseUpdatable databaseUpdater = null;

	/** 
	 * Constructor for Super Class.
	 * @param mDatabaseUpdatable
	 */
	public ADatabaseUpdater(IDatabaseUpdatable mDatabaseUpdatable) {
		databaseUpdater = mDatabaseUpdatable;
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
		this.databaseUpdater.dropSchema(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.databaseUpdater.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		this.databaseUpdater.onUpgrade(db, oldVersion);
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		return this.databaseUpdater.validateSchema(db);
	}
	
	/** 
	 * Returns list of tables that exits on the database.
	 * @param db SQLiteDatabase.
	 * @return sortedList list of string which contains tables that exists on the database.
	 */
    public List<String> getTableOnDataBase(SQLiteDatabase db)
    {
        // Names are lowercased and sorted in natural String order. If the query fails, the error
        // is reported and the names read so far are returned. SQLite's own tables are included,
        // such as sqlite_sequence once any table uses AUTOINCREMENT.
        List<String> sortedList = new ArrayList<String>();
        Cursor cursor = null;           
        try
        {
            cursor = CDatabase.rawQuery(db, "SELECT name FROM sqlite_master WHERE type='table'", null);
            sLogger.debug("Checking tables on the DB");
            if (cursor.moveToFirst())
            {
                while (cursor.isAfterLast() == false) 
                {
                    sortedList.add(cursor.getString(0).toLowerCase());
                    sLogger.debug("Table " + cursor.getString(0).toLowerCase() + " found on the db");
                    cursor.moveToNext();
                }
            }
        }
        catch(Throwable t)
        {
            // TODO: is this the type of error you want to report?
            CReportingManager.reportError("database_error", CSessionManager.getActiveSession(), t, new JSONObject());
        }
        finally
        {
            // closeCursor accepts null, which is what it gets when rawQuery itself threw.
            CDatabase.closeCursor(cursor);
        }
        Collections.sort(sortedList);
        return sortedList;
    }

}
