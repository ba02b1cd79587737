/*
 * Keeps local tag rows for uploaded assets and pushes them to the server. Tags from an UploadItem
 * are written into acct_tag through CAcctTagManager and linked to an asset row in acct_asset_tag
 * as PENDING. maybeAddTagToAsset later reads the PENDING links and merges their keys into the
 * server asset's system and user tag lists via addTags and mergeTags. It then posts the asset
 * through validUpdate, and when the server refuses for concurrent modification it refetches the
 * asset and tries again. Status changes go back through updateStatusByRowId, and the SQL constants
 * fix the column order newFromCursor reads.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.api.v2.AssetResource;
import com.branetec.asset.UploadItem;
import com.branetec.asset.UploadItem$Tag;
import com.branetec.asset.UploadItem$TagValueType;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerConcurrentModificationException;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asset Tagging: when a tag is added to an asset, we save a row into <code>acct_asset_tag</code> table with
 * local_status=PENDING. If the tagging failed on server, local_status is set to UPDATE_FAILED. When the tagging happens
 * on server successfully, local_status is set to TAGGED.
 *
 */
public class CAcctAssetTagManager {
    /**
     * True when assertions are off for this class; maybeAddTagToAsset then skips its null check on
     * the asset instead of throwing AssertionError.
     */
    private static final boolean assertionsDisabled = !CAcctAssetTagManager.class
            .desiredAssertionStatus();

    /**
     * Joins each link row b to its acct_tag row a, with a fixed column order: 0 link rowid, 1
     * tag_name, 2 tag_value, 3 tag_value_type, 4 acct_asset_row_id, 5 tag_type, 6 local_status.
     * newFromCursor reads by these indexes, and the trailing space lets further AND clauses be
     * appended.
     */
    private static final String SELECT_FIELDS = "SELECT b.rowid, a.tag_name, a.tag_value, a.tag_value_type, b.acct_asset_row_id, b.tag_type, b.local_status FROM acct_tag a ,acct_asset_tag b WHERE a.ROWID=b.acct_tag_row_id ";
    public static final String ACCT_ASSET_ROW_ID = "acct_asset_row_id";
    public static final String ACCT_TAG_ROW_ID = "acct_tag_row_id";
    public static final String TAG_TYPE = "tag_type";
    public static final String LOCAL_STATUS = "local_status";

    private static final String BY_ROWID = "rowid=?";
    private static final String BY_ACCT_ASSET_ROWID_AND_ACCT_TAG_ROWID_AND_TYPE = ACCT_ASSET_ROW_ID
            + "=? AND " + ACCT_TAG_ROW_ID + "=? AND " + TAG_TYPE + "=?";
    private static final String SELECT_BY_ACCT_ASSET_ROW_ID = SELECT_FIELDS
            + " AND acct_asset_row_id=?";
    /**
     * Same join limited to one asset row and PENDING links; the status literal is the enum
     * constant's name, so stored status strings must match constant names.
     */
    private static final String SELECT_PENDING_BY_ACCT_ASSET_ROW_ID = SELECT_FIELDS
            + " AND acct_asset_row_id=? AND " + LOCAL_STATUS + "='"
            + CAcctAssetTagManager$LocalStatus.PENDING + "'";

    public static final String TABLE = "acct_asset_tag";

    /**
     * Conflict limit for validUpdate: refusals at tries 0 through 3 return null for a retry, and a
     * refusal at tries 4 is rethrown, so maybeAddTagToAsset makes at most five posts.
     */
    private static final int MAX_TRIES = 3;
    private static final CLogger sLogger = CLogger
            .getInstance(CAcctAssetTagManager.class.getName());

