/*
 * Keeps the rows that link an account asset to a collection, each carrying a local status of
 * PENDING, COLLECTED or UPDATE_FAILED. findOrInsertCollectionFromExclusive first upserts the
 * collection row through CCollectionManager, then upserts the link as PENDING through
 * findOrInsertFromExclusive. addAssetToCollection later performs the server copy through
 * AssetCollectionResource and records the result. updateCollectionForAsset,
 * markUpdateFailedForAsset and updatePendingCollectionFailedForAsset change links by account
 * asset, and every status change after insert goes through updateStatusByRowId. The read queries
 * join the link table to collection on its rowid so each result carries account id, server
 * collection id and caption, in the fixed column order newFromCursor reads.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;

import com.branetec.android.generated.v2.bean.AssetIdentification;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.api.v2.AssetCollectionResource;
import com.branetec.asset.CollectionInfo;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * CAcctCollectionAssetManager
 *
 *         This class manages the acct_collection_asset table.
 */
public class CAcctCollectionAssetManager {

    private static final CLogger sLogger = CLogger.getInstance(CAcctCollectionAssetManager.class
            .getName());

    public static final String ACCT_COLLECTION_ROWID = "acct_collection_rowid";
    public static final String ACCT_ASSET_ROWID = "acct_asset_rowid";
    public static final String LOCAL_STATUS = "local_status";

    public static final String TABLE = "acct_collection_asset";


    /**
     * Identifies a link by its collection rowid and account asset rowid, the pair
     * findOrInsertFromExclusive passes as the selection for its upsert; arguments are bound in
     * that order.
     */
    private static final String BY_COLLECTION_ROWID_AND_ACCT_ASSET_ROWID = "acct_collection_rowid=? AND acct_asset_rowid=?";
    private static final String BY_ACCT_ASSET_ROWID = "acct_asset_rowid=?";
    private static final String BY_ROWID = "rowid=?";

    /**
     * Returns one row per account asset that is linked to the collection with the given server
     * collection id and whose acct_asset row still has the PENDING_UPLOAD status text, embedded
     * here as a literal. GROUP BY collapses an asset linked more than once, so callers count rows
     * instead of reading a COUNT column.
     */
    private static final String SELECT_UNFINISHED_COUNT_BY_COLLECTION_ID = "SELECT ac.acct_asset_rowid FROM acct_collection_asset ac,acct_asset a, collection c  " +
            "WHERE a.rowid=ac.acct_asset_rowid AND a.local_status='" + CAcctAssetManager$LocalStatus.PENDING_UPLOAD + "'" +  " AND ac.acct_collection_rowid=c.rowid AND c.collection_id=?  GROUP BY ac.acct_asset_rowid";

    /**
     * Takes three arguments: outer status, account asset rowid, inner status. The subquery yields
     * that asset rowid only when the asset has a link in the inner status, so the outer query
     * returns the asset's links in the outer status. With PENDING for both, as
     * findUnfinishedCollectionByAcctAssetRowId binds, it returns the asset's PENDING links.
     */
    private static final String SELECT_BY_ACCT_ASSET_ROWID_AND_STATUS = "SELECT cam.rowid,  " +
            		                                                    "cam.acct_asset_rowid, " +
            		                                                    "cm.acct_id, " +
            		                                                    "cm.collection_id, " +
            		                                                    "cam.local_status, " +
            		                                                    "cm.caption, " +
            		                                                    "cam.acct_collection_rowid " +
            		                                                    "FROM acct_collection_asset cam, collection cm  " +
            		                                                    "WHERE cam.acct_collection_rowid=cm.ROWID  " +
            		                                                    "AND local_status=? " +
            		                                                    "AND cam.acct_asset_rowid in " +
            		                                                    "( SELECT DISTINCT(acct_asset_rowid) " +
            		                                                    "FROM acct_collection_asset cam, collection cm  " +
            		                                                    "WHERE cam.acct_collection_rowid=cm.ROWID " +
            		                                                    "AND acct_asset_rowid=? " +
            		                                                    "AND cam.local_status=?)";


