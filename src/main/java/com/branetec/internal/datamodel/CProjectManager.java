/*
 * Stores project rows in the SQLite "project" table and moves each row's status through the
 * image-upload stages. persistProjectFromExclusive inserts a project for an order as
 * SAVED_REMOTELY. After each image upload, onAfterImageUploadedExclusive counts that project's
 * failed and unfinished rows in the "image" table. It then either marks the project and its order
 * failed, or advances the project to UPLOADED_IMAGES_SUCCESSFULLY and notifies COrderManager.
 * Methods ending in "Exclusive" open no transaction themselves; markPermanentFailure wraps its
 * counterpart in one. Reads rebuild CProject objects through newFromCursor, which depends on the
 * column order of SELECT_FIELDS.
 */
package com.branetec.internal.datamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.PublisherOrderLineItem;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CProject.ProjectStatus;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.util.CLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists projects in the "project" table. Schema:
 * ROWID, project_id, project_json, quantity, status, order_row_id.
 */
public class CProjectManager
{
	private static final CLogger sLogger = CLogger.getInstance(CProjectManager.class.getName());
	
	public static final String TABLE_PROJECT = "project";
	
	public static final String PROJECT_ID = "project_id";
	
	public static final String PROJECT_JSON = "project_json";
	
	public static final String PRODUCT_IMAGE_URI = "product_image_uri";
	
	public static final String QUANTITY = "quantity";
	
	public static final String STATUS = "status";
	
	public static final String ORDER_ROW_ID = "order_row_id";
	
	/**
	 * Keys on SQLite's implicit ROWID, the value insertWithOnConflict returns for a new row.
	 */
	private static final String BY_ROWID = "ROWID" + "=?";
	
	/**
	 * Used for a conditional update that matches only while the row still holds the expected
	 * status.
	 */
	private static final String BY_ROWID_AND_STATUS = "ROWID" + "=? and "
		+ STATUS + "=?";
	
	private static final String BY_STATUS_OID = ORDER_ROW_ID + "=? and "
		+ STATUS + "=?";
	
	/**
	 * This column order fixes the indices newFromCursor reads: 0 ROWID, 1 project_id, 2
	 * project_json, 3 quantity, 4 status, 5 order_row_id; any change here must be mirrored there.
	 */
	private static final String SELECT_FIELDS = "select"
		+ " " + "ROWID" + ", "
		+ PROJECT_ID + ", "
		+ PROJECT_JSON + ", "
		+ QUANTITY + ", "
		+ STATUS + ", "
		+ ORDER_ROW_ID + " ";
	
	private static final String SELECT_BY_STATUS = SELECT_FIELDS
		+ " from " + TABLE_PROJECT + " where "	+ BY_STATUS_OID;
	
	private static final String BY_ORDER_ROW_ID = ORDER_ROW_ID + "=?";
	
	private static final String SELECT_BY_ORDER_ROW_ID = SELECT_FIELDS
		+ " from " + TABLE_PROJECT + " where "	+ BY_ORDER_ROW_ID;

	/**
	 * Returns the new row id, or -1 if SQLite reports an error; with CONFLICT_REPLACE, a row
	 * clashing on a uniqueness constraint is deleted and replaced rather than rejected.
	 */
	static final long persistProjectFromExclusive(SQLiteDatabase db, long oid,
			GenericProjectDetail proj)
	{
		ContentValues vals = new ContentValues();
		vals.put(ORDER_ROW_ID, oid);
		long rid;
		
		try
		{
			vals.put(ORDER_ROW_ID, new Long(oid));
			vals.put(PROJECT_ID, proj.getProjectId());
			vals.put(PROJECT_JSON, proj.toJSON().toString());
			vals.put(QUANTITY, proj.getQuantity());
			
			// New rows start in SAVED_REMOTELY, the source status onAfterImageUploadedExclusive
			// requires before it advances a project.
			vals.put(STATUS, ProjectStatus.SAVED_REMOTELY.toString());
		}
		catch (JSONException e)
		{
			// Serialization failure is rethrown unchecked before any insert, so no row is written.
			throw new CSFSDKException("Unexpected project JSON issue", e);
		}
					
		rid = 
			db.insertWithOnConflict(
				TABLE_PROJECT, null, vals, SQLiteDatabase.CONFLICT_REPLACE);

		return rid;
	}
	
