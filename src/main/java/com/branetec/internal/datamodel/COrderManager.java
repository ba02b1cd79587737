/*
 * Keeps a local record of print orders in the sforder table and drives each order through remote
 * creation, image upload, confirmation and later remote-status polling. Callers start work through
 * the async* methods, which queue tasks on CTaskService; placing an order marks it PROCESSING and
 * then runs processPendingOrders, whose three passes move an order from PROCESSING to UPLOADED and
 * then to CONFIRMED or FAILED. Results of save and update calls are cached per CAsyncCall, and the
 * s_inprogress set ensures that only one confirm task per order row is queued at a time. Outcomes
 * reach the app through CEventManager events, CNotificationManager notifications and analytics
 * reports. Methods named *Exclusive or *FromExclusive are called here inside a transaction that
 * their caller opens and ends.
 */
package com.branetec.internal.datamodel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.l.i;

import com.branetec.android.generated.bean.GenericProjectDetail;
import com.branetec.android.generated.bean.PublisherOrder;
import com.branetec.android.generated.bean.PublisherOrderLineItem;
import com.branetec.checkout.Image;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.api.OrderResource;
import com.branetec.internal.api.ProjectResource;
import com.branetec.internal.biz.CAssetManager;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.AAsyncResult.Status;
import com.branetec.internal.datamodel.COrder.OrderStatus;
import com.branetec.internal.datamodel.COrder.RemoteOrderStatus;
import com.branetec.internal.datamodel.CProject.ProjectStatus;
import com.branetec.internal.event.CAllImagesProcessedTestEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderConfirmedEvent;
import com.branetec.internal.event.COrderSavedEvent;
import com.branetec.internal.event.CProductImageAvailableEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CAsyncCall;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.products.impl.CGenericProjectDetailWithImages;
import com.branetec.ui.CNotificationManager;
import com.branetec.util.CImageUtils;
import com.branetec.util.CLineItemHelper;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class COrderManager {

	/**
	 * Holds the values that order notifications show. makeOrderNotificationInfo builds it, taking
	 * the reference number from the order's account order oid and the two statuses as the enum
	 * toString values of the local and remote status.
	 */
	public static class COrderNotificationInfo {
		private long m_orderRowId;
		private String m_referenceNum;
		private String m_desc;
		private String m_orderStatus;
		private String m_remoteStatus;

		public COrderNotificationInfo(long orderRowId, String referenceNum,
				String desc, String orderStatus, String remoteStatus) {
			m_orderRowId = orderRowId;
			m_referenceNum = referenceNum;
			m_desc = desc;
			m_orderStatus = orderStatus;
			m_remoteStatus = remoteStatus;
		}

		public long getOrderRowId() {
			return m_orderRowId;
		}

		public String getOrderReferenceNum() {
			return m_referenceNum;
		}

		public String getDescription() {
			return m_desc;
		}

		public String getOrderStatus() {
			return m_orderStatus;
		}

		public String getRemoteStatus() {
			return m_remoteStatus;
		}
	}

	/**
	 * The int product 30*24*3600 = 2,592,000 fits in an int before it is multiplied by 1000L,
	 * which gives 2,592,000,000 ms, or 30 days (720 hours, as cleanDBOrders logs).
	 */
	public static final long DB_CLEANUP_INTERVAL = 30 * 24 * 3600 * 1000L;

	public static final String TABLE_ORDER = "sforder";
	public static final String STATUS = "status";
	public static final String SESSION_ID = "session_id";
	public static final String CREATE_DATE = "create_date";
	public static final String ORDER_ID = "order_id";
	public static final String LOCALE = "locale";
	public static final String ORDER_ACCOUNT_OID = "order_account_oid";
	/**
	 * STATUS holds the local OrderStatus name, while ORDER_STATE holds the server-side
	 * RemoteOrderStatus name, which newFromCursor reads back with valueOf.
	 */
	public static final String ORDER_STATE = "order_state";

	/**
	 * An order stored with this session id has no usable session, so validateSessionOrFailOrder
	 * marks it FAILED before any network work is done.
	 */
	public static final String SESSIONID_DEFAULT = "sessionId_default";

	private static final CLogger sLogger = CLogger.getInstance(COrderManager.class.getName());

	// LRU caching of s.f. orders: AsyncCall -> SaveOrderResult
	private static final int ORDER_MAP_SIZE = 5;
	private static final i<CAsyncCall, SaveOrderResult> s_savedOrderMap = new i<CAsyncCall, SaveOrderResult>(ORDER_MAP_SIZE);

	// row ids of orders whose confirm is in progress, kept here to avoid duplicate calls
	private static final Set<Long> s_inprogress = new HashSet<Long>();

	/**
	 * The column order here must match the cursor indexes 0 to 6 that newFromCursor reads: ROWID,
	 * session, order id, create date, status, account oid and remote state.
	 */
	private static final String SELECT_FIELDS = "select ROWID, "
			+ SESSION_ID + ", " + ORDER_ID + ", " + CREATE_DATE + ", " + STATUS + ", " + ORDER_ACCOUNT_OID
			+ "," + ORDER_STATE + " ";

	private static final String SELECT_BY_ROWID = SELECT_FIELDS + " from "
			+ TABLE_ORDER + " where ROWID=?";

	private static final String SELECT_BY_STATUS = SELECT_FIELDS + " from "
			+ TABLE_ORDER + " where " + STATUS + "=?";

	private static final String BY_ROWID = "ROWID=?";
	private static final String BY_STATUS = STATUS + "=?";
	private static final String BY_ROWID_AND_STATUS = BY_ROWID + " and " + BY_STATUS;

	private static final String SELECT_BY_ORDERID = SELECT_FIELDS + " from "
			+ TABLE_ORDER + " where " + ORDER_ID + "=?";
	private static final String BY_ORDERID = ORDER_ID + "=?";

	/**
	 * Used on the project table to count an order's projects whose status is anything other than
	 * UPLOADED_IMAGES_SUCCESSFULLY; a count of zero means the order is ready to be confirmed.
	 */
	private static final String BY_UNFINISHED_PROJECT = "order_row_id=? and status != '"
			+ ProjectStatus.UPLOADED_IMAGES_SUCCESSFULLY.toString() + "'";

	/**
	 * Selects rows that are not PROCESSING and were created before the cutoff bound to the ?, so
	 * orders that are still uploading are never aged out.
	 */
	private static final String BY_NOT_STATUS_AND_CREATEDATEOLDER = STATUS
			+ "!='" + OrderStatus.PROCESSING + "' and " + CREATE_DATE + "<?";
	private static final String SELECT_AGED_ORDER = SELECT_FIELDS
			+ " from " + TABLE_ORDER + " where "
			+ BY_NOT_STATUS_AND_CREATEDATEOLDER;

	/**
	 * These remote states are the ones still polled by processPendingOrderStatusUpdate; once the
	 * stored ORDER_STATE moves to any other value, the row drops out of this query and is no
	 * longer polled.
	 */
	private static final String SELECT_COMMITTED_NON_FINAL_STATUS_ORDER =
			SELECT_FIELDS + " from " + TABLE_ORDER +
			" where " + ORDER_STATE + " in ('"
				+ RemoteOrderStatus.CONFIRMED
				+ "', '" + RemoteOrderStatus.PROCESSING
				+ "', '" + RemoteOrderStatus.PRINTED +
				"', '" + RemoteOrderStatus.UNKNOWN
			+ "')";

	/**
	 * Filled by asyncUpdateOrder and keyed by order id, so that getBaseOrderConfirmReportProps can
	 * later read the total, coupon and shipping option when it reports a confirmation.
	 */
	private static Map<String, PublisherOrder> PUBLISHER_ORDER = new HashMap<String, PublisherOrder>();

	/**
	 * Shared between the caller and the background task. It starts IN_PROGRESS, and the task sets
	 * the order before switching to SUCCESS, or records the error with FAILURE.
	 */
	public static class SaveOrderResult extends AAsyncResult {
		private PublisherOrder m_order;

		SaveOrderResult(Status status) {
			super.setStatus(status);
		}

		final SaveOrderResult setOrder(PublisherOrder order) {
			m_order = order;
			return this;
		}

		public PublisherOrder getOrder() {
			return m_order;
		}
	}

	// Convenience routines for async calls

	private static void addToAsyncOrderCallMap(CAsyncCall call, SaveOrderResult result) {
		synchronized (s_savedOrderMap) {
			s_savedOrderMap.a(call, result);
		}
	}

	/**
	 * A call created for another result class raises IllegalArgumentException before the cache is
	 * consulted.
	 */
	public static synchronized SaveOrderResult getAsyncSaveOrderResult(CAsyncCall call) {
		if (!call.isForResult(SaveOrderResult.class)) {
			throw new IllegalArgumentException("Invalid Result type - expecting "
					+ SaveOrderResult.class.getName() + " and got "
					+ call.getResultType() + ".");
		}
		return s_savedOrderMap.a(call);
	}

	/**
	 * Runs cleanDBOrders on the task queue as a TRANSIENT task with the 30-day window.
	 */
	public static final void asyncCleanDBOrders(final Context context) {
		CTaskService.enqueueTask(context, new ATask() {

			@Override
			public void runTask(Context context, CDatabase cdatabase) {
				cleanDBOrders(context, cdatabase, DB_CLEANUP_INTERVAL);
			}

		}, Type.TRANSIENT);
	}

	public static CAsyncCall asyncCreateProjectAndOrder(
			final CSFSession session,
			final List<CGenericProjectDetailWithImages> projects
	) {
		// The result is registered under the call before the task is queued, so a listener for
		// COrderSavedEvent, or a poll through getAsyncSaveOrderResult, can find it.
		final SaveOrderResult result = new SaveOrderResult(Status.IN_PROGRESS);
		final CAsyncCall call = new CAsyncCall(session, SaveOrderResult.class);
		addToAsyncOrderCallMap(call, result);
		// Enqueue Save in background
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase database) {
				try {
					PublisherOrder order = createOrderAndProject(
							session, database, projects
					);
					result.setOrder(order);
					result.setStatus(Status.SUCCESS);
					CEventManager.publish(context, new COrderSavedEvent(call, result));
				} catch (Throwable t) {
					result.setStatus(Status.FAILURE);
					result.setError(t);
					throw t;
				}
			}
		}, Type.NETWORK);
		return call;
	}

	/**
	 * The bitmap arrives as a CProductImageAvailableEvent tagged with requestorId, so each
	 * listener can pick out its own request; the bitmap is null when fetching raised an
	 * IOException.
	 */
	public static final void asyncGetProductImage(final Context context,
			final int requestorId, final Uri uri, final int targetW, final int targetH) {
		CTaskService.enqueueTask(context, new ATask() {
			@Override
			public void runTask(Context context, CDatabase database) {
				final Bitmap bitmap = fetchResizeCropImage(context, uri,
						targetW, targetH);
				CEventManager.publish(context, new CProductImageAvailableEvent(
						bitmap, requestorId));
			}
		}, Type.TRANSIENT);
	}

	/**
	 * Called by clients. Marks the order as PROCESSING and asynchronously runs
	 * processPendingOrders; the order is then confirmed or failed in the
	 * background.
	 */
	public static void asyncPlaceOrder(final Context context, final PublisherOrder order) {
		CTaskService.enqueueTask(context, new ATask() {
			@Override
			public void runTask(Context context, CDatabase cdatabase) {
				SQLiteDatabase database = cdatabase.getDatabase();
				// Marking the row PROCESSING first is what lets processPendingUploadOrders pick
				// this order up in the very same run.
				updateStatusByOrderId(database, order.getOrderId(), COrder.OrderStatus.PROCESSING);
				processPendingOrders(context, cdatabase);
			}
		}, Type.NETWORK);
	}

	/**
	 * Runs the same three-pass pipeline as asyncPlaceOrder, but without changing any order's
	 * status first, so it only resumes work that is already stored.
	 */
	public static void asyncProcessPendingOrders(final Context context) {
		CTaskService.enqueueTask(context, new ATask() {
			@Override
			public void runTask(Context context, CDatabase database) {
				processPendingOrders(context, database);
			}
		}, Type.NETWORK);
	}

	public static final CAsyncCall asyncUpdateOrder(
			final CSFSession sfSession,
			final PublisherOrder order
	) {
		final SaveOrderResult result = new SaveOrderResult(Status.IN_PROGRESS);
		final CAsyncCall call = new CAsyncCall(sfSession, SaveOrderResult.class);
		addToAsyncOrderCallMap(call, result);
		// Cached before the network call, so confirm and failure analytics can read this order's
		// totals even while the update is still running.
		PUBLISHER_ORDER.put(order.getOrderId(), order);
		// Enqueue update in background
		CTaskService.enqueueTask(sfSession.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase database) {
				try {
					/*
					 * set empty province to null.
					 */
					if (order.getBillingAddress() != null
							&& BranetecUtils.isEmpty(order.getBillingAddress().getProvince())) {
						order.getBillingAddress().setProvince(null);
					}
					/*
					 * set empty province to null.
					 */
					if (order.getShippingAddress() != null
							&& BranetecUtils.isEmpty(order.getShippingAddress().getProvince())) {
						order.getShippingAddress().setProvince(null);
					}
					// The order returned by the server, not the one that was sent, becomes the
					// result's order.
					PublisherOrder order_result = OrderResource.put(sfSession, order, order.getOrderId());
					result.setOrder(order_result);
					result.setStatus(Status.SUCCESS);
					CEventManager.publish(context, new COrderSavedEvent(call, result));
				} catch (Throwable t) {
					result.setStatus(Status.FAILURE);
					result.setError(t);
					throw t;
				}
			}
		}, Type.NETWORK);
		return call;
	}

	/**
	 * Each aged order is deleted in its own transaction, so if one deletion fails, the orders
	 * deleted before it stay deleted. The return value is the sum of the order-row delete counts,
	 * for example 3 when three aged rows are removed.
	 */
	static final int cleanDBOrders(Context context, CDatabase cdatabase, long olderThan) {

		sLogger.debug("Looking for orders that are NOT in " + OrderStatus.PROCESSING
				+ " state and create_date is older than 720 hours");
		SQLiteDatabase database = cdatabase.getDatabase();
		List<COrder> orders = findAllNonPendingAgedOrders(context, database, olderThan);
		sLogger.debug("Found " + orders.size() + " aged orders.");

		int numDeleted = 0;
		for (COrder order : orders) {
			database.beginTransaction();
			try {
				numDeleted += deleteOrderFromExclusive(database, order.getRowId());
				sLogger.debug("Deleted order with rowId=" + order.getRowId());
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		sLogger.debug("Cleaned up " + numDeleted + " orders in DB.");
		return numDeleted;
	}

	// send API call to server, and on success, mark db
	static final void confirmOrder(CSFSession sfSession, SQLiteDatabase database, COrder order) {
		Context context = sfSession.getContext();
		try {
			PublisherOrder pubOrder = new PublisherOrder();

			pubOrder.setStatus("CONFIRMED");
			pubOrder.setOrderId(order.getOrderId());
			// override order status to "CONFIRMED"
			OrderResource.put(sfSession, pubOrder, order.getOrderId());
			// Actually confirm order ...
			updateStatusAndNotifyOrderConfirmed(sfSession, database, order);
		} catch (Throwable t) {
			if (CSFNetworkUtils.isRecoverableNetworkException(t)) {
				sLogger.warn("(Will retry) confirm for " + order.getOrderId(), t);
			} else {
				if (isReconfirmFailure(sfSession, order, t)) {
					//
					// For reconfirm, if the confirm failure is for an order already in confirmed state,
					// then update it anyway
					//
					updateStatusAndNotifyOrderConfirmed(sfSession, database, order);
				} else {
					updateStatusAndNotifyOrderFailed(sfSession, database, order, t);
				}
			}
		} finally {
			// This releases the claim that maybeAsyncConfirmOrder took, whatever the outcome, so a
			// later pass can queue the confirm again.
			removeConfirmInProgress(order.getRowId());
		}
	}

	/**
	 * First create order/projects remotely, then persist locally.
	 */
	static final PublisherOrder createOrderAndProject(CSFSession session, CDatabase cdatabase,
			List<CGenericProjectDetailWithImages> pProjects) {

		// All remote calls happen before the local transaction, so if a remote post throws,
		// nothing is written locally.
		sLogger.debug("Creating project and order");

		List<GenericProjectDetail> projects = new ArrayList<GenericProjectDetail>();
		// Upload Project Detail (sans Images)
		for (CGenericProjectDetailWithImages _prj : pProjects) {
			GenericProjectDetail project = ProjectResource.post(session,
					_prj.getGenericProjectDetail());
			projects.add(project);
		}
		// Create a Order Associating above projects
		PublisherOrder newOrder = new PublisherOrder();
		// The new order is created in BROWSING state, with one line item per posted project
		// carrying that project's id and quantity.
		newOrder.setStatus("BROWSING");
		for (GenericProjectDetail project : projects) {
			PublisherOrderLineItem lineItem = new PublisherOrderLineItem();
			lineItem.setProjectId(project.getProjectId());
			lineItem.setQuantity(project.getQuantity());
			newOrder.addLineItems(lineItem);
		}
		PublisherOrder newBrowsingOrder = OrderResource.post(session, newOrder);
		sLogger.debug("Newly created browsing order="
				+ newBrowsingOrder.getOrderId());
		SQLiteDatabase database = cdatabase.getDatabase();
		database.beginTransaction();
		try {
			CDBSession dbSession = CSessionManager.insertOrUpdateFromExclusive(database, session);
			// Save Order Locally
			long rowId = persistOrderFromExclusive(session.getContext(),
					database, dbSession.getSessionId(), newBrowsingOrder);
			// Save Projects / Images Locally
			int i = 0;
			for (CGenericProjectDetailWithImages pProjectDetailWithImage : pProjects) {
				long projectRowId = CProjectManager.persistProjectFromExclusive(
						database, rowId, projects.get(i++));
				for (Image sfImage : pProjectDetailWithImage.getImages()) {
					CImageManager.persistImageFromExclusive(database, projectRowId, sfImage);
				}
			}

			// Done!
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return newBrowsingOrder;
	}

	/**
	 * The order's projects are deleted before the order row itself. The result counts only sforder
	 * rows, so it is at most 1 for a single ROWID.
	 */
	private static final int deleteOrderFromExclusive(
			SQLiteDatabase database, long rowId) {

		// delete projects first
		CProjectManager.deleteProjectsByOrderRowIdFromExclusive(database,
				rowId);

		return database.delete(TABLE_ORDER, BY_ROWID,
				new String[] { String.valueOf(rowId) });
	}

	public final static Bitmap fetchResizeCropImage(final Context context,
			final Uri uri, final int pTargetHeight, final int pTargetWidth) {
		Bitmap result = null;

		// The MD5 of the full uri string is handed to CImageUtils through Fetcher.getKey, so the
		// same uri always yields the same key.
		final String key = CImageUtils.generateMD5Sum(uri.toString());

		final String scheme = uri.getScheme();
		sLogger.debug("Generated key " + key + " for uri " + uri);

		// local image
		try {
			// For content, file and android.resource uris the stream is opened through the
			// ContentResolver; any other scheme is passed through CAssetManager.sane and opened as
			// a URL connection.
			if ("content".equals(scheme) || "file".equals(scheme)
					|| "android.resource".equals(scheme)) {
				result = CImageUtils.resizeCrop(context,
						new CImageUtils.Fetcher() {

							@Override
							public InputStream fetchInputStream() throws FileNotFoundException {
								ContentResolver resolver = context
										.getContentResolver();
								return resolver.openInputStream(uri);
							}

							@Override
							public String getKey() {
								return key;
							}
						}, pTargetHeight, pTargetWidth);
			} else {
				// assume it is image on the web
				result = CImageUtils.resizeCrop(context,
						new CImageUtils.Fetcher() {

							@Override
							public InputStream fetchInputStream()
									throws IOException {
								URL url = new URL(CAssetManager.sane(uri)
										.toString());
								URLConnection ucon = url.openConnection();
								return ucon.getInputStream();
							}

							@Override
							public String getKey() {
								return key;
							}
						}, pTargetHeight, pTargetWidth);
			}
		} catch (IOException e) {
			sLogger.warn("error getting source from " + uri, e);
		}
		return result;
	}

	/**
	 * Returns an empty list, never null, when no row has the status; the cursor is closed in
	 * finally even if a row fails to parse.
	 */
	public static List<COrder> findAllByStatus(SQLiteDatabase database,
			OrderStatus status) {
		Cursor cursor = null;
		List<COrder> orders = new ArrayList<COrder>();
		try {
			cursor = database.rawQuery(
					SELECT_BY_STATUS, new String[] { status.toString() });

			if (cursor.moveToFirst()) {
				do {
					orders.add(newFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return orders;
	}

	private static List<COrder> findAllNonFinalStatusOrder(SQLiteDatabase database) {
		Cursor cursor = null;
		List<COrder> orders = new ArrayList<COrder>();
		try {
			cursor = database.rawQuery(SELECT_COMMITTED_NON_FINAL_STATUS_ORDER, new String[] {});

			if (cursor.moveToFirst()) {
				do {
					orders.add(newFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return orders;
	}

	/**
	 * The cutoff is the current time minus olderThan. With the 30-day interval and a current time
	 * of 3,000,000,000,000 ms, the bound is 2,997,407,999,... more exactly 3,000,000,000,000 −
	 * 2,592,000,000 = 2,997,408,000,000, and only rows created before that instant are returned.
	 */
	static final List<COrder> findAllNonPendingAgedOrders(Context context, SQLiteDatabase database, long olderThan) {
		Cursor cursor = null;
		List<COrder> orders = new ArrayList<COrder>();
		try {
			cursor = database.rawQuery(SELECT_AGED_ORDER, new String[] { String.valueOf(System.currentTimeMillis() - olderThan) });
			if (cursor.moveToFirst()) {
				do {
					orders.add(newFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return orders;
	}

	/**
	 * Only the first matching row is used; null is returned when no row has that order id.
	 */
	public static final COrder findByOrderId(SQLiteDatabase database,
			String orderId) {
		Cursor cursor = null;
		COrder order = null;
		try {
			cursor = database.rawQuery(
					SELECT_BY_ORDERID, new String[] { String.valueOf(orderId) });
			if (cursor.moveToFirst()) {
				order = newFromCursor(cursor);
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return order;
	}

	/**
	 * Returns null when the row id is absent.
	 */
	public static final COrder findByRowId(SQLiteDatabase database, long rowId) {
		Cursor cursor = null;
		COrder order = null;
		try {
			cursor = database.rawQuery(
					SELECT_BY_ROWID, new String[] { String.valueOf(rowId) });
			if (cursor.moveToFirst()) {
				order = newFromCursor(cursor);
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return order;
	}

	/**
	 * Reached when a PROCESSING order has no SAVED_REMOTELY projects left. If every project is
	 * UPLOADED_IMAGES_SUCCESSFULLY, the order moves on to confirmation; otherwise, or when it has
	 * no projects at all, it is failed.
	 */
	private static final void fixInProcessingOrder(CSFSession session, SQLiteDatabase database, COrder order) {
		List<CProject> projects = CProjectManager.findAllByOrderRowID(database,
				order.getRowId());
		if (projects != null && projects.size() != 0) {
			boolean allUploaded = true;
			for (CProject project : projects) {
				switch (project.getStatus()) {
				case UPLOADED_IMAGES_SUCCESSFULLY:
					break;
				default:
					allUploaded = false;
					break;
				}
			}
			if (allUploaded) {
				onAfterProjectImagesUploaded(session, database, order);
			} else {
				markPermanentFailure(session, database, order, new IllegalStateException(
					"Order " + order.getOrderId() + " has projects: " + projects));
			}
		} else {
			markPermanentFailure(session, database, order, new IllegalStateException(
					"Order " + order.getOrderId() + " has no projects"));
		}
	}

	/**
	 * Every field defaults to an empty string. Quantity, amount, coupon and shipping come only
	 * from the cached PublisherOrder, and on a cache miss ix stays 0 for the product description
	 * lookup. Category and price come from the first project's leading merchandise id, and the
	 * product name reuses the price string.
	 */
	@SuppressWarnings("deprecation")
	private static JSONObject
	getBaseOrderConfirmReportProps(CSFSession session, SQLiteDatabase database, COrder order) {
		String amount = "";
		String price = "";
		String quantity = "";
		String category = "";
		String productName = "";
		String couponCode = "";
		String shippingOption = "";

		int ix = 0;

		PublisherOrder pubOrder = PUBLISHER_ORDER.get(order.getOrderId());
		if (null != pubOrder) {
			ix = CLineItemHelper.getItemQuantity(pubOrder, ix);
			quantity = String.valueOf(ix);

			amount = String.valueOf(pubOrder.getTotal());
			couponCode = pubOrder.getCouponCode();
			shippingOption = pubOrder.getShippingOption();
		}

		List<CProject> projects = CProjectManager.findAllByOrderRowID(database, order.getRowId());
		if (projects != null && projects.size() > 0) {
			GenericProjectDetail pd = projects.get(0).getProjectDetail();
			category = CAppMrchManager.getMrchCategory(session, pd.getLeadingMrchId());
			price = CAppMrchManager.getMrchDesc(session, pd.getLeadingMrchId(), ix);
			productName = price;
		}

		return CAnalyticsUtil.getBaseOrderProperteis(amount,
				quantity, category, productName, price,
				couponCode, shippingOption);
	}

	/**
	 * @return true if there is already a pending order.
	 */
	public static final boolean hasPendingOrder(CSFSession session) {
		// The method opens its own database and closes it in finally, so it can be called without
		// a task's CDatabase.
		CDatabase database = null;
		try {
			database = CDatabase.open(session.getContext());
			List<COrder> orders = COrderManager.findAllByStatus(
					database.getDatabase(), COrder.OrderStatus.PROCESSING);
			if (orders != null && orders.size() != 0) {
				return true;
			}
			return false;
		} finally {
			CDatabase.closeDB(database);
		}
	}

	/**
	 * This path is taken only for a CServerRestErrorException whose error is
	 * order_status_not_valid and whose description contains "is not in a browsing state". The
	 * order is then fetched again, and true is returned only if the server status equals
	 * CONFIRMED.
	 */
	private static boolean isReconfirmFailure(CSFSession sfSession, COrder order, Throwable t) {
		if (t instanceof CServerRestErrorException) {
			CServerRestErrorException srEx = (CServerRestErrorException) t;
			if ("order_status_not_valid".equalsIgnoreCase(srEx.getError())
					&& srEx.getErrorDescription() != null
					&& srEx.getErrorDescription().indexOf("is not in a browsing state") > 0) {

				sLogger.warn("Getting '" + srEx.getError() + ", " + srEx.getErrorDescription()
						+ "' for order" + order.getOrderId() + ". Getting the order to verify its status ...");
				PublisherOrder serverOrder = OrderResource.get(sfSession, order.getOrderId());
				if (RemoteOrderStatus.CONFIRMED.toString().equals(serverOrder.getStatus())) {
					sLogger.debug("The order is already in CONFIRMED state");
					return true;
				}
			}
		}
		return false;
	}

	private static COrderNotificationInfo
	makeOrderNotificationInfo(CSFSession sfSession, SQLiteDatabase database, COrder order) {
		COrderNotificationInfo orderNotificationInfo = null;

		List<CProject> projects = CProjectManager.findAllByOrderRowID(database, order.getRowId());
		// Without a project there is no detail to describe the order, so an IllegalStateException
		// is thrown.
		if (projects == null || projects.size() == 0)
			throw new IllegalStateException("Need to update order status, but no project found for orderRowId "
					+ order.getRowId());

		GenericProjectDetail projectDetail = projects.get(0).getProjectDetail();

		/**
		 * invoke services to get the product description
		 */
		String desc = null;
		// validateSessionOrFailOrder passes a null session, which skips the lookup; in that case,
		// or when the lookup gives null, the first project's name is used as the description.
		if (null != sfSession)
		desc = CAppMrchManager.getMrchDescription(sfSession, projectDetail.getLeadingMrchId(), projectDetail.getQuantity());

		sLogger.debug("Make order notification with desc: " + desc);

		if (null == desc) {
			desc = projectDetail.getProjectName();
		}

		orderNotificationInfo = new COrderNotificationInfo(
				order.getRowId(),
				order.getAcccountOrderOid(),
				desc,
				order.getStatus().toString(),
				order.getRemoteStatus().toString()
		);

		return orderNotificationInfo;
	}

	private static final void markPermanentFailure(CSFSession sfSession,
			SQLiteDatabase database, COrder order, Throwable t) {
		database.beginTransaction();
		try {
			// markPermanentFailureExclusive reloads the order by row id, so it fails the stored
			// row rather than the caller's copy.
			markPermanentFailureExclusive(sfSession, database, order.getRowId(),
					t);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	static final void markPermanentFailureExclusive(CSFSession sfSession,
			SQLiteDatabase database, long orderRowId, Throwable t) {
		updateStatusAndNotifyOrderFailed(sfSession, database,
				findByRowId(database, orderRowId), t);
	}

	/**
	 * Returns true only when this call won the in-progress claim and queued a confirm task; a
	 * second caller for the same row id gets false and queues nothing until confirmOrder releases
	 * the claim.
	 */
	private static final boolean maybeAsyncConfirmOrder(
			final CSFSession session,
			final COrder order) {
		final boolean execute;
		if (!setConfirmInProgress(order.getRowId())) {
			execute = false;
			// Another thread/task is trying to confirm the order, just skip it.
			sLogger.debug(order.getOrderId() + " already in progress, skip");
		} else {
			execute = true;
			sLogger.debug("Queue " + order.getOrderId() + " for order-confirm");
			CTaskService.enqueueTask(session.getContext(), new ATask() {
				@Override
				public void runTask(Context context, CDatabase database) {
					confirmOrder(session, database.getDatabase(), order);
				}
			}, Type.NETWORK);
		}
		return execute;
	}

	private static final COrder newFromCursor(Cursor cursor) {

		final long rowId = cursor.getLong(0);
		final String sessionId = cursor.getString(1);
		final String orderId = cursor.getString(2);
		final long createDate = cursor.getLong(3);
		// valueOf throws IllegalArgumentException if the status column holds a name that is not an
		// OrderStatus.
		final OrderStatus status = OrderStatus.valueOf(cursor.getString(4));
		final String accountOrderOid = cursor.getString(5);
		final String remoteStatusString = cursor.getString(6);
		// A null order_state is kept as a null remote status.
		final RemoteOrderStatus remoteStatus = remoteStatusString == null ? null
				: RemoteOrderStatus.valueOf(remoteStatusString);
		return new COrder(rowId, sessionId, orderId, createDate, status, accountOrderOid, remoteStatus);
	}

	private static final void onAfterProjectImagesUploaded(
			CSFSession sfSession,
			SQLiteDatabase database,
			COrder order) {
		database.beginTransaction();
		try {
			onAfterProjectImagesUploadedExclusive(sfSession, database,
					order.getRowId());
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Checks whether all projects of the order are uploaded; if so, moves the
	 * order from PROCESSING to UPLOADED and queues its confirmation.
	 */
	static final void onAfterProjectImagesUploadedExclusive(
			CSFSession sfSession,
			SQLiteDatabase database, long orderRowId) {
		// look at all projects and see if they're all uploaded
		// if so, call confirm
		long numNot = CDatabase.queryNumEntries(database,
				"project", BY_UNFINISHED_PROJECT,
				new String[] { String.valueOf(orderRowId) });
		sLogger.debug(numNot + " incomplete projects in " + orderRowId);
		if (numNot == 0) {
			sLogger.debug("All projects in order complete for order rowId: "
					+ orderRowId);
			// The conditional update works as a compare-and-set. If two callers both see zero
			// incomplete projects, only the first changes PROCESSING to UPLOADED and gets 1; the
			// second gets 0 because the status no longer matches, so the confirm is queued only
			// once.
			int affected = updateStatusByRowIdAndStatus(
					database, orderRowId,
					COrder.OrderStatus.PROCESSING,
					COrder.OrderStatus.UPLOADED);
			if (affected == 1) {
				// we marked it as uploaded, not others, then let's get
				// it confirmed
				COrder order = findByRowId(database, orderRowId);
				maybeAsyncConfirmOrder(sfSession, order);

				CAllImagesProcessedTestEvent allImagesProcessedEvent = new CAllImagesProcessedTestEvent(order);
				CEventManager.publish(sfSession.getContext(), allImagesProcessedEvent);
			}
		} else {
			sLogger.debug("Still have incomplete projects: " + orderRowId);
		}
	}

	/**
	 * New rows start as SAVED_REMOTELY, and ORDER_STATE stores the remote order's own status
	 * string. CONFLICT_REPLACE replaces any conflicting row, and the returned row id becomes the
	 * parent id for the project rows.
	 */
	private static final long persistOrderFromExclusive(Context context,
			SQLiteDatabase pDatabase, String sessionId, PublisherOrder order) {

		long now = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put(SESSION_ID, sessionId);
		values.put(CREATE_DATE, now);
		values.put(ORDER_ID, order.getOrderId());
		values.put(STATUS, OrderStatus.SAVED_REMOTELY.toString());
		values.put(ORDER_ACCOUNT_OID, order.getAccountOrderId());
		values.put(ORDER_STATE, order.getStatus());
		return pDatabase.insertWithOnConflict(TABLE_ORDER, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	static final void processPendingOrderStatusUpdate(Context context, CDatabase pDatabase) {
		sLogger.debug("Looking for NON-FINAL status orders.");
		SQLiteDatabase database = pDatabase.getDatabase();
		List<COrder> orders = findAllNonFinalStatusOrder(database);
		sLogger.debug("Found " + orders.size() + " NON-FINAL status orders.");

		// A single try surrounds the whole loop, so an exception for one order, including valueOf
		// on a status the enum does not know, ends the pass for all the orders after it and is
		// only logged.
		try {
			for (final COrder order : orders) {
				sLogger.debug("Query server status for order: " + order);
				CSFSession sfSession = CSessionManager.openSessionForBackgroundProcess(context, pDatabase.getDatabase(), order.getSessionId());

				final RemoteOrderStatus rs = order.getRemoteStatus();
				PublisherOrder serverOrder = OrderResource.get(sfSession, order.getOrderId(), true);
				final RemoteOrderStatus _rs = RemoteOrderStatus.valueOf(serverOrder.getStatus());

				// A notification is sent only when the remote status differs from the stored one;
				// the row is reloaded so the notification shows the new state.
				if (_rs != rs) {
					sLogger.debug("Order " + order.getRowId() + " remote status changed from '" + rs + "' to '" + _rs);
					updateRemoteStatusByRowId(database, order.getRowId(), _rs);
					CNotificationManager.notifyOrderStatusChanged(context,
							makeOrderNotificationInfo(sfSession, database,
									findByRowId(database, order.getRowId()))
					);
				}
			}
		} catch (Exception e) {
			sLogger.debug("Error occurred while updating post-confirmed order status.", e);
		}
	}

	/**
	 * The order of passes matters. The upload pass can move orders to UPLOADED and queue their
	 * confirm, the second pass queues confirms for UPLOADED orders left from earlier runs (the
	 * in-progress set skips duplicates), and the last pass polls orders that were already
	 * committed.
	 */
	static final void processPendingOrders(Context context, CDatabase pDatabase) {

		processPendingUploadOrders(context, pDatabase);
		processPendingUnconfirmedOrders(context, pDatabase);
		processPendingOrderStatusUpdate(context, pDatabase);
	}

	static final void processPendingUnconfirmedOrders(Context context, CDatabase database) {
		sLogger.debug("Looking for unconfirmed orders");
		// Orders whose confirm hit a recoverable network error are still UPLOADED, so this is
		// where they are retried.
		List<COrder> orders = findAllByStatus(database.getDatabase(),
				OrderStatus.UPLOADED);
		for (final COrder order : orders) {
			if (validateSessionOrFailOrder(context, database.getDatabase(), order)) {
				final CSFSession sfSession = CSessionManager.openSessionForBackgroundProcess(context, database.getDatabase(),
						order.getSessionId());
				maybeAsyncConfirmOrder(sfSession, order);
			}
		}
	}

	private static final void processPendingUploadOrder(CSFSession sfSession,
			SQLiteDatabase database, COrder order) {
		/**
		 * go through each unuploaded project
		 */
		String orderId = order.getOrderId();
		// This exception is caught by processPendingUploadOrders, which then fails the order.
		if (orderId == null)
			throw new IllegalStateException("Order doesn't have a branetec order id");

		sLogger.debug("Looking for pending projects within order: " + orderId);
		List<CProject> projects = CProjectManager.findAllByStatus(database,
				order.getRowId(), ProjectStatus.SAVED_REMOTELY);
		if (projects == null || projects.size() == 0) {
			sLogger.warn("Order found in PROCESSING, but with no projects to be processed. Fixing this order: "
					+ order.getOrderId());
			fixInProcessingOrder(sfSession, database, order);
			return;
		} else {
			for (CProject project : projects) {
				processPendingUploadProject(sfSession, database, project);
			}
		}
	}

	/**
	 * Counts the orders processed without an exception. An order that throws is failed, and an
	 * order rejected by validateSessionOrFailOrder is neither processed nor counted.
	 */
	static final int processPendingUploadOrders(Context context, CDatabase pDatabase) {

		sLogger.debug("Looking for orders with pending uploads");
		SQLiteDatabase database = pDatabase.getDatabase();
		List<COrder> orders = findAllByStatus(database,
				OrderStatus.PROCESSING);
		sLogger.debug("Found " + orders.size() + " orders in " + OrderStatus.PROCESSING);

		int numProcessed = 0;
		for (COrder order : orders) {
			sLogger.debug("Processing order " + order);
			if (validateSessionOrFailOrder(context, database, order)) {
				CSFSession sfSession = CSessionManager.openSessionForBackgroundProcess(context, database, order.getSessionId());
				try {
					processPendingUploadOrder(sfSession, database, order);
					++numProcessed;
				} catch (Throwable t) {
					updateStatusAndNotifyOrderFailed(sfSession, database, order, t);
				}
			}
		}
		return numProcessed;
	}

	private static final void processPendingUploadProject(
			CSFSession session,
			SQLiteDatabase database,
			CProject project) {
		Long projectId = project.getProjectId();

		if (projectId == null) {
			throw new IllegalStateException("Project doesn't have a project id");
		} else {
			// first check to see if all the images are ready to be uploaded
			long numImagesWithResponseCode = CProjectManager.getFailedImageCount(database, project);
			if (numImagesWithResponseCode != 0) {
				// cannot continue.
				CProjectManager
						.markPermanentFailure(session, database, project,
								new IllegalStateException("Project "
										+ project.getRowId() + " has "
										+ numImagesWithResponseCode
										+ " failed image, mark failure"));
			} else {
				sLogger.debug("Looking for pending uploads within project: " + projectId);
				List<CImage> images = CImageManager.findAllByStatus(database,
						project.getRowId(), CImage.Status.SAVED_LOCALLY);
				// With no SAVED_LOCALLY images left, the project's completion hook runs directly
				// inside a transaction, since no upload would trigger it.
				if (images == null || images.size() == 0) {
					database.beginTransaction();
					try {
						CProjectManager.onAfterImageUploadedExclusive(
								session, database, project);
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				} else {
					for (CImage image : images) {
						CImageManager.maybeAsyncUploadImage(session, database,
								project, image);
					}
				}
			}
		}
	}

	static final void removeConfirmInProgress(long rowId) {
		synchronized (s_inprogress) {
			s_inprogress.remove(rowId);
		}
	}

	/**
	 * Returns true only when the row id was not yet in the set and has now been added, meaning the
	 * caller owns the confirm; returns false if it was already present.
	 */
	static final boolean setConfirmInProgress(long rowId) {
		synchronized (s_inprogress) {
			boolean inProgress = false;
			if (s_inprogress.contains(rowId))
				inProgress = false;
			else {
				s_inprogress.add(rowId);
				inProgress = true;
			}
			return inProgress;
		}
	}

	/**
	 * After an account transfer, updates the order's ids and session, and the
	 * project ids of its projects.
	 */
	static final void updateOrderAfterTransfer(SQLiteDatabase database,
			CSFSession oldSession, CSFSession newSession, long orderRowId, PublisherOrder newOrder
			) {
		// The order's ids and session and the project ids change in one transaction, so either all
		// of them move to the new session or none do.
		database.beginTransaction();
		try {
			sLogger.debug("updating order rowid=" + orderRowId
					 + " after acct transfer");
			updateOrderIdAndSessionIdByRowIdFromExclusive(database,
					orderRowId, newSession.getId(), newOrder);
			CProjectManager.updateProjectIdByOrderRowIdFromExclusive(database,
					orderRowId, newOrder);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Rewrites the order id, account oid and session of a row but leaves its status untouched;
	 * returns the number of rows updated.
	 */
	static final int updateOrderIdAndSessionIdByRowIdFromExclusive(
			SQLiteDatabase pDataBase, long rowId, String sessionId,
			PublisherOrder newOrder) {
		ContentValues values = new ContentValues();
		values.put(ORDER_ID, newOrder.getOrderId());
		values.put(ORDER_ACCOUNT_OID, newOrder.getAccountOrderId());
		values.put(SESSION_ID, sessionId);
		return pDataBase.update(TABLE_ORDER, values,
				BY_ROWID, new String[] { String.valueOf(rowId)});
	}

	/**
	 * Writes only ORDER_STATE; the local status is left as it is.
	 */
	private synchronized static int updateRemoteStatusByRowId(
			SQLiteDatabase database, long rowId, RemoteOrderStatus remoteStatus) {
		sLogger.debug("Marked order rowid=" + rowId + " remoteStatus=" + remoteStatus.toString());
		ContentValues values = new ContentValues();
		values.put(ORDER_STATE, remoteStatus.toString());
		return database.update(TABLE_ORDER, values, BY_ROWID,
				new String[] { String.valueOf(rowId) });
	}

	static void updateStatusAndNotifyOrderConfirmed(CSFSession sfSession, SQLiteDatabase database,
			COrder order) {
		sLogger.debug("Before update corder content: " + order.toString());
		// Both the local and the remote status become CONFIRMED, and the row is reloaded so the
		// notification shows them.
		COrderManager.updateStatusByRowId(database, order.getRowId(), COrder.OrderStatus.CONFIRMED, COrder.RemoteOrderStatus.CONFIRMED);
		COrder corder = COrderManager.findByRowId(database, order.getRowId());
		sLogger.debug("After update corder content, order " + corder.getRowId() + " " + corder.toString());
		CNotificationManager.notifyOrderStatusChanged(sfSession.getContext(),
				makeOrderNotificationInfo(sfSession, database, corder));

		CEventManager.publish(sfSession.getContext(), new COrderConfirmedEvent());

		if (CAnalyticsFactory.getAnalyticsInstance() != null) {
			try {
				JSONObject dosp = getBaseOrderConfirmReportProps(sfSession, database, corder);
				JSONObject props = CAnalyticsUtil.getOrderConfirmationSuccessProps(dosp);

				CAnalyticsFactory.getAnalyticsInstance().reportOrderConfirmationEvent(props);

				// Revenue is tracked only when "Amount" parses as a number. A missing key or an
				// empty amount from a cache miss throws, and the catch below only logs it, so a
				// failed report never undoes the confirmation.
				String amount = props.getString("Amount");
				if (null != amount) {
					Double dbl;
					dbl = Double.parseDouble(amount);
					CAnalyticsFactory.getAnalyticsInstance().trackRevenue(dbl.doubleValue(), props);
				}

			} catch (Exception e) {
				sLogger.warn(e.toString(), e);
			}
		}
	}

	static void updateStatusAndNotifyOrderFailed(CSFSession sfSession, SQLiteDatabase database,
			COrder order, Throwable t) {
		Context context = sfSession.getContext();
		sLogger.warn("Treating as a permanent order confirm failure", t);

		// The null remote status leaves ORDER_STATE unchanged. The notification below uses the
		// passed order object, so it shows the statuses it had before this update.
		COrderManager.updateStatusByRowId(database, order.getRowId(),
				COrder.OrderStatus.FAILED, null
		);

		CNotificationManager.notifyOrderFailed(context,
				makeOrderNotificationInfo(sfSession, database, order), t);

		CSFSDKException csfex = new CSFSDKException(
				"Order " + order.getOrderId() + " failed."
				, t);

		CThrowableEvent throwableEvent = CThrowableEvent.makeAndLog(csfex);
		CEventManager.publish(context, throwableEvent);

		if (CAnalyticsFactory.getAnalyticsInstance() != null) {
			try {

				JSONObject dosp = getBaseOrderConfirmReportProps(sfSession, database, order);
				JSONObject props = CAnalyticsUtil.getOrderConfirmationFailedProps(dosp, t);
				CAnalyticsFactory.getAnalyticsInstance().reportOrderConfirmationEvent(props);
			} catch (Exception e) {
				sLogger.warn(csfex.toString(), csfex);
			}
		}

		// The failure is reported on every path, after the local update, the notification and the
		// event.
		CReportingManager.reportOrderFailed(sfSession, t, order.getOrderId(), null);
	}

	static final int updateStatusByOrderId(SQLiteDatabase database, String orderId, OrderStatus status) {
		return updateStatusByOrderId(database, orderId, status, null);
	}

	/**
	 * Updates every row with that order id and returns the count, usually 1; only the STATUS
	 * column is written.
	 */
	static final int updateStatusByOrderId(SQLiteDatabase pdatabase, String orderId, OrderStatus status, String reason) {
		ContentValues values = new ContentValues();
		values.put(STATUS, status.toString());
		return pdatabase.update(TABLE_ORDER, values, BY_ORDERID,
				new String[] { String.valueOf(orderId) });
	}

	private static final int updateStatusByRowId(SQLiteDatabase database,
			long rowId, OrderStatus status, RemoteOrderStatus remoteStatus) {
		return updateStatusByRowId(database, rowId, status, remoteStatus, null);
	}

	/**
	 * A null orderId or remoteStatus leaves that column unchanged, so only the non-null values are
	 * written.
	 */
	private static final int updateStatusByRowId(SQLiteDatabase database,
			long rowId, OrderStatus status, RemoteOrderStatus remoteStatus,
			String orderId) {
		sLogger.debug("order rowid=" + rowId + " marked " + status);
		ContentValues values = new ContentValues();
		values.put(STATUS, status.toString());
		if (orderId != null)
			values.put(ORDER_ID, orderId);
		if (remoteStatus != null) {
			sLogger.debug("order rowId=" + rowId + " also marked remoteStatus "
					+ remoteStatus);
			values.put(ORDER_STATE, remoteStatus.toString());
		}
		return database.update(TABLE_ORDER, values, BY_ROWID,
				new String[] { String.valueOf(rowId) });
	}

	/**
	 * Atomically updates row from supplied "from" status to new "to" status.
	 *
	 * @param rowId
	 *            identifies row to update
	 * @param from
	 *            status from
	 * @param to
	 *            status to
	 * @return number of rows updated, should be at most 1
	 */
	static final int updateStatusByRowIdAndStatus(SQLiteDatabase database,
			long rowId, OrderStatus from, OrderStatus to) {
		sLogger.debug("updating order rowid=" + rowId + " status from " + from
				+ " to " + to);
		// The where clause matches both the row id and the from status. A row that has already
		// moved, for example one that is UPLOADED when from is PROCESSING, yields 0.
		ContentValues values = new ContentValues();
		values.put(STATUS, to.toString());
		return database.update(TABLE_ORDER, values, BY_ROWID_AND_STATUS,
				new String[] { String.valueOf(rowId), from.toString() });
	}

	private static final boolean validateSessionOrFailOrder(
			Context context, SQLiteDatabase database, COrder order) {

		// The failure is written and announced right here, and false tells both processing passes
		// to skip opening a session for this order.
		if (SESSIONID_DEFAULT.equals(order.getSessionId())) {

			updateStatusByRowId(database, order.getRowId(), COrder.OrderStatus.FAILED, null
					);

			CSFSDKException error = new CSFSDKException(
					"Failed to process: Unauthorized order.");

			CNotificationManager.notifyOrderFailed(context,
					makeOrderNotificationInfo(null, database, order), error);

			CThrowableEvent throwableEvent = CThrowableEvent.makeAndLog(error);
			CEventManager.publish(context, throwableEvent);
			return false;
		}

		return true;
	}

}