    //to check if acct_collection_asset table has not finished the update for acct_asset
    public static final String SELECT_UNFINISHED_BY_ACCT_ASSET_ROWID = "SELECT COUNT(1) FROM acct_collection_asset WHERE local_status='" + CAcctCollectionAssetManager$LocalStatus.PENDING + "' AND acct_asset_rowid=?";

    /**
     * Finds a link rowid from account id, server collection id and account asset rowid; the join
     * through collection is needed because links store only the collection's local rowid.
     */
    private static final String SELECT_BY_ACCTID_N_COLLECTIONID_N_ACCT_ASSET_ROWID = "SELECT DISTINCT(ac.rowid) "+
    		                                                                          " FROM acct_collection_asset ac, collection c "+
    		                                                                          " WHERE ac.acct_collection_rowid=c.rowid "+
    		                                                                          "AND  c.acct_id=? " +
    		                                                                          "AND  c.collection_id=? " +
    		                                                                          "AND ac.acct_asset_rowid=?";

    /**
     * Column order here is the order newFromCursor reads: link rowid, account asset rowid, account
     * id, collection id, status, caption, collection rowid. The query ends inside its WHERE clause
     * so callers append AND conditions, as SELECT_BY_ROWID does.
     */
    private static final String SELECT_FIELDS = "SELECT cam.rowid, " +
                                                 " cam.acct_asset_rowid, " +
                                                 "cm.acct_id, " +
                                                 "cm.collection_id, " +
                                                 "cam.local_status, " +
                                                 "cm.caption, " +
                                                 "cam.acct_collection_rowid " +
                                                 "FROM acct_collection_asset cam, collection cm  " +
                                                 "WHERE cam.acct_collection_rowid=cm.ROWID ";

    private static final String SELECT_BY_ROWID = SELECT_FIELDS	+ " AND cam.rowid=?";


    /**
     * Copies the asset into the link's collection on the server and returns what the copy call
     * returns, marking the link COLLECTED only after that call succeeds.
     */
    static final Collection addAssetToCollection(CSFSession sess,
            SQLiteDatabase db, CDBAcctCollectionAsset acctCollectionAsset,
            long acctRowId, long assetId, String acctId) {
        sLogger.debug("Adding asset " + assetId + " to collection " + acctCollectionAsset);

        try {
            Collection collection = AssetCollectionResource.getInstance().copy(sess, acctCollectionAsset.getCollectionId(), assetId);
            updateStatusByRowId(db, acctCollectionAsset.getRowId(), CAcctCollectionAssetManager$LocalStatus.COLLECTED);
            return collection;

        } catch (Throwable t) {
            CAcctAssetManager.findByRowId(db, acctCollectionAsset.getAcctAssetRowId()).getAsset().getSourceUri();

            // Errors for which isRecoverableNetworkException returns true are rethrown with the
            // link's status unchanged; any other error marks the link UPDATE_FAILED first and is
            // then rethrown.
            if (CSFNetworkUtils.isRecoverableNetworkException(t)) {
                throw t;
            }

            updateStatusByRowId(db, acctCollectionAsset.getRowId(), CAcctCollectionAssetManager$LocalStatus.UPDATE_FAILED);

            throw t;
        }
    }

