/*
 * Records, queues and runs per-account asset uploads, using the acct_asset table as the durable
 * queue and three static maps (queued tasks by row id, server upload sessions by collection id,
 * auto upload album id by account) as shared in-memory state. Requests enter through asyncUpload,
 * which saves each item as an acct_asset row with its tags and target collection. processOneAsset
 * turns a row into an upload task that later calls doPendingStepsForAsset. That method runs three
 * steps in order: send the bytes (or reuse a server copy found by sha-1), apply pending tags, then
 * add the asset to pending collections. Each outcome is written back to the row and broadcast as
 * an upload state, and the pending, failed, success and cancelled queries rebuild the same states
 * for listing.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Asset;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.android.generated.v2.bean.StorageAssetDetail;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.api.v2.AssetCollectionResource;
import com.branetec.api.v2.AssetResource;
import com.branetec.api.v2.AssetUploadResource;
import com.branetec.api.v2.StorageResource;
import com.branetec.asset.IUploadState;
import com.branetec.asset.IUploadState.State;
import com.branetec.asset.UploadItem;
import com.branetec.asset.UploadItem.Tag;
import com.branetec.asset.UploadState;
import com.branetec.auth.ISFSession;
import com.branetec.checkout.SFException;
import com.branetec.internal.api.AResource.Param;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.internal.biz.CCartManager.OrderNotificationInfo;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CAppStateManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CProgressManager;
import com.branetec.internal.event.CUploadRetryTestEvent;
import com.branetec.internal.exception.CResourceNotFoundException;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.UnsupportedImageFormatException;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.internal.reporting.CMobileReporter;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.ITask;
import com.branetec.util.CImageUtils;
import com.branetec.util.CLogger;
import com.branetec.util.CUserAssetUtils;
import com.branetec.util.BranetecUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the three maps below are shared by all callers in the process and are
 * always read or written under a synchronized block on the map itself.
 */
public class CAcctAssetManager 
{

    /**
     * Caption of the album that auto uploads and project uploads go to by default;
     * isAutoUploadCollectionName trims before comparing, while the other checks in this class use
     * exact equals.
     */
    public static final String 
    ALBUM_MOBILE_UPLOADS = "App Photos";
    
    // tags
    public static final String 
    TAG_MOBILE_UPLOAD_ALBUM     = "mobileTag_UploadAlbum",
    TAG_MOBILE_AUTOBACKUP_ASSET    = "mobileTag_AutoBackupAsset",
    SHASUM = "sha-1";
    
    static final CLogger sLogger = CLogger.getInstance(CAcctAssetManager.class.getName());    
    
    // in progress upload tasks keyed by acct asset row id
    private static final Map<Long, ITask> s_inprogress = new HashMap<Long, ITask>();
    // upload sessions keyed by collection id
    private static final Map<Long, UploadSession> s_uploadSessionMap = new HashMap<Long, UploadSession>();
    // auto upload collection id keyed by account id
    private static final Map<String, Long> s_userMobileCollMap = new HashMap<String, Long>();
    
    /**
     * Column names of acct_asset; the same name text is also written out by hand in the SQL
     * strings below, so a rename must be made in both places.
     */
    public static final String 
    TABLE             = "acct_asset",
        ACCT_ID         = "acct_id",
        PRIORITY        = "priority",
        ASSET_ROW_ID    = "asset_row_id",
        SF_ASSET_ID     = "sf_asset_id",
        SF_ASSET_REF    = "sf_asset_ref",
        SF_ASSET_MD5SUM = "sf_asset_md5sum",
        SF_ASSET_BYTES  = "sf_asset_bytes",
        CREATE_DATE     = "create_date",
        UPLOAD_DATE     = "upload_date",
        LOCAL_STATUS    = "local_status",
        REQ_SRC         = "req_type",
        ASSET_DEST      = "asset_dest";

    public static final String 
        COLLECTION_TYPE_ALBUM = "ALBUM",
        COLLECTION_TYPE_STORY = "STORY";
    
    /**
     * Upload req source - project upload.
     */
    public static final int UPLOAD_PROJECT = 1;
    /**
     * Upload req source - manual upload.
     */
    public static final int UPLOAD_MANUAL = 2;
    /**
     * Upload req source - auto upload.
     */
    public static final int UPLOAD_AUTO = 4;
    
    /**
     * Has no req_type filter, so rows waiting only for a project upload are counted too;
     * findPendingUploadAsset uses it to size the ExpectedImages parameter of a new upload session.
     */
    private static final String SELECT_ACCT_ASSETS_BY_STATUS = "select rowid from acct_asset where acct_id=? and local_status=?";
    
    /**
     * Walks from an acct_asset row, matched by server asset id and account, through
     * project_acct_asset and comm_project to comm_order; the bind order is sf_asset_id first, then
     * acct_id.
     */
    private static final String SELECT_ORDER_INFO_FOR_ACCT_ASSET = 
            "select rowid id from comm_order where rowid in (select order_rowid from comm_project where rowid in (select paa.project_rowid from " + 
                    "project_acct_asset paa,acct_asset aa  where paa.acct_asset_rowid=aa.rowid " +
                    " and aa.sf_asset_id=? and aa.acct_id=?))";
    
    /**
     * App state key whose value is the comma-joined set of upload session ids opened by this class
     * and not yet closed.
     */
    private static final String ACTIVE_UPLOAD_SESSIONS = "active_upload_session";
    
    /**
     * The natural key of an acct_asset row: one row per account, local asset and destination; the
     * lookup and the insert-or-update in findOrInsertAcctAssetFromExclusive both use it.
     */
    private static final String BY_ACCT_ID_AND_ASSET_ROWID_AND_DEST = "acct_id=? and asset_row_id=? and asset_dest=?";
    
    /**
     * Column order is positional: newFromCursor reads indexes 0 to 12 in exactly this order, so
     * adding or reordering columns here needs the same change there.
     */
    static final String SELECT_FIELDS = 
                "select a.ROWID, a.acct_id, a.priority, a.asset_row_id, a.sf_asset_id, a.sf_asset_ref, a.sf_asset_md5sum," +                      
                " a.sf_asset_bytes, a.create_date, a.upload_date, a.local_status, a.req_type, a.asset_dest";
    
    private static final String SELECT_BY_ROWID = SELECT_FIELDS + " FROM acct_asset a WHERE ROWID=?";
	
