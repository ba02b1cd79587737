package com.branetec.mobile.library.checkout.internal.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base database updater that delegates schema operations to another {@link IDatabaseUpdatable}.
 *
 */
public abstract class ADatabaseUpdater implements IDatabaseUpdatable {
    /**
     * Every IDatabaseUpdatable call is forwarded here, so this must be non-null before any of them
     * is used.
     */
    private IDatabaseUpdatable databaseUpdater;

    /**
     * Constructor
     * @param   databaseUpdater
     *              The database updater to be used in current class
     */
    public ADatabaseUpdater(IDatabaseUpdatable databaseUpdater){
        this.databaseUpdater = databaseUpdater;
    }

    /**
     * dropSchema will drop the database schema
     * @param   database
     *              It's a {@link SQLiteDatabase} used to drop the schema
     */
    @Override
    public void dropSchema(SQLiteDatabase database){
        databaseUpdater.dropSchema(database);
    }

    /**
     * Gets the tables listed in the database
     *
     * @param   database
     *              It's a {@link SQLiteDatabase} used to get list of tables
     * @return  All the whole database tables
     *              returns sorted List of lower-case database table names
     */
    public List<String> getTableOnDataBase(SQLiteDatabase database){
        // Returns every table, including SQLite's own ones such as sqlite_sequence once an
        // AUTOINCREMENT table exists.
        List<String> tables = new ArrayList<String>();
        Cursor tablesCursor = null;
        try {
            tablesCursor = CDatabase.rawQuery(database, "SELECT name FROM sqlite_master WHERE type='table'", null);
            Logger.d("Checking tables on the DB");
            if(tablesCursor.moveToFirst()){
                while(!tablesCursor.isAfterLast()){
                    String tableFound =  tablesCursor.getString(0);
                    // Lower-casing and then sorting makes the result ignore case and storage
                    // order, e.g. "Orders", "cart" gives ["cart", "orders"].
                    tableFound = tableFound.toLowerCase(Locale.ROOT);
                    tables.add(tableFound);
                    Logger.d("Table "+tableFound+" found on the db");
                    tablesCursor.moveToNext();
                }
            }
        }catch(Throwable e){
            SplunkReporter.getInstance().reportError("database_error",
                    CSessionManager.getActiveSession(), e, new JSONObject());
        } finally{
            // rawQuery may have thrown before assigning the cursor. closeCursor accepts null.
            CDatabase.closeCursor(tablesCursor);
        }
        Collections.sort(tables);
        return tables;
    }

    /**
     * Used for creation of new table in database
     *
     * @param   database
     *              It's a {@link SQLiteDatabase} used to get which tables needs to be created
     * @see com.branetec.mobile.library.checkout.internal.database.IDatabaseUpdatable#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase database){
        databaseUpdater.onCreate(database);
    }

    /**
     * Upgrades the database from the given old version
     * @param   database
     *              It's a {@link SQLiteDatabase} to upgrade
     * @param   oldVersion
     *              old version of the database
     * @see com.branetec.mobile.library.checkout.internal.database.IDatabaseUpdatable#onUpgrade(android.database.sqlite.SQLiteDatabase, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion){
        databaseUpdater.onUpgrade(database, oldVersion);
    }

    /**
     * Validates whether schema is validated or not for the specific table
     * @param   database
     *              It's a {@link SQLiteDatabase} used perform validations on table
     * @see com.branetec.mobile.library.checkout.internal.database.IDatabaseUpdatable#validateSchema(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public boolean validateSchema(SQLiteDatabase database){
        return databaseUpdater.validateSchema(database);
    }

}
