/*
 * Builds the first schema, the sforder, project and image tables, and checks that all three exist.
 * onCreate runs the base class's create step before its own tables, and validateSchema asks the
 * base class first and then looks up each name in the sorted table list. onUpgrade runs the schema
 * only when coming from a version below 1.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

import java.util.Collections;
import java.util.List;

public class CV1DatabaseUpdater extends ADatabaseUpdater {
	private static final CLogger sLogger = CLogger.getInstance(CV1DatabaseUpdater.class.getName());

	private final static int VERSION = 1;
	
	// Begin V1 schema
		private static String[] V1SchemaTables = { "sforder", "project", "image" };

		/**
		 * Re-inserting an image with the same project_row_id, surface_category and surface_number
		 * replaces the old row instead of failing, so each project surface holds one image.
		 */
		private static String CREATE_TABLE_IMAGE = "create table if not exists image(project_row_id integer not null references project(ROWID) on delete cascade,image_url text not null,image_type text not null,surface_category text not null,surface_number text not null,status text not null,  UNIQUE (project_row_id, surface_category,surface_number) ON CONFLICT REPLACE)";

	private static final String CREATE_TABLE_PROJECT = "create table if not exists project (project_id integer unique not null,project_json text not null,quantity integer not null,status text not null, order_row_id integer not null references sforder(rowid) on delete cascade)";

	private static final String CREATE_TABLE_ORDER = "CREATE TABLE IF NOT EXISTS sforder ( order_id TEXT UNIQUE NOT NULL, create_date INTEGER NOT NULL, status TEXT NOT NULL )";

	private static final String DROP_TABLE_IMAGE = "DROP TABLE IF EXISTS image";
	private static final String DROP_TABLE_PROJECT = "DROP TABLE IF EXISTS project";
	private static final String DROP_TABLE_ORDER = "DROP TABLE IF EXISTS sforder";

	public CV1DatabaseUpdater(IDatabaseUpdatable newDatabase) {
		super(newDatabase);
	}

	@Override
	public void dropSchema(SQLiteDatabase db) {
		CDatabase.execSQL(db, DROP_TABLE_ORDER);
		CDatabase.execSQL(db, DROP_TABLE_PROJECT);
		CDatabase.execSQL(db, DROP_TABLE_IMAGE);
		super.dropSchema(db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		sLogger.debug("create tables RunV1Schema...");
		this.runSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		// Unlike the later updaters this does not call the base class upgrade; from oldVersion 0
		// it creates the tables, and from 1 or higher it does nothing.
		if (oldVersion < VERSION) {
			runSchema(db);
		}
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		boolean valid = super.validateSchema(db); //Validates the previous schema
		List<String> tables = getTableOnDataBase(db);// binarySearch needs the table names sorted
		for (String table : V1SchemaTables) {
			// Any missing name returns false at once; otherwise the base class's result decides,
			// so a complete V1 table set with a failed base check still gives false.
			if (Collections.binarySearch(tables, table.toLowerCase()) < 0) {
				return false;
			}
		}
		return valid;
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
		// Parents come first because project references sforder and image references project; IF
		// NOT EXISTS lets a rerun skip tables already present.
		CDatabase.execSQL(db, CREATE_TABLE_ORDER);
		CDatabase.execSQL(db, CREATE_TABLE_PROJECT);
		CDatabase.execSQL(db, CREATE_TABLE_IMAGE);
	}
}
