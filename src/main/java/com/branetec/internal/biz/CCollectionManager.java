package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.internal.database.CDatabase;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers for the collection table. Each row ties an account id to a server collection id,
 * a caption, or both, and is matched on one of them.
 */
public class CCollectionManager {

    public static final String ACCT_ID = "acct_id";

    private static final String BY_ACCT_ID_AND_CAPTION = ACCT_ID + "=? AND " + CCollectionManager.CAPTION + "=?";

    private static final String BY_ACCT_ID_AND_COLLECTIONID = ACCT_ID + "=? AND " + CCollectionManager.COLLECTION_ID
            + "=?";

    private static final String BY_ROWID = CCollectionManager.ROWID + "=?";
    public static final String CAPTION = "caption";

    public static final String COLLECTION_ID = "collection_id";

    public final static String ROWID = "rowid";

    /**
     * The qualified names avoid an illegal forward reference to SELECT_FIELDS and TABLE. This only
     * works because both are compile-time constants; if either stopped being one, this string
     * would read null at class load.
     */
    private static final String SELECT_BY_ACCT_ID_AND_CAPTION = CCollectionManager.SELECT_FIELDS + " FROM "
            + CCollectionManager.TABLE + " WHERE " + BY_ACCT_ID_AND_CAPTION;

    /**
     * This column order fixes the indexes newFromCursor reads: 0 rowid, 1 collection_id, 2
     * acct_id, 3 caption.
     */
    private static final String SELECT_FIELDS = "select ROWID, " + COLLECTION_ID + ", " + ACCT_ID + ", "
            + CAPTION;
    public final static String TABLE = "collection";
    public final static String TABLEV6 = "collectionV";
    private static final CLogger sLogger = CLogger.getInstance(CCollectionManager.class.getName());

    /**
     * Returns every row of the account with this caption. The list is empty when nothing matches
     * or the query fails; a failure is only logged.
     */
    public static final List<CDBCollection> getByCaption(SQLiteDatabase db, String acctId, String caption) {
        Cursor c = null;
        List<CDBCollection> collList = new ArrayList<CDBCollection>();
        try {
            c = CDatabase.rawQuery(db, SELECT_BY_ACCT_ID_AND_CAPTION, new String[] { acctId, caption });
            // moveToFirst is false on an empty result, so the loop never runs.
            if (c.moveToFirst()) {
                do {
                    collList.add(newFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            sLogger.error("Reading the table " + TABLE + " fails trying getByCaption", e);
        } finally {
            CDatabase.closeCursor(c);
        }
        return collList;
    }

    /**
     * Returns the value of the first user tag whose key is "caption", ignoring case, or null when
     * no such tag exists.
     */
    public static String getCaption(Collection apiCollection) {
        for (JSONObject tagJSON : apiCollection.getUserTagsList()) {
            sLogger.debug("Tag JSON: " + tagJSON);
            if (CAPTION.equalsIgnoreCase(tagJSON.optString("key"))) {
                return tagJSON.optString("value");
            }
        }
        return null;
    }

    // this method does an insert or update a local collection with data retrieved from the server.
    // Consistency between the local and the server collections is defined using the value of
    // collection id, and only if one is not available the caption. Because of this we shouldn't allow for
    // two local collections with the same caption and different collection id (null or otherwise)
    public static final long insertOrUpdateFromExclusive(SQLiteDatabase db, String acctId, Long collectionId,
            String caption) {
        sLogger.debug("insertOrUpdate collection: collId=" + collectionId + "; caption=" + caption);

        // Either the collection id or caption has to be available
        if (collectionId == null && BranetecUtils.isEmpty(caption)) {
            throw new IllegalArgumentException("Not a valid collection. Either collectionId or caption is required.");
        }

        long result = 0;

        // we don't want empty/null caption values, it's best to have them consistently set to null
        if (BranetecUtils.isEmpty(caption)) {
            caption = null;
        }

        ContentValues values = new ContentValues();
        values.put(ACCT_ID, acctId);
        values.put(COLLECTION_ID, collectionId);
        values.put(CAPTION, caption);
        try {
            // The collection id wins as the match key, and the caption is matched only when the id
            // is null. A matched row still gets its caption overwritten, even with null.
            if (collectionId != null) {
                result = CDatabase.insertOrUpdate(db, TABLE, values, BY_ACCT_ID_AND_COLLECTIONID, new String[] { acctId,
                        String.valueOf(collectionId) });
            } else {
                assert (!BranetecUtils.isEmpty(caption));
                result = CDatabase.insertOrUpdate(db, TABLE, values, BY_ACCT_ID_AND_CAPTION, new String[] { acctId,
                        caption });
            }
        } catch (Exception e) {
            sLogger.error("Error updating row on Collection table insertOrUpdateFromExclusive", e);
        }

        return result;
    }

    // This method creates a CDBCollection from the current cursor row; a collection id of 0 is read as null
    private static final CDBCollection newFromCursor(Cursor c) {
        // SQLite's getLong gives 0 for a NULL column, so NULL and a stored 0 look the same here.
        long collectionId = c.getLong(1);
        CDBCollection ret = new CDBCollection(c.getLong(0), c.getString(2),
                collectionId != 0L ? Long.valueOf(collectionId) : null, c.getString(3));
        return ret;
    }

    // this method does an update on a local collection based on rowid
    public final static int updateByRowId(SQLiteDatabase db, long rowId, Long collectionId, String caption) {
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(COLLECTION_ID, collectionId);
        values.put(CAPTION, caption);

        try {
            count = CDatabase.update(db, TABLE, values, BY_ROWID, new String[] { String.valueOf(rowId) });
        } catch (Exception e) {
            sLogger.error("Error updating row on Collection table updateByRowId", e);
        }
        return count;
    }

}