    /**
     * Lists each asset row id of the account that still has PENDING tag links while its acct_asset
     * row is already UPLOADED. GROUP BY yields each id once, and links with no matching acct_tag
     * row are left out by the join.
     */
    private static final String SELECT_UNFINISHED_ACCT_ASSET_ROWID_BY_ACCT_ID = "SELECT at."
            + ACCT_ASSET_ROW_ID
            + " FROM "
            + "acct_tag"
            + " t "
            + ","
            + TABLE
            + " at, "
            + "acct_asset"
            + " aa "
            + " WHERE aa.ROWID=at."
            + ACCT_ASSET_ROW_ID
            + " AND t.rowid=at."
            + ACCT_TAG_ROW_ID
            + " AND at."
            + LOCAL_STATUS
            + "='"
            + CAcctAssetTagManager$LocalStatus.PENDING
            + "' "
            + " AND aa."
            + "local_status"
            + "='"
            + CAcctAssetManager$LocalStatus.UPLOADED
            + "' "
            + " AND aa." + "acct_id" + "=? GROUP BY at." + ACCT_ASSET_ROW_ID;

    /**
     * Counts PENDING links for one asset row; a result of 0 means nothing is left to tag for it.
     */
    public static final String SELECT_UNFINISHED_BY_ACCT_ASSET_ROWID = "SELECT COUNT(1) FROM "
            + TABLE
            + " WHERE "
            + LOCAL_STATUS + "='" + CAcctAssetTagManager$LocalStatus.PENDING + "' AND " + ACCT_ASSET_ROW_ID
            + "=?";

    /*
     * To add or update the cache of JSONObject for the given SfAssetId and acctAssetTag.
     *
     * If tags exists, it will remove it from the list and re-add the new value to it.
     */
    static void addOrReplaceTag(final long assetRowId, final List<JSONObject> list, final CDBAcctAssetTag acctAssetTag)
        {
        sLogger.debug("addOrReplace acctAssetTag: " + acctAssetTag);
        // remove existing tag
        final Iterator<JSONObject> iterator = list.iterator();
        while (iterator.hasNext())
            {
            final JSONObject object = iterator.next();
            // Every entry whose key equals the tag's key is dropped, not only the first; a null
            // tag key matches nothing, so nothing is removed.
            if (object.optString("key").equals(acctAssetTag.getKey()))
                {
                iterator.remove();
                }
            }

        // add the new tag
        try
            {
            final JSONObject newTagObject = new JSONObject();
            final String valueAsString = acctAssetTag.getStringValue();

            // The stored string is turned back into a typed JSON value. For example, a NUMBER tag
            // stored as "42" becomes the long 42, and a BOOLEAN becomes true only for "true" in
            // any letter case.
            if (UploadItem$TagValueType.BOOLEAN.equals(acctAssetTag.getTagValueType()))
                {
                newTagObject.put("key", acctAssetTag.getKey());
                newTagObject.put("value", Boolean.valueOf(valueAsString));
                }
            else if (UploadItem$TagValueType.NUMBER.equals(acctAssetTag.getTagValueType()))
                {
                newTagObject.put("key", acctAssetTag.getKey());
                newTagObject.put("value", Long.valueOf(valueAsString));
                }
            else if (UploadItem$TagValueType.STRING.equals(acctAssetTag.getTagValueType()))
                {
                newTagObject.put("key", acctAssetTag.getKey());
                newTagObject.put("value", valueAsString);
                }
            else
                {
                throw new CSFSDKException("Invalid TagValeuType " + acctAssetTag.getTagValueType());
                }

            list.add(newTagObject);
            }
        catch (final Exception e)
            {
            // Any failure is only logged, such as Long.valueOf on text that is not a whole number
            // or an unknown value type. The entries removed above stay removed, so the list ends
            // with no entry for that key.
            sLogger.debug("Error adding tag to the asset " + assetRowId + " tags=" + acctAssetTag, e);
            }
        }

    /**
     * Merges the cached asset's system tags into the server asset's system tag list and its user
     * tags into the user list. Both merges always run, and the result is true if either list
     * gained a tag, which tells maybeAddTagToAsset whether a post is needed. The id from
     * getSFAssetId is only used in log text.
     */
    static boolean addTags(final SQLiteDatabase db, final CDBAcctAsset acctAsset,
            final Asset asset)
        {
        final long assetRowId = acctAsset.getSFAssetId();
        final boolean systemTagsAdded = mergeTags(db, assetRowId, acctAsset.getSystemTags(), asset.getSystemTagsList());
        final boolean userTagsAdded = mergeTags(db, assetRowId, acctAsset.getUserTags(), asset.getUserTagsList());
        return systemTagsAdded || userTagsAdded;
        }

