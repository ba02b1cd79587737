/*
 * Keeps a link table between projects and account-asset rows, where each link also records a
 * surface category, a surface number and an image id. Inserts replace any conflicting row. The
 * queries list a project's links, and they list or count a project's account assets by
 * local_status through a subquery on the link table. They also map one asset back to the distinct
 * projects that reference it. The two upload-outcome methods use that reverse lookup to pass a
 * success or a permanent failure to each referencing project through CProjectManager.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

public class CProjectAcctAssetManager {

    public static final String PROJECT_ROWID                                = "project_rowid";
    public static final String ACCT_ASSET_ROW_ID                           = "acct_asset_rowid";
    public static final String SURFACE_CATEGORY                             = "surface_category";
    public static final String SURFACE_NUMBER                               = "surface_number";

    public static final String IMAGE_ID                                     = "IMAGE_ID";

    public static final String TABLE                                        = "project_acct_asset";
    /**
     * The column order here is the contract with newFromCursor, which reads positions 0 to 4 in
     * this order. Reordering the columns means changing both.
     */
    private static final String FIELDS = PROJECT_ROWID + ", " + ACCT_ASSET_ROW_ID + ", " + SURFACE_CATEGORY + ", " +
                                  SURFACE_NUMBER + ", " + IMAGE_ID + " ";

    private static final String BY_PROJECT_ROWID                            = PROJECT_ROWID + "=?";
    private static final String BY_ACCT_ASSET_ROW_ID                        = ACCT_ASSET_ROW_ID + "=?";

    private static final String SELECT_FIELDS = "SELECT " + FIELDS;
    
    private static final String SELECT_BY_PROJECT_ROWID =
            SELECT_FIELDS + " FROM " + TABLE + " WHERE " + BY_PROJECT_ROWID;

    /**
     * DISTINCT means a project that links the same asset more than once, for example on two
     * surfaces, is returned only once.
     */
    private static final String SELECT_DISTINCT_PROJECT_ROWID_BY_ACCT_ASSET_ROWID =
            "SELECT DISTINCT " + PROJECT_ROWID + " FROM " + TABLE + " WHERE " + BY_ACCT_ASSET_ROW_ID;
    
    /**
     * Shared tail of the status queries. The subquery collects the asset row ids linked to the
     * project, and the outer filter keeps only acct_asset rows with the given local_status. Bind
     * arguments go project row id first, then status.
     */
    private static final String FROM_PROJECT_ROWID_AND_STATUS = 
            " FROM " + "acct_asset" + " a " +
            " WHERE a." + "ROWID" + " in " + 
            "(SELECT DISTINCT " + ACCT_ASSET_ROW_ID + " FROM " + TABLE + " WHERE " + BY_PROJECT_ROWID + ")" +
            " AND " + "local_status" + "=?";
    
    /**
     * The rows come back with these columns in this order, and the cursor is passed as-is to
     * CAcctAssetManager.newFromCursor.
     */
    private static final String SELECT_BY_PROJECT_ID_AND_STATUS =
            "select a.ROWID, a.acct_id, a.priority, a.asset_row_id, a.sf_asset_id, a.sf_asset_ref, " +
            "a.sf_asset_md5sum, a.sf_asset_bytes, a.create_date, a.upload_date, a.local_status, a.req_type, " +
            "a.asset_dest" + FROM_PROJECT_ROWID_AND_STATUS;

    /**
     * Uses the same FROM and WHERE as the select, so the count always equals the number of rows
     * findAllAcctAssetByStatus would return for the same arguments.
     */
    private static final String SELECT_COUNT_BY_PROJECT_ROWID_AND_STATUS =
            "SELECT COUNT(1) " + FROM_PROJECT_ROWID_AND_STATUS;
    
    private static final CLogger sLogger = CLogger.getInstance(CProjectAcctAssetManager.class.getName());

    
    /*
     * Inserting
     */

    public static void persistImageFromExclusive(SQLiteDatabase db, long acctAssetRowId, SFProjectImage image,
            long projectRowId) {
        // Builds one link row from the image's surface data. With CONFLICT_REPLACE, SQLite deletes
        // any existing row that breaks a unique or primary key constraint and inserts this one, so
        // repeated persists do not fail.
        ContentValues values = new ContentValues();
        values.put(PROJECT_ROWID, Long.valueOf(projectRowId));
        values.put(ACCT_ASSET_ROW_ID, Long.valueOf(acctAssetRowId));
        values.put(SURFACE_CATEGORY, image.getSurfaceCategory());
        values.put(SURFACE_NUMBER, Integer.valueOf(image.getSurfaceNumber()));
        values.put(IMAGE_ID, Integer.valueOf(image.getImageId()));
        CDatabase.insertWithOnConflict(db, TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /*
     * Selecting
     */

    public static final List<CDBProjectAcctAsset> findByProjectRowId(SQLiteDatabase db, long projectRowId) {
        // c stays null if rawQuery throws, and the finally block still runs.
        Cursor c = null;
        List<CDBProjectAcctAsset> projAcctAssetList = new ArrayList<CDBProjectAcctAsset>();
        try {
            c = CDatabase.rawQuery(db, SELECT_BY_PROJECT_ROWID, new String[] {String.valueOf(projectRowId)});
            // moveToFirst returns false on an empty result, so the method returns an empty list
            // rather than null.
            if (c.moveToFirst()) {
                do {
                    projAcctAssetList.add(newFromCursor(c));
                } while (c.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(c);
        }
        return projAcctAssetList;
    }
    
    /**
     * Finds all acct assets in that project on the given status.
     */
    public static final List<CDBAcctAsset> findAllAcctAssetByStatus(SQLiteDatabase db,
            long projectRowId, CAcctAssetManager$LocalStatus status) {
        
        List<CDBAcctAsset> assets = new ArrayList<CDBAcctAsset>();
        
        Cursor c = null;
        try {
            // status.toString() is compared with local_status, so the stored value must match the
            // enum's string form exactly. The project row id fills the subquery's placeholder.
            c = CDatabase.rawQuery(db, SELECT_BY_PROJECT_ID_AND_STATUS,
                                   new String[] { String.valueOf(projectRowId), status.toString() });
            if (c.moveToFirst()) {
                do {
                    assets.add(CAcctAssetManager.newFromCursor(db, c));
                } while (c.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(c);
        }
        
        // The logged size is the number of assets mapped, after the cursor is closed.
        sLogger.debug("Query project images for project (rowId=" + projectRowId + ") on " + status +
                      " status and found " + assets.size());
        
        return assets;
    }

    private static final List<Long> findDistinctProjectRowIdByAcctAssetRowId(SQLiteDatabase db,
                                                                             long acctAssetRowId) {
        sLogger.debug("Query by acctAssetRowId=" + acctAssetRowId);

        Cursor c = null;
        List<Long> projectRowIds = new ArrayList<Long>();
        try {
            c = CDatabase.rawQuery(db, SELECT_DISTINCT_PROJECT_ROWID_BY_ACCT_ASSET_ROWID,
                                   new String[] {String.valueOf(acctAssetRowId) });
            if (c.moveToFirst()) {
                do {
                    // Column 0 is the only selected column, project_rowid.
                    projectRowIds.add(Long.valueOf(c.getLong(0)));
                } while (c.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(c);
        }
        return projectRowIds;
    }

    /**
     * Number of assets in the project on the given status.
     * @param db
     * @return asset count on the given status
     */
    static long getAcctAssetCountByStatus(SQLiteDatabase db, CDBProject project, CAcctAssetManager$LocalStatus status) {
        // longForQuery yields the single COUNT value. For example, three linked assets with
        // PENDING_UPLOAD give 3.
        long count = CDatabase.longForQuery(db, SELECT_COUNT_BY_PROJECT_ROWID_AND_STATUS,
                                            new String[] {String.valueOf(project.getRowId()), status.toString()});
        sLogger.debug("Querying " + status + " assets in project " + project.getRowId() + " and found " + count);
        return count;
    }

    /**
     * @return Uploadable asset count
     */
    static final long getUnfinishedAssetCount(SQLiteDatabase db, CDBProject project) {
        // Counts only PENDING_UPLOAD. Assets in UPLOAD_FAILED or any other status are not
        // included.
        return getAcctAssetCountByStatus(db, project, CAcctAssetManager$LocalStatus.PENDING_UPLOAD);
    }
    
    /**
     * @return failed asset count
     */
    static final long getFailedAssetCount(SQLiteDatabase db, CDBProject project) {
        return getAcctAssetCountByStatus(db, project, CAcctAssetManager$LocalStatus.UPLOAD_FAILED);
    }
    
    /*
     * Deleting
     */


    static final int deleteAllByProjectRowId(SQLiteDatabase db, long projectRowId) {
        // Deletes only link rows for the project. The acct_asset rows they point to are left in
        // place.
        return CDatabase.delete(db, TABLE, BY_PROJECT_ROWID, new String[] {String.valueOf(projectRowId)});
    }

    /*
     * Operations
     */

    /**
     * Notifies all projects referencing "acctAssetRowId" that the image was uploaded.
     * @param session as necessary for event
     * @param db
     * @param acctAssetRowId
     * @param uploadSession
     */
    static void markUploadSuccessFromExclusive(CSFSession session, SQLiteDatabase db,
                                                 long acctAssetRowId, UploadSession uploadSession) {
        // An empty list only logs, and then the loop below does nothing, so no project is
        // notified.
        List<Long> projectRowIds = findDistinctProjectRowIdByAcctAssetRowId(db, acctAssetRowId);
        
        if (projectRowIds.size() == 0) {
            sLogger.debug("Hm. acctAssetRowId " + acctAssetRowId +
                          " uploaded, but found no ProjectAcctAsset");
        }
        
        for (Long projectRowId : projectRowIds) {
            // One call per referencing project. For example, an asset linked to projects 5 and 9
            // triggers two calls with the same uploadSession.
            CProjectManager.onAfterImageUploadedExclusive(session, db, projectRowId, uploadSession);
        }
    }

    static void markPermanentFailureExclusive(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset,
            Throwable e) {
        // Uses the same reverse lookup as the success path, keyed by the asset's row id.
        List<Long> projectRowIds = findDistinctProjectRowIdByAcctAssetRowId(db, acctAsset.getRowId());
        
        if (projectRowIds.size() == 0) {
            sLogger.debug("Hm. acctAssetRowId " + acctAsset.getRowId() + " uploaded, but found no ProjectAcctAsset");
        }
        
        for (Long projectRowId : projectRowIds) {
            // Each project row is loaded by row id before it is marked, so this is one lookup and
            // one mark per distinct project.
            CProjectManager.markPermanentFailure(session, db, CProjectManager.findByRowId(db, projectRowId), e);
        }
    }
    
    /*
     * Internal
     */

    static final CDBProjectAcctAsset newFromCursor(Cursor c) {
        // Positional mapping that follows FIELDS: project row id, acct asset row id, surface
        // category, surface number, image id.
        return new CDBProjectAcctAsset(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getInt(4));
    }

}