    /**
     * Three queries whose row ids findByQueries merges; the mask 6 is UPLOAD_MANUAL | UPLOAD_AUTO
     * (2 | 4), so a row whose req_type is only 1 (project) is skipped, while 3 (project plus
     * manual) is kept.
     */
    private static String[] SELECT_NON_PROJECT_PENDING_ASSETS = {
    	
    	/*
    	 * 1. Upload items
    	 */
    	"select rowid from acct_asset where acct_id=? and local_status='" + LocalStatus.PENDING_UPLOAD + "' and (req_type & 6) > 0",
    
    	/*
    	 * 2. Uploaded asset items with pending tag updates
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_asset_tag t" +
                		" where a.acct_id=?" +
                		" and a.rowid = t.acct_asset_row_id" + 
                		" and t.local_status='" + CAcctAssetTagManager.LocalStatus.PENDING + "'" + 
                		" and a.local_status='" + LocalStatus.UPLOADED + "'" +
                		" and(a.req_type & 6) > 0",

    	/*
    	 * 3. Asset items that need to be added to collection
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_collection_asset c" +
    					" where a.acct_id=?" +
    					" and a.rowid = c.acct_asset_rowid" + 
    					" and c.local_status='" + CAcctCollectionAssetManager.LocalStatus.PENDING + "'" + 
    					" and a.local_status='" + LocalStatus.UPLOADED + "'" +
    					" and(a.req_type & 6) > 0",
    };

    
    /**
     * Same three queries without the req_type mask, so project uploads are listed too; the first
     * query sorts by priority, where a smaller number means a higher priority.
     */
    private static String[] SELECT_ALL_PENDING_ASSETS = {
    	
    	/*
    	 * 1. Upload items
    	 * we need order assets by priority, the smaller the priority number, the higher priority.
    	 */
    	
    	"select rowid from acct_asset where acct_id=? and local_status='" + LocalStatus.PENDING_UPLOAD + "' order by priority",
    
    	/*
    	 * 2. Uploaded asset items with pending tag updates
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_asset_tag t" +
                		" where a.acct_id=?" +
                		" and a.rowid = t.acct_asset_row_id" + 
                		" and t.local_status='" + CAcctAssetTagManager.LocalStatus.PENDING + "'" + 
                		" and a.local_status='" + LocalStatus.UPLOADED + "'",

    	/*
    	 * 3. Asset items that need to be added to collection
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_collection_asset c" +
    					" where a.acct_id=?" +
    					" and a.rowid = c.acct_asset_rowid" + 
    					" and c.local_status='" + CAcctCollectionAssetManager.LocalStatus.PENDING + "'" + 
    					" and a.local_status='" + LocalStatus.UPLOADED + "'",
    		
    };
    
    /**
     * Unlike the pending queries, the tag and collection parts here do not require the asset row
     * to be UPLOADED, so a failed tag or collection entry marks the asset failed whatever its own
     * status is.
     */
    private static String[] SELECT_FAILED_ASSETS = {
    	/*
    	 * 1. failed to upload items
    	 */
    	"select rowid from acct_asset where acct_id=? and local_status='" + LocalStatus.UPLOAD_FAILED + "'",
    
    	/*
    	 * 2. Asset items that failed to update tags
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_asset_tag t" +
                		" where a.acct_id=?" +
                		" and a.rowid = t.acct_asset_row_id" + 
                		" and t.local_status='" + CAcctAssetTagManager.LocalStatus.UPDATE_FAILED + "'",

    	/*
    	 * 3. Asset items that failed to be added to collection
    	 */
    	"select distinct(a.rowid) from acct_asset a,acct_collection_asset c" +
    					" where a.acct_id=?" +
    					" and a.rowid = c.acct_asset_rowid" + 
    					" and c.local_status='" + CAcctCollectionAssetManager.LocalStatus.UPDATE_FAILED + "'" 
    		
    };
    
    /**
     * One query built with two EXCEPT clauses, each with its own acct_id placeholder, so
     * findSuccessAssets binds the account three times; for example, an UPLOADED row that still has
     * one PENDING tag is removed by the first EXCEPT.
     */
    private static String[] SELECT_SUCCESS_ASSETS = {
    	/*
    	 * 1. uploaded items
    	 */
    	"select distinct(rowid) from acct_asset where acct_id=? and local_status='" + LocalStatus.UPLOADED + "' " +
    	
    	/*
    	 * Exclude 2. Asset items with pending or failed tag updates
    	 */
    	"except select distinct(a.rowid) from acct_asset a,acct_asset_tag t" +
                		" where a.acct_id=?" +
                		" and a.rowid = t.acct_asset_row_id" + 
                		" and t.local_status in ('" + CAcctAssetTagManager.LocalStatus.PENDING + "', '" + CAcctAssetTagManager.LocalStatus.UPDATE_FAILED + "') " +
    	
    	/*
    	 * Exclude 3. Asset items that need to be added to collection or failed to add to collection
    	 */
		"except select distinct(a.rowid) from acct_asset a,acct_collection_asset c" +
						" where a.acct_id=?" +
						" and a.rowid = c.acct_asset_rowid" + 
						" and c.local_status in ('" + CAcctCollectionAssetManager.LocalStatus.UPDATE_FAILED + "','" + CAcctCollectionAssetManager.LocalStatus.PENDING + "') " 
	};

    
    private static String[] SELECT_CANCELLED_ASSETS = {
    	/*
    	 * 1. cancelled items
    	 */
    	"select rowid from acct_asset where acct_id=? and local_status='" + LocalStatus.CANCELLED + "'",
    };

    /**
     * Only rows still waiting to upload that came from a manual or auto request (mask 6) can be
     * cancelled; rows for any destination are returned.
     */
    private static String SELECT_CANCELLABLE_UPLOAD_BY_ASSET_ROW_ID = 
    		SELECT_FIELDS +
    		" from " + TABLE + " a" +
    				" where acct_id=?" +
                    " and (req_type & 6) > 0" +
                    " and local_status='" + LocalStatus.PENDING_UPLOAD + "'" +
    				" and asset_row_id=?";
    
    private static String SELECT_BY_ASSET_ROW_ID_N_DEST = SELECT_FIELDS +
    		" from " + TABLE + " a" +
    		" where acct_id=?" +
                " and asset_row_id=?" +
                " and asset_dest=?";
    

    /**
     * Keys used in the JSON search criteria and tag objects sent to the collection and asset
     * resources.
     */
    public static final String
    ASSET_BYTES = "sf_asset_bytes",
    KEY = "key",
    VALUE = "value",
    FIELDS = "fields",
    LIMIT = "limit",
    USER_TAG = "userTags",
    SYTEM_TAG = "systemTags",
    MARK_FOR_DELETE = "markedForDelete",
    CAPTION = "caption";
    
    /**
     * Returns the first row for the key, or null when there is none; the cursor is closed in
     * finally even if newFromCursor throws.
     */
    static CDBAcctAsset findByAcctAndAssetRowIdAndDest(SQLiteDatabase db, String acctId, long assetRowId, AssetDest dest) 
    {
        CDBAcctAsset acctAsset = null;
        Cursor cursor = null;
        try
        {
        	cursor = CDatabase.rawQuery(db, SELECT_BY_ASSET_ROW_ID_N_DEST, new String[]{acctId, String.valueOf(assetRowId), dest.toString()});
        	sLogger.debug("Cursor count=" +cursor.getCount() + " for , acctId=" + acctId + ", assetRowId=" + assetRowId + ", dest=" + dest);
        	if (cursor.moveToFirst())
        	{
        		acctAsset = newFromCursor(db, cursor);
        	}
        }
        finally
        {
        	CDatabase.closeCursor(cursor);
        }
        return acctAsset;
    }
    
    /**
     * Returns null when no row has this ROWID; processOneAsset, doPendingStepsForAsset and isDone
     * call methods on the result straight away, so they must be given a row that exists.
     */
    public static final CDBAcctAsset findByRowId(SQLiteDatabase db, long rowId) 
    {
        CDBAcctAsset acctAsset = null;
        Cursor cursor = null;
        try
        {
	        cursor = CDatabase.rawQuery(db, SELECT_BY_ROWID, new String[]{String.valueOf(rowId)});
	        if (cursor.moveToFirst())
	        {
	        	acctAsset = newFromCursor(db, cursor);
        	}
        }
        finally
        {
        	CDatabase.closeCursor(cursor);
        }
        return acctAsset;
    }
    
    /**
     * Reads the cursor by the positions in SELECT_FIELDS and runs two more queries per row, one
     * for the local asset and one for its tags; LocalStatus.valueOf and AssetDest.valueOf throw
     * IllegalArgumentException if the stored text is not an enum constant name.
     */
    static CDBAcctAsset newFromCursor(SQLiteDatabase db, Cursor cursor) 
    {
        long rowId = cursor.getLong(0);
        String acctId = cursor.getString(1);
        int priority = cursor.getInt(2);
        CDBAsset asset = CAssetManager.findById(db, cursor.getLong(3));
        long sfAssetId = cursor.getLong(4);
        String sfAssetRef = cursor.getString(5);
        String sfAssetMd5sum = cursor.getString(6);
        long sfAssetBytes = cursor.getLong(7);
        long createDate = cursor.getLong(8);
        long uploadDate = cursor.getLong(9);
        LocalStatus localStatus = LocalStatus.valueOf(cursor.getString(10));
        int reqSrc = cursor.getInt(11);
        AssetDest assetDest = AssetDest.valueOf(cursor.getString(12));
        List<CDBAcctAssetTag> tags = CAcctAssetTagManager.findByAcctAssetRowId(db, rowId);
        return new CDBAcctAsset(rowId, acctId, priority, asset, sfAssetId, sfAssetRef, sfAssetMd5sum, sfAssetBytes, 
                createDate, uploadDate, localStatus, reqSrc, assetDest, tags);
    }
    
    /**
     * Unlike the single-row finders, this collects every matching row, since one local asset can
     * have cancellable rows for more than one destination.
     */
    private static List<CDBAcctAsset> findCancellableUploadByAssetRowId(SQLiteDatabase db, String acctId, long assetRowId) 
    {
        CDBAcctAsset acctAhat = null;
        Cursor cursor = null;
        List<CDBAcctAsset> acctAssets = new ArrayList<CDBAcctAsset>();
        try
        {
	        cursor = CDatabase.rawQuery(db, SELECT_CANCELLABLE_UPLOAD_BY_ASSET_ROW_ID, new String[]{acctId, String.valueOf(assetRowId)});
	        sLogger.debug("Cancelable acctAsset Cursor count=" + cursor.getCount());
	        if (cursor.moveToFirst())
	        {
	        	do
	        	{
		        	acctAhat = newFromCursor(db, cursor);
		        	acctAssets.add(acctAhat);
	        	} while(cursor.moveToNext());
	        }
        }
        finally
        {
        	CDatabase.closeCursor(cursor);
        }
        return acctAssets;
    }


    /**
     * Bit tests on the req_type mask; for example, reqSrc 5 (project | auto) gives isProjectUpload
     * true, isManualUpload false and isAutoUpload true.
     */
    public static final boolean isProjectUpload(int reqSrc) 
    {
    	return (reqSrc & UPLOAD_PROJECT) > 0; 
    }

    /**
     * True if the request source includes a manual upload.
     */
    public static final boolean isManualUpload(int reqSrc) 
    {
    	return (reqSrc & UPLOAD_MANUAL) > 0; 
    }
    
    public static final boolean isAutoUpload(int reqSrc) 
    {
    	return (reqSrc & UPLOAD_AUTO) > 0; 
    }

    /**
     * True if the asset is uploaded only because of the auto upload and nothing else.
     */
    public static final boolean isAutoUploadOnly(int reqSrc) 
    {
    	// For example, 4 gives true, while 6 (manual | auto) and 5 (project | auto) give false.
    	return !isProjectUpload(reqSrc) && !isManualUpload(reqSrc) && isAutoUpload(reqSrc); 
    }
    
    /**
     * Determine if an upload request either from manual or auto.
     * @param reqSrc
     * @return true if a manual or auto request otherwise false;
     */
    public static final boolean isAssetUpload(int reqSrc) 
    {
    	return isAutoUpload(reqSrc) || isManualUpload(reqSrc);
    }
    
    static boolean isAutoUploadCollectionName(String caption) 
    {
    	// A null or empty caption never matches; any other caption is trimmed first, so " App
    	// Photos " counts as the auto upload album.
    	return BranetecUtils.isEmpty(caption) ? false : ALBUM_MOBILE_UPLOADS.equals(caption.trim());
    }

    private static final boolean isAutoUploadCollection(SQLiteDatabase db, String accId, Long collectionId) 
    {
    	// collectionId must not be null because equals is called on it; the result is false when
    	// no album id is cached or stored locally for the account.
    	Long mobileCollId = getCachedMobileCollection(db, accId);
		return collectionId.equals(mobileCollId);
	}
    
    private static Long cacheMobileCollection(SQLiteDatabase db, String acctId, Long collectionId, boolean persist) 
    {
    	// The cache is updated before the optional write to the local collection table, and both
    	// happen under the map lock; getCachedMobileCollection calls this while already holding
    	// the same lock, which works because Java monitors are reentrant.
    	synchronized (s_userMobileCollMap)
    	{
    		s_userMobileCollMap.put(acctId, collectionId);
    		if (persist)
    		{
    			CCollectionManager.insertOrUpdateFromExclusive(db, acctId, collectionId, ALBUM_MOBILE_UPLOADS);
    		}
    		Long cachedCollId = s_userMobileCollMap.get(acctId);
    		sLogger.debug(cachedCollId + " cached.");
    		return cachedCollId;
    	}
    }
    
    private static Long getCachedMobileCollection(SQLiteDatabase db, String acctId) 
    {
    	// Looks in memory first, then in the local collection table by caption, taking the first
    	// match and caching it without writing it back; it never goes to the network and returns
    	// null when neither place has the album.
    	synchronized (s_userMobileCollMap)
    	{
    		Long collectionId = s_userMobileCollMap.get(acctId);
    		sLogger.debug("s_userMobileCollMap contains " + collectionId);
    		if (collectionId == null)
    		{
    			List<?> collections = CCollectionManager.getByCaption(db, acctId, ALBUM_MOBILE_UPLOADS);
    			sLogger.debug("Found " + collections.size() + " " + ALBUM_MOBILE_UPLOADS);
    			if (!collections.isEmpty())
    			{
    				CDBCollection collection = (CDBCollection) collections.get(0);
    				cacheMobileCollection(db, acctId, collection.getCollectionId(), false);
    				collectionId = collection.getCollectionId();
    			}
    		}
    		return collectionId;
    	}
    }
    
    static final UploadSession getCachedUploadSession(Long collectionId) 
    {
    	synchronized (s_uploadSessionMap)
    	{
    		// Upload sessions are cached per collection id so that assets going to the same
    		// collection share one server session.
    		return s_uploadSessionMap.get(collectionId);
    	}
	}
    
    static final UploadSession removeCachedUploadSession(Long collectionId) 
    {
    	synchronized (s_uploadSessionMap)
    	{
    		return s_uploadSessionMap.remove(collectionId);
    	}
	}


    static final UploadSession cachedUploadSession(Long collectionId, UploadSession uploadSession) 
    {
    	synchronized (s_uploadSessionMap)
    	{
    		// Returns the session previously cached for this collection, or null, as Map.put does.
    		return s_uploadSessionMap.put(collectionId, uploadSession);
    	}
	}
    
    static final void clearCachedUploadSession() 
    {
    	synchronized (s_uploadSessionMap)
    	{
    		s_uploadSessionMap.clear();
    	}
	}

	/**
     * Builds an upload state for each of the given acct asset row ids.
     */
    private static List<IUploadState> createUpdateStatesForAssets(SQLiteDatabase db, List<Long>dbIds, State state) 
    {
    	// Produces one state per id in the order of dbIds, re-reading each row so the state holds
    	// its current fields.
    	List<IUploadState> states = new ArrayList<IUploadState>();
    	for (Long dbId:dbIds)
    	{
    		CDBAcctAsset acctAsset = findByRowId(db, dbId);
    		states.add(new UploadState(acctAsset, state));
    	}
    	return states;
    }

    /**
     * Persist asset in the context of accounts.
     * @param db
     * @param acctId account ID
     * @param assetRowId
     * @param priority
     * @param reqSrc request source, merged into an existing record
     * @param assetDest (user or global)
     * @return the acct asset row id
     */
    public static final long findOrInsertAcctAssetFromExclusive(SQLiteDatabase db, String acctId, long assetRowId, int priority, int reqSrc, AssetDest assetDest) 
    {
    	// An existing row keeps the smaller priority number and ORs in the new source bits; for
    	// example, a row at priority 5 with reqSrc 4 given priority 3 and reqSrc 2 ends at
    	// priority 3 with reqSrc 6.
    	sLogger.debug("findOrInsert: acctId=" + acctId + "; assetRowId=" + assetRowId + "; prio=" + priority + "; reqSrc=" + reqSrc + "; assetDest=" + assetDest);
    	long rowId = -1;

    	CDBAcctAsset acctAsset = findByAcctAndAssetRowIdAndDest(db, acctId, assetRowId, assetDest);
    	long currentDate = System.currentTimeMillis();
        ContentValues values = new ContentValues();
    	values.put(ACCT_ID,  acctId);
        values.put(ASSET_ROW_ID,  assetRowId);
        values.put(ASSET_DEST, assetDest.toString());
        // Status is reset to PENDING_UPLOAD on every call, so saving an item that was already
        // UPLOADED, failed or cancelled queues it for upload again.
        values.put(LOCAL_STATUS, LocalStatus.PENDING_UPLOAD.toString());
    	if (acctAsset == null)
    	{
    		// First record.
    		values.put(PRIORITY, priority);    		
            values.put(CREATE_DATE, currentDate);
    		values.put(REQ_SRC, reqSrc);
    	}
    	else
    	{
    		// A smaller number means a higher priority, so the stored priority only ever moves
    		// toward more urgent.
    		if (acctAsset.getPriority() > priority )
    		{
    			values.put(PRIORITY, priority);
    		}
    		int newReqSrc = acctAsset.getReqSrc() | reqSrc;
    		values.put(REQ_SRC, newReqSrc);
    	}

    	// The where clause uses the same key as the lookup above, so the values go to the row
    	// found there; the create date and source bits of the first request are kept except for
    	// the OR merge.
    	rowId = CDatabase.insertOrUpdate(db, TABLE, values,
    			BY_ACCT_ID_AND_ASSET_ROWID_AND_DEST,
    			new String[]{acctId, String.valueOf(assetRowId), assetDest.toString()});
    	sLogger.debug("persistAcctAssetFromExclusive returning rowId=" + rowId);
    	return rowId;
    }

    /**
     * The id is matched against the acct_asset ROWID, not against the asset_row_id column.
     */
    static void updateStatusFromExclusive(SQLiteDatabase db, long assetRowId, CAcctAssetManager.LocalStatus status) {
        ContentValues values = new ContentValues();
        values.put(LOCAL_STATUS, status.toString());

        CDatabase.update(db,
                CAcctAssetManager.TABLE,
                values,
                BY_ROW_ID,
                new String[] {String.valueOf(assetRowId)});
    }


    private static final String BY_ROW_ID = "ROWID=?";

    /**
     * @param session
     * @param db
     * @param rowId
     * @param sfAsset
     * @param refData asset ref, md5sum and byte size to persist
     */
    private static void updateAcctAssetAfterUploadSuccessFromExclusive(CSFSession session, SQLiteDatabase db, long rowId, Asset sfAsset, AssetRefData refData) 
    {
        // Called inside the transaction of markUploadStepSuccess; the server asset id is written
        // only when an asset came back, and the ref, md5sum and byte columns only when refData is
        // not null.
        ContentValues values = new ContentValues();
        values.put(LOCAL_STATUS, LocalStatus.UPLOADED.toString());
        if (sfAsset != null) // null when uploading to global
        {
        	values.put(SF_ASSET_ID, sfAsset.getId());
        }
        long now = System.currentTimeMillis();
        values.put(UPLOAD_DATE, now);
        if (refData != null)
        {
            values.put(SF_ASSET_MD5SUM, refData.getMd5sum());
            values.put(SF_ASSET_BYTES, refData.getByteSize());
            values.put(SF_ASSET_REF, refData.getAssetRef());
        }
        CDatabase.update(db,
                TABLE,
                values,
                BY_ROW_ID,
                new String[] {String.valueOf(rowId)});
    }

    private static List<Long> findPendingUploadAsset(SQLiteDatabase db, String acctId) 
    {
        Cursor cursor = null;
        // You may have the same acct asset for both normal upload and tagging, we need unique.
        Set<Long> assetRowIds = new HashSet<Long>();
        try
        {
        	// Counts every pending row of the account whatever its req_type; the set keeps each
        	// row id once.
        	cursor = CDatabase.rawQuery(db, SELECT_ACCT_ASSETS_BY_STATUS, new String[]{acctId, LocalStatus.PENDING_UPLOAD.toString()});
        	sLogger.debug("Found " + cursor.getCount() + " pending upload asset for  account " + acctId + " with " + SELECT_ACCT_ASSETS_BY_STATUS);
	        if (cursor.moveToFirst())
	        {
	        	do 
	        	{
	        		Long dbId = cursor.getLong(0);
	        		assetRowIds.add(dbId);
	        	}
	        	while(cursor.moveToNext());        		
	        }
        }
        finally
        {
        	CDatabase.closeCursor(cursor);
        }
        List<Long> acctAssets = new ArrayList<Long>(assetRowIds);        
        return acctAssets;
    }

	/**
	 * Find the pending manual and auto upload assets for the account, including uploaded 
	 * assets that still have pending tag or collection updates.
	 * 
	 * @param accId
	 * @param db
	 * @return the acct asset row ids
	 */
	static List<Long> findNonProjectPendingAssets(String accId, SQLiteDatabase db) 
	{
		// Row ids are merged across the three queries, so each id appears once and the list has no
		// defined order.
		return findByQueries(accId, db, SELECT_NON_PROJECT_PENDING_ASSETS, new String[]{accId});
	}

    private static final boolean isUploadSessionInUse(String uploadSessionId) 
    {
    	// Tracked ids are stored as strings, so each cached session id is turned into a string
    	// before comparing.
    	synchronized(s_uploadSessionMap)
    	{
	        if(s_uploadSessionMap .isEmpty()) return false;
	        
	        for(UploadSession uploadSession : s_uploadSessionMap.values()) {
	            if(uploadSessionId.equals(String.valueOf(uploadSession.getId()))) {
	                return true;
	            }
	        } 
    	}
        return false;
    }
    
    /**
     * Closes tracked upload sessions that are no longer cached and stops tracking them.
     */
    static final void closeUnusedUploadSession(CSFSession session, SQLiteDatabase db) 
    {
        // A session that fails to close stays tracked, so a later cleanup run tries it again.
        for (String uploadSessionId : getTrackedUploadSessions(db))
        {
            if (!isUploadSessionInUse(uploadSessionId))
            {
                Long id = Long.valueOf(uploadSessionId);
                if (closeUploadSession(session, id))
                {
                    untrackUploadSession(db, id);
                }
            }
        }
    }
    
    /**
     * Any error, network or otherwise, is logged and reported as false rather than thrown.
     */
    private static final boolean closeUploadSession(CSFSession session, Long uploadSessionId) 
    {
        boolean done = false;
        try
        {
            AssetUploadResource.getInstance().closeUploadSession(session, uploadSessionId);
            done = true;
        }
        catch(Throwable t)
        {
            sLogger.debug("Error closing upload session (id=" + uploadSessionId + ").", t);
        }
        return done;
    }

    
    static Set<String> getTrackedUploadSessions(SQLiteDatabase db) 
    {
        // Always returns a new set filled from the stored text, so callers can change it without
        // touching the stored value; an empty or missing value gives an empty set.
        Set<String> activeCollUploads = new HashSet<String>();
        
        String appState = CAppStateManager.get(db, ACTIVE_UPLOAD_SESSIONS); 
        if(!BranetecUtils.isEmpty(appState)) {
            // get activeUploads as array
            activeCollUploads.addAll(Arrays.asList(appState.split(",")));
        }
        
        return activeCollUploads;
    }

    static final boolean supportedSourceType(AssetSourceType assetSourceType) 
    {
    	// Only local and remote sources can be uploaded; processPendingUploadStep returns null for
    	// any other source type and leaves the row unchanged.
    	return AssetSourceType.LOCAL.equals(assetSourceType)
			|| AssetSourceType.REMOTE.equals(assetSourceType);
    }
    
	static void markUploadAborted(SQLiteDatabase db, long acctAssetRowId) 
	{
		// TODO: need a new status enum type for aborted.
	}


    static void processOneAsset(CSFSession session, SQLiteDatabase db, final long rowId) 
    {
    	// The row must exist, since its priority is logged at once.
    	CDBAcctAsset acctAsset = findByRowId(db, rowId);
    	sLogger.debug("processOneAsset " + rowId + " with priority " + acctAsset.getPriority());
        // A row already queued is not queued twice; only its priority may be raised.
        if(isUploadInProgress(rowId)) 
        {
        	sLogger.debug("rowId:" + rowId + " already in progress.");
        	maybeFixingPriority(session.getContext(), acctAsset);
        	return;
        }
        
        // upload.
    	sLogger.debug("Queue assetRowId " + rowId + " " + acctAsset.getAsset().getSourceUri() + " for upload ");
        UploadState uState = CProgressManager.makeUploadState(session, acctAsset);

        // The task is recorded in s_inprogress before it is enqueued, so a second call for the
        // same row, even one made before the task runs, takes the branch above.
        CAcctAssetUploadTask task = new CAcctAssetUploadTask(acctAsset.getPriority(), rowId, session, uState);
        setUploadInProgress(rowId, task);
        CTaskService.enqueueTask(session.getContext(), task, CTaskService.Type.UPLOAD);
    }

    private static void maybeFixingPriority(Context context, CDBAcctAsset acctAsset) 
    {
        // Called only after isUploadInProgress returned true, so the task is expected to be in the
        // map.
        ITask task = getInProgressUploadTask(acctAsset.getRowId());
        sLogger.debug(acctAsset.getRowId() + " in progress priority=" + task.getPriority() + "; current priority=" + acctAsset.getPriority());
        // For example, a queued task at priority 5 whose row now says 3 is removed, set to 3 and
        // queued again; a task at 3 with a row at 5 stays as it is.
        if (task.getPriority() <= acctAsset.getPriority())
        {
        	sLogger.debug("No need to fix priority.");
        	return;
        }
    	sLogger.debug("Update priority for " + acctAsset.getRowId() + " from " + task.getPriority() + " to " + acctAsset.getPriority());
    	CTaskService.remove(context, task, CTaskService.Type.UPLOAD);
    	task.setPriority(acctAsset.getPriority());
        CTaskService.enqueueTask(context, task, CTaskService.Type.UPLOAD);
	}

	/**
	 * Start processing all pending assets.
     * @param context
     */
    public static final void asyncProcessPendingAssets(Context context) 
    {
    	// Queued on the transient queue at high priority, ahead of the upload tasks it leads to.
    	CTaskService.enqueueTask(context, 
    			new CPendingAssetProcessTask(ITask.Priority.High.getPriority()),
    			CTaskService.Type.TRANSIENT);
    }

    public static final void asyncRoutineUploadSessionCleanUp(Context context) 
    {
    	// Low priority network task; closing sessions that are no longer cached is done by
    	// closeUnusedUploadSession.
    	CTaskService.enqueueTask(context, 
    			new CCleanupUploadSessionTask(ITask.Priority.Low.getPriority()),
    			CTaskService.Type.NETWORK);
    }
    
    
    static AssetRefData getAssetRefData(String siteId, CDBAcctAsset acctAsset, Asset sfAsset)
    {
        // Only the asset ref is known here, so md5sum is null and the byte size is -1; when the
        // ref is empty the result is null and the upload update leaves the three ref columns as
        // they were.
        String assetRef = CUserAssetUtils.getAssetRef(sfAsset);
        
        AssetRefData refData = null;
        if(!BranetecUtils.isEmpty(assetRef)) {
            refData = new AssetRefData(assetRef, null, -1L);
        }
        return refData;
    }

    /**
     * Read, change and write of the app state value; static synchronized uses the class lock
     * shared with untrackUploadSession, so two concurrent updates cannot drop each other's ids.
     */
    static final synchronized void trackUploadSession(SQLiteDatabase db, Long uploadSessionId) 
    {
        if(uploadSessionId != null) 
        {
            Set<String> activeCollUploads = getTrackedUploadSessions(db);
            activeCollUploads.add(String.valueOf(uploadSessionId));
            CAppStateManager.put(db, ACTIVE_UPLOAD_SESSIONS, TextUtils.join(",", activeCollUploads.toArray(new String[0])));
        }
    }

    /**
     * Same class lock as trackUploadSession, for the same read, change and write.
     */
    static final synchronized void untrackUploadSession(SQLiteDatabase db, Long uploadSessionId) 
    {
        if(uploadSessionId != null) 
        {
            Set<String> activeCollUploads = getTrackedUploadSessions(db);
            activeCollUploads.remove(String.valueOf(uploadSessionId));
            CAppStateManager.put(db, ACTIVE_UPLOAD_SESSIONS, TextUtils.join(",", activeCollUploads.toArray(new String[0])));
        }
    }
    

    
    /**
     * Returns the queued task for an acct_asset row, or null when none is recorded.
     */
    static final ITask getInProgressUploadTask(long rowId) 
    {
    	synchronized (s_inprogress) {
			return s_inprogress.get(rowId);
    	}
	}
    
    static final boolean isUploadInProgress(long rowId) 
    {
    	synchronized (s_inprogress) {
			
    		boolean inprogress = s_inprogress.containsKey(rowId);
        	sLogger.debug("acctAsset " + rowId + " is " + (inprogress ? "" : " not ") + " in progress.");
    		return inprogress;
    	}
	}
    
    private static final ITask setUploadInProgress(long rowId, ITask task) 
    {
    	synchronized (s_inprogress) {
			
        	return s_inprogress.put(rowId, task);
    	}
	}
    
    /**
     * cancelUpload calls this so that a task still queued for the row finds it missing from the
     * map and does nothing in doPendingStepsForAsset.
     */
    static final ITask removeUploadInProgress(long rowId) 
    {
    	synchronized (s_inprogress) {
		        	
    		ITask task = s_inprogress.remove(rowId);
        	sLogger.debug("Removing acctAssetRowId " + rowId + " from inprogress ");
        	return task;
    	}
	}

	static final void doPendingStepsForAsset(CSFSession session, SQLiteDatabase db, final long acctAssetRowId, UploadState uploadState) 
	{
    	// The row is re-read because its status and server id may have changed since the task was
    	// queued; the upload state is pointed at this fresh copy.
    	CDBAcctAsset acctAsset = findByRowId(db, acctAssetRowId);
    	uploadState.setAcctAsset(acctAsset); // make sure we have the latest CDBAcctAsset
		// A row that was cancelled, or removed from the in-progress map, is skipped without any
		// notice.
		if (isUploadInProgress(acctAsset.getRowId()) && LocalStatus.CANCELLED != acctAsset.getLocalStatus()) 
		{
			CSFSession currentSession = session;
	        // Non-project uploads must belong to the active user; if validation throws, the work
	        // is dropped silently and the row keeps its status.
	        if (!isProjectUpload(acctAsset.getReqSrc()))
			{
				/*
				 * Project upload keeps the registered session,
				 * only non project upload is validated against the active user.
				 */
				try
				{
					currentSession = CSessionManager.validateActiveUserSession(db, session);
				}
				catch(SFException e)
				{
			    	// invalid session, discard.
					return;
				}
			}
	        
			sLogger.debug("Processing upload steps for acctAssetRowId=" + acctAsset.getRowId() + " " + uploadState);
	    
			// Only rows still waiting to upload run the byte upload; other rows, such as UPLOADED
			// ones with pending tags or collections, skip to refreshing the server asset.
			boolean newUpload = LocalStatus.PENDING_UPLOAD == acctAsset.getLocalStatus();
		    onUploadStart(currentSession, db, acctAsset, uploadState, newUpload);
		
		    Asset sfAsset = null;
			if (newUpload)
			{
			    UploadSession uploadSession = getUploadSessionForAsset(currentSession, db, acctAsset, uploadState);
		        // A null session means getUploadSessionForAsset has already sent a retry or
		        // failure notice; the local state is reported and nothing more is done.
		        if(uploadSession == null) {
		        	reportAssetLocalStates(currentSession, db, acctAsset);
		            return;
		        } 
		        
		        // Returns null when preferences block the upload, when the source type is not
		        // supported, when the upload failed, and also for GLOBAL destinations, so those
		        // stop here before tagging and collections.
		        sfAsset = processPendingUploadStep(currentSession, db, acctAsset, uploadSession, uploadState);
		        if(sfAsset != null) {
		            // check if we need to add the auto backup tag
		        	maybeAddAutoUploadTagToAsset(db, acctAsset, uploadSession);
		        } else {
		            // skip processing back upload jobs
		            return;
		        }
		    
			}
			else 
			{
				// The bytes were sent in an earlier run, so progress is set to the full size.
				CProgressManager.updateCompleted(currentSession.getContext(), uploadState, uploadState.getTotalSize(), false);
			}
	
		    long dbRowId = acctAsset.getRowId();        
		    // if sfAsset == null, the asset was uploaded before, refresh its state from the server
			if(sfAsset == null) {
			    // An already uploaded asset is fetched again by its stored server id; null means
			    // the failure was already handled.
			    sfAsset = refreshAsset(currentSession, db, uploadState, acctAsset);
			    if(sfAsset == null) {
			        // skip proccessing back upload jobs
			        return;
			    }
			}
			
			// process tagging update
			sfAsset = processPendingTaggingStep(currentSession, db, dbRowId, sfAsset, uploadState);
		    if(sfAsset != null) 
			{
				// This is for new upload, we didn't get the sf asset id yet, so lets reload it.
				if (acctAsset.getSFAssetId() == 0)
				{
					acctAsset = findByRowId(db, acctAssetRowId);
				}
		    	// process collection update
		    	boolean succ = processPendingCollectStep(currentSession, db, acctAsset);
	
		    	if (!succ) 
		    	{
		    		// needs to retry
		    		return;
		    	}
		        sLogger.debug("Done with three steps upload for asset " + acctAssetRowId);
		        // fail safe. check if all the tasks are done.
		        if (isDone(db, acctAsset))
		        {
		        	notifyUploadStepsSuccess(currentSession, db, acctAsset, uploadState, sfAsset);
		        }
		        else 
		        {
		        	// this should never happen;
		        	throw new IllegalStateException("I should not be here");
		        }
		    }
		}
	}

	/**
	 * Useful test method to determine if all the tasks is done for acctAsset.  Could be used after you received a success notification.
	 * @param db
	 * @param acctAsset
	 * @return
	 */
	static final boolean isDone(SQLiteDatabase db, CDBAcctAsset acctAsset) 
	{
		// The first check passes for any status other than PENDING_UPLOAD, so a row in
		// UPLOAD_FAILED with no unfinished tags or collections is reported as done.
		boolean done = false;
		acctAsset = findByRowId(db, acctAsset.getRowId());
		if (acctAsset.getLocalStatus() == LocalStatus.PENDING_UPLOAD)
		{
			sLogger.debug(acctAsset.getRowId() + " is in " + acctAsset.getLocalStatus() + " - job has not done.");
		}
		else 
		{
			sLogger.debug("Checking if the all upload tasks is done for " + acctAsset.getRowId());
			long collectionCount = CDatabase.longForQuery(db, CAcctCollectionAssetManager.SELECT_UNFINISHED_BY_ACCT_ASSET_ROWID, new String[] {String.valueOf(acctAsset.getRowId())});
			sLogger.debug("pendingCollectionCount=" + collectionCount);
			long taggingCount = CDatabase.longForQuery(db, CAcctAssetTagManager.SELECT_UNFINISHED_BY_ACCT_ASSET_ROWID, new String[] {String.valueOf(acctAsset.getRowId())});
			sLogger.debug("pendingTaggingCount=" + taggingCount);
			done = (collectionCount == 0) && (taggingCount == 0);
			sLogger.debug("AcctAsset done check: " + done);
		}

		return done;
	}
	
	private static void markUploadStepSuccess(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, 
			Asset sfAsset, AssetRefData refData, UploadSession uploadSession, UploadState uploadState) 
	{
    	long rowId = acctAsset.getRowId();
    	sLogger.debug("completed uploading acctAsset rowid " + rowId);
    	// The row update, the collection link and the project bookkeeping are written in one
    	// transaction, so a failure in any of them leaves none of them applied.
    	CDatabase.beginTransaction(db);
    	try 
    	{
    		updateAcctAssetAfterUploadSuccessFromExclusive(session, db, acctAsset.getRowId(), sfAsset, refData);
    	    sLogger.debug("aaaaa " + acctAsset);
    		// GLOBAL uploads are not tied to a collection; user uploads are linked to the
    		// collection of the session they went through.
    		if (AssetDest.GLOBAL != acctAsset.getAssetDest())
    		{
    			CAcctCollectionAssetManager.updateCollectionForAsset(session.getNamespaceUserId(), db, acctAsset.getRowId(), uploadSession.getCollectionId());
    		}
    	    if (acctAsset.isProjectUpload())
    	    {
	    		sLogger.debug(acctAsset.getRowId() + " it is part of a project");
    	    	CProjectAcctAssetManager.markUploadSuccessFromExclusive(session, db, rowId, uploadSession);
    	    }
    		CDatabase.setTransactionSuccessful(db);
    		// Sent after setTransactionSuccessful but before endTransaction, so the refresh inside
    		// the notification reads the row on the same open transaction.
    		notifyAssetUploadStepSuccessful(session.getContext(), uploadState, acctAsset);
    	}
		finally {
			CDatabase.endTransaction(db);
		}
	}

	private static void notifyAssetUploadStepSuccessful(Context context, UploadState uploadState, CDBAcctAsset acctAsset) 
	{
		// Only project uploads are marked SUCCESS at this point; manual and auto uploads get
		// SUCCESS from notifyUploadStepsSuccess once tags and collections are done.
		if (acctAsset.isProjectUpload())
		{
			CProgressManager.markState(context, uploadState, State.SUCCESS);
		}
	}


    private static final void maybeAddAutoUploadTagToAsset(SQLiteDatabase db, CDBAcctAsset acctAsset, UploadSession uploadSession) 
    {
    	sLogger.debug("maybeAddAutoUploadTagToAsset to " + acctAsset.getRowId());

    	// The system tag is added only when the auto bit is set and the upload went to the cached
    	// auto upload album; key and value are both TAG_MOBILE_AUTOBACKUP_ASSET.
    	if (!isAutoUpload(acctAsset.getReqSrc())) 
    	{
    		sLogger.debug("not auto upload, skip autoupload tag for " + acctAsset.getRowId());
    		return;
        }
    	
        if (!isAutoUploadCollection(db, acctAsset.getAcctId(), uploadSession.getCollectionId())) 
        {
    		sLogger.debug("not uploading to auto upload album, skip autoupload tag for " + acctAsset.getRowId());

        	return;
        }
		sLogger.debug("adding auto upload tag for " + acctAsset.getRowId());

        List<Tag> tags = new ArrayList<Tag>();
        tags.add(new Tag(TAG_MOBILE_AUTOBACKUP_ASSET, TAG_MOBILE_AUTOBACKUP_ASSET));
        CAcctAssetTagManager.persistTagsForType(db, acctAsset.getAcctId(), acctAsset.getRowId(), CAcctAssetTagManager.Type.SYSTEM, tags);
    }

	private static final UploadSession getUploadSessionForAsset(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uploadState) 
	{
		UploadSession uploadSession;
		// Any error while picking the collection or opening the session ends here: recoverable
		// network errors send a retry notice and leave the status unchanged, anything else marks
		// the row failed; both return null.
		try
		{
			uploadSession = getUploadSessionByCollectionInfo(session, db, getOptimizedCollectionForAsset(session, db, acctAsset));
			sLogger.debug("Returing uploadSession " + uploadSession.getId() + " with expected images " + uploadSession.getNumImagesExpected());
		}
		catch(Throwable t)
		{
			sLogger.debug("Error getUploadSessionForAsset: ", t);
			if (CSFNetworkUtils.isRecoverableNetworkException(t))
			{
				onUploadRetry(session, db, acctAsset, uploadState, t, true);
			}
			else
			{
				onUploadFailed(session, db, acctAsset, uploadState, t, true);
			}
			uploadSession = null;
		}
		return uploadSession;
	}

	/**
	 * Picks the collection the asset should be uploaded to. Project uploads and assets 
	 * without a pending collection go to the auto upload album.
	 */
	private static LocalCollectionInfo getOptimizedCollectionForAsset(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset) 
		throws JSONException
	{
		// Only the first unfinished collection entry picks the session's collection; a known id
		// wins, then a caption lookup, then the auto upload album; a caption not found on the
		// server gives id 0, which getUploadSessionByCollectionInfo treats like a missing id.
		LocalCollectionInfo collInfo;
		if (acctAsset.isProjectUpload())
		{
			Long collectionId = findCollectionByCaption(session, db, ALBUM_MOBILE_UPLOADS);
			collInfo = new LocalCollectionInfo(null, collectionId, ALBUM_MOBILE_UPLOADS);
		}
		else
		{
			List<CDBAcctCollectionAsset> accCollAssets = CAcctCollectionAssetManager.findUnfinishedCollectionByAcctAssetRowId(db, acctAsset.getRowId());
			sLogger.debug("Total " + accCollAssets.size() + " collections update for asset " + acctAsset.getRowId() + " " + accCollAssets);
			if (accCollAssets.isEmpty())
			{
				Long collectionId = findCollectionByCaption(session, db, ALBUM_MOBILE_UPLOADS);
				collInfo = new LocalCollectionInfo(null, collectionId, ALBUM_MOBILE_UPLOADS);
			}
			else
			{
				CDBAcctCollectionAsset accCollAsset = accCollAssets.get(0);
				Long accCollRowId = accCollAsset.getRowId();
				Long collectionId = accCollAsset.getCollectionId();
				String caption = accCollAsset.getCaption();
				if (collectionId != null)
				{
					collInfo = new LocalCollectionInfo(accCollRowId, collectionId, caption);
				}
				else if (caption != null)
				{
					Long foundCollId = findCollectionByCaption(session, db, caption);
					collInfo = new LocalCollectionInfo(accCollRowId, foundCollId, caption);
				}
				else
				{
					Long foundCollId = findCollectionByCaption(session, db, ALBUM_MOBILE_UPLOADS);
					collInfo = new LocalCollectionInfo(accCollRowId, foundCollId, ALBUM_MOBILE_UPLOADS);
				}
			}
		}
		return collInfo;
	}

	/**
	 * static synchronized, so only one thread at a time can look up or create a session, and two
	 * assets for the same collection do not open two sessions.
	 */
	private static synchronized UploadSession getUploadSessionByCollectionInfo(CSFSession session, SQLiteDatabase db, LocalCollectionInfo collInfo) 
	{
		UploadSession uploadSession = null;
		if (collInfo != null)
		{
			Long collRowId = collInfo.getDBCollectionRowId();
			Long collectionId = collInfo.getCollectionId();
			String caption = collInfo.getCaption();
			boolean isAutoUpload = ALBUM_MOBILE_UPLOADS.equals(collInfo.getCaption());
			sLogger.debug("isAutoUpload=" + isAutoUpload + " for collection: " + collInfo);
			int bucketSize;
			Param albumParam;
			// A cached session is reused only when a real collection id is known; with only a
			// caption a new session is always opened.
			if (collectionId != null && collectionId.longValue() != 0L)
			{
				bucketSize = CAcctCollectionAssetManager.findUnfinishedAssetCountByCollectionId(db, collectionId);
				sLogger.debug("bucketSize=" + bucketSize + " for collection " + collectionId);
				uploadSession = getCachedUploadSession(collectionId);
				albumParam = makeParam("AlbumId", String.valueOf(collectionId));
			}
			else if (caption != null)
			{
				albumParam = makeParam("AlbumCaptionUTF8", caption);
				bucketSize = 0;
			}
			else
			{
				albumParam = makeParam("AlbumCaptionUTF8", ALBUM_MOBILE_UPLOADS);
				bucketSize = 0;
			}
			// For example, a collection with 3 unfinished assets asks for 3 images, while a
			// caption-only request in an account with 7 pending rows asks for 7.
			if (bucketSize == 0)
			{
				sLogger.debug("Mobile Uploads: use the pending asset count for UploadSession.");
				bucketSize = findPendingUploadAsset(db, session.getNamespaceUserId()).size();
			}
			if (uploadSession == null)
			{
				Set<Param> params = new HashSet<Param>();
				params.add(albumParam);
				params.add(makeParam("ExpectedImages", String.valueOf(bucketSize)));
				params.add(makeParam("Src", "SIQ"));
				try
				{
					// On a missing resource, only the auto upload album is created again by
					// caption; any other caption, including null, rethrows to the caller.
					uploadSession = AssetUploadResource.getInstance().createUploadSession(session, params);
				}
				catch(CResourceNotFoundException e)
				{
					sLogger.debug("Got an CReourceNotFoundException", e);
					if (!isAutoUploadCollectionName(caption))
					{
						throw e;
					}
					// the auto upload album is gone, create it again by caption
					params.remove(albumParam);
					params.add(makeParam("AlbumCaptionUTF8", caption));
					uploadSession = AssetUploadResource.getInstance().createUploadSession(session, params);
					cacheMobileCollection(db, session.getNamespaceUserId(), uploadSession.getCollectionId(), false);
				}
				// Without a local collection row the collection is inserted or updated by account
				// and id; otherwise the existing local row gets the server id.
				if (collRowId == null)
				{
					CCollectionManager.insertOrUpdateFromExclusive(db, session.getNamespaceUserId(), uploadSession.getCollectionId(), caption);
				}
				else
				{
					CCollectionManager.updateByRowId(db, collRowId, uploadSession.getCollectionId(), caption);
				}
				if (uploadSession.getCollectionId() != null)
				{
					cachedUploadSession(uploadSession.getCollectionId(), uploadSession);
				}
				// Every new session is tracked so closeUnusedUploadSession can close it once it is
				// no longer cached.
				trackUploadSession(db, uploadSession.getId());
			}
		}
		return uploadSession;
	}

	private static Param makeParam(String name, String value) 
	{
		// Every parameter value passes through safeName before it is sent.
		return new Param(name, safeName(value));
	}

	private static String safeName(String name) 
	{
		// Only spaces are replaced: "App Photos" becomes "App%20Photos"; null and empty values are
		// returned as they are.
		return !BranetecUtils.isEmpty(name) ? name.replace(" ", "%20") : name;
	}

	private static final Asset processPendingUploadStep(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadSession uploadSession, UploadState uploadState) 
	{
    	Uri target = Uri.parse(acctAsset.getAsset().getSourceUri());
    	sLogger.debug("Process pending upload step for assetRowid " + acctAsset.getRowId() + ", target" + target);

    	Asset asset = null;
    	// When preferences forbid this kind of upload, null is returned without any notice, so the
    	// row stays PENDING_UPLOAD and is picked up again on a later run.
    	if (!CPreferenceManager.canUploadAsset(session.getContext(), acctAsset.isProjectUpload(), acctAsset.isManualUpload(), acctAsset.isAutoUpload()))
    	{
    		return asset;

    	}
        
        if (!supportedSourceType(acctAsset.getAsset().getAssetSourceType()))
        {
        	return asset;
        }
        
        try 
        {
        	Asset sfAsset = null;
        	AssetRefData data = null;
            // GLOBAL assets go to storage and return only ref data; user assets go through the
            // checksum lookup or an upload and return a server asset whose ref is kept.
            if (AssetDest.GLOBAL == acctAsset.getAssetDest())
            {
	            data = doStorageUpload(session, acctAsset, uploadState);
            }
            else 
            {
            	sfAsset = doDeDupUpload(session, db, acctAsset, uploadSession, uploadState, target);
				assert(sfAsset != null);
				asset = sfAsset;
	        	data = getAssetRefData(session.getAssetRendererEndpoint(), acctAsset, sfAsset);
        	}
        	markUploadStepSuccess(session, db, acctAsset, sfAsset, data, uploadSession, uploadState);
        }
        catch(Throwable t) 
        {
            sLogger.debug("Upload encouter an error ", t);
        	// Recoverable network errors leave the row pending for retry; other errors mark it
        	// failed together with its tags and pending collections.
        	if (CSFNetworkUtils.isRecoverableNetworkException(t))
        	{
        		// retry
            	sLogger.warn("(Will retry) upload " + target, t);
            	onUploadRetry(session, db, acctAsset, uploadState, t, true);
        	}
        	else 
            {
            	sLogger.debug("Failed to upload " + target, t);
            	onUploadFailed(session, db, acctAsset, uploadState, t, true);
            }
        	asset = null;
        }
        return asset;
    }

    private static AssetRefData doStorageUpload(CSFSession session, CDBAcctAsset acctAsset, UploadState uploadState) 
    {
        String sourceUri = acctAsset.getAsset().getSourceUri();
    	// The returned URL, md5sum and content length fill all three ref columns, unlike
    	// getAssetRefData.
    	StorageAssetDetail sad = StorageResource.getInstance().upload(session, Uri.parse(sourceUri), uploadState);
    	return new AssetRefData(sad.getUrl(), sad.getMd5sum(), Long.valueOf(sad.getContentLength()));
	}

	private static Asset doDeDupUpload(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadSession uploadSession, UploadState uploadState, final Uri target) 
    	throws JSONException
	{
    	sLogger.debug("doDeDupUpload: session=" + session + "; target=" + target + "; uploadSession.id=" + uploadSession.getId() + "; uploadState=" + uploadState);
    	Asset sfAsset;
        // A local file is first looked up by sha-1; when a match exists it is copied into the
        // target collection and nothing is uploaded; remote sources are always uploaded, with the
        // row's tags.
        if (AssetSourceType.LOCAL.equals(acctAsset.getAsset().getAssetSourceType()))
        {
        	// dedup
    		sfAsset = getFromBranetec(session, target, acctAsset, uploadSession.getCollectionId());
    		if (sfAsset != null)	// dedup
    		{
        		sLogger.debug("sha1 " + sfAsset + " " + sfAsset.getId() + " found on Branetec. Skip upload.");
    		}
    		else 
    		{
    				// The auto flag passed to the upload is true only when auto is the sole source
    				// bit, for example 4 but not 6.
    				boolean autoUpload = isAutoUploadOnly(acctAsset.getReqSrc()); 
    			    sLogger.debug("Asset " + acctAsset.getRowId() +  " is uploading to autoUploadAlbum:" + autoUpload);
    				sfAsset = AssetUploadResource.getInstance().uploadLocal(session, target, uploadSession.getId(), uploadState, autoUpload);
			}
        }
        else 
        {
        	sfAsset = AssetUploadResource.getInstance().uploadRemote(session, target, uploadSession, uploadState, acctAsset.getTags());
        }
		return sfAsset;
	}

	private static void onUploadStart(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uploadState, boolean newUpload)
	{
		// Broadcasts the processing state; updateUploadState re-reads the row before sending.
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		State state = newUpload ? State.PROCESSING : State.PROCESSING;
		updateUploadState(session, db, uploadState, state, intent, newUpload);
	}

	static final boolean processPendingCollectStep(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset) 
	{
	    // Must run after the row has a server asset id; doPendingStepsForAsset reloads the row
	    // first for this reason.
	    if (acctAsset.getSFAssetId() == 0)
	    {
	    	throw new IllegalArgumentException("SFAssetId cannot be empty");
	    }
	    
	    long acctAssetRowId = acctAsset.getRowId();
	    sLogger.debug("Processing pending collection update for assetRowId=" + acctAssetRowId);
	    List<CDBAcctCollectionAsset> accCollAssets = CAcctCollectionAssetManager.findUnfinishedCollectionByAcctAssetRowId(db, acctAssetRowId);
	    sLogger.debug("Found " + accCollAssets.size() + " pending collection update asset(s)");
	    if (accCollAssets == null || accCollAssets.isEmpty()) return true;
	    
	    // Entries are handled in order and the first failure ends the loop, so later entries wait
	    // for the next run.
	    for (CDBAcctCollectionAsset accCollAsset:accCollAssets)
	    {
	    	try
	    	{
	    		getOrCreateCollection(session, db, accCollAsset);
	    		CAcctCollectionAssetManager.addAssetToCollection(session, db, accCollAsset, Long.parseLong(session.getUserId()), acctAsset.getSFAssetId(), AssetType.PICTURE.toString());
	    	}
	    	catch(Throwable t) 
	    	{
	    		String targetUri= acctAsset.getAsset().getSourceUri();
	    		// A recoverable error leaves the entry pending; any other error marks it
	    		// UPDATE_FAILED and sends a failure notice; both return false.
	    		if (CSFNetworkUtils.isRecoverableNetworkException(t))
	    		{
	    			sLogger.debug("Temperary issue when adding asset id=" + acctAsset.getSFAssetId() + " to collection " + accCollAsset, t);
	    			onCollectionUpdateRetry(session, acctAsset, new UploadState(acctAsset, State.RETRY), t);
	    		}
	    		else 
	    		{
	    			CAcctCollectionAssetManager.updateStatusByRowId(db, accCollAsset.getRowId(), CAcctCollectionAssetManager.LocalStatus.UPDATE_FAILED);
	    			notifyUploadFailed(session, db, targetUri, new UploadState(acctAsset, State.RETRY), t, false);
	    		}
	    		return false;
	    	}			
	    }
	    return true;
	}

	static void onCollectionUpdateRetry(CSFSession session, CDBAcctAsset acctAsset, UploadState uploadState, Throwable t) 
	{
		// TODO: mark update failed.
	}

	static Long getOrCreateCollection(CSFSession session, SQLiteDatabase db, CDBAcctCollectionAsset accCollAsset)
		throws JSONException 
	{
		// Only entries without a collection id need resolving; one that has an id is returned as
		// it is.
		Long collId = accCollAsset.getCollectionId();
		if (collId == null)
		{
			String caption = accCollAsset.getCaption();
			collId = findCollectionByCaption(session, db, caption);
			// Both null and 0 mean no collection with this caption was found, so a new one is
			// created.
			if (collId == null || collId == 0)
			{
				sLogger.debug("'" +caption + "' collection not found, creating one...");
				collId = createCollectionWithCaption(session, caption).getId();
			}
			Long rowId = accCollAsset.getCollectionRowId();
			CCollectionManager.updateByRowId(db, rowId, collId, accCollAsset.getCaption());
			// A resolved auto upload album id is written to the memory cache and to the local
			// collection table.
			if (ALBUM_MOBILE_UPLOADS.equals(caption)) {
				cacheMobileCollection(db, session.getNamespaceUserId(), collId, true);
			}
			accCollAsset.setCollectionId(collId);
		}
		return collId;
	}

	/**
	 * Find the id of the collection with the given caption, locally cached for the auto upload album.
	 * @param session
	 * @param db
	 * @param caption
	 * @return the collection id, or 0 if not found on the server
	 * @throws JSONException 
	 */
	static Long findCollectionByCaption(CSFSession session, SQLiteDatabase db, String caption) throws JSONException
	{
		// For the auto upload album the memory or local cache answers without a network call;
		// otherwise the server is searched, and 0 rather than null is returned when nothing
		// matches.
		Long collectionId = null;
		if (ALBUM_MOBILE_UPLOADS.equals(caption))
		{
			collectionId = getCachedMobileCollection(db, session.getNamespaceUserId());
			sLogger.debug("cached collId=" + collectionId);
			if (collectionId != null)
			{
				return collectionId;
			}
		}
		Collection collection = findRemoteCollectionWithCaption(session, caption);
		if (collection != null) 
        {
			if (ALBUM_MOBILE_UPLOADS.equals(caption)) {
				cacheMobileCollection(db, session.getNamespaceUserId(), collection.getId(), true);
			}
        	collectionId = collection.getId();
        }		
        else 
        {
        	collectionId = 0L;
        }
        return collectionId;
	}

	static Collection findRemoteCollectionWithCaption(CSFSession session, String caption) throws JSONException 
	{
        // At most one collection is asked for, so when several share a caption the first one the
        // server returns is used.
        JSONObject searchCriteria = createCollectionSearchCriteria(caption);     
        List<?> coll = AssetCollectionResource.getInstance().getByCriteria(session, searchCriteria);
        sLogger.debug("Found " + coll.size() + " " + caption + " collection on server.");
        if (coll == null || coll.size() < 1)
        {
        	return null;
        }
        Collection collection = (Collection) coll.get(0);
        sLogger.debug("Found the collection on server " + collection.getId());
        return collection;
	}

	static Collection createCollectionWithCaption(CSFSession session, String caption) throws JSONException 
    {
        sLogger.debug("createCollectionWithCatpion, caption=" + caption);
    	// The caption is stored as a user tag; only the auto upload album also gets the album
    	// system tag; the owner is the session user id parsed as a long.
    	Collection collection = new Collection();
        // caption is set as a key value pair in the user tags
    	List<JSONObject> lUserTags = new ArrayList<JSONObject>();
    	JSONObject userTag = new JSONObject();
    	userTag.put(KEY, CAPTION);
    	userTag.put(VALUE, caption);
    	lUserTags.add(userTag);
    	
    	List<JSONObject> lSysTags = new ArrayList<JSONObject>();
    	if(ALBUM_MOBILE_UPLOADS.equals(caption))
		{
    		JSONObject sysTag = new JSONObject();
    		sysTag.put(KEY, TAG_MOBILE_UPLOAD_ALBUM);
    		sysTag.put(VALUE, TAG_MOBILE_UPLOAD_ALBUM);
    		lSysTags.add(sysTag);
		} 
    	collection.setOwnerAccountId(Long.valueOf(session.getUserId()))
    								.setUserTagsList(lUserTags)
    								.setSystemTagsList(lSysTags);
    	return AssetCollectionResource.getInstance().put(session, collection);
    }
    
    /*
     *   { 
          userTags: [ 
            { 
              key: "caption", 
              value: <caption> 
            } 
          ], 
          fields: { 
            markedForDelete: false 
          }, 
          limit: 1 
        }

    */
    private static JSONObject createCollectionSearchCriteria(String caption) throws JSONException 
    {
        // The caption is sent as given, without the space replacement that safeName applies to
        // upload session parameters.
        JSONObject criteria = new JSONObject();        
        JSONArray userTags = new JSONArray();
        JSONObject qCollCaption = new JSONObject();
        qCollCaption.put(KEY, CAPTION);
        qCollCaption.put(VALUE, caption);
        userTags.put(qCollCaption);
        criteria.put(USER_TAG, userTags);
        
        JSONObject fields = new JSONObject();        
        fields.put(MARK_FOR_DELETE, false);
        criteria.put(FIELDS, fields);
        // TODO: should we limit it something else?        
        criteria.put(LIMIT, 1);
        return criteria;
    }

	/**
	 * Looks up the local asset on Branetec by its sha-1 and, if found, copies it 
	 * into the target collection.
	 * @param session
	 * @param assetUri
	 * @param acctAsset
	 * @param tgtCollId The target collection id
	 * @return the matching asset on Branetec, or null if there is none.
	 */
	final static Asset getFromBranetec(CSFSession session, Uri assetUri, CDBAcctAsset acctAsset, Long tgtCollId) throws JSONException 
	{
		// A null sha-1 skips the lookup and returns null, so the caller uploads the file; the EXIF
		// creation date of the file path is passed along with the search, and an error from the
		// copy reaches the caller's catch.
		Asset asset = null;
		String sha1 = acctAsset.getAsset().getShasum();
		Long creationDate = CImageUtils.getCreationDateFromExif(assetUri.getPath());
		if (sha1 == null)
		{
			sLogger.debug("Shasum is null for " + acctAsset.getRowId());
		}
		else
		{
			asset = getAssetByChecksum(session, sha1, false, creationDate);
			if (asset != null) {
				sLogger.debug("Image uri " + assetUri.getPath() + " with sha " + sha1 + " is found on server.");
				AssetCollectionResource.getInstance().copy(session, tgtCollId, asset.getId());
			}		
		}
		return asset;
	}
	
	static Asset getAssetByChecksum(CSFSession session, String sha1, boolean markedForDelete, Long creationDate) throws JSONException 
	{
		Asset asset = null;
		// A null checksum returns null without any request; when several assets match, the first
		// one returned is used.
		if (sha1 != null)
		{
			// { systemTags: [ { key: 'sha-1', value: <sha1> } ], fields: { markedForDelete: <markedForDelete> } }
			JSONObject sysTag = new JSONObject();
			sysTag.put(KEY, SHASUM);
			sysTag.put(VALUE, sha1);
			JSONArray sysTags = new JSONArray().put(sysTag);
			JSONObject fields = new JSONObject();
			fields.put(MARK_FOR_DELETE, markedForDelete);
			JSONObject search = new JSONObject();
			search.put(SYTEM_TAG, sysTags);
			search.put(FIELDS, fields);
			List<Asset> lAssets = AssetResource.getInstance().getByCriteria(session, search, creationDate);
			if (lAssets != null && lAssets.size() != 0)
			{
				if (lAssets.size() > 1) {
					sLogger.info("Found duplicate images with checksum " + sha1 + " on Branetec.");
				}
				asset = lAssets.get(0);
			}
		}
		return asset;
	}
	
	static final List<OrderNotificationInfo> getOrderNotificationInfo(CSFSession session, SQLiteDatabase db, String acctId, long sfAssetId) 
    {
    	List<OrderNotificationInfo> ordInfos = new ArrayList<OrderNotificationInfo>();
        Cursor cursor = null;
        try
        {
 	        // Produces one notification info for each order that contains a project holding this
 	        // server asset for the account.
 	        cursor = CDatabase.rawQuery(db, SELECT_ORDER_INFO_FOR_ACCT_ASSET,
	        		new String[] {String.valueOf(sfAssetId), acctId});
	        if (cursor.moveToFirst())
	        {
	        	do
	        	{
	                final long orderId = cursor.getLong(0);
	                OrderNotificationInfo ordInfo = CCartManager.makeOrderNotificationInfo(session, 
	                        db, CCartManager.findByOrderRowId(db, orderId));
	                ordInfos.add(ordInfo);
	        	} while (cursor.moveToNext());
	        }
        }
        finally
        {
        	CDatabase.closeCursor(cursor);
        }
        return ordInfos;
	}

	/**
	 * Publishes a test event and notifies the retry state.
	 * @param session
	 * @param acctAsset
	 * @param uState
	 * @param t
	 */
	static void onUploadRetry(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uState, Throwable t, boolean notify) 
	{
		// Publish test event to notify state change.
		CEventManager.publish(session.getContext(), new CUploadRetryTestEvent(uState));
		// The row status is not changed, so a row still waiting to upload stays PENDING_UPLOAD and
		// is found again by the pending queries.
		notifyUploadRetry(session, db, acctAsset.getAsset().getSourceUri(), uState, t, notify);
	}

	private static void onUploadFailed(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uState, Throwable t, boolean notify) 
	{
		// The row is marked before notifying, so the refresh in updateUploadState sends the failed
		// status.
		markUploadFailed(session, db, acctAsset, t);
		notifyUploadFailed(session, db, acctAsset.getAsset().getSourceUri(), uState, t, notify);
	}

	private static void onUploadAborted(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uState, Throwable t, boolean notify) 
	{
		markUploadAborted(db, acctAsset.getRowId());
		notifyUploadAborted(session, db, acctAsset.getAsset().getSourceUri(), uState, t, notify);
	}


	static final void processPendingAssets(Context context, CDatabase database) 
	{
    	/*
    	 * 1. Get current user
    	 *    1.1. If no user, done
    	 * 2. Get all relavant pending assets and process them.
    	 */
		sLogger.debug("start processing pending assets...");
		// Without a stored login session or any network, nothing is queued.
		CSFSession session = CSessionManager.getLastLoginSessionFromDB(context, database);
		if (session == null) 
		{
			sLogger.debug("No logged-in user to continue processing pending assets.");
			return;
		}
		if (!CNetworkManager.isAnyNetworkAvailable(context)) 
		{
			return; // only care about network error/
		}
	
		SQLiteDatabase sdb = database.getDatabase();
		// Only manual and auto rows are gathered here; rows that are only project uploads are not
		// queued by this method.
		List<Long> assetRowIds = CAcctAssetManager.findNonProjectPendingAssets(session.getNamespaceUserId(), sdb);
		sLogger.debug("Processing pending assets " + assetRowIds.size() + ": " + assetRowIds);
		if (assetRowIds.size() == 0)
		{
			return;
		}
		for(Long assetRowId:assetRowIds) 
		{
			CAcctAssetManager.processOneAsset(session, sdb, assetRowId);		
		} 
	}
	
	static Asset processPendingTaggingStep(CSFSession session, SQLiteDatabase db, long acctAssetRowId, Asset sfAsset, UploadState uState) 
	{
    	sLogger.debug("Processing pending tags update for asset rowid=" + acctAssetRowId);
    	// The row is re-read so tagging works on its latest tags and the state matches it.
    	CDBAcctAsset acctAsset = findByRowId(db, acctAssetRowId);
    	uState.setAcctAsset(acctAsset);
        
    	try 
    	{
    		CAcctAssetTagManager.maybeAddTagToAsset(session, db, acctAsset, sfAsset);
    	}
    	catch(Throwable t) 
    	{
            // Recoverable errors leave the tags pending; other errors mark the row's tags failed;
            // either way null is returned and the collection step is skipped.
            if (CSFNetworkUtils.isRecoverableNetworkException(t))
            {
        		sLogger.debug("Issue when tagging asset rowid=" + acctAssetRowId, t);
        		onMetadataUpdateRetry(session, acctAsset, uState, t);
            }
            else 
            {
				CAcctAssetTagManager.markAcctAssetTaggedFailed(db, acctAssetRowId);
            	notifyUploadFailed(session, db, acctAsset.getAsset().getSourceUri(), uState, t, false);
        	}
            sfAsset = null;
    	}
    	return sfAsset;
	}


	/**
	 * Re-fetch SF asset info for asset that exists on server.
	 * @param session
	 * @param db
	 * @param uploadState
	 * @param acctAsset
	 * @return the asset, or null if it could not be fetched
	 */
	static Asset refreshAsset(CSFSession session, SQLiteDatabase db, UploadState uploadState, CDBAcctAsset acctAsset) 
	{
		// Needs a stored server id; a non-recoverable error marks both the tags and the
		// collections failed, since neither step can run without the server asset.
		Asset sfAsset = null;
		
		try
		{

		    sfAsset = AssetResource.getInstance().get(session, acctAsset.getSFAssetId());
		}
		catch(Throwable t) 
		{
	        if (CSFNetworkUtils.isRecoverableNetworkException(t))
	        {
	    		onMetadataUpdateRetry(session, acctAsset, uploadState, t);
	        }
	        else
	        {
	            CAcctAssetTagManager.markAcctAssetTaggedFailed(db, acctAsset.getRowId());
	            CAcctCollectionAssetManager.markUpdateFailedForAsset(db, acctAsset.getRowId());
	            notifyUploadFailed(session, db, acctAsset.getAsset().getSourceUri(), uploadState, t, false);								    	
        	}
	        sfAsset = null;
		}
		return sfAsset;
	}

	static void onMetadataUpdateRetry(CSFSession session, CDBAcctAsset acctAsset, UploadState uState, Throwable t) 
	{
		// Nothing to do, the asset is refreshed again on the next run.
	}

	static void markUploadFailed(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, Throwable throwable) 
	{
    	// Status, tags, pending collections and any project bookkeeping change together;
    	// setTransactionSuccessful is reached only when every step returned without throwing.
    	CDatabase.beginTransaction(db);
        try 
        {		
        	sLogger.debug("Failed to upload asset rowid=" + acctAsset.getRowId());
	    	CAcctAssetManager.updateStatusFromExclusive(db, acctAsset.getRowId(), LocalStatus.UPLOAD_FAILED);
			// just mark it failed.
			CAcctAssetTagManager.markAcctAssetTaggedFailed(db, acctAsset.getRowId());
			CAcctCollectionAssetManager.updatePendingCollectionFailedForAsset(db, acctAsset.getRowId());
			if (isProjectUpload(acctAsset.getReqSrc())) 
			{
				CProjectAcctAssetManager.markPermanentFailureExclusive(session, db, acctAsset, throwable);
        	}
			CDatabase.setTransactionSuccessful(db);
		}
		finally
		{
			CDatabase.endTransaction(db);
    	}
	}

	private static void notifyCancelUploadFailed(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, Throwable t, boolean notify) 
	{
		// acctAsset may be null here, when cancelUpload could not find the asset; the notice uses
		// the PENDING state.
		Intent intent = new Intent("com.branetec.asset.cancelUploadFailed");
		intent.putExtra("throwable_extra", t);
		updateUploadState(session, db, new UploadState(acctAsset, State.PENDING), State.PENDING, intent, notify);
	}

	static final void notifyUploadAborted(CSFSession session, SQLiteDatabase db, String targetUri, UploadState uState, Throwable t, boolean notify) 
	{
		// The throwable is wrapped in an SFException with a message naming the account and the
		// source URI.
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		intent.putExtra("throwable_extra", CExceptionManager.asSFException(t, 
				"There is failure on the project upload  for account " + session.getNamespaceUserId() + ", abort uploading " + targetUri));
		updateUploadState(session, db, uState, State.ABORTED, intent, notify);
	}

	private static void notifyUploadCancelled(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, boolean notify) 
	{
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		// Sent with notify false by cancelUpload, inside its transaction.
		updateUploadState(session, db, new UploadState(acctAsset, State.CANCELLED), State.CANCELLED, intent, notify);
	}

	static void notifyUploadFailed(CSFSession session, SQLiteDatabase db, String targetUri, UploadState uState, Throwable t, boolean notify) 
	{
		// The failure is reported before the broadcast; db may be null, for a state built from a
		// bare URI, in which case the refresh is skipped.
		CReportingManager.reportUploadFailed(session, targetUri, t);
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		intent.putExtra("throwable_extra", CExceptionManager.asSFException(t, 
				"Error uploading " + targetUri + "for account " + session.getNamespaceUserId()));
		updateUploadState(session, db, uState, State.FAILED, intent, notify);
	}

	static final void notifyUploadRetry(CSFSession session, SQLiteDatabase db, String targetUri, UploadState uState, Throwable t, boolean notify) 
	{
		// The throwable is not attached to the retry broadcast.
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		updateUploadState(session, db, uState, State.RETRY, intent, notify);
	}

	private static void notifyUploadStepsSuccess(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset, UploadState uState, Asset sfAsset) 
	{
		Intent intent = new Intent("com.branetec.asset.uploadItemStateChanged");
		try
		{
			// The server asset goes into the intent as JSON text; a JSON error turns the whole run
			// into a failure and marks the row UPLOAD_FAILED.
			intent.putExtra("com.branetec.asset.asset", sfAsset.toJSON().toString());
			updateUploadState(session, db, uState, State.SUCCESS, intent, true);
		}
		catch(JSONException e)
		{
			sLogger.debug("notifyUploadSuccess() failed. ", e);
			onUploadFailed(session, db, acctAsset, uState, e, true);
		}
	}

	private static UploadState refreshUploadState(SQLiteDatabase db, UploadState uState) 
	{
		// States built only from a URI have no row to reload, so they are sent as they are.
		if (uState.getAcctAsset() == null)
		{
			sLogger.debug("UploadState doesn't have the acctAsset info, bypassing refreshing");
		}
		else
		{
			uState.setAcctAsset(findByRowId(db, uState.getAcctAsset().getRowId()));
			sLogger.debug("After refreshing, uState: " + uState);
		}
		return uState;
	}

	private static void updateUploadState(CSFSession session, SQLiteDatabase db, UploadState uState, State state, Intent intent, boolean notify) 
	{
		// A null database skips the reload, so the state keeps whatever row data it was built
		// with.
		if (db != null)
		{
			uState = refreshUploadState(db, uState);
		}
		uState.setState(state);
		// The whole upload state object is attached under the byteCompleted extra.
		intent.putExtra("com.branetec.asset.byteCompleted", uState);
		CProgressManager.sendUploadProgressUpdate(session.getContext(), uState, state, intent, notify);
	}

	/**
	 * Reports the local states of the acct asset and its unfinished collections.
	 */
	static void reportAssetLocalStates(CSFSession session, SQLiteDatabase db, CDBAcctAsset acctAsset) 
	{
		// Reports the latest row status and its unfinished collections, with a null collection id
		// written as the text "null"; any error is swallowed.
		JSONObject report = new JSONObject();
		try
		{
			CDBAcctAsset latest = findByRowId(db, acctAsset.getRowId());
			report.put("assetRowId", latest.getRowId());
			report.put("acct_asset_status", latest.getLocalStatus().toString());
			List<CDBAcctCollectionAsset> accCollAssets = CAcctCollectionAssetManager.findUnfinishedCollectionByAcctAssetRowId(db, latest.getRowId());
			JSONArray collections = new JSONArray();
			for (CDBAcctCollectionAsset accCollAsset : accCollAssets)
			{
				JSONObject collection = new JSONObject();
				collection.put("collectionId", accCollAsset.getCollectionId() == null ? "null" : accCollAsset.getCollectionId());
				collection.put("collectionCaption", accCollAsset.getCaption());
				collections.put(collection);
			}
			report.put("collections", collections);
			CMobileReporter.getInstance(session.getContext()).report("deleted_collection_debug", session, report, null);
		}
		catch(Throwable t)
		{
			// reporting is best effort
		}
	}
	
	public static List<IUploadState> getAllUploads(ISFSession session) 
    {
	    // Lists are appended in the order cancelled, pending, success, failed, and each getter
	    // opens and closes its own database.
	    List<IUploadState> states = new ArrayList<IUploadState>();
	    states.addAll(getCancelledUploads(session));
	    states.addAll(getPendingUploads(session));
	    states.addAll(getSuccessUploads(session));
	    states.addAll(getFailedUploads(session));
	
	    return states;
	}

    /**
     * @param session
     * @return the pending uploads of the session's account.
     */ 
	public static List<IUploadState> getPendingUploads(ISFSession session) 
    {
    	// The database is closed in finally, after the states have been built from it.
    	CDatabase cdb = null;
		try
		{
			cdb = CDatabase.open(session.getContext());
    		SQLiteDatabase db = cdb.getDatabase();
			List<Long> assetRowIds = findAllPendingAssets(session.getNamespaceUserId(), db);
			return createUpdateStatesForAssets(db, assetRowIds, State.PENDING);
    	}
		finally 
		{
			CDatabase.closeDB(cdb);
		}
    }

	public static List<IUploadState> getFailedUploads(ISFSession session) 
    {
    	CDatabase cdb = null;
		try
		{
			cdb = CDatabase.open(session.getContext());
    		SQLiteDatabase db = cdb.getDatabase();
    		List<Long> assetRowIds = findFailedAssets(session.getNamespaceUserId(), db);
    		return createUpdateStatesForAssets(db, assetRowIds, State.FAILED);
    	}
		finally 
		{
			CDatabase.closeDB(cdb);
		}
    }

	public static List<IUploadState> getSuccessUploads(ISFSession session) 
    {
    	CDatabase cdb = null;
		try
		{
			cdb = CDatabase.open(session.getContext());
    		SQLiteDatabase db = cdb.getDatabase();
    		List<Long> assetRowIds = findSuccessAssets(session.getNamespaceUserId(), db);
    		return createUpdateStatesForAssets(db, assetRowIds, State.SUCCESS);
    	}
		finally 
		{
			CDatabase.closeDB(cdb);
		}
    }
    
	public static List<IUploadState> getCancelledUploads(ISFSession session) 
    {
    	CDatabase cdb = null;
		try
		{
			cdb = CDatabase.open(session.getContext());
    		SQLiteDatabase db = cdb.getDatabase();
    		List<Long> assetRowIds = findCancelledAssets(session.getNamespaceUserId(), db);
    		return createUpdateStatesForAssets(db, assetRowIds, State.CANCELLED);
    	}
		finally 
		{
			CDatabase.closeDB(cdb);
		}
    }
	
	/**
	 * A row that is both pending and failed, for example one still waiting to upload whose
	 * collection entry failed, is removed here and listed only as failed.
	 */
	static List<Long> findAllPendingAssets(String acctId, SQLiteDatabase db)
    {
        // get all assets that are pending or have pending collections or tags
    	List<Long> assets = findByQueries(acctId, db, SELECT_ALL_PENDING_ASSETS, new String[]{acctId});
    	List<Long> failedAssets = findFailedAssets(acctId, db);
    	for(Long failedAsset:failedAssets){
    		assets.remove(failedAsset);
    	}
    	return assets;
    }

    static List<Long> findFailedAssets(String acctId, SQLiteDatabase db)
    {
        // get failed assets
        return findByQueries(acctId, db, SELECT_FAILED_ASSETS, new String[]{acctId});
    }

    /**
     * The success query has three acct_id placeholders, one for the main select and one for each
     * EXCEPT.
     */
    static List<Long> findSuccessAssets(String acctId, SQLiteDatabase db)
    {
        // assets that have been successfully uploaded and where all tags/collections 
        // for that asset have also been successfully updated
    	return findByQueries(acctId, db, SELECT_SUCCESS_ASSETS, new String[]{acctId, acctId, acctId});
    }

    static List<Long> findCancelledAssets(String acctId, SQLiteDatabase db)
    {
        // get cancelled assets
        return findByQueries(acctId, db, SELECT_CANCELLED_ASSETS, new String[]{acctId});
    }

    static List<Long> findByQueries(String acctId, SQLiteDatabase db, 
            String[] queries, String[] queryParameter)
    {
    	// Every query gets the same parameter array, so its placeholder count must match the array
    	// length; each cursor is closed before the next query runs.
    	Cursor cursor = null;
        // You may have the same acct asset for both normal upload and tagging, we need unique.
        Set<Long> assetRowIds = new HashSet<Long>();

        for (String query:queries)
        {
        	try
        	{
	        	cursor = CDatabase.rawQuery(db, query, queryParameter);
	        	sLogger.debug("Found " + cursor.getCount() + " asset(s) for account " + acctId + " with " + query);
		        if (cursor.moveToFirst())
		        {
		        	do 
		        	{
		        		Long dbId = cursor.getLong(0);
		        		assetRowIds.add(dbId);
		        	}
		        	while(cursor.moveToNext());        		
		        }
        	}
        	finally
        	{
        		CDatabase.closeCursor(cursor);
        	}
        }
        // The set drops duplicate row ids across queries, so the returned order is not the order
        // of any query.
        return new ArrayList<Long>(assetRowIds);
    }

    /**
     * Queues the given items to be saved and uploaded. Auto uploads run with a lower priority.
     * @param session
     * @param uploadItems
     * @param isAutoUpload
     * @throws SFException
     */
	public static void asyncUpload(ISFSession session, List<UploadItem> uploadItems, boolean isAutoUpload)
			throws SFException 
	{
		// Null or empty input returns before the session is checked, so no SFException is thrown
		// for it.
		if (null == uploadItems || 0 == uploadItems.size())
		{
			sLogger.debug("Received empty uploadItems, no work needed.");
			return;
		}
		CSFSession sdkSession = CSessionManager.validateUserSession(session);

		// Each request sets a single source bit; the priority given here is stored on the rows,
		// while the saving task itself always runs at high priority.
		int reqSrc = isAutoUpload ? UPLOAD_AUTO : UPLOAD_MANUAL; 
		int uploadPriority = isAutoUpload ? ITask.Priority.Low.getPriority() : ITask.Priority.Normal.getPriority(); 
		sLogger.debug("Got a upload job with size " + uploadItems.size() + ".");
		CTaskService.enqueueTask(sdkSession.getContext(), 
		    		new CSaveUploadItemsTask(ITask.Priority.High.getPriority(), sdkSession, uploadItems, uploadPriority, reqSrc), 
		    		CTaskService.Type.TRANSIENT);
	}

	public static void asyncCancelUpload(ISFSession session, UploadItem uploadItemToCancel) throws SFException 
	{
		// Validation may throw SFException before anything is queued.
		CSFSession sdkSession = CSessionManager.validateUserSession(session);
		sLogger.debug("Received cancelation " + uploadItemToCancel.getUri() + " for account " + sdkSession.getNamespaceUserId());
		CTaskService.enqueueTask(sdkSession.getContext(), 
	    		new CCancelUploadTask(ITask.Priority.High.getPriority(), sdkSession, uploadItemToCancel), 
	    		CTaskService.Type.TRANSIENT);
	}

	static final void cancelUpload(CSFSession session, SQLiteDatabase db, UploadItem uploadItemToCancel) 
	{
		sLogger.debug("Attempt to cancel upload for " + uploadItemToCancel.getUri());
		// Can wait up to about 25 seconds for the asset to appear before reporting that it was not
		// found.
		CDBAsset asset = getAssetByUriForCancellation(db, uploadItemToCancel.getUri());
		if (asset == null)
		{
			notifyCancelUploadFailed(session, db, null, 
					new CSFSDKException("Asset " + uploadItemToCancel.getUri() + " is not found."), false);
			return;
		}
		sLogger.debug("session=" + session + "; asset=" + asset);
		// Only rows still waiting to upload that came from manual or auto requests are cancelled;
		// project-only rows and rows that already uploaded are left alone.
		List<CDBAcctAsset> acctAssets = findCancellableUploadByAssetRowId(db, session.getNamespaceUserId(), asset.getRowId());
		CDatabase.beginTransaction(db);
		try
		{
			for (CDBAcctAsset acctAsset : acctAssets)
			{
				// A failure on one row sends a cancel-failed notice and moves on, so the other
				// rows are still cancelled.
				try
				{
					removeUploadInProgress(acctAsset.getRowId());
					updateStatusFromExclusive(db, acctAsset.getRowId(), LocalStatus.CANCELLED);
					notifyUploadCancelled(session, db, acctAsset, false);
				}
				catch(Throwable t)
				{
					notifyCancelUploadFailed(session, db, acctAsset, t, false);
				}
			}
			CDatabase.setTransactionSuccessful(db);
		}
		finally
		{
			CDatabase.endTransaction(db);
		}
	}

	/**
	 * The asset may not be persisted yet when a cancellation arrives, so retry a few times.
	 */
	static final CDBAsset getAssetByUriForCancellation(SQLiteDatabase db, Uri uri) 
	{
		// Five lookups, with a 5000 ms sleep after each miss including the last; an interrupt is
		// logged and the loop carries on.
		CDBAsset asset;
		for (int i = 0; i < 5; i++)
		{
			asset = CAssetManager.findByUri(db, uri);
			if (asset != null)
			{
				return asset;
			}
			sLogger.debug("Not able to find the asset " + uri + " yet, will retry.");
			try
			{
				Thread.sleep(5000L);
			}
			catch(InterruptedException e)
			{
				sLogger.debug("Exiting thread: " + Thread.currentThread());
			}
		}
		asset = null;
		return asset;
	}
    
    private static final List<UploadItem> filterSupportedFormat(CSFSession sdkSession, List<UploadItem> uploadItems, int reqSrc) 
    {
    	// Null or empty input gives null, not an empty list; each unsupported item gets a failure
    	// notice built without a database.
    	List<UploadItem> tmpUploadItems = null;
        if (uploadItems != null && uploadItems.size() != 0)
        {
	        // change the final uploadItems list with the ones
	        // that were in original and were not unsupported type
	        tmpUploadItems = new ArrayList<UploadItem>();
	        for( UploadItem currItem : uploadItems ) 
	        {
	            // find out if the file format is supported for upload
	            // if not, send its failure notification
	        	Uri uri = currItem.getUri();
	            try {
					// check for sourceType and supported type
					AssetSourceType assetSrcType = CAssetManager.sourceTypeFromUri(uri);
					CImageUtils.checkFormatSupportedOrThrow(sdkSession.getContext(), uri, assetSrcType);
					tmpUploadItems.add(currItem);
	            }
	            catch(UnsupportedImageFormatException uife) {
	                notifyUploadFailed(sdkSession, null, uri.toString(), new UploadState(uri, reqSrc, -1L, State.FAILED), uife, false);
	            }
	        }
        }
        return tmpUploadItems;
    }

    static final void saveUploadItems(CSFSession session, List<UploadItem> uploadItems, Context context, 
    		SQLiteDatabase db, String acctId, int priority, int reqSrc) 
    {
    	// One transaction per item, so a bad item rolls back only its own rows and the rest are
    	// still saved.
    	for (UploadItem uploadItem : uploadItems)
    	{
    		sLogger.debug("Persisting uploadItem: " + uploadItem.toString());
    		CDatabase.beginTransaction(db);
    		try
    		{
    			saveUploadItemFromExclusive(session, uploadItem, context, db, acctId, priority, reqSrc);
    			CDatabase.setTransactionSuccessful(db);
    		}
    		catch(IOException e)
    		{
    			sLogger.debug("Issue saving uploadItem, " + uploadItem.getUri(), e);
    			// IOException and other errors get the same FAILED notice, made from the item's
    			// URI since no row may exist.
    			UploadState uState = new UploadState(uploadItem.getUri(), reqSrc, -1L, State.FAILED);
    			notifyUploadFailed(session, db, uploadItem.getUri().toString(), uState, e, false);
    		}
    		catch(Throwable t)
    		{
    			UploadState uState = new UploadState(uploadItem.getUri(), reqSrc, -1L, State.FAILED);
    			notifyUploadFailed(session, db, uploadItem.getUri().toString(), uState, t, false);
    		}
    		finally
    		{
    			CDatabase.endTransaction(db);
    		}
    	}
    }

    private static final CDBAcctAsset saveUploadItemFromExclusive(CSFSession session, UploadItem uploadItem, Context context, 
    		SQLiteDatabase db, String acctId, int priority, int reqSrc) throws IOException 
    {
    	// Order matters: the asset row comes first, then the acct_asset row that points to it,
    	// then its collection link and tags.
    	long assetRowId = CAssetManager.persistAssetFromExclusive(context, db, uploadItem);
    	sLogger.debug("assetRowId=" + assetRowId + " for " + uploadItem.getUri());
    	sLogger.debug("Saving uploadItem to acct asset.");
    	long acctAssetRowId = findOrInsertAcctAssetFromExclusive(db, acctId, assetRowId, priority, reqSrc, AssetDest.USER);
    	CDBAcctAsset acctAsset = findByRowId(db, acctAssetRowId);
    	CAcctCollectionAssetManager.findOrInsertCollectionFromExclusive(db, acctId, acctAssetRowId, uploadItem.getTargetCollection());
    	// Runs before the item's tags are persisted, so the sha-1 tag added to the item is saved
    	// with its other system tags.
    	addShasumTag(uploadItem, acctAsset);
    	CAcctAssetTagManager.persistAcctAssetTagsFromExclusive(db, acctId, acctAssetRowId, uploadItem);
    	return acctAsset;
    }

    /**
     * Adds the sha-1 system tag to local uploads that don't have one yet.
     */
    private static void addShasumTag(UploadItem uploadItem, CDBAcctAsset acctAsset) 
    {
    	// Only local sources get a sha-1 tag; the loop scans every system tag and adds one only
    	// when none has the sha-1 key, changing the passed upload item.
    	if (AssetSourceType.LOCAL == acctAsset.getAsset().getAssetSourceType())
    	{
    		boolean hasShasum = false;
    		for (Tag tag : uploadItem.getSystemTags())
    		{
    			hasShasum = SHASUM.equals(tag.getKey()) ? true : hasShasum;
    		}
    		if (!hasShasum)
    		{
    			uploadItem.addSystemTag(new Tag(SHASUM, acctAsset.getAsset().getShasum()));
    		}
    	}
    }
}