    /**
     * Looks the tag up by key alone, so a local tag whose value differs from the server's is still
     * treated as present.
     */
    private static final boolean existOnServer(final List<JSONObject> list, final CDBAcctAssetTag acctAssetTag)
        {
        boolean exist = false;
        if (CAcctAssetTagManager.findTagByKey(list, acctAssetTag.getKey()) != null)
            {
            exist = true;
            }

        return exist;
        }

    /**
     * Returns every link row for the asset, whatever its status, in cursor order; an asset with
     * none gives an empty list. The cursor is closed in finally even if reading a row throws.
     */
    public static List<CDBAcctAssetTag> findByAcctAssetRowId(final SQLiteDatabase db,
            final long acctAssetRowId)
        {
        Cursor cursor = null;
        final List<CDBAcctAssetTag> acctAssetTags = new ArrayList<CDBAcctAssetTag>();
        try
            {
            cursor = CDatabase.rawQuery(db, SELECT_BY_ACCT_ASSET_ROW_ID,
                    new String[]
                            {String.valueOf(acctAssetRowId)});

            if (cursor.moveToFirst())
                {
                do
                    {
                    final CDBAcctAssetTag item = newFromCursor(cursor);
                    acctAssetTags.add(item);
                    }
                while (cursor.moveToNext());
                }
            }
        finally
            {
            CDatabase.closeCursor(cursor);
            }
        return acctAssetTags;
        }

    /**
     * Like findByAcctAssetRowId but only PENDING links; maybeAddTagToAsset uses an empty result to
     * skip the server round trip.
     */
    public static List<CDBAcctAssetTag> findPendingByAcctAssetRowId(final SQLiteDatabase db,
            final long acctAssetRowId)
        {
        Cursor cursor = null;
        final List<CDBAcctAssetTag> acctAssetTags = new ArrayList<CDBAcctAssetTag>();
        try
            {

            cursor = CDatabase.rawQuery(db, SELECT_PENDING_BY_ACCT_ASSET_ROW_ID,
                    new String[]
                            {String.valueOf(acctAssetRowId)});

            if (cursor.moveToFirst())
                {
                do
                    {
                    final CDBAcctAssetTag item = newFromCursor(cursor);
                    acctAssetTags.add(item);
                    }
                while (cursor.moveToNext());
                }
            }
        finally
            {

            CDatabase.closeCursor(cursor);
            }

        return acctAssetTags;
        }

    /*
     * findTagByKey searches for the given key within the list
     *
     * @param cachedTagObjects - the list to search
     *
     * @param key - the key to search
     *
     * @return the matched JSONObject with the key, null - if not found
     */
    static final JSONObject findTagByKey(final List<JSONObject> cachedTagObjects, final String key)
        {
        // A null list or key yields null, which existOnServer reads as not on the server.
        if (cachedTagObjects == null)
            {
            return null;
            }

        if (key == null)
            {
            return null;
            }

        JSONObject jsonObject = null;
        // Returns the first entry whose key matches, so a later duplicate key is never reached.
        for (int i = 0; i < cachedTagObjects.size(); i++)
            {
            jsonObject = cachedTagObjects.get(i);

            final String tagKey = jsonObject.optString("key");
            if (key.equals(tagKey))
                {
                return jsonObject;
                }
            }

        return null;
        }

    /**
     * Runs SELECT_UNFINISHED_ACCT_ASSET_ROWID_BY_ACCT_ID for one account and collects the asset
     * row ids into a set; no match gives an empty set.
     */
    static final Set<Long> findUnfinishedTaggingAssetByAcctId(final SQLiteDatabase db, final String acctId)
        {
        Cursor cursor = null;
        final Set<Long> unfinishedCount = new HashSet<Long>();
        try
            {
            cursor = CDatabase.rawQuery(db, SELECT_UNFINISHED_ACCT_ASSET_ROWID_BY_ACCT_ID,
                    new String[]
                            {acctId
                            });

            if (cursor.moveToFirst())
                {
                do
                    {
                    unfinishedCount.add(cursor.getLong(0));
                    }
                while (cursor.moveToNext());
                }
            }
        finally
            {
            CDatabase.closeCursor(cursor);
            }
        return unfinishedCount;
        }

