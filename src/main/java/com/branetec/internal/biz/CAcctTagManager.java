/*
 * Writes account tag rows into acct_tag, keyed by account, tag name and tag value, with the value
 * type stored as its enum text through CDatabase.insertOrUpdate.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.asset.UploadItem$TagValueType;
import com.branetec.internal.database.CDatabase;

public class CAcctTagManager {

    /**
     * The selection matches on tag_value as well as acct_id and tag_name, so the same tag name
     * with a different value selects a different row; the arguments are bound in that order.
     */
    private static final String BY_ACCT_ID_AND_TAG_NAME = "acct_id=? AND tag_name=? AND tag_value=?";

    public static final String ACCT_ID = "acct_id";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_VALUE = "tag_value";
    public static final String TAG_VALUE_TYPE = "tag_value_type";

    public static final String TABLE = "acct_tag";

    static long insertOrUpdateFromExclusive(SQLiteDatabase db, String acctId, String tagName, String tagValue, UploadItem$TagValueType type) {

        ContentValues cv = new ContentValues();
        cv.put(ACCT_ID, acctId);
        cv.put(TAG_NAME, tagName);
        cv.put(TAG_VALUE, tagValue);
        // A null type throws NullPointerException here before any database call.
        cv.put(TAG_VALUE_TYPE, type.toString());

        return CDatabase.insertOrUpdate(db, TABLE, cv, //
                BY_ACCT_ID_AND_TAG_NAME, //
                new String[] { acctId, tagName, tagValue });
    }
}
