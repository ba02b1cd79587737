/*
 * Contract shared by every link in the schema updater chain, covering create, upgrade, drop,
 * validate and run.
 */
package com.branetec.mobile.library.checkout.internal.database;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseUpdatable {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion);

    void dropSchema(SQLiteDatabase db);

    boolean validateSchema(SQLiteDatabase db);

    void runSchema(SQLiteDatabase db);
}