    /**
     * Converts a tag's typed value to the string stored in acct_tag, and addOrReplaceTag parses
     * these back. For example, true becomes "true" and the long 42 becomes "42". A value type
     * other than the three handled returns null.
     */
    private static String getTagValueAsString(final UploadItem$Tag srcTag)
        {
        if (UploadItem$TagValueType.BOOLEAN.equals(srcTag.getValueType()))
            {
            return String.valueOf(srcTag.getBooleanValue());
            }
        else if (UploadItem$TagValueType.STRING.equals(srcTag.getValueType()))
            {
            return srcTag.getStringValue();
            }
        else if (UploadItem$TagValueType.NUMBER.equals(srcTag.getValueType()))
            {
            return String.valueOf(srcTag.getLongValue());
            }

        return null;
        }

    /**
     * Sets the asset's PENDING links to UPDATE_FAILED, after which the pending queries no longer
     * return those rows.
     */
    static void markAcctAssetTaggedFailed(final SQLiteDatabase db, final long acctAssetRowId)
        {
        final List<CDBAcctAssetTag> pendingAssetTags = CAcctAssetTagManager.findPendingByAcctAssetRowId(
                db, acctAssetRowId);
        for (final CDBAcctAssetTag acctAssetTag : pendingAssetTags)
            {
            if (CAcctAssetTagManager$LocalStatus.TAGGED != acctAssetTag.getLocalStatus())
                {
                CAcctAssetTagManager.updateStatusByRowId(db, acctAssetTag.getRowId(),
                        CAcctAssetTagManager$LocalStatus.UPDATE_FAILED);
                }
            }
        }

    /**
     * Sets each given link row to TAGGED whatever its current status; an empty list writes
     * nothing.
     */
    static final void markAcctAssetTaggedSuccess(final SQLiteDatabase db,
            final List<CDBAcctAssetTag> acctAssetTags)
        {
        for (final CDBAcctAssetTag acctAssetTag : acctAssetTags)
            {
            CAcctAssetTagManager.updateStatusByRowId(db, acctAssetTag.getRowId(),
                    CAcctAssetTagManager$LocalStatus.TAGGED);
            }
        }

    /**
     * if there are pending taggings for the given asset, update the asset with tags and persist
     * the tagging status to the DB.
     */
    static Asset maybeAddTagToAsset(final CSFSession session, final SQLiteDatabase db,
            final CDBAcctAsset acctAsset, final Asset serverAsset)
        {
        // Pending links are found by the local asset row id; an empty result returns serverAsset
        // untouched without any server call.
        final List<CDBAcctAssetTag> pendingAssetTags = CAcctAssetTagManager.findPendingByAcctAssetRowId(
                db, acctAsset.getRowId());

        sLogger.debug("Found " + pendingAssetTags.size()
                + " pending tagging for assetRowId=" + acctAsset.getRowId());
        if (!pendingAssetTags.isEmpty())
            {
            try
                {
                sLogger.debug("Update asset with tags. asset="
                        + serverAsset.toJSON());
                }
            catch (final JSONException e)
                {
                // do nothing, supress the issue with getting the value
                }

            // tries counts posts for validUpdate, and updatedAsset starts as the caller's copy,
            // later replaced by fresh server copies.
            int tries = 0;
            Asset updatedAsset = serverAsset;
            while (true)
                {
                // With assertions on, a null asset raises AssertionError; with them off the check
                // is skipped.
                if (assertionsDisabled || (updatedAsset != null))
                    {
                    // Stops once merging adds nothing. The method then returns the serverAsset it
                    // was given, not a refreshed copy, and only mergeTags has changed any
                    // statuses.
                    if (!CAcctAssetTagManager.addTags(db, acctAsset, updatedAsset))
                        {
                        break;
                        }

                    sLogger.debug("Update asset - try =" + tries);

                    // Posts the merged asset. Null means the server refused it as a concurrent
                    // modification with tries still within MAX_TRIES; above that limit the
                    // exception leaves this method.
                    updatedAsset = CAcctAssetTagManager.validUpdate(session, updatedAsset, tries++);
                    if (updatedAsset != null)
                        {
                        // On success every tag held by acctAsset is marked TAGGED and the server's
                        // response is returned.
                        CAcctAssetTagManager.markAcctAssetTaggedSuccess(db,
                                acctAsset.getTags());
                        return updatedAsset;
                        }

                    sLogger.debug("Refresh stale asset");
                    // Fetches the current server copy by the original asset id so the next pass
                    // merges into fresh lists. For example, after one refusal tries is 1 and the
                    // next post is checked against that.
                    updatedAsset = AssetResource.getInstance().get(session, serverAsset.getId());
                    }
                else
                    {
                    throw new AssertionError();
                    }
                }
            }
        else
            {
            sLogger.debug("No tag update is needed for " + acctAsset.getRowId());
            }

        // Reached when there were no pending links or when a merge added nothing.
        return serverAsset;
        }