	/**
	 * Writes the status, and the project id when asked, by row id and ignores the update count;
	 * the in-memory object is changed only after the row is written.
	 */
	private static final CProject updateStatus(SQLiteDatabase db,
			CProject proj, ProjectStatus status, boolean setProjectId)
	{
		ContentValues vals = new ContentValues();
		vals.put(STATUS, status.toString());
		if (setProjectId)
			vals.put(PROJECT_ID, proj.getProjectId());
		
		db.update(TABLE_PROJECT, vals, BY_ROWID,
			new String[]{String.valueOf(proj.getRowId())});
		
		return proj.setStatus(status);
	}
	
	/**
	 * Counts every image status other than UPLOADED, so failed images also count as unfinished.
	 */
	private static final String BY_UNFINISHED_IMAGES
		= "project_row_id" + "=?"
			+ " and " + "status"
			+ "!='" + CImage.Status.UPLOADED.toString() + "'";
	
	/**
	 * In SQLite "==" is plain equality, so this matches only UPLOAD_FAILED rows of the project.
	 */
	private static final String BY_UPLOAD_FAILED
		= "project_row_id" + "=?"
			+ " and " + "status"
			+ "=='" + CImage.Status.UPLOAD_FAILED.toString() + "'";
	
	/**
	 * Compare-and-set: the status changes only if the row still holds srcStatus, so the result is
	 * 1 when this call moved it and 0 when it had already moved or the row is gone.
	 */
	static int updateStatusByProjectRowIdAndStatus(SQLiteDatabase db,
			CProject proj, ProjectStatus srcStatus, ProjectStatus dstStatus)
	{
		ContentValues vals = new ContentValues();
		vals.put(STATUS, dstStatus.toString());
		int upd =
			db.update(TABLE_PROJECT, vals, BY_ROWID_AND_STATUS,
				new String[]{
					String.valueOf(proj.getRowId()),
					srcStatus.toString()});
		return upd;
	}
	
