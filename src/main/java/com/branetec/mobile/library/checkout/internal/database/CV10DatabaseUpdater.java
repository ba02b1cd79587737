/*
 * Version-10 step in a chain of schema updaters: the constructor hands another IDatabaseUpdatable
 * to the base class, and each override except runSchema calls the base implementation before doing
 * its own work. The version-10 schema is just two tables, session and app_state_map, both created
 * with IF NOT EXISTS. Upgrading from a version below 10 removes a fixed set of legacy tables and
 * then creates the two tables. A full drop removes all of these. Validation combines the base
 * result with a check that both tables are present.
 */
package com.branetec.mobile.library.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CAppStateManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CV10DatabaseUpdater
    extends ADatabaseUpdater {

    /**
     * The key column is UNIQUE, so CAppStateManager.put with CONFLICT_REPLACE overwrites the row
     * that already has the same key instead of adding a second one.
     */
    private static final String CREATE_TABLE_APP_STATE_MAP = "CREATE TABLE IF NOT EXISTS " +
        CAppStateManager.TABLE + " ( " + CAppStateManager.KEY + " TEXT UNIQUE NOT NULL, "
        + CAppStateManager.VALUE + " TEXT NOT NULL)";

    /**
     * session_id is UNIQUE, so one session id can have at most one row.
     */
    private static final String CREATE_TABLE_SESSION = "CREATE TABLE IF NOT EXISTS session (session_id" +
                                                     " TEXT UNIQUE NOT NULL, state TEXT NOT NULL, data TEXT NOT NULL)";

    /**
     * Takes the table name from CAccountManager.TABLE, which gives "DROP TABLE IF EXISTS acct".
     * The version-10 schema never creates this table again.
     */
    private static final String DROP_TABLE_ACCT = "DROP TABLE IF EXISTS " + CAccountManager.TABLE;

    private static final String DROP_TABLE_ACCT_ASSET = "DROP TABLE IF EXISTS acct_asset";

    private static final String DROP_TABLE_ACCT_ASSET_TAG = "DROP TABLE IF EXISTS acct_asset_tag";

    private static final String DROP_TABLE_ACCT_COLLECTION_ASSET = "DROP TABLE IF EXISTS acct_collection_asset";

    private static final String DROP_TABLE_ACCT_TAG = "DROP TABLE IF EXISTS acct_tag";

    private static final String DROP_TABLE_APP_STATE_MAP = "DROP TABLE IF EXISTS " + CAppStateManager.TABLE;

    private static final String DROP_TABLE_ASSET = "DROP TABLE IF EXISTS asset";

    private static final String DROP_TABLE_COLLECTION = "DROP TABLE IF EXISTS collection";

    private static final String DROP_TABLE_COLLECTION_V5 = "DROP TABLE IF EXISTS collectionV";

    private static final String DROP_TABLE_COMM_ORDER = "DROP TABLE IF EXISTS comm_order";

    private static final String DROP_TABLE_COMM_PROJECT = "DROP TABLE IF EXISTS comm_project";

    private static final String DROP_TABLE_IMAGE = "DROP TABLE IF EXISTS image";

    private static final String DROP_TABLE_ORDER = "DROP TABLE IF EXISTS sforder";

    private static final String DROP_TABLE_PROJECT = "DROP TABLE IF EXISTS project";

    private static final String DROP_TABLE_PROJECT_ACCT_ASSET = "DROP TABLE IF EXISTS project_acct_asset";

    private static final String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS session";

    /**
     * Threshold for onUpgrade: only databases older than this run the upgrade steps.
     */
    private static final int VERSION = 10;

    /**
     * Tables that validateSchema requires. Each name is lowercased before it is looked up.
     */
    private static String[] V10SchemaTables = new String[] { "session", CAppStateManager.TABLE };

    /**
     * Called by DatabaseUpdatableFactory, which passes an empty updater as the inner link.
     */
    public CV10DatabaseUpdater(IDatabaseUpdatable databaseUpdater) {
        super(databaseUpdater);
    }

    @Override
    public void dropSchema(SQLiteDatabase db) {
        // Base drop runs first, then this version's tables, then the legacy ones.
        super.dropSchema(db);

        Logger.d("drop tables Version 10...");
        // drop session table
        CDatabase.execSQL(db, DROP_TABLE_SESSION);

        // drop app_state_map table
        CDatabase.execSQL(db, DROP_TABLE_APP_STATE_MAP);

        // Also clears legacy tables, so a full drop leaves none of the tables named in this class.
        dropOldTables(db);
    }

    /**
     * Every statement uses IF EXISTS, so a table that is already gone does not stop the later
     * drops. Neither session nor app_state_map is in this list.
     */
    private void dropOldTables(SQLiteDatabase db) {
        Logger.d("dropOldTables Version 10...");

        // drop acct table
        CDatabase.execSQL(db, DROP_TABLE_ACCT);

        // drop comm order table
        CDatabase.execSQL(db, DROP_TABLE_COMM_ORDER);

        // drop comm project table
        CDatabase.execSQL(db, DROP_TABLE_COMM_PROJECT);

        // drop asset table
        CDatabase.execSQL(db, DROP_TABLE_ASSET);

        // drop acct asset table
        CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET);

        // drop project acct asset table
        CDatabase.execSQL(db, DROP_TABLE_PROJECT_ACCT_ASSET);

        // drop acct_tag table
        CDatabase.execSQL(db, DROP_TABLE_ACCT_TAG);

        // drop acct_asset_tag table
        CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET_TAG);

        // drop collection table
        CDatabase.execSQL(db, DROP_TABLE_COLLECTION);

        // drop collection v5 table
        CDatabase.execSQL(db, DROP_TABLE_COLLECTION_V5);

        // drop account collection asset table
        CDatabase.execSQL(db, DROP_TABLE_ACCT_COLLECTION_ASSET);

        // drop order table
        CDatabase.execSQL(db, DROP_TABLE_ORDER);

        // drop project table
        CDatabase.execSQL(db, DROP_TABLE_PROJECT);

        // Drop image table
        CDatabase.execSQL(db, DROP_TABLE_IMAGE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Base creation runs first, then this version's tables are added on top.
        super.onCreate(db);

        Logger.d("create tables Version 10...");
        runSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        // When oldVersion is 10 or higher, nothing runs, not even the base upgrade. When
        // oldVersion is 7, the base upgrade runs, the legacy tables are dropped, and session and
        // app_state_map are created.
        if (oldVersion < VERSION) {
            super.onUpgrade(db, oldVersion);
            Logger.d("upgrade schema  Version 10...");
            // Drops come before creation. session and app_state_map are not dropped here, so rows
            // already in them survive the upgrade untouched by the IF NOT EXISTS creates.
            dropOldTables(db);
            runSchema(db);
        }
    }

    @Override
    public void runSchema(SQLiteDatabase db) {
        // Does not call the base runSchema. Because both statements use IF NOT EXISTS, this method
        // can be run again safely.
        Logger.d("runSchema  Version 10...");
        // create session table
        CDatabase.execSQL(db, CREATE_TABLE_SESSION);

        // create app_state_map table
        CDatabase.execSQL(db, CREATE_TABLE_APP_STATE_MAP);
    }

    @Override
    public boolean validateSchema(SQLiteDatabase db) {
        Logger.d("validate schema  Version 10...");

        // Starts from the base result, so a failure found there stays false whatever this loop
        // finds.
        boolean returnValue = super.validateSchema(db);
        List<String> tablesOnDataBase = getTableOnDataBase(db);
        for (String tables : V10SchemaTables) {
            // binarySearch only gives a correct answer when the list is sorted in ascending
            // natural order and holds the same lowercase names. A negative result means the table
            // is missing, and the loop stops at the first missing table.
            if (Collections.binarySearch(tablesOnDataBase, tables.toLowerCase(Locale.ROOT)) < 0) {
                returnValue = false;
                break;
            }
        }
        return returnValue;
    }

}