    /**
     * Adds to cachedServerTagObjects each local tag whose key is missing there and returns true if
     * any was added; tags whose key is already present are marked TAGGED in the database instead.
     * For example, local {color, size} against server {color} adds size, marks color TAGGED and
     * returns true. A null or empty local set returns false and changes nothing.
     */
    static boolean mergeTags(final SQLiteDatabase db, final long sfAssetId,
            final Set<CDBAcctAssetTag> cachedAcctAssetTags, final List<JSONObject> cachedServerTagObjects)
        {
        assert cachedServerTagObjects != null;

        boolean modified = false;
        if (cachedAcctAssetTags != null && !cachedAcctAssetTags.isEmpty())
            {
            for (final CDBAcctAssetTag cachedAcctAssetTag : cachedAcctAssetTags)
                {
                if (!CAcctAssetTagManager.existOnServer(cachedServerTagObjects, cachedAcctAssetTag))
                    {
                    // update the cached server tag list with the new tag
                    CAcctAssetTagManager.addOrReplaceTag(sfAssetId, cachedServerTagObjects, cachedAcctAssetTag);
                    modified = true;
                    }
                else
                    {
                    // already on server: mark the cached tag TAGGED if it isn't yet
                    if (CAcctAssetTagManager$LocalStatus.TAGGED != cachedAcctAssetTag.getLocalStatus())
                        {
                        CAcctAssetTagManager.updateStatusByRowId(db, cachedAcctAssetTag.getRowId(), CAcctAssetTagManager$LocalStatus.TAGGED);
                        }
                    }
                }
            sLogger.debug("Adding tags: " + cachedAcctAssetTags + " returning " + modified);
            }
        return modified;
        }

    /**
     * Builds a tag from a SELECT_FIELDS row by column index. valueOf throws
     * IllegalArgumentException if a stored tag_type, tag_value_type or local_status string is not
     * a constant name.
     */
    private static CDBAcctAssetTag newFromCursor(final Cursor cursor)
        {
        final CDBAcctAssetTag acctAssetTag = new CDBAcctAssetTag(
                cursor.getLong(0), // rowId
                cursor.getLong(4), // acctAssetRowId
                cursor.getString(1), // key
                cursor.getString(2), // value of string
                CAcctAssetTagManager$Type.valueOf(cursor.getString(5)), // typ
                UploadItem$TagValueType.valueOf(cursor.getString(3)), // valueType
                CAcctAssetTagManager$LocalStatus.valueOf(cursor.getString(6)));// localStatus

        return acctAssetTag;
        }

    /**
     * Links one acct_tag row to an asset row with a type, starting as PENDING. The asset row, tag
     * row and type serve both as the values to insert and as the selection passed to
     * CDatabase.findOrInsert, whose row id is returned.
     */
    private static long persistAcctAssetTagFromExclusive(final SQLiteDatabase db,
            final long acctTagRowId, final long acctAssetRowId, final CAcctAssetTagManager$Type srcAcctAssetTagType)
        {
        final ContentValues vals = new ContentValues();

        vals.put(ACCT_ASSET_ROW_ID, acctAssetRowId);
        vals.put(ACCT_TAG_ROW_ID, acctTagRowId);
        vals.put(TAG_TYPE, srcAcctAssetTagType.toString());
        vals.put(LOCAL_STATUS, CAcctAssetTagManager$LocalStatus.PENDING.toString());

        final long rowId = CDatabase.findOrInsert(db, TABLE, vals, BY_ACCT_ASSET_ROWID_AND_ACCT_TAG_ROWID_AND_TYPE,
                new String[]
                        { String.valueOf(acctAssetRowId), String.valueOf(acctTagRowId),
                                srcAcctAssetTagType.toString() });
        return rowId;
        }