	private static final CProject newFromCursor(Cursor c)
	{
		// project_id is read as a nullable Long so an unset id stays null instead of becoming 0.
		long rid = c.getLong(0);
		Long projId = CDatabase.getNullableLong(c, 1);
		
		String jsonStr = c.getString(2);
		
		int quantity = c.getInt(3);
		// Statuses are written with toString(), so this round trip needs toString to yield the
		// constant name; an unknown string throws IllegalArgumentException.
		ProjectStatus mgmtStatus
			= ProjectStatus.valueOf(c.getString(4));
		long oid = c.getLong(5);

		try
		{
			JSONObject json = new JSONObject(jsonStr);
			GenericProjectDetail proj= GenericProjectDetail.newFromJSON(json);
			CProject proj2 = new CProject(rid, proj, quantity, mgmtStatus);
			proj2.setProjectId(projId);
			proj2.setOrderRowId(oid);
			return proj2;
		}
		catch (JSONException e)
		{
			// Malformed stored JSON aborts the whole find with an unchecked exception; the
			// caller's finally still closes the cursor.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the order's projects in cursor order; an empty result gives an empty list, because
	 * moveToFirst is false.
	 */
	public static List<CProject> findAllByOrderRowID(
		SQLiteDatabase db, long oid)
	{
		Cursor c = null;
		List<CProject> r = new ArrayList<CProject>();
		
		try
		{
			c = db.rawQuery(SELECT_BY_ORDER_ROW_ID, 
				new String[] {String.valueOf(oid)});
			if (c.moveToFirst())
			{
				do
				{
					r.add(newFromCursor(c));
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			// c is still null if rawQuery itself threw, so closeCursor must accept null here.
			CDatabase.closeCursor(c);
		}
		return r;
	}
	
	
	
	/**
	 * Despite the name, rows must match both the order row id and the status.
	 */
	public static List<CProject> findAllByStatus(
		SQLiteDatabase db, long oid, ProjectStatus status)
	{
		Cursor c = null;
		List<CProject> r = new ArrayList<CProject>();
		
		try
		{
			c = db.rawQuery(SELECT_BY_STATUS, 
				new String[] {String.valueOf(oid), status.toString()});
			if (c.moveToFirst())
			{
				do
				{
					r.add(newFromCursor(c));
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			CDatabase.closeCursor(c);
		}
		return r;
	}
	
	/**
	 * Called after an image upload
	 */
	static final void onAfterImageUploadedExclusive(
		CSFSession sess, SQLiteDatabase db, CProject proj)
	{
		// Failures are checked first because BY_UNFINISHED_IMAGES also counts failed images;
		// without this, one failed image would hold the project in SAVED_REMOTELY with nothing
		// further happening.
		long failedCnt = getFailedImageCount(db, proj);
		if (failedCnt != 0)
		{
			markPermanentFailureExclusive(sess, db, proj, new IllegalStateException(
				"Project " + proj.getRowId() 
				+ " has image failed to upload, mark failure"));
			return;
		}
		
		long unfinishedCnt = CDatabase.queryNumEntries(db,
			"image", BY_UNFINISHED_IMAGES,
			new String[]{String.valueOf(proj.getRowId())});
		sLogger.debug(unfinishedCnt 
			+ " incomplete images in " + proj.getProjectId());
		
		if (unfinishedCnt == 0)
		{
			sLogger.debug("All images in project rowId " 
				+ proj.getProjectId() + " uploaded.");	
			// All images uploaded. Advance the project's status.
			int upd = updateStatusByProjectRowIdAndStatus(db, proj, 
				ProjectStatus.SAVED_REMOTELY, 
				ProjectStatus.UPLOADED_IMAGES_SUCCESSFULLY);
			// Only the call whose conditional update moved the row gets 1, so the order is
			// notified once even if several uploads finish and this runs again, and not at all if
			// the project already failed.
			if (upd == 1)
			{			
				COrderManager.onAfterProjectImagesUploadedExclusive(sess, db,
						proj.getOrderRowId());
			}
		}
		else
		{
			sLogger.debug("Still have images to upload in project: " + proj.getProjectId());
		}
	}
	
	/**
	 * If the exclusive call throws, setTransactionSuccessful is skipped and endTransaction rolls
	 * back both the project and order changes.
	 */
	static final void markPermanentFailure(CSFSession sess, SQLiteDatabase db,
			CProject proj, Throwable cause)
	{
		db.beginTransaction();
		try
		{
			markPermanentFailureExclusive(sess, db, proj, cause);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	static final void markPermanentFailureExclusive(CSFSession sess,
			SQLiteDatabase db, CProject proj, Throwable cause)
	{
		// Sets the failed status whatever the current status is, and leaves project_id untouched.
		updateStatus(db, proj, 
			ProjectStatus.UPLOADING_IMAGES_FAILED, false);
		COrderManager.markPermanentFailureExclusive(sess, db, 
			proj.getOrderRowId(), cause);
	}
	
	final static long getFailedImageCount(SQLiteDatabase db, CProject proj)
	{
		long cnt = CDatabase.queryNumEntries(db, "image",
			BY_UPLOAD_FAILED, new String[]{String.valueOf(proj.getRowId())});
		sLogger.debug("Querying failed images in project "
			+ proj.getProjectId() + " and found " + cnt);
		return cnt;
	}
	
	/**
	 * Returns the number of project rows deleted, 0 if the order has none; each project's images
	 * go with it.
	 */
	public static final int deleteProjectsByOrderRowIdFromExclusive(SQLiteDatabase db, long oid)
	{
		int cnt = 0;
		
		sLogger.debug("Looking for projects within order rowId " 
				+ oid + " for clean up");
		List<CProject> projs = findAllByOrderRowID(db, oid);
		sLogger.debug("Found " + projs.size() + " projects.");
		
		for (CProject proj : projs)
		{
			cnt += deleteProjectFromExclusive(db, proj.getRowId());
			sLogger.debug("Deleted project with rowId=" + proj.getRowId());
		}
		
		sLogger.debug("Cleaned up " + cnt 
			+ " projects in order rowId, " + oid);
		
		return cnt;
	}
	
	private final static int deleteProjectFromExclusive(SQLiteDatabase db,
		long pid)
	{
		// Image rows are removed before their project row; their count is only logged, not added
		// to the result.
		int i = CImageManager.deleteByProjectRowIdFromExclusive(db, pid);
		sLogger.debug("Deleted " + i + " images in project with rowId=" 
				+ pid);
		
		return db.delete(TABLE_PROJECT, BY_ROWID, 
			new String[]{String.valueOf(pid)});
	}

	/**
	 * Copies the first line item's project id onto every project row of the order and returns how
	 * many rows changed.
	 */
	public static int updateProjectIdByOrderRowIdFromExclusive(SQLiteDatabase db, 
			long oid,
			PublisherOrder order)
	{
		ContentValues vals = new ContentValues();
		vals.put(PROJECT_ID, ((PublisherOrderLineItem) order.getLineItemsList().get(0)).getProjectId());
		int upd = db.update(TABLE_PROJECT, vals, BY_ORDER_ROW_ID,
				new String[]{String.valueOf(oid)});
		return upd;
	}
}
