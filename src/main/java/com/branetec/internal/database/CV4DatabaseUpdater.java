/*
 * Adds the account, order, project, asset, tag and collection tables, ten in all, alongside the
 * session table from version 3. onCreate and onUpgrade run the base class step first and then
 * runSchema, which creates each table before any table here that references it. validateSchema
 * checks the base class before listing tables and requires eleven names, including session.
 * dropSchema removes the ten tables created here and then calls the base class's drop.
 */
package com.branetec.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.branetec.util.CLogger;

import java.util.Collections;
import java.util.List;

public class CV4DatabaseUpdater extends ADatabaseUpdater {

	private static final CLogger sLogger = CLogger.getInstance(CV4DatabaseUpdater.class.getName());

	private final static int VERSION = 4;

	public CV4DatabaseUpdater(IDatabaseUpdatable newDatabase) {
		super(newDatabase);
	}

	/**
	 * rowid is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases SQLite's row id and ids of deleted
	 * orders are not reused; session_id refers to session, which runSchema does not create.
	 */
	private static final String CREATE_TABLE_COMM_ORDER = "CREATE TABLE IF NOT EXISTS comm_order ( rowid integer not null primary key autoincrement,id TEXT UNIQUE NOT NULL, session_id TEXT NOT NULL references session (session_id),create_date INTEGER NOT NULL, local_status TEXT NOT NULL, remote_status TEXT NOT NULL,order_json TEXT NOT NULL)";

	/**
	 * A project id already linked to the same order_rowid aborts the insert, while the same id
	 * under another order is allowed; deleting an order removes its projects.
	 */
	private static final String CREATE_TABLE_COMM_PROJECT = "create table if not exists comm_project (rowid integer not null primary key autoincrement,id TEXT NOT NULL,order_rowid INTEGER NOT NULL REFERENCES comm_order(ROWID) ON DELETE CASCADE, local_status TEXT NOT NULL, remote_status TEXT NOT NULL, create_date INTEGER NOT NULL,project_json TEXT NOT NULL, UNIQUE (id, order_rowid) ON CONFLICT ABORT)";

	private static final String CREATE_TABLE_ACCT = "CREATE TABLE IF NOT EXISTS acct ( id TEXT UNIQUE NOT NULL , email TEXT NULL )";

	/**
	 * A second asset with the same source_uri replaces the existing row rather than failing, so
	 * each source uri is stored once.
	 */
	private static final String CREATE_TABLE_ASSET = "create table if not exists asset(rowid integer not null primary key autoincrement,source_uri TEXT NOT NULL, asset_source_type TEXT NOT NULL, shasum TEXT NULL, size INTEGER NULL,  UNIQUE (source_uri) ON CONFLICT REPLACE)";

	/**
	 * One account may hold the same asset more than once only under different asset_dest values; a
	 * duplicate triple fails with SQLite's default ABORT, and deleting the account or asset
	 * removes the row.
	 */
	private static String CREATE_TABLE_ACCT_ASSET = "create table if not exists acct_asset (rowid integer not null primary key autoincrement,acct_id TEXT NOT NULL REFERENCES acct(id) ON DELETE CASCADE,priority INTEGER NOT NULL, asset_row_id INTEGER NOT NULL REFERENCES asset(rowid) ON DELETE CASCADE, sf_asset_id INTEGER NULL,sf_asset_ref TEXT NULL,sf_asset_md5sum TEXT NULL,sf_asset_bytes INTEGER NULL, create_date INTEGER NOT NULL, upload_date INTEGER NULL, local_status TEXT NOT NULL, req_type INTEGER NOT NULL, asset_dest TEXT NOT NULL,  UNIQUE (acct_id, asset_row_id,asset_dest))";

	/**
	 * Linking the same project surface and IMAGE_ID again replaces the earlier link, so inserting
	 * (5, 'front', 1, 9) twice leaves one row.
	 */
	private static String CREATE_TABLE_PROJECT_ACCT_ASSET = "create table if not exists project_acct_asset(rowid integer not null primary key autoincrement,project_rowid INTEGER NOT NULL REFERENCES comm_project(ROWID) ON DELETE CASCADE,acct_asset_rowid INTEGER NOT NULL REFERENCES acct_asset(ROWID) ON DELETE CASCADE, surface_category TEXT NOT NULL,surface_number INTEGER NOT NULL,IMAGE_ID INTEGER NOT NULL,  UNIQUE (project_rowid, surface_category,surface_number, IMAGE_ID) ON CONFLICT REPLACE)";
	/**
	 * Tags are unique per account, name and value, so one tag_name may carry several values for
	 * the same account.
	 */
	private static final String CREATE_TABLE_ACCT_TAG = "CREATE TABLE IF NOT EXISTS acct_tag ( rowid integer not null primary key autoincrement,acct_id TEXT NOT NULL, tag_name TEXT NOT NULL, tag_value TEXT NOT NULL, tag_value_type TEXT NOT NULL, UNIQUE(acct_id, tag_name, tag_value))";
	private static final String CREATE_TABLE_ACCT_ASSET_TAG = "CREATE TABLE IF NOT EXISTS acct_asset_tag ( rowid integer not null primary key autoincrement,acct_asset_row_id INTEGER NOT NULL REFERENCES acct_asset(ROWID) ON DELETE CASCADE, acct_tag_row_id INTEGER NOT NULL REFERENCES acct_tag(ROWID) ON DELETE CASCADE, tag_type TEXT NOT NULL, local_status INTEGER NOT NULL, UNIQUE (acct_asset_row_id, acct_tag_row_id))";