    /**
     * Persists system tags first, then user tags, for the same account and asset row.
     */
    public static void persistAcctAssetTagsFromExclusive(final SQLiteDatabase db, final String acctId,
            final long acctAssetRowId, final UploadItem uploadItem)
        {
        persistTagsForTypeFromExclusive(db, acctId, acctAssetRowId, CAcctAssetTagManager$Type.SYSTEM,
                uploadItem.getSystemTags());
        CAcctAssetTagManager.persistTagsForTypeFromExclusive(db, acctId, acctAssetRowId,
                CAcctAssetTagManager$Type.USER, uploadItem.getUserTags());
        }

    /**
     * Writes the tag itself through CAcctTagManager.insertOrUpdateFromExclusive, then links that
     * tag row to the asset; the link's row id is returned, not the tag's.
     */
    public static long persistAcctTagFromExclusive(final SQLiteDatabase db, final String acctId,
            final long acctAssetRowId, final CAcctAssetTagManager$Type acctAssetType, final String tagKey,
            final String tagValue, final UploadItem$TagValueType tagValueType)
        {
        final long acctTagRowId = CAcctTagManager.insertOrUpdateFromExclusive(db, acctId, tagKey,
                tagValue, tagValueType);
        final long acctAssetTagRowId = persistAcctAssetTagFromExclusive(db, acctTagRowId,
                acctAssetRowId, acctAssetType);
        return acctAssetTagRowId;
        }

    /**
     * Public entry that only delegates to persistTagsForTypeFromExclusive.
     */
    public static void persistTagsForType(final SQLiteDatabase db, final String acctId,
            final long acctAssetRowId, final CAcctAssetTagManager$Type tagType, final List<UploadItem$Tag> tags)
        {
        persistTagsForTypeFromExclusive(db, acctId, acctAssetRowId, tagType, tags);
        }

    /**
     * A null tag list persists nothing. Otherwise each tag is stored in list order, with its value
     * converted by getTagValueAsString.
     */
    static void persistTagsForTypeFromExclusive(final SQLiteDatabase db, final String acctId,
            final long acctAssetRowId, final CAcctAssetTagManager$Type acctAssetTagType,
            final List<UploadItem$Tag> uploadItemTags)
        {
        if (uploadItemTags != null)
            {
            for (final UploadItem$Tag tag : uploadItemTags)
                {
                sLogger.debug("Persisting " + acctAssetTagType + " UploadItem.Tag to "
                        + tag.toString());
                CAcctAssetTagManager.persistAcctTagFromExclusive(db, acctId, acctAssetRowId,
                        acctAssetTagType, tag.getKey(), getTagValueAsString(tag),
                        tag.getValueType());
                }
            }
        }

    /**
     * Writes the status constant's name into local_status of the one link row with that rowid.
     */
    static final void updateStatusByRowId(final SQLiteDatabase db,
            final long rowId, final CAcctAssetTagManager$LocalStatus status)
        {
        final ContentValues vals = new ContentValues();
        vals.put(LOCAL_STATUS, status.toString());
        CDatabase.update(db, TABLE, vals, BY_ROWID, new String[]
                {String.valueOf(rowId)});
        }

    /**
     * Posts the asset and returns the server's result. A concurrent-modification refusal returns
     * null while tries is 3 or less, telling the caller to refetch and retry, and is rethrown once
     * tries exceeds MAX_TRIES. Any other exception propagates unchanged.
     */
    private static final Asset validUpdate(final CSFSession session, final Asset asset, final int tries)
        {
        try
            {
            return AssetResource.getInstance().post(session, asset);
            }
        catch (final CServerConcurrentModificationException e)
            {
            if (tries > MAX_TRIES)
                {
                sLogger.debug("Asset update failed after " + tries + "retries.");
                throw e;
                }

            sLogger.debug("server refused to update asset", e);
            return null;
            }
        }
    }
