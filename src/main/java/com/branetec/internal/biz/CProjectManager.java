/*
 * Keeps the local comm_project SQLite table in step with the remote projects of an order, and
 * moves each project row through the LocalStatus steps. Rows are written as SAVED_REMOTELY by
 * insertOrUpdateProjectFromExclusive and read back through newFromCursor. processPendingProject
 * either hands pending assets to CAcctAssetManager or, when none are pending, calls
 * onAfterImageUploadedExclusive inside a transaction. Once every image is uploaded, that path
 * switches the row to UPLOADED_IMAGES_SUCCESSFULLY, patches the remote project with the uploaded
 * image data, stores it as UPDATE_PROJECT_SUCCESSFULLY and notifies CCartManager. A failed image
 * or a non-recoverable error marks the project PROJECT_FAILED and reports the order as failed.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.UploadSession;
import com.branetec.api.v2.ProjectResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.product.builder.SFProjectUtils;
import com.branetec.util.CLogger;
import com.branetec.util.CUserAssetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CProjectManager {

	private static final CLogger sLogger = CLogger
			.getInstance(CProjectManager.class.getName());

	/**
	 * Flattens ship bins and then line items, in list order, into one ProjectDetails per line
	 * item. Duplicate project ids are kept, and an order with no line items gives an empty list.
	 */
	static final List<CProjectManager.ProjectDetails>
	findProjectIdAndLineItemMetaData(Order aOrder) {
		List<CProjectManager.ProjectDetails> details = new ArrayList<CProjectManager.ProjectDetails>();

		for (ShipBin b : aOrder.getShipBinsList()) {
			for (LineItem li : b.getLineItemsList()) {
				details.add(new CProjectManager.ProjectDetails(
						li.getProjectId(), li.getMetadataList()));
			}
		}

		return details;
	}

	/**
	 * Uses the same traversal as findProjectIdAndLineItemMetaData but keeps only the ids, so an id
	 * used by two line items appears twice.
	 */
	static final List<String> findProjectId(Order aOrder) {
		List<String> projectId = new ArrayList<String>();

		for (ShipBin b : aOrder.getShipBinsList()) {
			for (LineItem li : b.getLineItemsList()) {
				projectId.add(li.getProjectId());
			}
		}
		return projectId;
	}

	/**
	 * Returns the value of the first metadata entry whose type is METADATA_TYPE_SOURCE_PROJECT and
	 * whose name is SOURCE_PROJECT_METADATA_NAME. The constants are the receivers of equals, so a
	 * null type or name simply fails to match. The list itself must not be null, because the
	 * for-each would throw.
	 */
	static final String findSourceProjectId(List<Metadata> aLineItemMetadata) {
		for (Metadata metadata : aLineItemMetadata) {
			if (METADATA_TYPE_SOURCE_PROJECT.equals(metadata.getMetadataType())
					&& SOURCE_PROJECT_METADATA_NAME.equals(metadata.getName())) {
				return metadata.getValue();
			}
		}

		sLogger.debug("SourceProjectId not found in Metadata");

		return null;
	}

	/**
	 * Maps each line item's source project id to its own project id, and the last line item wins.
	 * For example, items (source A to P1) and (source A to P2) end as {A=P2}, with the conflict
	 * only logged. Line items without source metadata all share the null key, which HashMap
	 * accepts.
	 */
	static final Map<String, String> extractSourceAndTargetPIDs(Order aOrder) {
		Map<String, String> projectIdMapping = new HashMap<String, String>();
		String sourceProjectId = null;
		String targetProjectId = null;
		String mappedProjectId = null;

		for (ShipBin b : aOrder.getShipBinsList()) {
			for (LineItem li : b.getLineItemsList()) {
				sourceProjectId = findSourceProjectId(li.getMetadataList());
				targetProjectId = li.getProjectId();

				// put returns the previous mapping for this source, which is how a conflicting
				// earlier target is detected.
				mappedProjectId = projectIdMapping.put(sourceProjectId,
						targetProjectId);
				if (mappedProjectId != null
						&& (!mappedProjectId.equals(targetProjectId))) {
					sLogger.debug("Inconsitent found: projectId "
							+ sourceProjectId
							+ " was mapped to "
							+ mappedProjectId
							+ ", now attempt to map to "
							+ targetProjectId);
				}
			}
		}

		return projectIdMapping;
	}

	/**
	 * The column indices must match the order of SELECT_FIELDS. Enum.valueOf throws if a stored
	 * status text is null or is not the exact name of a constant.
	 */
	static final CDBProject newFromCursor(Cursor aCursor) {
		long rowId = aCursor.getLong(0);
		String projectId = aCursor.getString(1);
		long orderRowId = aCursor.getLong(2);
		LocalStatus status = LocalStatus.valueOf(aCursor.getString(3));
		RemoteState remoteState = RemoteState.valueOf(aCursor.getString(4));
		long created = aCursor.getLong(5);
		String projectJson = aCursor.getString(6);
		return new CDBProject(rowId, projectId, orderRowId, status,
				remoteState, created, projectJson);
	}

	/**
	 * The column order here is relied on by the indices in newFromCursor, so adding or reordering
	 * a column means changing both places.
	 */
	private static final String	SELECT_FIELDS = "SELECT ROWID, id, order_rowid, local_status, remote_status, create_date, project_json ";

	/**
	 * These are the column names of the project table, shared by the queries, where clauses and
	 * ContentValues below.
	 */
	public static final String	TABLE = "comm_project";
	public static final String	ID = "id";
	public static final String	ORDER_ROW_ID = "order_rowid";
	public static final String	LOCAL_STATUS = "local_status";
	public static final String	REMOTE_STATUS = "remote_status";
	public static final String  PROJECT_JSON = "project_json";
	public static final String	CREATE_DATE = "create_date";

	/**
	 * Inserts or updates the row matched by order row id and project id, setting the local status
	 * to SAVED_REMOTELY and the create date to the current time. A JSONException from serialising
	 * the project is rethrown as CSFSDKException.
	 */
	public static long insertOrUpdateProjectFromExclusive(
			SQLiteDatabase aDatabase, long aOrderRowId, Project aProject) {
		long whenCreated = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		try {
			values.put(ID, aProject.get_id());
			values.put(ORDER_ROW_ID, aOrderRowId);
			values.put(LOCAL_STATUS, LocalStatus.SAVED_REMOTELY.toString());
			// Passing the state through RemoteState.valueOf rejects any state that is not one of
			// the four case-sensitive names before anything is written, so newFromCursor can parse
			// the row later.
			values.put(REMOTE_STATUS, RemoteState.valueOf(
					aProject.getState()).toString());

			values.put(PROJECT_JSON, aProject.toJSON().toString());
			values.put(CREATE_DATE, whenCreated);
			return (CDatabase.insertOrUpdate(aDatabase, TABLE, values,
					BY_ORDER_ROW_ID_AND_PROJECT_ID, new String[] {
							String.valueOf(aOrderRowId), aProject.get_id() }));
		} catch (JSONException e) {
			throw new CSFSDKException("Unexpected project JSON issue", e);
		}
	}

	/**
	 * Refreshes only the remote status and the JSON of an existing row, leaving the local status
	 * alone. It inserts nothing, so a missing row gives a count of 0.
	 */
	public static long updateProjectByOrderRowIdAndProjectId(
			SQLiteDatabase aDatabase, long aOrderRowId, Project aProject) {

		ContentValues values = new ContentValues();
		try {
			values.put(REMOTE_STATUS, RemoteState.valueOf(aProject.getState())
					.toString());
			values.put(PROJECT_JSON, aProject.toJSON().toString());

			return (CDatabase.update(aDatabase, TABLE, values,
					BY_ORDER_ROW_ID_AND_PROJECT_ID, new String[] {
							String.valueOf(aOrderRowId), aProject.get_id() }));
		} catch (JSONException e) {
			throw new CSFSDKException("Unexpected project JSON issue", e);
		}
	}

	private static final String	SELECT_BY_ROWID = SELECT_FIELDS
			+ " FROM " + TABLE + " WHERE ROWID=?";
	private static final String	SELECT_BY_ORDER_ROWID = SELECT_FIELDS
			+ " FROM "	+ TABLE	+ " WHERE " + ORDER_ROW_ID + "=?";
	/**
	 * This builds the same SQL as SELECT_BY_ORDER_ROWID_AND_PROJECT_ID below. The first is used by
	 * findByOrderRowIdAndId and the second by findByOrderRowIdAndProjectId.
	 */
	private static final String	SELECT_BY_ORDER_ROW_ID_AND_PROJECT_ID = SELECT_FIELDS
			+ " FROM "	+ TABLE	+ " WHERE " + ORDER_ROW_ID + "=? AND "
			+ ID + "=?";
	private static final String	SELECT_BY_ORDER_ROWID_AND_PROJECT_ID = SELECT_FIELDS
			+ " FROM "	+ TABLE	+ " WHERE " + ORDER_ROW_ID + "=? AND " + ID
			+ "=?";

	/**
	 * Counts one order's rows in a single local status, and is summed per status by
	 * countAllByOrderRowIdAndStatus.
	 */
	private static final String	COUNT_BY_ORDER_ROWID_N_STATUS = "SELECT count(1) "
			+ "FROM "	+ TABLE	+ " WHERE "	+ ORDER_ROW_ID + "=? AND "
			+ LOCAL_STATUS + "=?";
	private static final String	SELECT_BY_ORDER_ROWID_N_STATUS = SELECT_FIELDS
			+ " FROM "	+ TABLE	+ " WHERE " + ORDER_ROW_ID + "=? AND "
			+ LOCAL_STATUS + "=?";

	public final static String	METADATA_TYPE_SOURCE_PROJECT = "PreCart";
	public final static String	SOURCE_PROJECT_METADATA_NAME = "sourceProjectId";

	/**
	 * These are where clauses for CDatabase.update and delete, and their placeholders are bound in
	 * the order they appear.
	 */
	private static final String	BY_ROWID = "ROWID=?";
	private static final String	BY_ID = ID + "=?";
	private static final String	BY_LOCAL_STATUS = LOCAL_STATUS + "=?";

	private static final String	BY_ORDER_ROWID = ORDER_ROW_ID + "=?";
	private static final String	BY_ORDER_ROW_ID_AND_PROJECT_ID = ORDER_ROW_ID	+ "=? AND " + ID + "=?";
	private static final String	BY_ROWID_AND_STATUS = "ROWID=? AND "+ LOCAL_STATUS + "=?";

	/**
	 * Only the order row id is bound. The success status is written into the SQL as a literal, so
	 * every other status, PROJECT_FAILED included, counts as unfinished.
	 */
	private static final String BY_UNFINISHED_PROJECT	= ORDER_ROW_ID	+ "=? and "	+ LOCAL_STATUS + " != '" + CProjectManager.LocalStatus.UPDATE_PROJECT_SUCCESSFULLY.toString() + "'" ;

	// Update local status for project
	private static CDBProject updateStatus(
			SQLiteDatabase db, CDBProject aProject, LocalStatus newStatus,
			boolean aUpdateProjectId) {

		// The write goes by ROWID without checking the current status, so it overrides any state.
		// When asked, it also copies the in-memory project id into the id column.
		ContentValues updateValues = new ContentValues();
		updateValues.put(LOCAL_STATUS, newStatus.toString());
		if (aUpdateProjectId) {
			updateValues.put(ID, aProject.getProjectId());
		}
		CDatabase.update(db, TABLE, updateValues, BY_ROWID, new String[] { String
						.valueOf(aProject.getRowId()) });

		// The in-memory object is changed after the row, whatever the update count was.
		return aProject.setLocalStatus(newStatus);
	}

	// Update local status only if the row still has the expected status
	static int updateStatusByProjectRowIdAndStatusFromExclusive(
			SQLiteDatabase db, CDBProject aProject, LocalStatus aExpectedStatus,
			LocalStatus aNewStatus) {

		// This works as a compare-and-set. If two callers both expect SAVED_REMOTELY, the first
		// gets 1 and the second gets 0 because the row no longer matches. The in-memory CDBProject
		// is not changed.
		sLogger.debug("Updating project rowId=" + aProject.getRowId()
				+ " from " + aExpectedStatus + " to " + aNewStatus);

		ContentValues updateValues = new ContentValues();
		updateValues.put(LOCAL_STATUS, aNewStatus.toString());

		return CDatabase.update(db, TABLE, updateValues, BY_ROWID_AND_STATUS,
				new String[] { String.valueOf(aProject.getRowId()), aExpectedStatus.toString() });
	}

	/**
	 * Batch delete all projects and assets for the order.
	 **/
	public static void deleteProjectsByOrderIdFromExclusive(SQLiteDatabase aDatabase,
			long orderRowId) {
		// Asset links are deleted per project first, because the project rows are needed to find
		// the project row ids. The project rows themselves go in one delete afterwards, and no
		// transaction is opened here.
		List<CDBProject> dbProjects = CProjectManager.findByOrderRowId(aDatabase, orderRowId);
		for (CDBProject dbProject : dbProjects) {
			CProjectAcctAssetManager.deleteAllByProjectRowId(aDatabase, dbProject.getRowId());
		}

		CDatabase.delete(aDatabase, TABLE, BY_ORDER_ROWID, new String[] { String.valueOf(orderRowId) });
	}

	/**
	 * Returns null when no row has this ROWID. The cursor is closed in finally even if reading the
	 * row throws.
	 */
	static final CDBProject findByRowId(SQLiteDatabase aDatabase,
			long aProjectRowId) {
		sLogger.debug("Retrieving project: " + SELECT_BY_ROWID
				+ " with rowId=" + aProjectRowId + ".");

		CDBProject dbProject = null;
		Cursor cursor = null;
		try {
			cursor = CDatabase.rawQuery(aDatabase, SELECT_BY_ROWID,
					new String[] { String.valueOf(aProjectRowId) });
			if (cursor.moveToFirst()) {
				dbProject = CProjectManager.newFromCursor(cursor);
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return (dbProject);
	}

	/**
	 * Always returns a new, mutable list, which is empty when the order has no projects.
	 * onOrderTransferUpdateDBFromExclusive removes entries from it while matching.
	 */
	public static final List<CDBProject> findByOrderRowId(
			SQLiteDatabase aDatabase, long aOrderRowId) {
		Cursor cursor = null;
		List<CDBProject> dbProjects = new ArrayList<CDBProject>();
		try {
			cursor = CDatabase.rawQuery(aDatabase, SELECT_BY_ORDER_ROWID,
					new String[] { String.valueOf(aOrderRowId) });
			if (cursor.moveToFirst()) {
				do {
					dbProjects.add(CProjectManager.newFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return (dbProjects);
	}

	/**
	 * Only the first matching row is read. The cursor is closed in finally, on the early null
	 * return as well.
	 */
	static final CDBProject findByOrderRowIdAndId(SQLiteDatabase aDatabase,
			long aOrderRowId, String aProjectId) {
		CDBProject dbProject = null;
		Cursor cursor = null;
		try {
			cursor = CDatabase.rawQuery(aDatabase, SELECT_BY_ORDER_ROW_ID_AND_PROJECT_ID,
					new String[] {String.valueOf(aOrderRowId),	aProjectId });

			if (!cursor.moveToFirst()) {
				return null;
			}

			dbProject = CProjectManager.newFromCursor(cursor);
			return dbProject;
		} finally {
			CDatabase.closeCursor(cursor);
		}
	}

	static CDBProject findByOrderRowIdAndProjectId(SQLiteDatabase db,
			long orderRowId, String projId) {
		CDBProject dbProject = null;
		Cursor cursor = null;
		try {
			cursor = CDatabase.rawQuery(db, SELECT_BY_ORDER_ROWID_AND_PROJECT_ID,
					new String[] {String.valueOf(orderRowId), projId });

			if (!cursor.moveToFirst()) {
				return null;
			}

			dbProject = CProjectManager.newFromCursor(cursor);
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return dbProject;
	}

	/**
	 * True as soon as at least one project of the order is PROJECT_FAILED.
	 */
	static final boolean hasFailedProjectsFor(SQLiteDatabase aDatabase,
			CDBOrder aDbOrder) {
		return CProjectManager.countAllByOrderRowIdAndStatus(aDatabase,
				aDbOrder.getRowId(), LocalStatus.PROJECT_FAILED) > 0;
	}

	/**
	 * Needs at least one finished project and no failed one. Rows still in SAVED_REMOTELY or
	 * UPLOADED_IMAGES_SUCCESSFULLY do not block it: {UPDATE_PROJECT_SUCCESSFULLY, SAVED_REMOTELY}
	 * gives true, while {UPDATE_PROJECT_SUCCESSFULLY, PROJECT_FAILED} gives false.
	 */
	static final boolean verifySuccessFor(SQLiteDatabase aDatabase,
			CDBOrder aDbOrder) {
		return (CProjectManager.countAllByOrderRowIdAndStatus(aDatabase,
				aDbOrder.getRowId(), LocalStatus.UPDATE_PROJECT_SUCCESSFULLY) > 0)
				&& (!hasFailedProjectsFor(aDatabase, aDbOrder));
	}

	static final void processPendingProject(CSFSession aSfSession,
			SQLiteDatabase aDatabase, CDBProject aDbProject) {
		String projectId = aDbProject.getProjectId();
		if (projectId == null) {
			throw new IllegalStateException(
					"Project doesn't have a project id");
		}

		// A single failed asset fails the whole project, and through markPermanentFailure its
		// order too, in a transaction of its own.
		long failCount = CProjectAcctAssetManager.getFailedAssetCount(
				aDatabase, aDbProject);

		if (failCount != 0) {
			Throwable throwable = new IllegalStateException(
					"Project id= " + aDbProject.getProjectId() + " has "
					+ failCount + " failed image, mark failure");

			markPermanentFailure(aSfSession, aDatabase, aDbProject,
					throwable);
			return;
		}

		sLogger.debug("Looking for pending uploads within project, rowId="
				+ aDbProject.getRowId() + ", projectId=" + projectId);


		List<CDBAcctAsset> dbAcctAssets = CProjectAcctAssetManager.findAllAcctAssetByStatus(
				aDatabase, aDbProject.getRowId(),	CAcctAssetManager.LocalStatus.PENDING_UPLOAD);

		// With nothing pending, all assets may already be done, so the completion check runs here
		// inside a transaction that this method opens and closes.
		if ((dbAcctAssets == null) || (dbAcctAssets.size() == 0)) {
			sLogger.debug("No asset in the project rowId=" + aDbProject.getRowId() + " needs to be processed.");

			CDatabase.beginTransaction(aDatabase);
			try {
				onAfterImageUploadedExclusive(aSfSession, aDatabase, aDbProject.getRowId(), null);
				CDatabase.setTransactionSuccessful(aDatabase);
			} finally {
				CDatabase.endTransaction(aDatabase);
			}

			return;
		}

		// Each pending asset is processed on its own, and no transaction is opened around the
		// loop.
		for (CDBAcctAsset asset : dbAcctAssets) {
			CAcctAssetManager.processOneAsset(aSfSession, aDatabase, asset.getRowId());
		}
	}

	/**
	 * Runs one query per status and appends the results in the order the statuses are given. A
	 * status passed twice yields its rows twice, and no statuses yield an empty list.
	 */
	public static List<CDBProject> findAllByOrderRowIdAndStatus(
			SQLiteDatabase aDatabase, long aOrderRowId,
			CProjectManager.LocalStatus... aLocalStatuses) {
		List<CDBProject> foundProjects = null;
		Cursor cursor = null;

		foundProjects = new ArrayList<CDBProject>();
		for (CProjectManager.LocalStatus status : aLocalStatuses) {

			try {
				cursor = CDatabase.rawQuery(aDatabase,
						SELECT_BY_ORDER_ROWID_N_STATUS,	new String[] {
								String.valueOf(aOrderRowId), status.toString() });
				if (cursor.moveToFirst()) {
					do {
						foundProjects.add(newFromCursor(cursor));
					} while (cursor.moveToNext());
				}
			} finally {
				// The cursor variable is reused, so each query's cursor is closed before the next
				// status is queried.
				CDatabase.closeCursor(cursor);
			}
		}
		sLogger.debug("Found " + foundProjects.size() + " project(s).");
		return foundProjects;
	}

	/**
	 * Sums one count query per status, so a repeated status is counted twice.
	 */
	private static long countAllByOrderRowIdAndStatus(
			SQLiteDatabase aDatabase, long aOrderRowId,
			CProjectManager.LocalStatus... aLocalStatuses) {
		long count = 0;
		for (CProjectManager.LocalStatus status : aLocalStatuses) {
			count += CDatabase.longForQuery(aDatabase,
					COUNT_BY_ORDER_ROWID_N_STATUS,
					new String[] { String.valueOf(aOrderRowId), status.toString() });
		}
		return count;
	}

	final static void onAfterImageUploadedExclusive(CSFSession aSession, SQLiteDatabase aDatabase,
			long aProjectRowId, UploadSession aUploadSession) {

		sLogger.debug("onAfterImageUploadedExclusive find project rowId=" + aProjectRowId);

		// The row must exist. A null result would throw at the status check below.
		CDBProject dbProject = findByRowId(aDatabase,	aProjectRowId);

		sLogger.debug("onAfterImageUploadedExclusive dbproject=" + dbProject);

		// Only a row still in SAVED_REMOTELY is handled. Rows that are already switched, finished
		// or failed return here without any work.
		if (CProjectManager.LocalStatus.SAVED_REMOTELY != dbProject.getLocalStatus()) {
			return;
		}

		long failedImages = CProjectAcctAssetManager.getFailedAssetCount(aDatabase, dbProject);

		if (failedImages != 0) {
			markPermanentFailureExclusive(aSession, aDatabase, dbProject, aUploadSession,
					new IllegalStateException(
					"Project " + dbProject.getRowId()
					+ " has image failed to upload, mark failure"));
			return;
		}

		long countUnfinished = CProjectAcctAssetManager.getUnfinishedAssetCount(aDatabase, dbProject);
		sLogger.debug(countUnfinished + " incomplete images in project (rowId=" + dbProject.getRowId() + ").");

		if (countUnfinished > 0) {
			sLogger.debug("Still have " + countUnfinished
					+ " images to upload in project: "
					+ dbProject.getProjectId());
			return;
		}

		sLogger.debug("All images in in project (rowId=" + dbProject.getRowId() + ") uploaded.");

		// update the project status and the cart status
		int updatedRecords = 0;
		// After the check above, the in-memory status is always SAVED_REMOTELY, so the
		// UPLOADED_IMAGES_SUCCESSFULLY case is reached only by falling through.
		switch (dbProject.getLocalStatus()) {
			case SAVED_REMOTELY:
				// Switch the status only if it is still SAVED_REMOTELY, so that two callers
				// don't both go on to update the project
				updatedRecords = updateStatusByProjectRowIdAndStatusFromExclusive(aDatabase, dbProject,
						LocalStatus.SAVED_REMOTELY,	LocalStatus.UPLOADED_IMAGES_SUCCESSFULLY);
				// A count other than 1 means another caller already switched the row, so this one
				// stops and leaves the remote update to that caller.
				if (updatedRecords != 1) {
					sLogger.warn("Failed to update " + dbProject.getRowId() + " from "
									+ LocalStatus.SAVED_REMOTELY + " to " + LocalStatus.UPLOADED_IMAGES_SUCCESSFULLY);
					return;
				}
				// fall through
			case UPLOADED_IMAGES_SUCCESSFULLY:
				// A JSONException is handled inside the called method. Any other throwable lands
				// here, and only a non-recoverable one marks the failure. After a recoverable
				// error the row stays UPLOADED_IMAGES_SUCCESSFULLY, and later calls to this method
				// return at the SAVED_REMOTELY check.
				try {
					updateProjectAfterImageUploadFromExclusive(aSession, aDatabase, dbProject);
				} catch (Throwable t) {
					sLogger.debug("Error update project after image(s) uploaded. ", t);
					if (!CSFNetworkUtils.isRecoverableNetworkException(t)) {
						markPermanentFailureExclusive(aSession, aDatabase, dbProject, aUploadSession, t);
					}
				}
				break;
			default:
				sLogger.warn(
						"Unexpected state for project: " + dbProject.getRowId()
						+ " in local_status: " + dbProject.getLocalStatus());
		}
	}

	/**
	 * Matches each line item of the transferred order to one of the order's local project rows by
	 * comparing project contents, then rewrites that row's id and JSON. The order must have at
	 * least one project row.
	 */
	static final void onOrderTransferUpdateDBFromExclusive(CSFSession aSession, SQLiteDatabase db,
			Order aOrder) {

		sLogger.debug("onOrderTransferUpdateDBFromExclusive");

		String orderId = aOrder.get_id();
		CDBOrder dbOrder = CCartManager.findByOrderId(db, orderId);

		List<CDBProject> dbProjects = CProjectManager.findByOrderRowId(db, dbOrder.getRowId());

		if ((dbProjects == null) || (dbProjects.size() == 0)) {
			throw new IllegalStateException(
					"Expect to find project for order (rowId="
							+ dbOrder.getRowId() + ") and found none.");
		}

		List<CProjectManager.ProjectDetails> projectIdAndLineItemMetadata = CProjectManager
				.findProjectIdAndLineItemMetaData(aOrder);

		// One ContentValues is reused for every line item. Both keys are overwritten on each pass,
		// so no value carries over to the next item.
		ContentValues cv = new ContentValues();
		List<String> mismatch = new ArrayList<String>();

		// JSON from online servers fetched
		Project newProjJson;
		for (CProjectManager.ProjectDetails li : projectIdAndLineItemMetadata) {
			if (li == null) {
				throw new IllegalStateException("No project in the order "
						+ aOrder.get_id());
			}

			newProjJson = null;
			try {
				// Fetches the server copy and replaces its metadata with the line item's metadata
				// before serialising it.
				newProjJson = ProjectResource.getInstance().get(
						aSession, li.getProjectId());

				// Update Metadata
				newProjJson.setProjectMetadataList(li.getLineItemMetadata());
				cv.put(PROJECT_JSON, newProjJson.toJSON().toString());
			} catch (Exception e) {
				sLogger.debug("Error getting new project data for "
								+ li.getProjectId(), e);
				// On any error the JSON is stored as an empty string, and newProjJson stays null
				// for the comparison below.
				cv.put(PROJECT_JSON, "");
			}
			cv.put(ID, li.getProjectId());

			boolean projectIdUpdated = false;

			for (CDBProject dbProject : dbProjects) {
				String dbProjectJson = dbProject.getProjectJSON();
				Project projectJson = null;
				if (dbProjectJson != null) {
					try {
						projectJson = Project
								.newFromJSON(new JSONObject(dbProjectJson));

						// A compare result of 0 counts as the same project, and the row is then
						// updated through its old project id.
						if (CCartManager.compareProjects(projectJson,
								newProjJson) == 0) {
							CProjectManager.updateProjectIdFromExclusive(aSession, db,
									li.getProjectId(), dbProject, cv);
							projectIdUpdated = true;

							// The row is removed so it cannot match a second line item. The break
							// right after it stops the for-each before the iterator advances over
							// the changed list.
							dbProjects.remove(dbProject);
							break;
						}
					} catch (JSONException e) {
						// A stored JSON that cannot be parsed is skipped as a candidate for this
						// line item.
						e.printStackTrace();
					}
				}
			}

			if (!projectIdUpdated) {
				mismatch.add(li.getProjectId());
			}
		}

		// Unmatched line items are only logged. No row is changed or removed for them.
		if (mismatch.size() > 0) {
			sLogger.debug("The number of projects in the order is not equal to the projects retreived from the db");
		}
	}

	/**
	 * Writes the finished status for the row and then notifies CCartManager for its order. If the
	 * update count is not exactly 1, it throws before the notification.
	 */
	static void onProjectAssetsFinished(CSFSession session,
			SQLiteDatabase aDatabase, CDBProject aDbProject, Project aProject) {
		long updated = updateProjectSuccessFulInDBFromExclusive(
				aDatabase, aDbProject.getRowId(), aProject);

		if (updated != 1) {
			throw new IllegalStateException(
					"Updated " + updated + " updated, expected 1 for project rowId="
							+ aDbProject.getOrderRowId());
		}

		CCartManager.onAfterProjectProcessedExclusive(session,
				aDatabase, aDbProject.getOrderRowId());
	}

	/**
	 * Wraps markPermanentFailureExclusive in its own transaction and passes a null upload session.
	 */
	static final void markPermanentFailure(CSFSession aSession,
			SQLiteDatabase database, CDBProject aDbProject, Throwable aThrowable) {
		CDatabase.beginTransaction(database);
		try {
			markPermanentFailureExclusive(aSession, database, aDbProject, null, aThrowable);
			CDatabase.setTransactionSuccessful(database);
		} finally {
			CDatabase.endTransaction(database);
		}
	}

	/**
	 * Marks the project row failed first, then reports the failure for its order row to
	 * CCartManager.
	 */
	static final void markPermanentFailureExclusive(CSFSession aSession, SQLiteDatabase db,
			CDBProject project, UploadSession aUploadSession, Throwable t) {
		updateStatus(db, project,	LocalStatus.PROJECT_FAILED,	false);
		CCartManager.markPermanentFailureExclusive(aSession, db,	project.getOrderRowId(), t);
	}

	/**
	 * With a null project, only the local status changes. Otherwise the id, remote state and JSON
	 * are also replaced with the values returned by the server.
	 */
	private static long updateProjectSuccessFulInDBFromExclusive(SQLiteDatabase db, long aRowId,
			Project aProject) {

		ContentValues updateValues = new ContentValues();
		try {
			updateValues.put(LOCAL_STATUS,
					LocalStatus.UPDATE_PROJECT_SUCCESSFULLY.toString());

			if (aProject != null) {
				updateValues.put(ID, aProject.get_id());
				// The state is stored as given. newFromCursor later parses it with
				// RemoteState.valueOf, so it has to be one of that enum's names.
				updateValues.put(REMOTE_STATUS, aProject.getState().toString());

				updateValues.put(
						PROJECT_JSON,
						aProject.toJSON().toString());
			}

			return CDatabase.update(db, TABLE, updateValues, BY_ROWID, new String[] { String
					.valueOf(aRowId) });
		} catch (JSONException e) {
			throw new CSFSDKException("Unexpected project JSON issue", e);
		}
	}

	/**
	 * The where clause matches the old project id in any order, not a single ROWID, so every row
	 * carrying that id is rewritten with the given values. Any count other than 1 is only logged.
	 */
	static final void updateProjectIdFromExclusive(CSFSession aSession, SQLiteDatabase aDatabase,
			String aProjectId, CDBProject aDbProject, ContentValues aContentValues) {

		int updated = CDatabase.update(aDatabase, TABLE, aContentValues, BY_ID, new String[] { aDbProject
				.getProjectId() });

		if (updated != 1) {
			sLogger.warn("No row updated for new projectId " + aProjectId);
		}

	}

	/**
	 * Moves every project row of the old order row id to the new one. The count is only logged,
	 * and nothing is returned to the caller.
	 */
	public static final void updateOrderRowIdAfterTransfer(CSFSession aSession,
			SQLiteDatabase aDatabase, String oldOrderRowId, String newOrderRowId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ORDER_ROW_ID, newOrderRowId);

		int updated = CDatabase.update(aDatabase, TABLE, contentValues, BY_ORDER_ROWID,
				new String[] { oldOrderRowId });
		if (updated != 1) {
			sLogger.warn("No row updated for orderRowId " + oldOrderRowId);
		} else {
			sLogger.warn(updated + " row(s) updated." + "guest orderRowId: "
					+ oldOrderRowId + ", updated to user orderRowId"
					+ newOrderRowId);
		}
	}

	/**
	 * Sends the uploaded image data to the remote project and then records the result locally. It
	 * reads the remote copy, patches its JSON with the asset data, puts it back and stores the
	 * project the server returns.
	 */
	static final void updateProjectAfterImageUploadFromExclusive(CSFSession aSession,
			SQLiteDatabase aDatabase, CDBProject aDbProject) {

		sLogger.debug("Updating project after images processed for project rowId=" + aDbProject.getRowId());

		try {
			String userId = aSession.getUserId();

			List<SFProjectUtils.SFProjectAssetUpdateInfo> assetDatas = getProjectAcctAssetInfoByProjectRowId(
					aSession, aDatabase, aDbProject, userId);

			// With no asset data there is nothing to send, so the row is finished with only its
			// local status changed.
			if ((assetDatas == null)|| (assetDatas.size()==0)) {
				sLogger.debug("No uploaded asset info to update the project while updateProjectAfterImageUploadFromExclusive is called.");
				onProjectAssetsFinished(aSession, aDatabase, aDbProject, null);
				return;
			}
			sLogger.debug("Updating project with " + assetDatas.size() + " image info.");

			Project jsonRemoteProject = ProjectResource.getInstance().get(aSession, aDbProject.getProjectId());

			jsonRemoteProject = Project.newFromJSON(SFProjectUtils.updateProjectAfterImagesUploaded(
					jsonRemoteProject.toJSON(),	assetDatas));

			jsonRemoteProject = ProjectResource.getInstance().put(aSession, jsonRemoteProject, true);
			sLogger.debug("Updated project: " + jsonRemoteProject.toJSON().toString());

			onProjectAssetsFinished(aSession, aDatabase, aDbProject, jsonRemoteProject);

		} catch (JSONException e) {
			sLogger.debug("Error updating project (rowId " + aDbProject.getRowId() + ") after images");
			markPermanentFailure(aSession, aDatabase, aDbProject, e);
		}

	}

	/**
	 * Builds one update entry per project and asset link, in the order the links are found. It
	 * returns an empty list when the project has none.
	 */
	static List<SFProjectUtils.SFProjectAssetUpdateInfo> getProjectAcctAssetInfoByProjectRowId(
			CSFSession aSession, SQLiteDatabase aDatabase,
			CDBProject aDbProject, String aUserId) {

		sLogger.debug("Retrieving uploaded image data from the DB for project(rowid=" + aDbProject.getRowId() + ").");
		List<SFProjectUtils.SFProjectAssetUpdateInfo> assetDatas = new ArrayList<SFProjectUtils.SFProjectAssetUpdateInfo>();

		List<CDBProjectAcctAsset> projectAcctAssets = CProjectAcctAssetManager
				.findByProjectRowId(aDatabase, aDbProject.getRowId());

		sLogger.debug("Found " + projectAcctAssets.size() + " project images for "
						+ " project (rowid=" + aDbProject.getRowId() + ").");

		if (projectAcctAssets.size() == 0) {
			return assetDatas;
		}

		String assetRef = null;

		// Add DBAcct asset info to the data array
		for (CDBProjectAcctAsset pia : projectAcctAssets) {
			// We are always using hires and gets a high res image
			CDBAcctAsset asset = CAcctAssetManager.findByRowId(
					aDatabase, pia.getAcctAssetRowId());

			CDBAcctAsset dbAcctAsset = CAcctAssetManager.findByRowId(
					aDatabase, pia.getAcctAssetRowId());

			// Assets destined for the user are rendered on the server, and every other destination
			// is rendered on the client.
			SFProjectImage.RenderingType renderingType =
					(CAcctAssetManager.AssetDest.USER == dbAcctAsset
							.getAssetDest()) ? SFProjectImage.RenderingType.SERVER
					: SFProjectImage.RenderingType.CLIENT;

			// The URL is built from the session's renderer endpoint and the asset's ref.
			assetRef = CUserAssetUtils.makeHiresUrl(aSession.getAssetRendererEndpoint() ,
					asset.getAssetRef());

			SFProjectUtils.SFProjectAssetUpdateInfo data = new SFProjectUtils.SFProjectAssetUpdateInfo(
					aUserId, Long.valueOf(asset.getSFAssetId()), assetRef,
					asset.getAssetMd5Sum(), asset.getSFByte(),
					pia.getSurfaceCategory(), pia.getSurfaceNumber(),
					pia.getLayoutId(), renderingType);
			assetDatas.add(data);
		}

		sLogger.debug("Contructed " + assetDatas.size() + " SFProjectAssetUpdateInfo "
				+ " to update the project (rowid=" + aDbProject.getRowId()	+ ").");

		return assetDatas;
	}

	/**
	 * Counts the order's rows not yet in UPDATE_PROJECT_SUCCESSFULLY, which includes failed ones,
	 * so a result of 0 means every project finished.
	 */
	static final long getUnfinishedProjectCountByOrderRowId(SQLiteDatabase db,
			Long orderRowId) {
		return CDatabase.queryNumEntries(db, TABLE,
				BY_UNFINISHED_PROJECT, new String[] { String
						.valueOf(orderRowId) });
	}

	/**
	 * Returns true at the first project that has an asset in UPLOAD_FAILED, and false for an order
	 * with no projects.
	 */
	public static boolean isImageFailedToUploadByOrderRowId(
			SQLiteDatabase db, long orderRowId) {
		List<CDBProject> dbProjects = CProjectManager.findByOrderRowId(db,
				orderRowId);
		for (CDBProject dbProject : dbProjects) {
			List<CDBAcctAsset> dbAssets = CProjectAcctAssetManager
					.findAllAcctAssetByStatus(db, dbProject.getRowId(),
							CAcctAssetManager.LocalStatus.UPLOAD_FAILED);
			if (dbAssets.size() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The constant names are stored as text and read back with valueOf, so renaming one makes
	 * existing rows unreadable. A row is inserted as SAVED_REMOTELY and reaches
	 * UPDATE_PROJECT_SUCCESSFULLY through UPLOADED_IMAGES_SUCCESSFULLY. PROJECT_FAILED is set by
	 * markPermanentFailureExclusive.
	 */
	public enum LocalStatus {
		SAVED_REMOTELY,
		UPLOADED_IMAGES_SUCCESSFULLY,
		UPDATE_PROJECT_SUCCESSFULLY,
		PROJECT_FAILED
	}

	/**
	 * The constants are matched case-sensitively against the project's state string by valueOf,
	 * both at insert and when rows are read back.
	 */
	enum RemoteState {
		Free,
		Bound,
		Modified,
		Archived
	}

	/**
	 * Holds the project id and the metadata list of one line item, stored as given.
	 */
	static class ProjectDetails {
		ProjectDetails(String projectId, List<Metadata> lineItemMetadata) {
			this.projectId = projectId;
			this.lineItemMetadata = lineItemMetadata;
		}

		public String getProjectId() {
			return projectId;
		}

		public List<Metadata> getLineItemMetadata() {
			return lineItemMetadata;
		}

		private String projectId;
		private List<Metadata> lineItemMetadata;
	}
}