	/**
	 * SQLite treats NULLs as distinct in UNIQUE, so an account can hold several rows with a null
	 * collection_id but only one per non-null id.
	 */
	private static final String CREATE_TABLE_COLLECTION = "create table if not exists collection (rowid integer not null primary key autoincrement,collection_id INTEGER NULL, caption TEXT NULL, acct_id TEXT NOT NULL REFERENCES acct(id) ON DELETE CASCADE,  UNIQUE (acct_id, collection_id))";

	/**
	 * Adding an asset to a collection it is already in replaces the old link together with its
	 * local_status.
	 */
	private static final String CREATE_TABLE_ACCT_COLLECTION_ASSET = "create table if not exists acct_collection_asset (rowid integer not null primary key autoincrement,acct_collection_rowid INTEGER NOT NULL REFERENCES collection(ROWID) ON DELETE CASCADE,acct_asset_rowid INTEGER NOT NULL REFERENCES acct_asset(ROWID) ON DELETE CASCADE, local_status TEXT NOT NULL,  UNIQUE (acct_collection_rowid, acct_asset_rowid) ON CONFLICT REPLACE)";

	private static final String DROP_TABLE_COMM_ORDER = "DROP TABLE IF EXISTS comm_order";
	private static final String DROP_TABLE_COMM_PROJECT = "DROP TABLE IF EXISTS comm_project";
	private static final String DROP_TABLE_ACCT = "DROP TABLE IF EXISTS acct";
	private static final String DROP_TABLE_ASSET = "DROP TABLE IF EXISTS asset";
	private static final String DROP_TABLE_ACCT_ASSET = "DROP TABLE IF EXISTS acct_asset";

	private static final String DROP_TABLE_PROJECT_ACCT_ASSET = "DROP TABLE IF EXISTS project_acct_asset";

	private static final String DROP_TABLE_ACCT_TAG = "DROP TABLE IF EXISTS acct_tag";

	private static final String DROP_TABLE_ACCT_ASSET_TAG = "DROP TABLE IF EXISTS acct_asset_tag";
	private static final String DROP_TABLE_COLLECTION = "DROP TABLE IF EXISTS collection";

	private static final String DROP_TABLE_ACCT_COLLECTION_ASSET = "DROP TABLE IF EXISTS acct_collection_asset";

	// Begin V4 schema
	private static String[] V4SchemaTables = { "acct", "session", "comm_order",
			"comm_project",
			"asset",
			"acct_asset", "project_acct_asset",
			"acct_tag", "acct_asset_tag",
			"collection",
			"acct_collection_asset" };

	@Override
	public void dropSchema(SQLiteDatabase db) {
		CDatabase.execSQL(db, DROP_TABLE_ACCT);
		CDatabase.execSQL(db, DROP_TABLE_COMM_ORDER);
		CDatabase.execSQL(db, DROP_TABLE_COMM_PROJECT);
		CDatabase.execSQL(db, DROP_TABLE_ASSET);
		CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET);
		CDatabase.execSQL(db, DROP_TABLE_PROJECT_ACCT_ASSET);
		CDatabase.execSQL(db, DROP_TABLE_ACCT_TAG);
		CDatabase.execSQL(db, DROP_TABLE_ACCT_ASSET_TAG);
		CDatabase.execSQL(db, DROP_TABLE_COLLECTION);
		CDatabase.execSQL(db, DROP_TABLE_ACCT_COLLECTION_ASSET);
		super.dropSchema(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		sLogger.debug("create tables RunV4Schema...");
		this.runSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion) {
		// From oldVersion 3 the base upgrade runs and then these tables are created; from 4 or
		// later nothing runs.
		if (oldVersion < VERSION) {
			super.onUpgrade(db, oldVersion); // Calls the old database upgrade
			runSchema(db);
		}
	}

	@Override
	public void runSchema(SQLiteDatabase db) {
		// Order matters: comm_order before comm_project, acct and asset before acct_asset,
		// comm_project and acct_asset before project_acct_asset, acct_tag before acct_asset_tag,
		// and collection before acct_collection_asset.
		CDatabase.execSQL(db, CREATE_TABLE_ACCT);
		CDatabase.execSQL(db, CREATE_TABLE_COMM_ORDER);
		CDatabase.execSQL(db, CREATE_TABLE_COMM_PROJECT);
		CDatabase.execSQL(db, CREATE_TABLE_ASSET);
		CDatabase.execSQL(db, CREATE_TABLE_ACCT_ASSET);
		CDatabase.execSQL(db, CREATE_TABLE_PROJECT_ACCT_ASSET);
		CDatabase.execSQL(db, CREATE_TABLE_ACCT_TAG);
		CDatabase.execSQL(db, CREATE_TABLE_ACCT_ASSET_TAG);
		CDatabase.execSQL(db, CREATE_TABLE_COLLECTION);
		CDatabase.execSQL(db, CREATE_TABLE_ACCT_COLLECTION_ASSET);
	}

	@Override
	public boolean validateSchema(SQLiteDatabase db) {
		boolean valid = super.validateSchema(db); // Validates the previous schema
		// Unlike versions 1 and 3, a failed base check returns false without reading the table
		// list.
		if (valid) {
			List<String> tables = getTableOnDataBase(db);// binarySearch needs the table names sorted
			for (String table : V4SchemaTables) {
				if (Collections.binarySearch(tables, table.toLowerCase()) < 0) {
					return false;
				}
			}
		}
		return valid;
	}
}