    /**
     * True when any entry in the collection's asset id list has both the given owner id and asset
     * id; a null collection or an empty list gives false.
     */
    static final boolean containIn(Collection collection, Long acctRowId, Long assetId) {
        if (collection != null) {
            for (AssetIdentification assetIdentification : collection.getAssetIdListList()) {
                if (assetIdentification.getOwnerId().equals(acctRowId) && assetIdentification.getAssetId().equals(assetId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null when no link has this rowid or when its collection row is missing, since the
     * query is an inner join; the cursor is closed in finally even if mapping throws.
     */
    public static final CDBAcctCollectionAsset findByRowId(SQLiteDatabase db, long rowId) {
        CDBAcctCollectionAsset result = null;
        Cursor cursor = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_ROWID,
                    new String[] { String.valueOf(rowId) });
            if (cursor.moveToFirst()) {
                result = newFromCursor(db, cursor);
            }
        } finally {
            CDatabase.closeCursor(cursor);
        }
        return result;
    }

    /**
     *
     * @param db
     * @param acctId
     *            Owner of this copy of collection.
     * @param acctRowId
     * @param info
     */
    static long findOrInsertCollectionFromExclusive(SQLiteDatabase db,
            String acctId,
            long acctRowId,
            CollectionInfo info) {

        long result = -1;

        //just return -1 if collectionInfo is null or belong to one of auto upload collection.
        if (info != null && !CAcctAssetManager.isAutoUploadCollectionName(info.getCaption())) {
                    // The collection row is upserted first because the link stores the
                    // collection's local rowid, which this call returns; acctRowId is then passed
                    // as the link's account asset rowid.
                    long collectionRowId = CCollectionManager.insertOrUpdateFromExclusive(db, acctId, info.getCollectionId(), info.getCaption());
                    result = findOrInsertFromExclusive(db, collectionRowId, acctRowId);

        }

        return result;
    }

    /**
     *
     * @param db
     * @param collectionRowId
     * @param acctAssetRowId
     */
    static final long findOrInsertFromExclusive(SQLiteDatabase db,
            long collectionRowId,
            long acctAssetRowId) {
        long result;
        ContentValues cv = new ContentValues();
        cv.put(ACCT_COLLECTION_ROWID, collectionRowId);
        cv.put(ACCT_ASSET_ROWID, acctAssetRowId);
        // The values always include PENDING, so when insertOrUpdate matches an existing link for
        // this pair, its status is written back to PENDING along with the other columns.
        cv.put(LOCAL_STATUS, CAcctCollectionAssetManager$LocalStatus.PENDING.toString());

        result = CDatabase.insertOrUpdate(db, TABLE, cv, //
                BY_COLLECTION_ROWID_AND_ACCT_ASSET_ROWID, //
                new String[] { String.valueOf(collectionRowId), //
                        String.valueOf(acctAssetRowId) });

        return result;
    }

    final static int findUnfinishedAssetCountByCollectionId(final SQLiteDatabase db, final long collectionId) {
        int result = 0;
        Cursor c = null;

        // collectionId is the server collection id compared to c.collection_id, not a local rowid.
        // The result is the number of grouped rows: one PENDING_UPLOAD asset linked twice to the
        // collection gives one row and a result of 1; a null cursor leaves 0.
        c = CDatabase.rawQuery(db, SELECT_UNFINISHED_COUNT_BY_COLLECTION_ID, new String[] {String.valueOf(collectionId)} );
        if(c!=null) {
            result = c.getCount();
            c.close();
        }
        sLogger.debug("Found "+result + " pending acctAssets for collectionId " + collectionId);
        return result;
    }

    static final List<CDBAcctCollectionAsset> findUnfinishedCollectionByAcctAssetRowId(SQLiteDatabase db, long acctAssetRowId) {
        List<CDBAcctCollectionAsset> result = new ArrayList<CDBAcctCollectionAsset>();
        Cursor cursor = null;
        try {
            // PENDING is bound for both the outer and inner status placeholders; the list is
            // empty, never null, when nothing matches.
            cursor = CDatabase.rawQuery(db, SELECT_BY_ACCT_ASSET_ROWID_AND_STATUS,
            		new String[] { CAcctCollectionAssetManager$LocalStatus.PENDING.toString(), //
                    String.valueOf(acctAssetRowId),  //
                    CAcctCollectionAssetManager$LocalStatus.PENDING.toString() });

            if (cursor.moveToFirst()) {
                do {
                    CDBAcctCollectionAsset acctCollectionAsset = newFromCursor(db, cursor);
                    result.add(acctCollectionAsset);
                } while (cursor.moveToNext());
            }
        } finally {
            CDatabase.closeCursor(cursor);
        }

        return result;
    }

    static final void markUpdateFailedForAsset(SQLiteDatabase db, long acctAssetRowId) {

        // Moves every PENDING link of this asset to UPDATE_FAILED with one update per link; links
        // in other states are left alone.
        List<CDBAcctCollectionAsset> collectionAssets = findUnfinishedCollectionByAcctAssetRowId(db, acctAssetRowId);
        sLogger.debug("Found " + collectionAssets.size() + " pending collection update asset(s)");
        if (collectionAssets != null && !collectionAssets.isEmpty()) {
            for (CDBAcctCollectionAsset asset : collectionAssets) {
                updateStatusByRowId(db, asset.getRowId(), CAcctCollectionAssetManager$LocalStatus.UPDATE_FAILED);
            }
        }

        return;
    }

    /**
     * Reads columns by position, so the cursor must come from a query with SELECT_FIELDS' column
     * order. The collection id may be null and stays a Long, and status text that is not an enum
     * name makes valueOf throw IllegalArgumentException. The constructor takes acctId before
     * acctAssetRowId, unlike the column order.
     */
    static final CDBAcctCollectionAsset newFromCursor(final SQLiteDatabase db, final Cursor cursor) {
        int index = 0;
        long rowId = cursor.getLong(index++);
        long acctAssetRowId = cursor.getLong(index++);
        String acctId = cursor.getString(index++);
        Long collectionId = CDatabase.getNullableLong(cursor, index++);
        CAcctCollectionAssetManager$LocalStatus status = CAcctCollectionAssetManager$LocalStatus.valueOf(cursor.getString(index++));
        String caption= cursor.getString(index++);
        long acctCollectionRowId = cursor.getLong(index++);
        return new CDBAcctCollectionAsset(rowId, acctId, acctAssetRowId, acctCollectionRowId, collectionId, caption, status);

    }

   static final void updateCollectionForAsset(String acctId, SQLiteDatabase db, long acctAssetRowId, Long collectionId) {
         if (collectionId == null) {
             sLogger.error("Attemp to update collection with null collectionId.");
             return;
         }

        try {
            // Only the single value longForQuery returns is used, so when several links match,
            // just that one is marked COLLECTED.
            long acctCollectionRowId = CDatabase.longForQuery(db, SELECT_BY_ACCTID_N_COLLECTIONID_N_ACCT_ASSET_ROWID,
                new String[] { acctId, String.valueOf(collectionId), String.valueOf(acctAssetRowId) });
            sLogger.debug("Found assetCollection rowid " + acctCollectionRowId + " for acct=" + acctId +" and collectionId="+collectionId);
            updateStatusByRowId(db, acctCollectionRowId, CAcctCollectionAssetManager$LocalStatus.COLLECTED);
        } catch (SQLiteDoneException e) {
            // no matching row, nothing to update
        }

        return;
    }

    /**
     * Makes the same PENDING to UPDATE_FAILED change as markUpdateFailedForAsset, without its
     * debug log.
     */
    static final void updatePendingCollectionFailedForAsset(SQLiteDatabase db, long acctAssetRowId) {
         List<CDBAcctCollectionAsset> cStatus = findUnfinishedCollectionByAcctAssetRowId(db, acctAssetRowId);
         if (cStatus != null && !cStatus.isEmpty()) {
             for (CDBAcctCollectionAsset acctCollectionAsset : cStatus) {
                 updateStatusByRowId(db, acctCollectionAsset.getRowId(), CAcctCollectionAssetManager$LocalStatus.UPDATE_FAILED);
             }
         }

         return;
     }

    /**
     * Writes the enum name into local_status for the one link with this rowid. A rowid that
     * matches nothing changes no rows, and a null status throws NullPointerException before any
     * write.
     */
    static final void updateStatusByRowId(SQLiteDatabase db, long rowId, CAcctCollectionAssetManager$LocalStatus status) {
        ContentValues values = new ContentValues();
        values.put(LOCAL_STATUS, status.toString());
        CDatabase.update(db, TABLE, values, BY_ROWID, new String[] { String.valueOf(rowId) });
    }
}
