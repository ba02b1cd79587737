/*
 * Manages the shopping cart and the local order pipeline. addToCart resolves a server project,
 * fetches its line items and shipping options, and appends the items to the cart's first ship bin.
 * It then posts the cart and stores the order, the project and the image links in the comm_order,
 * comm_project and asset tables in one transaction. Carts are cached in a small LRU map keyed by
 * session id plus a per-device cart label, and a cart that carries the committed metadata counts
 * as absent. Background tasks take stored orders from PROCESSING to UPLOADED and then place them
 * once, ending CONFIRMED or FAILED with notifications, events and broadcasts. The project list,
 * current project, thumbnail URI, shipping options and offer events are static and shared by every
 * caller.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.branetec.StringIds;
import com.branetec.android.generated.v2.bean.BuilderData;
import com.branetec.android.generated.v2.bean.LayerItem;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderPlacerRequest;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ProjectShippingPrices;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.android.generated.v2.bean.Surface;
import com.branetec.android.generated.v2.bean.SurfaceCategory;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.api.v2.OrderResource;
import com.branetec.api.v2.ProjectLineItemResource;
import com.branetec.api.v2.ProjectPriceShippingResource;
import com.branetec.api.v2.ProjectResource;
import com.branetec.api.v2.SKUResource;
import com.branetec.api.v2.TransferResource;
import com.branetec.asset.UploadItem;
import com.branetec.auth.ISFSession;
import com.branetec.auth.SFSessionManager;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.SFException;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.biz.CAcctAssetManager.AssetDest;
import com.branetec.internal.biz.CAssetManager.AssetSourceType;
import com.branetec.internal.biz.utils.CItemInfo;
import com.branetec.internal.biz.utils.CShipBinHistory;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.event.CAllOrderImagesProcessedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.internal.event.COrderPlacedEvent;
import com.branetec.internal.event.CShippingOptionsEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CCleanProccessingOrderException;
import com.branetec.internal.exception.CCreditCardProcessException;
import com.branetec.internal.exception.COrderFailedException;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.exception.CServerOAuthException;
import com.branetec.internal.reporting.AReporter.KeyValuePair;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.ITask;
import com.branetec.product.ISFProject;
import com.branetec.product.SFProject;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.product.builder.SFProjectImage.RenderingType;
import com.branetec.ui.COrdersHistoryListActivity;
import com.branetec.util.CDeviceContext;
import com.branetec.util.CImageUtils;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every member is static. The nested Task subclasses run the network and database work on
 * CTaskService queues and call back into these static helpers. The shared static state outside the
 * cart cache and the in-progress set is read and written without locks.
 */
public class CCartManager {
    /**
     * BRACES closes the two nested "= (" subqueries that are formed when the ROWID-by-id select
     * strings below are concatenated.
     */
    private static final String BRACES = "))";

    /**
     * Table names used in the SQL text and in CDatabase update and delete calls; comm_order rows
     * are what CDBOrder objects are read from.
     */
    private static final String ACCT_ASSET_TABLE = "acct_asset";
    private static final String PROJECT_ACCT_ASSET_TABLE = "project_acct_asset";
    private static final String PROJECT_TABLE = "comm_project";
    public static final String TABLE = "comm_order";

    /**
     * This column order fixes the cursor indices used later: 0 ROWID, 1 acct_id, 2 sf_asset_id, 3
     * sf_asset_ref, 4 create_date, 5 local_status. newImageDetailsFromCursor reads index 5 by
     * position, so reordering these columns changes what it counts.
     */
    private static final String SELECT_ACCT_ASSET_FILEDS = "SELECT ROWID, acct_id, sf_asset_id, sf_asset_ref, create_date, local_status ";
    public static final String SELECT_PROJECT_ROWID_BY_PROJECT_ID = "SELECT ROWID FROM comm_project WHERE ORDER_ROWID=?";
    /**
     * Bound with an order row id; it selects the project rows that belong to one order.
     */
    private static final String BY_PROJECT_ID = "ORDER_ROWID=?";
    /**
     * Open fragments that end in "= (" need a subquery and a closing parenthesis appended before
     * they form valid SQL.
     */
    private static final String BY_PROJECT_ACCT_ASSET_ID = "PROJECT_ROWID = (";

    public static final String SELECT_PROJECT_ACCT_ASSET_ROWID_BY_PROJECT_ACCT_ASSET_ID = "SELECT ACCT_ASSET_ROWID FROM project_acct_asset WHERE PROJECT_ROWID = (";

    private static final String SELECT_ACCT_ASSET_ROWID = "SELECT ACCT_ASSET_ROWID";
    /**
     * Built as the account asset field list plus a FROM clause; the trailing space of the field
     * list gives the double space before FROM.
     */
    public static final String SELECT_ACCT_ASSET_ROWS_BY_ACCT_ASSET_ID = "SELECT ROWID, acct_id, sf_asset_id, sf_asset_ref, create_date, local_status  FROM acct_asset WHERE ROWID = (";

    /**
     * This is the text of SELECT_ACCT_ASSET_ROWS_BY_ACCT_ASSET_ID +
     * SELECT_PROJECT_ACCT_ASSET_ROWID_BY_PROJECT_ACCT_ASSET_ID +
     * SELECT_PROJECT_ROWID_BY_PROJECT_ID + BRACES, with each "= (" written as "IN (" so that
     * every matching row is selected. Its one parameter is the order row id, and
     * column 5 is local_status, read by newImageDetailsFromCursor.
     */
    public static final String SELECT_ACCT_ASSET_ROWS = "SELECT ROWID, acct_id, sf_asset_id, sf_asset_ref, create_date, local_status  FROM acct_asset WHERE ROWID IN (SELECT ACCT_ASSET_ROWID FROM project_acct_asset WHERE PROJECT_ROWID IN (SELECT ROWID FROM comm_project WHERE ORDER_ROWID=?))";

    /**
     * Same open-subquery pattern, applied to acct_asset rows by ROWID.
     */
    private static final String BY_ACCT_ASSET_ROWID = "ROWID = (";

    /**
     * Column names of comm_order, used both as ContentValues keys in inserts and updates and in
     * the WHERE fragments below.
     */
    public static final String ID = "id";
    private static final String SF_ASSET_ID = "sf_asset_id";
    private static final String SF_ASSET_REF = "sf_asset_ref";

    public static final String LOCAL_STATUS = "local_status";
    public static final String REMOTE_STATUS = "remote_status";
    public static final String CREATE_DATE = "create_date";
    public static final String SESSION_ID = "session_id";
    public static final String ORDER_JSON = "order_json";

    /**
     * Column of acct_asset holding the account id; it appears only in the SELECT text here.
     */
    private static final String ACCT_ID = "acct_id";

    /**
     * Prefix of the cart label that getCartLabel builds once per process.
     */
    private static final String CART_LABEL = "cart";

    /**
     * Each of these WHERE fragments binds one argument, except BY_ORDER_ROWID_AND_STATUS, which
     * binds the row id first and the local status name second, in that order.
     */
    private static final String BY_ROWID = "ROWID=?";
    private static final String BY_LOCAL_STATUS = "local_status=?";
    private static final String BY_ORDER_ID = "id=?";
    private static final String BY_ORDER_ROWID_AND_STATUS = "ROWID=? AND local_status=?";

    /**
     * This column order fixes newFromCursor's indices: 0 ROWID, 1 id, 2 session_id, 3
     * local_status, 4 remote_status, 5 create_date, 6 order_json. Any change here must be mirrored
     * in newFromCursor.
     */
    private static final String SELECT_FILEDS = "SELECT ROWID, id, session_id, local_status, remote_status, create_date, order_json ";

    private static final String SELECT_ROWID = "SELECT ROWID";

    private static final String SELECT_ROWID_BY_ORDER_ID = "SELECT ROWID FROM comm_order WHERE id=?";
    /**
     * Each of these three queries takes one string argument. findByOrderId and findByOrderRowId
     * bind it with String.valueOf, and findAllByStatus binds the LocalStatus enum name.
     */
    private static final String SELECT_BY_ORDER_ID = "SELECT ROWID, id, session_id, local_status, remote_status, create_date, order_json  FROM comm_order WHERE id=?";
    private static final String SELECT_BY_ORDER_ROWID = "SELECT ROWID, id, session_id, local_status, remote_status, create_date, order_json  FROM comm_order WHERE ROWID=?";
    private static final String SELECT_BY_STATUS = "SELECT ROWID, id, session_id, local_status, remote_status, create_date, order_json  FROM comm_order WHERE local_status=?";
    /**
     * addToCart always sets MAIL_ORDER as the ship bin's delivery method.
     */
    public static final String MAIL_ORDER = "MailOrder";
    public static final String RETAILPICKUP = "RetailPickup";
    public static final String STANDARD_DELIVERY_OPTION = "Standard";
    /**
     * Holds the last full shipping price response, written by getShippingOptionsList and by the
     * shipping options listener. getDefaultShippingOption reads it and schedules a fetch while it
     * is still null. One value is shared by every session and project.
     */
    static ProjectShippingPrices s_shippingOptionsList;

    static final CLogger sLogger = CLogger.getInstance(CCartManager.class.getName());

    /**
     * Built lazily by getCartLabel. The first app key and device id seen fix it for the rest of
     * the process, whatever arguments later calls pass.
     */
    private static String s_cartLabel;

    /**
     * Parses server timestamps that carry milliseconds and a numeric zone offset. No Locale is
     * given, so both formats use the default locale, for example for the short month name on
     * output. Both instances are shared by every buildShipBinHistoryForAnOrder call.
     */
    private static final SimpleDateFormat inputDateFormatOrderHistory = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final SimpleDateFormat outputDateFormatOrderHistory = new SimpleDateFormat(
            "MMM d, yyyy");

    /**
     * Capacity of the cart cache s_labeledCartMap. With LruCache's default size of one per entry,
     * at most two carts stay cached and a third put evicts the least recently used one. Keys have
     * the form "<sessionId>_<cartLabel>", built by makeCacheKey.
     */
    private static final int ORDER_MAP_SIZE = 2;

    /**
     * Keeps track of which orders have confirmation in progress for purpose of avoid duplicate
     * order confirmation for the same order.
     */
    private static final Set<Long> s_inprogress = new HashSet<Long>();

    /**
     * Projects added through addToCart in this process. clearCart empties the list, getProjectById
     * scans it and updateProjectsContainer replaces projects inside it after a transfer.
     * getBranetecProjects hands out this same list object.
     */
    private static List<SFProject> s_allProjects = new ArrayList<SFProject>();

    /**
     * This metadata type and name pair marks an order as committed by the user. isCommittedOrder
     * looks for exactly this pair and reads its value as a boolean.
     */
    static final String METADATA_TYPE_CLIENT_STATE = "PreCart";

    static final String CLIENT_TRACKING_STATE_NAME = "user_committed";

    /**
     * The project from the latest addToCart call, returned by getSnapfisnProject and reset to null
     * by clearCart.
     */
    private static SFProject s_project;

    /**
     * Caches confirmation offer events under orderConfirmationOfferKey followed by the locale's
     * toString, so each locale keeps at most one cached event.
     */
    private static Map<String, IEvent> publisherEvent = new HashMap<String, IEvent>();

    private static String orderConfirmationOfferKey = "pending";

    /**
     * Thumbnail URI chosen by the latest addToCart call and returned by getProjectImageUrl.
     */
    private static Uri s_prjImageUri;

    /**
     * Carts cached by session id and cart label
     */
    private static final LruCache<String, Order> s_labeledCartMap = new LruCache<String, Order>(
            ORDER_MAP_SIZE);

    /**
     * Received from CShippingOptionsEvent
     */
    private IEventListener<CShippingOptionsEvent> m_shippingOptions = new IEventListener<CShippingOptionsEvent>() {

        // Overwrites the shared static options list with whatever the event carries, so a null
        // list there also clears the options that getDefaultShippingOption relies on.
        @Override
        public void eventFired(CShippingOptionsEvent p_event) {
            s_shippingOptionsList = p_event.getShippingOptionsList();
        }
    };

    /**
     * Adds a specified project to the shopping cart.
     * 
     * @param session
     *            SFSession object
     * @param projectId
     *            Unique ID of the project to add to the shopping cart
     * @param template
     *            JSON body of the project, used instead of the project ID when not null
     * @param images
     *            List of images to use in the project template
     * @return updated shopping cart
     * @throws SFException
     *             Branetec exception
     * @throws IOException
     *             input/output exception
     */

    public static CCart addToCart(ISFSession session, String projectId, JSONObject template,
            List<SFProjectImage> images) throws SFException, IOException {

        // Steps: validate the session, resolve the Project from its id or JSON, check image
        // formats, pick a thumbnail, fetch shipping options and line items, add them to the cart,
        // post the cart, store everything locally, and finally update the static project state.
        CSFSession cSession = CSessionManager.validateGuestOrUserSession(session);

        Project p = null;

        // The id path runs only when no template is given. When both are given the template wins,
        // and projectId is replaced by the parsed project's id, so the shipping lookup and the
        // reporting use that id.
        if (template == null && !BranetecUtils.isEmpty(projectId)) {
            sLogger.debug("adding project via the projectID");
            p = ProjectResource.getInstance().get(cSession, projectId);
        }
        else if (template != null) {
            sLogger.debug("adding project via the project JSON");
            try {
                // Parse failures surface as an SFException with INVALID_PROJECT_ELEMENT, not as a
                // JSONException.
                p = Project.newFromJSON(template);
                projectId = p.get_id();
                sLogger.debug("addToCart - project body: " + p.toJSON());
            }
            catch (JSONException je) {
                je.printStackTrace();
                throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.toString(),
                        "Project body can't be parsed");
            }

        }
        else {
            // Reached when the template is null and BranetecUtils.isEmpty holds for the project
            // id.
            throw new SFException(ErrorCodes.INVALID_PROJECT_ELEMENT.toString(),
                    "Either project body or project ID can't be null");
        }

        // verify that the image type is supported
        CImageUtils.ensureImageFormatSupportedOrThrow(cSession.getContext(), images);// check URI
                                                                                     // and
                                                                                     // bytes

        // get project thumbnail

        if (p.getThumbnailUrl() == null) {
            // With no thumbnail URL the first supplied image's URI is used, so images must hold at
            // least one entry here.
            s_prjImageUri = images.get(0).getImageUri();
        }
        else if (p.getPhotoWellList() != null) {
            // With a thumbnail URL and a non-null photo well list, the first photo well entry is
            // cast to String and parsed. The thumbnail URL itself is used only when the photo well
            // list is null.
            s_prjImageUri = Uri.parse((String) p.getPhotoWellList().get(0));
        }
        else {
            s_prjImageUri = Uri.parse(p.getThumbnailUrl());
        }

        // shipping etc...
        List<ShippingPriceForDeliveryOption> shipOptions = getShippingOptionsList(cSession,
                projectId);

        // build line items...
        List<LineItem> prjItemList = new ArrayList<LineItem>();

        // Line items come from the server. A project with a commerce SKU yields one line item
        // through getSingle; otherwise getMulti returns a list, all of which is added.
        sLogger.debug("While adding project to cart the value of p.getCommerceSKU is "
                + p.getCommerceSku());
        if (p.getCommerceSku() != null) {
            prjItemList.add(ProjectLineItemResource.getInstance().getSingle(cSession, p.get_id()));
        }
        else {
            List<LineItem> prjItemsMultiList = ProjectLineItemResource.getInstance().getMulti(
                    cSession, p.get_id());
            prjItemList.addAll(prjItemsMultiList);
        }

        // The current cart comes from the cache or the server, or is newly created. The new line
        // items are appended to this order object in place before it is posted.
        Order cart = getShoppingCart(cSession);
        List<ShipBin> sbs = null;

        sLogger.debug("Adding project " + projectId + " to cart " + cart.get_id());
        ShipBin shipBin = null;
        // A cart with no ship bins gets a new ShipBin. Otherwise every new line item goes into the
        // first existing ship bin, and any other ship bins are left untouched.
        if (cart.getShipBinsList().isEmpty()) {
            sLogger.debug("Order " + cart.get_id() + " has no shipBin create one.");
            shipBin = new ShipBin();
            cart.addShipBins(shipBin);
        }
        else {
            sbs = cart.getShipBinsList();
            shipBin = sbs.get(0); // use the first one
            sLogger.debug("Order " + cart.get_id() + " has " + sbs.size() + " shipBins. use "
                    + shipBin.getShipBinId());
        }
        // skuId starts as the project's commerce SKU, but each loop pass overwrites it. After the
        // loop it is the SKU of the last line item; with no line items it stays the commerce SKU,
        // which may be null.
        String skuId = p.getCommerceSku();

        List<Metadata> prjItemMetaList = new ArrayList<Metadata>();
        // Each line item gets a PreCart metadata entry sourceProjectId=<its project id>. The same
        // Metadata objects are collected and later set as the project's metadata list, so the
        // project and its line items share instances.
        for (LineItem prjItem : prjItemList) {
            shipBin.addLineItems(prjItem);
            skuId = prjItem.getSkuId();
            // internal metadata from client, not from user
            Metadata metadata = new Metadata();
            metadata.setMetadataType(METADATA_TYPE_CLIENT_STATE);
            metadata.setName("sourceProjectId");
            metadata.setValue(prjItem.getProjectId());
            prjItem.addMetadata(metadata);
            prjItemMetaList.add(metadata);
        }

        // Starts an asynchronous SKU info lookup for that one SKU; this method does not wait for
        // the result.
        CSKUManager.asyncGetSkuInfo(cSession, skuId);

        // The delivery option is then taken from the first country-filtered shipping option, so
        // the filtered list must not be empty.
        shipBin.setDeliveryMethod(MAIL_ORDER);

        // for now just use the first one
        shipBin.setDeliveryOption(shipOptions.get(0).getDeliveryOption());

        // Replaces the project's metadata list with the sourceProjectId entries built in the loop.
        p.setProjectMetadataList(prjItemMetaList);

        // The SFProject pairs the resolved project with the caller's images. It is stored locally
        // and in the static fields only after the server has accepted the order.
        SFProject prj = new SFProject(p, images);

        // The server's returned order, not the locally built cart, is what gets reported,
        // persisted and wrapped in the result. The cart cache is not updated with it here.
        Order returnedOrder = OrderResource.getInstance().post(cSession, cart);
        sLogger.debug("addToCart - order: " + CUiUtils.convertOrder2String(returnedOrder));

        CReportingManager.reportAddToCart(session, String.valueOf(returnedOrder.get_id()),
                projectId);

        // Stores the order row, the project row and the non-Branetec image links in one
        // transaction; see saveProjectAndOrder.
        CCartManager.saveProjectAndOrder(cSession, prj, prjItemList, returnedOrder);

        s_allProjects.add(prj);
        s_project = prj;

        return new CCart(returnedOrder);
    }

    /**
     * Upload a Branetec project to the server and adds it to the shopping cart
     * 
     * @param project
     *            SFProject to add to the shopping cart
     * @return updated shopping cart
     * @throws SFException
     *             branetec exception
     * @throws IOException
     *             input/output exception
     */
    public static CCart addToCart(ISFProject project) throws SFException, IOException {
        // Posts the project first so that it gets a server id, and stores the returned Project
        // back into the argument, which must therefore be an SFProject. It then delegates to the
        // id-based addToCart with a null template, which fetches the project again by that id.
        sLogger.debug("Save project before addToCart: " + project);
        Project p = ProjectResource.getInstance().post(CSessionManager.getActiveSession(),
                project.getProject());
        ((SFProject) project).setProject(p);
        CImageUtils.ensureImageFormatSupportedOrThrow(SFSessionManager.getActiveSession()
                .getContext(), project.getImages());
        return addToCart(SFSessionManager.getActiveSession(), project.getProject().get_id(), null,
                project.getImages());
    }

    /**
     * Marks the order as committed by the user, caches it and commits it to the Branetec server
     * through a scheduled task
     */
    public static void asyncCommitOrder(CSFSession session, final Order prevOrderState) {
        // Adds user_committed=true to the caller's order object and caches it. From then on
        // isCommittedOrder sees a committed cart, so getCachedCart reports no cart for this
        // session until the cache entry is replaced. The server call runs later in a
        // Critical-priority CommitOrderTask on the network queue.
        sLogger.debug("Commiting order: " + prevOrderState.get_id());
        Metadata metadata = new Metadata();
        metadata.setMetadataType(METADATA_TYPE_CLIENT_STATE);
        metadata.setName(CLIENT_TRACKING_STATE_NAME);
        metadata.setValue(Boolean.TRUE.toString()); // "true"
        prevOrderState.addMetadata(metadata);

        /**
         * Right away, save the current order state with "committed" state in CCartManager.
         */
        cacheShoppingCart(session, prevOrderState);

        Task commitOrderTask = new CCartManager.CommitOrderTask(
                ITask.Priority.Critical.getPriority(), session, prevOrderState);
        CTaskService.enqueueTask(session.getContext(), commitOrderTask, CTaskService.Type.NETWORK);
    }

    /**
     * Publishes the cached order confirmation offer, or fetches it when nothing is cached yet
     */
    public static void asyncGetOrderConfirmationOffer(final CSFSession session) {
        // A cached offer event for the session's locale is republished at once on the calling
        // thread. Otherwise the fetch task both caches and publishes the result.
        COrderConfirmationOfferEvent offerEvent = (COrderConfirmationOfferEvent) getCachedOrderConfirmationOfferEvent(session);
        if (offerEvent != null) {
            CEventManager.publish(session.getContext(), offerEvent);
        }
        else {
            Task offerTask = new GetOrderConfirmationOfferTask(session);
            CTaskService.enqueueTask(session.getContext(), offerTask, CTaskService.Type.NETWORK);
        }
    }

    /**
     * The task broadcasts the merged server and local history; see GetOrderHistoryTask.
     */
    public static void asyncGetOrderHistory(final CSFSession session) {

        Task orderHistoryTask = new GetOrderHistoryTask(session);

        CTaskService.enqueueTask(session.getContext(), orderHistoryTask, CTaskService.Type.NETWORK);
    }

    /**
     * The task publishes a cart event on success and a failure event on any exception.
     */
    public static void asyncGetShoppingCart(final CSFSession session) {

        Task shoppingCartTask = new GetShoppingCartTask(session);
        CTaskService.enqueueTask(session.getContext(), shoppingCartTask, CTaskService.Type.NETWORK);
    }

    /**
     * Uses the TRANSIENT queue rather than NETWORK. The task ignores this context and opens the
     * database from the application context.
     */
    public static void asyncProcessPendingOrders(final Context context) {

        Task processPendingOrdersTask = new ProcessPendingOrdersTask();
        CTaskService.enqueueTask(context, processPendingOrdersTask, CTaskService.Type.TRANSIENT);
    }

    /**
     * Traced through CStartCheckoutTask's constructor, ordType gates the default shipping lookup,
     * useAddBook the default billing lookup and useWallet the default address lookup.
     */
    public static void asyncStartCheckout(final CSFSession session, boolean ordType,
            boolean useAddBook, boolean useWallet, CBranetecCustomer cu) {
        sLogger.debug("started checkout process");
        ITask task = new CStartCheckoutTask(ITask.Priority.Critical.getPriority(), session, cu,
                ordType, useAddBook, useWallet);

        CTaskService.enqueueTask(session.getContext(), task, CTaskService.Type.NETWORK);
    }

    /**
     * The task refreshes the cart by this order's label rather than posting this order, then
     * merges the stored projects into it.
     */
    public static void asyncUpdateOrder(final CSFSession session, final Order order) {

        Task updateOrderTask = new CCartManager.UpdateOrderTask(session, order);
        CTaskService.enqueueTask(session.getContext(), updateOrderTask, CTaskService.Type.NETWORK);
    }

    /**
     * Update project information
     * 
     * @param session
     *            SFSession object
     * @param prevOrderState
     *            Order object
     * @param prjToBeModified
     *            Project object to modify
     */
    public static void asyncUpdateProject(final CSFSession session, Order prevOrderState,
            Project prjToBeModified) {

        // The task only sends the project and logs the result; nothing is published or cached.
        Task updateProjectTask = new CCartManager.UpdateProjectTask(session, prjToBeModified,
                prevOrderState);
        CTaskService.enqueueTask(session.getContext(), updateProjectTask, CTaskService.Type.NETWORK);
    }

    /**
     * Second half of asyncCommitOrder. It posts a minimal committed order to the server, caches
     * the result and then resets the cart so that a new one is started.
     */
    static class CommitOrderTask extends Task {

        /**
         * The order as tagged by asyncCommitOrder; only its id is read when the request is built.
         */
        private Order m_preCommitState;

        CommitOrderTask(int priority, CSFSession session, Order prevOrderState) {
            super(priority);
            m_session = session;
            m_preCommitState = prevOrderState;

        }

        @Override
        protected void process() {
            try {

                // The request body carries only the id, a null label and the committed metadata.
                // Line items and ship bins are not sent again.
                Order checkoutState = new Order();
                checkoutState.set_id(m_preCommitState.get_id());
                checkoutState.setLabel(null);
                Metadata metadata = new Metadata();
                metadata.setMetadataType(METADATA_TYPE_CLIENT_STATE);
                metadata.setName(CLIENT_TRACKING_STATE_NAME);
                metadata.setValue(Boolean.TRUE.toString()); // "true"
                checkoutState.addMetadata(// already set in prevOrderState, e.g. committed
                        metadata);
                sLogger.debug("Commit order to server with state committed.");
                Order placedOrder = OrderResource.getInstance().post(m_session, checkoutState);
                // Caches the server's copy, then clearCart resets the cart. That call resolves the
                // current cart, drops its cache entry and local rows, and posts an emptied cart
                // under the same label. asyncGetShoppingCart then publishes whatever cart the
                // server now has.
                cacheShoppingCart(m_session, placedOrder);
                // start another shopping cart...
                clearCart(m_session);
                asyncGetShoppingCart(m_session);
                CEventManager.publish(m_session.getContext(), new CCheckoutEvent());
            }
            catch (CSFNetworkException ex) {
                // check if the error is a transient error.
                if (CSFNetworkUtils.isRecoverableNetworkException(ex)) {
                    // Recoverable network errors are rethrown to the task runner. Every other
                    // network error is logged and published as a checkout failure, and any other
                    // exception as a cart failure.
                    throw ex;// let retry
                }
                // all other errors we should treat as a permanent failure
                CThrowableEvent.makeAndLog(new CShoppingCartFailedException(ex));
                CCheckoutFailEvent checkoutFailed = new CCheckoutFailEvent(ex);
                CEventManager.publish(m_session.getContext(), checkoutFailed);
            }
            catch (Exception e) {
                CThrowableEvent.makeAndLog(new CShoppingCartFailedException(e));// already logged
                CCartFailureEvent shoppingCartEvent = new CCartFailureEvent(e);
                CEventManager.publish(m_session.getContext(), shoppingCartEvent);
            }

        }
    }

    /**
     * Failures are only logged, so nothing is cached or published. The next
     * asyncGetOrderConfirmationOffer call therefore fetches again.
     */
    static class GetOrderConfirmationOfferTask extends Task {

        GetOrderConfirmationOfferTask(CSFSession session) {
            super();
            m_session = session;
        }

        @Override
        protected void process() {
            try {
                COrderConfirmationOfferEvent offerEvent = new COrderConfirmationOfferEvent(
                        OrderResource.getInstance().getOrderConfirmationOffer(m_session));
                cacheOrderConfirmationOfferEvent(m_session, offerEvent);
                CEventManager.publish(m_session.getContext(), offerEvent);
            }
            catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }
        }
    }

    static class GetOrderHistoryTask extends Task {

        GetOrderHistoryTask(CSFSession session) {
            super();
            m_session = session;
        }

        @Override
        protected void process() {

            // Collects the result extras. On failure it still holds whatever was put before the
            // exception, plus the failure marker.
            Bundle request = new Bundle();

            // TO Fetch list of order histories
            try {

                // The server history is requested with a null second argument, and a null result
                // counts as zero orders.
                SFOrderList fstOrdList = OrderResource.getInstance().getOrderHistory(m_session,
                        null);
                int fstOrderCount = 0;

                if (fstOrdList != null) {
                    fstOrderCount = fstOrdList.getOrders().length;
                }

                // orders receives one CShipBinHistory per ship bin, not per order. skuIds collects
                // each distinct SKU id across all of them, appended by
                // buildShipBinHistoryForAnOrder.
                List<String> skuIds = new ArrayList<String>();
                List<CShipBinHistory> orders = new ArrayList<CShipBinHistory>();
                if (fstOrderCount > 0) {
                    for (Order ordHist : fstOrdList.getOrders()) {
                        buildShipBinHistoryForAnOrder(orders, skuIds, ordHist);
                    }
                }

                // Server entries get their descriptions replaced from one batch SKU request; see
                // populateOrderLineItemDesc.
                if (skuIds.size() > 0) {
                    List<String> skuList = new ArrayList<String>();
                    skuList.addAll(skuIds);
                    populateOrderLineItemDesc(m_session, orders, skuList);
                }

                CDatabase dbCxt = null;
                try {

                    // The local database part runs in its own try so that the database is closed
                    // before the broadcast, whether or not this part throws.
                    dbCxt = CDatabase.open(m_session.getContext());
                    SQLiteDatabase db = dbCxt.getDatabase();

                    // get Local Order history from DB
                    List<CShipBinHistory> localOrders = new ArrayList<CShipBinHistory>();
                    List<String> ids = new ArrayList<String>();
                    // Stored orders in UPLOADED and PROCESSING are shown as "Uploading", and
                    // FAILED ones as "Uploading Failed". All three calls append to the same
                    // localOrders and ids lists.
                    List<Order> localOrderList = localDBOrdersHistory(m_session, localOrders, ids,
                            db, LocalStatus.UPLOADED, "Uploading");

                    List<Order> localOrderListFailedOrders = localDBOrdersHistory(m_session,
                            localOrders, ids, db, LocalStatus.FAILED, "Uploading Failed");

                    // After these three calls the local entries are inserted at the front of
                    // orders, ahead of the server history.
                    List<Order> localProcessingList = localDBOrdersHistory(m_session, localOrders,
                            ids, db, LocalStatus.PROCESSING, "Uploading");

                    //merge local and server order history
                    orders.addAll(0, localOrders);
                    //merge line item desc.
                    if (ids.size() > 0) {
                        // Descriptions for local entries come from CUiUtils.getSKUDescription,
                        // keyed by SKU id in a JSONObject. skuList keeps the same order, so
                        // indexOf gives the position passed to getProductDescAtIndex.
                        JSONObject skuDesc = new JSONObject();
                        List<String> skuList = new ArrayList<String>();
                        for (String s : ids) {
                            skuDesc.put(s, CUiUtils.getSKUDescription(s));
                            skuList.add(s);
                        }
                        for (int ordIndex = 0; ordIndex < localOrders.size(); ordIndex++) {
                            for (int item = 0; item < localOrders.get(ordIndex).getItems().size(); item++) {
                                if (localOrders
                                        .get(ordIndex)
                                        .getItems()
                                        .get(item)
                                        .getProductDescAtIndex(skuDesc,
                                                skuList.indexOf(localOrders.get(ordIndex).getItems().get(item).getSkuId()))) {
                                    // When getProductDescAtIndex returns true, the whole item list
                                    // of that entry is cleared. The loop bound shrinks to zero and
                                    // the inner loop ends; for example, with three items and true
                                    // on the first one, no further item is visited.
                                    localOrders.get(ordIndex).getItems().clear();
                                }
                            }
                        }
                    }

                    // The history goes into the Bundle only when non-empty. The continuation is
                    // added only when the list is longer than ORDERITEM_DISPLAY_LIMIT and either
                    // the server reports more orders or any local list is non-empty.
                    if (null != orders && orders.size() > 0) {

                        request.putSerializable("order_history", (Serializable) orders);
                        if (null != orders
                                && orders.size() > (OrderListSyncManager.ORDERITEM_DISPLAY_LIMIT)
                                && ((fstOrdList != null && fstOrdList.hasMore()) || localOrderList.size() > 0
                                        || localOrderListFailedOrders.size() > 0 || localProcessingList
                                        .size() > 0)) {
                            // With a null server list the continuation extra holds null.
                            request.putSerializable(Constants.CONTINUATION, fstOrdList);
                        }
                    }
                }
                finally {
                    CDatabase.closeDB(dbCxt);
                }

                // Broadcast fetched data to the subscriber
                Intent orderHistoryIntent = new Intent(Constants.FETCH_ORDER_HISTORY_BROADCAST);
                // Success and failure both go out as FETCH_ORDER_HISTORY_BROADCAST; receivers tell
                // them apart by the ORDER_HISTORY_FAIL extra. An empty history on success yields a
                // broadcast with no history extra.
                orderHistoryIntent.putExtras(request);
                LocalBroadcastManager.getInstance(m_session.getContext()).a(orderHistoryIntent);

            }
            catch (Exception e) {
                // Any exception from either the server or the database part ends here.
                e.printStackTrace();
                Intent orderHistoryIntent = new Intent(Constants.FETCH_ORDER_HISTORY_BROADCAST);
                request.putSerializable(Constants.ORDER_HISTORY_FAIL, "Failed");
                orderHistoryIntent.putExtras(request);
                LocalBroadcastManager.getInstance(m_session.getContext()).a(orderHistoryIntent);
            }
        }
    }

    /**
     * Detects the list of local orders from sqlite db with the given local status, sets the given
     * status on the orders of the session's account and adds their ship bin history.
     * 
     * @param session
     * @param orders
     * @param skuIds
     * @param db
     * @param lState
     * @param orderStatus
     * @throws JSONException
     */
    public static final List<Order> localDBOrdersHistory(CSFSession session,List<CShipBinHistory> orders , List<String> skuIds, SQLiteDatabase db, LocalStatus lState,
            String orderStatus) throws JSONException 
    {
        // Parses each stored order_json, so malformed JSON aborts the whole call with a
        // JSONException.
        List<CDBOrder> dbOrderList = findAllByStatus(db,lState);
        List<Order>    orderList   = new ArrayList<Order>();
        for (CDBOrder dbOrder: dbOrderList){
            Order ord = Order.newFromJSON(new JSONObject(dbOrder.getOrderJSON()));
            sLogger.debug("Inside local processing order acct id is " + ord.getAccountId() + " and session acct id is "+ session.getNamespaceUserId());
            // Keeps an order only when its account id equals the session's namespace user id. For
            // FAILED orders it also requires CProjectManager to report a failed image upload for
            // that order row.
            if (ord.getAccountId().equals(session.getNamespaceUserId()) && (!lState.equals(LocalStatus.FAILED) || CProjectManager.isImageFailedToUploadByOrderRowId(db,dbOrder.getRowId()))){
                // The display status is set before the ship bins are built, so
                // buildShipBinHistoryForAnOrder picks the "Uploading" or "Uploading Failed" branch
                // for these orders.
                ord.setStatus(orderStatus);
                sLogger.debug("Before setting uploading as order status the original status is " + ord.getStatus());
                buildShipBinHistoryForAnOrder(orders, skuIds, ord);
                orderList.add(ord);
            }
            
        }
        return orderList;
    }

    public static final void populateOrderLineItemDesc(CSFSession session,
            List<CShipBinHistory> orders, List<String> skuIds) {

        // One batch SKU request for all collected ids, with the response keyed by SKU id. Every
        // item's SKU must appear in the response, because a missing key yields null before getName
        // is called.
        List<SKUInfo>  skus = SKUResource.getInstance().get(session, skuIds);
        Map<String,SKUInfo> skuInfos = new HashMap<String,SKUInfo>();
        //create a hash map of sku infos from skus
        for(SKUInfo skuInfo:skus){
            skuInfos.put(skuInfo.get_id(), skuInfo);
        }
        Iterator<CShipBinHistory> it = orders.iterator();
        while(it.hasNext()){ 
            for (CItemInfo itemInfo : it.next().getItems()) {
                //get the description for each skuid from skuInfos and set them
                itemInfo.setProductDesc(skuInfos.get(itemInfo.getSkuId()).getName());
            }
        }
        
    }

    /**
     * Critical for orders that isRetailOrder accepts, High otherwise. saveProjectImages passes
     * this value as the account asset priority.
     */
    private static ITask.Priority getOrderProcessPriority(Order order) {
        return isRetailOrder(order) ? ITask.Priority.Critical : ITask.Priority.High;
    }

    /**
     * Retrieves an SFProject with the specified unique ID
     * 
     * @param projectId
     *            Unique ID of the project to retrieve
     * @return Branetec project, or null if none matches
     */
    public static SFProject getProjectById(String projectId) {

        // Linear scan comparing server project ids, returning the first match. A null id matches
        // nothing, since equals(null) is false.
        SFProject ret = null;

        for (int index = 0; index < s_allProjects.size(); index++) {
            ret = s_allProjects.get(index);

            if (ret.getProject().get_id().equals(projectId)) {
                return ret;
            }

        }
        return null;
    }


    /**
     * Returns the first stored project whose id matches, parsed from its JSON. It returns null for
     * null or empty input or when nothing matches; malformed JSON propagates as a JSONException.
     */
    private static Project getProjectFromDb(List<CDBProject> cdbProjects, String projectId)
            throws JSONException {

        if (cdbProjects == null || cdbProjects.size() == 0 || projectId == null) {
            return null;
        }
        else {
            for (int i = 0; i < cdbProjects.size(); i++) {

                CDBProject cdbProject = cdbProjects.get(i);

                if (cdbProject != null) {

                    if (cdbProject.getProjectId().equals(projectId)) {

                        Project p = Project.newFromJSON(new JSONObject(cdbProject.getProjectJSON()));
                        return p;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Builds a comma-joined list of the distinct project ids of all line items. The HashSet makes
     * the order unspecified, and a null project id is written as "null". A null order or an order
     * without line items yields "".
     */
    public static final String getProjectIds(Order order) {
        if (order == null) {
            return "";
        }
        Set<String> projectIds = new HashSet<String>();
        for (ShipBin shipBin : order.getShipBinsList()) {

            if (!shipBin.getLineItemsList().isEmpty()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    projectIds.add(lineItem.getProjectId());
                }
            }
        }
        if (projectIds.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", projectIds);
    }

    /**
     * Same kind of join as getProjectIds, built from the stored project rows of the order; no rows
     * yields "".
     */
    static String getProjectIdsForOrder(SQLiteDatabase db, CDBOrder cdbOrder) {
        List<CDBProject> cdbProjects = CProjectManager.findByOrderRowId(db, cdbOrder.getRowId());
        Set<String> projectIds = new HashSet<String>();
        for (CDBProject cdbProject : cdbProjects) {
            projectIds.add(cdbProject.getProjectId());
        }
        return TextUtils.join(",", projectIds);
    }

    /**
     * Retrieves an image associated with the specified project
     * 
     * @return thumbnail image
     */
    public static Uri getProjectImageUrl() {
        return s_prjImageUri;
    }

    /**
     * Obtains the list of images for specific project cdbProject from the database
     * 
     * @param cdbProject
     *            project to retrieve the images from
     * @return list of images for the project
     */
    public static List<SFProjectImage> getProjectImagesFromDb(CDBProject cdbProject,
            SQLiteDatabase db) {

        List<SFProjectImage> ret = new ArrayList<SFProjectImage>();
        // A row id of -1 marks a project that was never stored, and it yields an empty list.
        if (cdbProject == null || cdbProject.getRowId() == -1L) {
            return ret;
        }
        else {
            long prjRowId = cdbProject.getRowId();
            List<CDBProjectAcctAsset> cdbProjectAssets = CProjectAcctAssetManager
                    .findByProjectRowId(db, prjRowId);

            if (cdbProjectAssets != null) {
                for (CDBProjectAcctAsset cdbProjectAsset : cdbProjectAssets) {

                    // Link rows without an account asset row id are skipped, as are assets with no
                    // source URI.
                    if (cdbProjectAsset == null
                            || cdbProjectAsset.getAcctAssetRowId() == -1L) {
                        continue;
                    }
                    else {
                        String surfaceCategory = cdbProjectAsset.getSurfaceCategory();
                        int surfaceNumber = cdbProjectAsset.getSurfaceNumber();
                        CDBAcctAsset cdbAcctAsset = CAcctAssetManager.findByRowId(db,
                                cdbProjectAsset.getAcctAssetRowId());

                        if (cdbAcctAsset != null && cdbAcctAsset.getAsset() != null
                                && cdbAcctAsset.getAsset().getSourceUri() != null) {
                            CDBAsset asset = cdbAcctAsset.getAsset();
                            Uri sourceUri = Uri.parse(asset.getSourceUri());
                            AssetSourceType type = asset.getAssetSourceType();
                            long assetId = cdbAcctAsset.getSFAssetId();
                            String assetRef = cdbAcctAsset.getAssetRef();
                            SFProjectImage image;
                            // Branetec-source assets become id and reference images. Other sources
                            // become URI images, rendered on the server when stored under the USER
                            // destination and on the client otherwise, the reverse of the mapping
                            // in saveProjectImages.
                            if (AssetSourceType.BRANETEC == type) {
                                image = new SFProjectImage(Long.valueOf(assetId), assetRef,
                                        surfaceCategory, surfaceNumber);
                            }
                            else {
                                RenderingType renderType = cdbAcctAsset.getAssetDest() == AssetDest.USER ? RenderingType.SERVER
                                        : RenderingType.CLIENT;

                                image = new SFProjectImage(sourceUri, sourceUri, renderType,
                                        surfaceCategory, surfaceNumber);
                            }

                            ret.add(image);
                        }
                    }
                }
            }
            return ret;
        }

    }

    /**
     * Obtains the list of projects from the order from the database
     * 
     * @param order
     *            order to retrieve the projects from
     * @param db
     *            database query object
     * @return List of projects from the order
     */
    public static List<CDBProject> getProjectsFromDb(Order order, SQLiteDatabase db) {

        // Returns null, not an empty list, when db is null or the order has no local row, so
        // callers must check for both null and empty.
        List<CDBProject> ret = null;

        if (db == null) {
            return ret;
        }

        CDBOrder cdbOrder = findByOrderId(db, order.get_id());
        if (cdbOrder == null || cdbOrder.getRowId() == -1L) {
            return ret;
        }
        else {
            return CProjectManager.findByOrderRowId(db, cdbOrder.getRowId());
        }
    }

    /**
     * One entry per ship bin, in ship bin order.
     */
    private static List<Long> getShippingIds(Order order) {
        List<Long> list = new ArrayList<Long>();
        for (ShipBin sb : order.getShipBinsList()) {
            list.add(sb.getShipBinId());
        }
        return list;
    }

    /**
     * Obtains the list of shipping options depending on the projects in the shopping cart.
     * 
     * @return list of shipping prices for the shipping options
     */
    public static ProjectShippingPrices getShippingOptions() {

        // Returns the last stored response, which may be null before any fetch.
        return CCartManager.s_shippingOptionsList;
    }

    public static List<ShippingPriceForDeliveryOption> getShippingOptionsList(CSFSession session,
            String sfProjectId) {
        List<ShippingPriceForDeliveryOption> shippingOptionsList;
        List<ShippingPriceForDeliveryOption> shipOptionsList = new ArrayList<ShippingPriceForDeliveryOption>();

        // The country code comes from the app credentials' locale, with "GB" rewritten to "UK"
        // before filtering; for example Locale.UK gives "GB", which is filtered as "UK". The same
        // code is passed for both filter arguments.
        String cS = session.getAppCredentials().getLocale().getCountry();

        if (cS.equals("GB")) {
            cS = "UK";
        }

        // The full server response overwrites the shared static list, while only the
        // country-filtered list is returned.
        CCartManager.s_shippingOptionsList = ProjectPriceShippingResource.getInstance().post(
                session, sfProjectId);
        shipOptionsList.addAll(CCartManager.s_shippingOptionsList.getPricesList());

        shippingOptionsList = CShippingOptionsUtil.getShipOptByCountry(shipOptionsList, cS, cS);
        return shippingOptionsList;
    }

    /**
     * Retrieves the shopping cart for the specified session
     * 
     * @param session
     *            SFSession object
     * @return updated shopping cart
     */
    static final synchronized Order getShoppingCart(CSFSession session) {
        // Synchronized on the class, so only one thread at a time resolves the cart through cache,
        // fetch or creation. A fetched cart that is not committed is not cached by this path, so
        // each cache miss goes to the server again.
        String appKey = session.getAppCredentials().getAppKey();
        String cartLabel = getCartLabel(appKey, session.getContext());

        Order order = getCartByLabel(session, cartLabel);
        sLogger.debug("getShoppingCart returns orderId=" + order.get_id());
        return order;
    }

    public static List<SFProject> getBranetecProjects() {
        // Returns the shared static list itself, not a copy.
        return s_allProjects;
    }

    /**
     * Retrieves the current project
     * 
     * @return an SFProject object
     */
    public static SFProject getSnapfisnProject() {
        return CCartManager.s_project;
    }

    /**
     * Lists the projects that were transferred from a guest session to a logged in session
     * 
     * @param session
     *            CSFSession object
     * @param updatedOrder
     *            Updated Order object
     * @return list of Project objects that were transferred from the guest session to the logged in
     *         session
     */
    private static List<Project> getTransferedProjects(CSFSession session, Order updatedOrder) {
        // Makes one server GET per line item across all ship bins. A project is included only when
        // found and when its line item has metadata; that metadata then replaces the project's
        // metadata list. Two line items with the same project id give two entries.
        List<Project> response = new ArrayList<Project>();
        List<ShipBin> shipBinList = updatedOrder.getShipBinsList();

        // To fetch ShipBins from an order
        for (int Sbi = 0; Sbi < shipBinList.size(); Sbi++) {
            ShipBin shipBin = shipBinList.get(Sbi);
            List<LineItem> lineList = shipBin.getLineItemsList();

            // To fetch LineItems from the shipbins
            for (int Lli = 0; Lli < lineList.size(); Lli++) {

                LineItem line = lineList.get(Lli);

                // To fetch project from a lineitem
             Project project = ProjectResource.getInstance().get(session, line.getProjectId());

                // To update the project metadata from the lineitem's metadata
                List<Metadata> lineMetadata = line.getMetadataList();
                if ((project != null) && (lineMetadata != null)) {
                    project.setProjectMetadataList(lineMetadata);
                    sLogger.debug("updated project ID: " + project.get_id());
                    response.add(project);
                }
            }
        }
        return response;
    }

    /**
     * Receives a shopping cart (Order) state within the application's local sandbox to determine
     * whether it has been previously committed to the server.
     * 
     * @param context
     *            Application context
     * @param order
     *            Order object to verify
     * @return true if the shopping cart has been committed to the server; otherwise false
     */
    private static boolean isCommittedOrder(Context context, Order order) {
        // check client metadata meta if PreCheckout
        boolean userCommitted = false;
        // The last matching metadata entry wins. Boolean.valueOf yields true only for "true",
        // ignoring case.
        for (Metadata meta : order.getMetadataList()) {
            String metadataType = meta.getMetadataType();
            String name = meta.getName();
            String valueStr = meta.getValue();
            if (CLIENT_TRACKING_STATE_NAME.equals(name)
                    && METADATA_TYPE_CLIENT_STATE.equals(metadataType)) {
                userCommitted = Boolean.valueOf(valueStr);
            }
        }

        if (userCommitted) {
            return true;
        }
        else {
            // an existing committed order in UPLOADED, CONFIRMED, ..., etc state
            CDBOrder dbOrder = findByOrderId(context, order.get_id());
            // Otherwise the local row decides, opening the database on each call. Any stored
            // status other than SAVED_REMOTELY counts as committed; no row, or SAVED_REMOTELY,
            // means the cart is still open.
            if (dbOrder != null && LocalStatus.SAVED_REMOTELY != dbOrder.getLocalStatus()) {
                // already committed but not cleared.
                return true;
            }
            else {
                return false;// this is a new order
            }
        }
    }

    /**
     * Returns true as soon as any ship bin has an empty store id, as BranetecUtils.isEmpty judges
     * it. It returns false when every ship bin has a store id or when there are no ship bins.
     */
    public static boolean isRetailOrder(Order order) {
        for (ShipBin sb : order.getShipBinsList()) {
            if (BranetecUtils.isEmpty(sb.getStoreId())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBranetecAssetId(String assetId) {
        // True only for one or more ASCII digits: "123" matches, while "", "12a", "-1" and null do
        // not.
        return assetId != null && assetId.matches("^[0-9]+$");
    }

    static Order cacheCart(final String cacheKey, Order order) {
        // put replaces any entry under the same key and may evict the other cached cart. The order
        // is returned so that callers can chain the call.
        synchronized (s_labeledCartMap) {
            s_labeledCartMap.put(cacheKey, order);
        }
        return order;
    }

    public static void cacheOrderConfirmationOfferEvent(CSFSession session, IEvent event) {
        // For example "pending" plus Locale en_US gives the key "pendingen_US".
        publisherEvent.put(
                orderConfirmationOfferKey + session.getAppCredentials().getLocale(), event);
    }

    private static Order cacheShoppingCart(CSFSession session, Order order) {
        // The key combines the session id with the app's cart label, as in getCartByLabel.
        String cacheKey = makeShoppingCartCacheKey(session);
        return cacheCart(cacheKey, order);
    }

    /**
     * Clears the current shopping cart to an empty state
     * 
     * @param session
     *            SFSession object
     * @return an empty shopping cart
     * @throws SFException
     *             Branetec exception
     */
    public static Order clearCart(ISFSession session) throws SFException {
        // Throws SFException from session validation before any state changes. After that the
        // in-memory projects are dropped even if the server call later fails.
        CSFSession cSession = CSessionManager.validateGuestOrUserSession(session);

        s_allProjects.clear();
        s_project = null;

        return clearCartWithNoSessionValidation(cSession);
    }

    /**
     * Clear the shopping cart with the specified session
     * 
     * @param aSession
     *            SFSession object
     * @return an empty shopping cart
     */
    public static Order clearCartWithNoSessionValidation(ISFSession aSession) {
        // Steps: resolve the current cart (possibly from the server), drop its cache entry, delete
        // its local rows, then post an order with the same id and label but no content and cache
        // the result.
        sLogger.debug("Clearing cart...");
        if (aSession == null) {
            return null;
        }

        // The cast requires the session to be a CSFSession.
        CSFSession cSession = (CSFSession) aSession;
        Order order = getShoppingCart(cSession);
        sLogger.debug("Clearing the cart (id=" + order.get_id() + ").");
        Order returnedOrder = null;

        try {
            Context context = cSession.getContext();

            removeCachedShoppingCart(cSession);
            // Throws CCleanProccessingOrderException when the stored order is still PROCESSING. In
            // that case a new cart is created instead, and the processing order's rows stay in
            // place.
            clearSavedOrder(context, order.get_id());

            String appKey = cSession.getAppCredentials().getAppKey();
            Order emptyCart = new Order().set_id(order.get_id()).setLabel(
                    getCartLabel(appKey, cSession.getContext()));

            returnedOrder = OrderResource.getInstance().post(cSession, emptyCart);
            returnedOrder = cacheShoppingCart(cSession, returnedOrder);
        }
        catch (CCleanProccessingOrderException e) {
            returnedOrder = createNewCart(cSession);
        }

        return returnedOrder;
    }

    static void clearDummyCart(CSFSession cSession) {

        // Runs after a transfer to reset the source session's cart; an SFException is only
        // printed.
        try {
            clearCartWithNoSessionValidation(cSession);
        }
        catch (SFException e) {
            e.printStackTrace();
        }

    }

    /**
     * Annul / Clear an existing order from SQLite database.
     * 
     * @param context
     * @param order_id
     */
    public static void clearSavedOrder(Context context, Long order_id) {
        // remove order record from local db
        CDatabase db = CDatabase.open(context);
        // The transaction covers both the project delete and the order delete. A
        // CCleanProccessingOrderException skips setTransactionSuccessful, so nothing is deleted,
        // and it propagates after the database is closed.
        SQLiteDatabase sqldb = db.getDatabase();
        CDatabase.beginTransaction(sqldb);
        try {
            clearSavedOrderFromExclusive(sqldb, order_id);
            CDatabase.setTransactionSuccessful(sqldb);
        }
        finally {
            CDatabase.endTransaction(sqldb);
            CDatabase.closeDB(db);
        }
    }

    private static void clearSavedOrderFromExclusive(SQLiteDatabase sqldb, Long orderId) {
        sLogger.debug("clear order " + orderId);
        // A missing row is only logged.
        CDBOrder ord = findByOrderId(sqldb, orderId);
        if (ord == null) {
            sLogger.debug("Order " + orderId + " not found in the " + TABLE);
            return;
        }
        if (LocalStatus.PROCESSING.equals(ord.getLocalStatus())) {
            throw new CCleanProccessingOrderException("Attemp to clean an order that is in (orderId="
                    + orderId + ").", orderId);
        }
        else {
            // Project rows are deleted by order row id before the order row itself is deleted by
            // server id.
            CProjectManager.deleteProjectsByOrderIdFromExclusive(sqldb, ord.getRowId());
            CDatabase.delete(sqldb, TABLE, BY_ORDER_ID, new String[] { String.valueOf(orderId) });
        }
    }

    /**
     * Generate an integer as a result of the comparison between the two {@link Project} objects
     * supplied in the argument
     * 
     * @param p1
     *            -Project 1 to be compared
     * @param p2
     *            -Project 2 to be compared
     * 
     * @return a negative integer if Project 1 is less than Project 2, returns 0 if they are equal,
     *         and returns a positive integer if Project 1 is greater than Project 2
     * */
    public static int compareProjects(Project p1, Project p2) {

        // Projects with a commerce SKU sort before those without, and two with SKUs compare by SKU
        // string; for example "A" against a null SKU gives -1. Two without SKUs compare by the SKU
        // of their first line item, which must exist. updateProjectsContainer treats 0 as the same
        // project.
        Comparator<Project> comparator = new Comparator<Project>() {

            @Override
            public int compare(Project p1, Project p2) {

                if (p1.getCommerceSku() != null) {
                    if (p2.getCommerceSku() != null) {
                        return p1.getCommerceSku().compareTo(p2.getCommerceSku());
                    }
                    return -1;
                }
                else {

                    if (p2.getCommerceSku() != null) {
                        return 1;
                    }
                    else {

                        return (p1.getLineItemsList().get(0).getSkuId().compareTo(p2
                                .getLineItemsList().get(
                                0).getSkuId()));
                    }
                }
            }
        };

        return comparator.compare(p1, p2);
    }

    /**
     * Creates a new shopping cart
     * 
     * @param session
     *            SFSession object
     * @return new Order object of the shopping cart
     */
    static final Order createNewCart(CSFSession session) {
        // Posts an order that carries only the label and lets the server assign the id. The result
        // is cached under the session's cart key.
        String appKey = session.getAppCredentials().getAppKey();
        String cartLabel = getCartLabel(appKey, session.getContext());

        Order tempOrder = new Order();
        tempOrder.setLabel(cartLabel);

        Order order = OrderResource.getInstance().post(session, tempOrder);
        String cacheKey = makeShoppingCartCacheKey(session);
        cacheCart(cacheKey, order);
        return order;
    }

    public static Intent createOrderHistoryIntent(Context context, Bundle bundle) {
        // The bundle goes in under the "continuation" extra only when it is non-null.
        Intent intent = new Intent(context, COrdersHistoryListActivity.class);
        if (bundle != null) {
            intent.putExtra("continuation", bundle);
        }

        return intent;
    }

    static Order doTransfer(CSFSession srcSession, CSFSession destSession, Long sourceOrderId) {
        // The loop runs at most twice. After the first CSFSDKException, it continues only when the
        // exception is a CServerOAuthException that requires a refresh; the source token is then
        // refreshed and the request is built again with the new token. Any exception on the second
        // pass is rethrown.
        for (boolean tryOnce = true;;) {
            try {
                TransferRequestType transferRequestType = new TransferRequestType();
                transferRequestType.setSourceAccessToken(srcSession.getAccessToken());
                transferRequestType.setSourceOrderId(sourceOrderId);

                Order updatedOrder = TransferResource.getInstance().post(destSession,
                        transferRequestType);
                return updatedOrder;
            }
            catch (CSFSDKException ex) {
                // retry only once, and only when the source token has expired
                if (tryOnce)
                    tryOnce = false;
                else
                    throw ex;
                if (!(ex instanceof CServerOAuthException))
                    throw ex;
                sLogger.debug("Got a CServerOAuthException");
                if (!((CServerOAuthException) ex).isRefreshRequired()) {
                    sLogger.debug("No an expired token CServerOAuthException");
                    throw ex;
                }
            }
            sLogger.debug("token refreshed is required.");
            // Reached only after a refresh-required failure on the first pass.
            srcSession._refreshToken();
        }
    }
    
    
    
    /**
     * True when some stored project has the same id as the line item and at least one image
     * rebuilt from the database. Images are loaded for each project before the id check, which
     * costs queries for projects that do not match.
     */
    public static boolean doesLineItemProjectIdExistInDbProjects(LineItem lineItem,
            List<CDBProject> cdbProjects, SQLiteDatabase db) {

        if (cdbProjects == null || cdbProjects.size() == 0) {
            return false;
        }
        else {
            for (CDBProject cdbProject : cdbProjects) {

                List<SFProjectImage> cdbProjectImageList = getProjectImagesFromDb(cdbProject, db);

                if (lineItem != null && lineItem.getProjectId() != null && cdbProject != null
                        && cdbProject.getProjectId() != null
                        && lineItem.getProjectId().equals(cdbProject.getProjectId())
                        && cdbProjectImageList != null && cdbProjectImageList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check to see that the order contains shipBins and lineItems
     * 
     * @param order
     * @return true if the first shipBin of the order has line items
     */
    public static boolean doesOrderHaveShipBinsAndLineItems(Order order) {
        if (order == null) {
            return false;
        }

        // Only the first ship bin is checked; line items in later ship bins are ignored.
        List<ShipBin> shipBins = order.getShipBinsList();
        if (shipBins == null || shipBins.size() == 0) {
            return false;
        }
        else {
            ShipBin shipBin = shipBins.get(0);
            List<LineItem> lineItems = shipBin.getLineItemsList();

            if (lineItems == null || lineItems.size() == 0) {
                return false;
            }
            else {
                return true;
            }
        }
    }

   
    /**
     * Binds the enum name and builds one CDBOrder per row; no rows yields an empty list.
     */
    public static List<CDBOrder> findAllByStatus(SQLiteDatabase db, LocalStatus localStatus) {
        List<CDBOrder> orders = new ArrayList<CDBOrder>();
        Cursor cursor = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_STATUS,
                    new String[] { localStatus.toString() });
            if (cursor.moveToFirst()) {
                do {
                    orders.add(newFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        }
        finally {
            CDatabase.closeCursor(cursor);
        }
        return orders;
    }

    
    /**
     * Opens and closes its own database for this one lookup.
     */
    static final CDBOrder findByOrderId(Context context, Long orderId) {
        CDatabase dbCxt = null;
        try {
            dbCxt = CDatabase.open(context);
            return findByOrderId(dbCxt.getDatabase(), orderId);
        }
        finally {
            CDatabase.closeDB(dbCxt);
        }
    }

    /**
     * Returns null when no row matches and the first row when several do. A null id is bound as
     * the text "null".
     */
    public static final CDBOrder findByOrderId(SQLiteDatabase db, Long orderId) {
        Cursor cursor = null;
        CDBOrder order = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_ORDER_ID, new String[] { String
                    .valueOf(orderId) });
            if (!cursor.moveToFirst()) {
                return order;
            }
            return newFromCursor(cursor);
        }
        finally {
            CDatabase.closeCursor(cursor);
        }
    }

    /**
     * Same shape as findByOrderId, keyed by the local ROWID instead.
     */
    static final CDBOrder findByOrderRowId(SQLiteDatabase db, long rowId) {
        Cursor cursor = null;
        CDBOrder order = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_ORDER_ROWID, new String[] { String
                    .valueOf(rowId) });
            if (!cursor.moveToFirst()) {
                return order;
            }
            return newFromCursor(cursor);
        }
        finally {
            CDatabase.closeCursor(cursor);
        }
    }

    /**
     * Matches on SKU id and quantity and returns the first hit in ship bin order, or null when
     * nothing matches.
     */
    static final LineItem findMatchedLineItem(LineItem lineItem, Order jsonOrder) {
        for (ShipBin shipBin : jsonOrder.getShipBinsList()) {

            for (LineItem curProjectItem : shipBin.getLineItemsList()) {
                if (curProjectItem.getSkuId().equals(lineItem.getSkuId())
                        && curProjectItem.getQuantity() == lineItem.getQuantity()) {
                    return curProjectItem;
                }
            }
        }
        return null;
    }

    /**
     * Opens and closes its own database for this one lookup.
     */
    public static final CDBOrder findOrderByOrderRowId(Context context, long rowId) {
        CDatabase dbCxt = null;
        try {
            dbCxt = CDatabase.open(context);
            return findByOrderRowId(dbCxt.getDatabase(), rowId);
        }
        finally {
            CDatabase.closeDB(dbCxt);
        }
    }

    /**
     * Runs SELECT_ACCT_ASSET_ROWS with the order row id. It returns null when the order has no
     * account assets, and otherwise three summary lines from newImageDetailsFromCursor.
     */
    public static final List<String> findOrderImageDetails(Context context, long rowId) {
        Cursor cursor = null;
        CDatabase dbCxt = null;
        List<String> imageDetails = null;

        try {
            dbCxt = CDatabase.open(context);
            cursor = CDatabase.rawQuery(dbCxt.getDatabase(), SELECT_ACCT_ASSET_ROWS,
                    new String[] { String.valueOf(rowId) });
            if (cursor != null && !cursor.moveToFirst()) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return imageDetails;
            }

            // The cursor is still on its first row here, which newImageDetailsFromCursor needs
            // because it reads a row before advancing.
            return newImageDetailsFromCursor(cursor);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            CDatabase.closeDB(dbCxt);
        }
    }

    /**
     * Obtain a cached shopping cart by its cache key
     * 
     * @param context
     *            application context
     * @param cacheKey
     *            cache key of the shopping cart
     * @return cached shopping cart Order object, or null if none is cached or it is committed
     */
    static Order getCachedCart(Context context, final String cacheKey) {
        // isCommittedOrder may open the database while the cache lock is held. A committed cart
        // stays in the map but is reported as absent.
        synchronized (s_labeledCartMap) {
            Order cachedCart = s_labeledCartMap.get(cacheKey);
            if (cachedCart == null) {
                return null;
            }
            else {
                if (isCommittedOrder(context, cachedCart)) {
                    // committed order, treat as if nothing
                    return null;
                }
                else {
                    return cachedCart;
                }
            }

        }
    }

    public static IEvent getCachedOrderConfirmationOfferEvent(CSFSession session) {
        // Returns null when no offer event is cached for the session's locale.
        return publisherEvent.get(orderConfirmationOfferKey
                + session.getAppCredentials().getLocale());
    }

    /**
     * Obtain the order for the shopping cart for a session
     * 
     * @param session
     *            SFSession object
     * @return cached Order object for the shopping cart
     */
    public static Order getCachedShoppingCart(CSFSession session) {
        // Returns null both when nothing is cached and when the cached cart is committed.
        String cacheKey = makeShoppingCartCacheKey(session);
        return getCachedCart(session.getContext(), cacheKey);
    }

    /**
     * Retrieves a shopping cart for a sesssion with a specified label string
     * 
     * @param session
     *            SFSession object
     * @param label_text
     *            Label for the shopping cart
     * @return Order object for the labeled shopping cart
     */
    public static final Order getCartByLabel(CSFSession session, String label_text) {
        Order order = null;
        String sessionId = session.getId();
        // label_text only selects the cache key; on a miss the server fetch uses the app's cart
        // label.
        String cacheKey = makeCacheKey(sessionId, label_text);
        Order cachedCart = getCachedCart(session.getContext(), cacheKey);
        if (cachedCart != null) {
            order = cachedCart;
            sLogger.debug("Found cached order id=" + order.get_id());
        }
        else {
            sLogger.debug("Did not find cached order, get it from server");
            String cartLabel = getCartLabel(session.getAppCredentials().getAppKey(),
                    session.getContext());
            order = refreshCart(session, cartLabel);
        }
        return order;
    }

    /**
     * Create a unique label for the shopping cart
     * 
     * @param appKey
     *            Branetec application key
     * @param context
     *            application context
     * @return unique label for the shopping cart
     */
    public static final synchronized String getCartLabel(String appKey, Context context) {
        // The label has the form "cart_<appKey>_<device uuid>", for example "cart_k1_<uuid>" for
        // app key "k1". Only the first call's app key is ever used.
        if (s_cartLabel == null) {
            s_cartLabel = CART_LABEL + "_" + appKey + "_" + CDeviceContext.getUuid(context);
        }
        return s_cartLabel;
    }

    private static String getDefaultShippingOption(CSFSession session, String order_total) {
        // The string resource is the fallback while no options are known. In that case a fetch is
        // queued that passes order_total as the task's project id argument.
        String defaultShippingOption = session.getContext().getString(
                StringIds.sf_default_shipping_option);

        if (s_shippingOptionsList == null) {
            final CFetchShippingOptionsTask fetchShippingOptionTask = new CFetchShippingOptionsTask(
                    ITask.Priority.Normal.getPriority(), session, order_total);
            CTaskService.enqueueTask(session.getContext(), fetchShippingOptionTask,
                    CTaskService.Type.NETWORK);
        }
        else {
            // With options known, the first delivery option of the unfiltered price list is used.
            defaultShippingOption = s_shippingOptionsList.getPricesList().get(0)
                    .getDeliveryOption();
        }
        return defaultShippingOption;
    }

    final static int getItemCount(Order order) {
        int itemCount = 0;
        // Counts line items, not quantities: two ship bins with 3 and 1 line items give 4.
        if (order.getShipBinsList().size() != 0) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                itemCount += shipBin.getLineItemsList().size();
            }
        }
        return itemCount;
    }

    /**
     * Obtains the key for the unofficial order confirmation
     * 
     * @return order confirmation offer key
     */
    public static String getOrderConfirmationOfferKey() {
        return orderConfirmationOfferKey;
    }

    /**
     * For example session "s1" and label "cart_k1_u" give "s1_cart_k1_u".
     */
    private static String makeCacheKey(String sessionId, String cartLabel) {
        return sessionId + "_" + cartLabel;
    }

    static CCartManager.OrderNotificationInfo makeOrderNotificationInfo(CSFSession session,
            SQLiteDatabase db, CDBOrder cdbOrder) {
        Order order;
        // Parses the stored JSON and falls back to a server GET by order id when that fails.
        try {
            JSONObject orderJSON = new JSONObject(cdbOrder.getOrderJSON());
            order = Order.newFromJSON(orderJSON);
        }
        catch (JSONException jex) {
            order = OrderResource.getInstance().get(session, cdbOrder.getOrderId());
        }

        // The order needs at least one ship bin with at least one line item.
        ShipBin shipBin = order.getShipBinsList().get(0);
        LineItem lineItem = shipBin.getLineItemsList().get(0);

        // projectType defaults to the first line item's SKU id. It is replaced by the first stored
        // project's type name when that project's JSON parses.
        String projectType = lineItem.getSkuId();

        List<CDBProject> cdbProjects = CProjectManager.findByOrderRowId(db, cdbOrder.getRowId());
        if (!cdbProjects.isEmpty()) {
            CDBProject cdbProject0 = cdbProjects.get(0);
            String projectJSON = CProjectManager.findByRowId(db, cdbProject0.getRowId())
                    .getProjectJSON();
            try {
                Project p = Project.newFromJSON(new JSONObject(projectJSON));
                projectType = p.getProjectType().getName();
            }
            catch (JSONException je) {
                // fall back to use SKUID
            }
        }

        // The local and remote statuses come from the passed row object, so a row read before a
        // status update carries the old values.
        OrderNotificationInfo notifInfo = new OrderNotificationInfo(cdbOrder.getRowId(),
                cdbOrder.getOrderId(), getShippingIds(order), projectType,
                cdbOrder.getLocalStatus(), cdbOrder.getRemoteStatus());

        return notifInfo;
    }

    private static String makeShoppingCartCacheKey(CSFSession session) {
        String cacheKey;
        String cartLabel = getCartLabel(session.getAppCredentials().getAppKey(),
                session.getContext());
        cacheKey = makeCacheKey(session.getId(), cartLabel);
        return cacheKey;
    }

    /**
     * Mark order in SQLite database as failed. <br/>
     * The method must be called when a fatal error occurred.
     * 
     * @param session
     * @param db
     * @param cdbOrder
     * @param e
     */
    private static final void markPermanentFailure(CSFSession session, SQLiteDatabase db,
            CDBOrder cdbOrder, Throwable e) {
        // The transaction covers the FAILED update and the notification steps in
        // updateStatusAndNotifyOrderFailed.
        CDatabase.beginTransaction(db);
        try {
            markPermanentFailureExclusive(session, db, cdbOrder.getRowId(), e);
            CDatabase.setTransactionSuccessful(db);
        }
        finally {
            CDatabase.endTransaction(db);
        }
    }

    /**
     * Same as {@link #markPermanentFailure(CSFSession, SQLiteDatabase, CDBOrder, Throwable)}, but
     * for use within a transaction.
     * 
     * @param session
     * @param db
     * @param orderRowId
     * @param e
     */
    static final void markPermanentFailureExclusive(CSFSession session, SQLiteDatabase db,
            long orderRowId, Throwable e) {
        // Re-reads the row so that the failure handling works on stored fields. A missing row
        // gives null, which then fails in updateStatusAndNotifyOrderFailed.
        CDBOrder cdbOrder = findByOrderRowId(db, orderRowId);
        updateStatusAndNotifyOrderFailed(session, db, cdbOrder, e);
    }

    /**
     * If the order hasn't been confirmed yet, ask server to confirm
     * 
     * @param session
     * @param dbOrder
     * @return true if confirm request has been qeueued.
     */
    private static final boolean maybeAsynPlaceOrder(CSFSession session, CDBOrder dbOrder) {
        // At most one confirm task per order row id is queued at a time; placeOrder releases the
        // id in its finally block.
        if (!setConfirmInProgress(dbOrder.getRowId())) {
            sLogger.debug(dbOrder.getOrderId() + " already in progress, skip");
            return false;
        }

        sLogger.debug("Queue " + dbOrder.getOrderId() + " for order-confirm");
        Task task = new CConfirmOrderTask(ITask.Priority.High.getPriority(), session, dbOrder);
        CTaskService.enqueueTask(session.getContext(), task, CTaskService.Type.NETWORK);

        return true;
    }

    static final CDBOrder newFromCursor(Cursor cursor) {
        long rowId = cursor.getLong(0);
        Long orderId = CDatabase.getNullableLong(cursor, 1);
        String sessionId = cursor.getString(2);
        // Statuses are parsed with valueOf, so a stored string that matches no enum constant
        // throws IllegalArgumentException.
        LocalStatus localStatus = CCartManager.LocalStatus.valueOf(cursor.getString(3));
        RemoteStatus remoteStatus = CCartManager.RemoteStatus.valueOf(cursor.getString(4));
        long createDate = cursor.getLong(5);
        String orderJSON = cursor.getString(6);

        CDBOrder order = new CDBOrder(rowId, orderId, sessionId, localStatus, remoteStatus,
                orderJSON, createDate);
        return order;
    }

    /**
     * Counts rows whose local_status equals "UPLOAD_FAILED", ignoring case. For example, 5 rows
     * with 2 failed give "Total images: 5", "Number of successfully uploaded images: 3" and
     * "Number of failed images: 2". A null or closed cursor gives null.
     */
    static final List<String> newImageDetailsFromCursor(Cursor cursor) {
        List<String> imdetails = null;
        if (cursor != null && !cursor.isClosed()) {
            int failed = 0;

            int total = cursor.getCount();

            // The do-while reads the current row first, so the cursor must already be on a valid
            // row.
            do {
                String status = cursor.getString(5);

                if (status != null && status.equalsIgnoreCase("UPLOAD_FAILED")) {
                    failed++;
                }

            } while (cursor.moveToNext());
            imdetails = new ArrayList<String>();
            imdetails.add("Total images: " + total);
            imdetails.add("Number of successfully uploaded images: " + (total - failed));
            imdetails.add("Number of failed images: " + failed);
        }
        return imdetails;
    }

    /**
     * Transaction wrapper around onAfterProjectProcessedExclusive.
     */
    private static final void onAfterProjectProcessed(CSFSession session, SQLiteDatabase db,
            CDBOrder dbOrder) {
        CDatabase.beginTransaction(db);
        try {
            onAfterProjectProcessedExclusive(session, db, dbOrder.getRowId());
            CDatabase.setTransactionSuccessful(db);
        }
        finally {
            CDatabase.endTransaction(db);
        }
    }

    /**
     * When one of the project processing is either completed or failed, check to see if there are
     * any other pending projects if not mark order as uploaded, no pending projects.
     * 
     * @param session
     *            Branetec cSession
     * @param db
     *            the database to query
     * @param orderRowId
     *            the order row id to
     */
    static final void onAfterProjectProcessedExclusive(CSFSession session, SQLiteDatabase db,
            long orderRowId) {
        // The order moves on only when no unfinished project remains.
        long pendingProjectCount = CProjectManager.getUnfinishedProjectCountByOrderRowId(db,
                orderRowId);

        sLogger.debug(pendingProjectCount + " incomplete projects in orderRowId=" + orderRowId);
        if (pendingProjectCount == 0) {
            sLogger.debug("All projects in order rowId " + orderRowId + " are completed.");
            CDBOrder order = findByOrderRowId(db, orderRowId);
            sLogger.debug("Before updating dborder: " + order);
            // The PROCESSING to UPLOADED update works as a compare-and-set. Only the caller that
            // changes exactly one row queues confirmation and publishes the all-images-processed
            // event; if the order has already left PROCESSING, 0 rows change and nothing more
            // happens.
            int updated = updateStatusByRowIdAndStatus(db, orderRowId, LocalStatus.PROCESSING,
                    LocalStatus.UPLOADED);
            sLogger.debug(updated + " order(s) have been marked UPLOADED.");
            if (updated == 1) {
                // order was read before the update, so its stored local status still reads
                // PROCESSING.
                maybeAsynPlaceOrder(session, order);
                CEventManager.publish(session.getContext(), new CAllOrderImagesProcessedEvent(order));
            }
        }
        else {
            sLogger.debug("Order (rowId=" + orderRowId + ") still have incomplete projects: ");
        }
    }

    /**
     * For each line item of the stored order, looks up the matching line item of the transferred
     * order and the stored project by order row and project id. A null srcOrder throws here.
     */
    static final void onOrderTransferUpdateLineItems(SQLiteDatabase db, CDBOrder srcOrder,
            Order jsonOrder) throws JSONException {

        // local DB order
        JSONObject srcOrderJSONObject = new JSONObject(srcOrder.getOrderJSON());
        Order order = Order.newFromJSON(srcOrderJSONObject);

        for (ShipBin sb : order.getShipBinsList()) {
            for (LineItem lineItem : sb.getLineItemsList()) {
                // Matching newOrder lineItem in old order
                findMatchedLineItem(lineItem, jsonOrder);

                CDBProject cdbProject = CProjectManager.findByOrderRowIdAndId(db,
                        srcOrder.getRowId(), lineItem.getProjectId());
            }
        }
    }

    /**
     * Replaces the cached Branetec projects with the matching projects of the transferred order.
     * 
     * @param srcSession
     *            the source session
     * @param destSession
     *            the target session, used to fetch the transferred projects
     * @param updatedOrder
     *            the transferred order
     */
    private static void updateProjectsContainer(CSFSession srcSession, CSFSession destSession,
            Order updatedOrder) {

        // srcSession is not read; the projects are fetched through destSession.
        List<Project> list = getTransferedProjects(destSession, updatedOrder);

        for (Project p : list) {

            // Every cached project that compares equal, by commerce SKU or first line item SKU,
            // receives the fetched project, so several cached entries can be replaced by the same
            // one. The log line needs each replaced project to have at least one image.
            for (SFProject prj : s_allProjects) {
                int flag = compareProjects(prj.getProject(), p);

                if (flag == 0) {

                    prj.setProject(p);
                    sLogger.debug("project image URI: "
                            + (prj.getImages().get(0)).getImageUri());
                }
                else {
                    sLogger.debug("projects are not identical");
                }
            }
        }
    }

    public static final void onOrderTransferedMergeCartUpdateDB(SQLiteDatabase db,
            CSFSession session, Long sourceOrderId, Order updatedOrder) {
        // Ensures the account row exists, then moves project rows from the source order row to the
        // target row only when both orders have local rows. The in-memory update runs after the
        // transaction, with the same session in both roles.
        db.beginTransaction();
        try {
            sLogger.debug("Update DB after order transferred for Merge Cart.  sourceOrderId="
                    + sourceOrderId + "; targetOrder=" + updatedOrder.get_id()
                    + "; targetSessionId=" + session.getId() + "; acctId="
                    + session.getNamespaceUserId());
            CAccountManager.getOrInsertAcct(db, session.getNamespaceUserId(), session
                    .getUserData().getEmailAddress());
            CDBOrder sourceOrder = findByOrderId(db, sourceOrderId);
            CDBOrder targetOrder = findByOrderId(db, updatedOrder.get_id());
            if (sourceOrder != null && sourceOrder.getRowId() != -1L && targetOrder != null
                    && targetOrder.getRowId() != -1L) {
                CProjectManager.updateOrderRowIdAfterTransfer(session, db,
                        String.valueOf(sourceOrder.getRowId()),
                        String.valueOf(targetOrder.getRowId()));
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        updateProjectsContainer(session, session, updatedOrder);
    }

    /**
     * Ensures the account row and rewrites the source order row as the transferred order. It then
     * lets CProjectManager update the projects and matches line items on a best-effort basis, all
     * in one transaction.
     */
    static final void onOrderTransferedUpdateDB(SQLiteDatabase db, CSFSession srcSession,
            CSFSession destSession, Long sourceOrderId, Order updatedOrder) {
        db.beginTransaction();
        try {

            sLogger.debug("Update DB after order transferred.  sourceOrderId=" + sourceOrderId
                    + "; sourceSessionId=" + srcSession.getId() + "; targetOrder="
                    + updatedOrder.get_id() + "; targetSessionId=" + destSession.getId()
                    + "; acctId=" + destSession.getNamespaceUserId());
            CAccountManager.getOrInsertAcct(db, destSession.getNamespaceUserId(), destSession
                    .getUserData().getEmailAddress());
            // After this rewrite the source row carries the transferred order's id, so the later
            // lookup by the updated order's id finds this same row.
            onOrderTransferUpdateTargetBySourceFromExclusive(db, srcSession, destSession,
                    sourceOrderId, updatedOrder);

            CProjectManager.onOrderTransferUpdateDBFromExclusive(destSession, db, updatedOrder);
            // Any throwable here is only logged, so a line item problem never rolls back the
            // transfer.
            try {
                // Update Existing order (only products)
                CDBOrder existingOrder = findByOrderId(db, updatedOrder.get_id());
                onOrderTransferUpdateLineItems(db, existingOrder, updatedOrder);
            }
            catch (Throwable e) {
                sLogger.debug("Error updating line_item after order transferred. ", e);
            }

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        updateProjectsContainer(srcSession, destSession, updatedOrder);
    }

    /**
     * Points the stored source order at the transferred order of the target session.
     * 
     * @param db
     * @param srcSession
     * @param destSession
     *            The session that owns the transferred order
     * @param sourceOrderId
     *            This is the existing record matching key
     * @param updatedOrder
     *            The transferred order, stored as comm_order.order_json
     */
    static final void onOrderTransferUpdateTargetBySourceFromExclusive(SQLiteDatabase db,
            CSFSession srcSession, CSFSession destSession, Long sourceOrderId, Order updatedOrder) {
        // Writes the transferred order's id, the destination session id, the JSON and the remote
        // status into the row found by the source id. The local status is left as it was.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CCartManager.ID, updatedOrder.get_id());
            contentValues.put(CCartManager.SESSION_ID, destSession.getId());
            contentValues.put(CCartManager.ORDER_JSON, updatedOrder.toJSON().toString());
            // Server remote status.
            contentValues.put(CCartManager.REMOTE_STATUS, updatedOrder.getStatus());

            int ret = CDatabase.update(db, CCartManager.TABLE, contentValues, CCartManager.BY_ORDER_ID,
                    new String[] { String.valueOf(sourceOrderId) });

            // Anything other than one updated row throws. For example, a source id with no local
            // row gives 0 and rolls back the caller's transaction.
            if (ret != 1) {
                throw new IllegalStateException(
                        "Unexpected number of order got updated after order transfered, expect 1, actual "
                                + ret);
            }
        }
        catch (JSONException jex) {
            throw new CSFSDKException("Unexpected order JSON issue", jex);
        }
    }

    /**
     * Insert a new order to SQLite database or update the existing one.
     * 
     * @param db
     * @param sessionId
     * @param order
     */
    public static long persistOrderFromExclusive(SQLiteDatabase db, String sessionId, Order order) {
        // Inserts or updates by server order id and returns CDatabase.insertOrUpdate's result,
        // which saveProjectAndOrder uses as the order row id.
        try {
            long createDate = System.currentTimeMillis();
            ContentValues orderValues = new ContentValues();

            orderValues.put(ID, order.get_id());

            // The session has the account
            orderValues.put(SESSION_ID, sessionId);
            orderValues.put(CREATE_DATE, createDate);
            // Local status is SAVED_REMOTELY and create_date is the current time on every call,
            // including updates of an existing row.
            orderValues.put(LOCAL_STATUS, LocalStatus.SAVED_REMOTELY.toString());
            orderValues.put(REMOTE_STATUS, order.getStatus());
            orderValues.put(ORDER_JSON, order.toJSON().toString());

            String selection = BY_ORDER_ID;
            String[] selectionArgs = new String[] { String.valueOf(order.get_id()) };

            return CDatabase.insertOrUpdate(db, TABLE, orderValues, selection, selectionArgs);
        }
        catch (JSONException jex) {
            throw new CSFSDKException("Unexpected order JSON issue", jex);
        }
    }

    static final void placeOrder(CSFSession session, SQLiteDatabase db, CDBOrder dbOrder) {
        // returnedOrder starts as the passed row so that the failure and finally paths always have
        // a row to use.
        CDBOrder returnedOrder = dbOrder;
        try {
            OrderPlacerRequest orderPlacerRequest = new OrderPlacerRequest().setOrderId(dbOrder
                    .getOrderId());

            Order placedOrder = OrderResource.getInstance().placeOrder(session, orderPlacerRequest);
            // On success the row becomes CONFIRMED and the re-read row replaces returnedOrder. It
            // has the same row id, so the finally block releases the right entry.
            returnedOrder = updateStatusAndNotifyOrderConfirmed(session, db, dbOrder, placedOrder);
            trackOrderPlaceEvent(session, placedOrder);
            reportOrderSucceed(db, session, returnedOrder);
        }
        catch (Throwable e) {
            /**
             * If it is a transient error, leave and let it retry in the next wakeup cycle.
             */
            if (CSFNetworkUtils.isRecoverableNetworkException(e)) {
                // A recoverable error leaves the row UPLOADED, so a later processPendingPlaceOrder
                // run queues it again.
                sLogger.warn("(Will retry) confirm for " + returnedOrder.getOrderId(), e);
                return;
            }

            // Any other throwable, including one raised after the CONFIRMED update, marks the
            // order FAILED.
            updateStatusAndNotifyOrderFailed(session, db, returnedOrder, e);
        }
        finally {
            // Always releases the in-progress mark, so the next run can queue this order again.
            removeConfirmInProgress(returnedOrder.getRowId());
        }
    }

    /**
     * Runs through pending tasks upon wakeup
     * 
     * @param context
     * @param sfDatabase
     */
    static void processPendingOrders(Context context, CDatabase sfDatabase) {
        // Uploads are handled first. Orders that become UPLOADED during that step may already have
        // a confirm task queued, and the in-progress set makes the second step skip them.
        processPendingUploadOrders(context, sfDatabase);
        processPendingPlaceOrder(context, sfDatabase);
    }

    /**
     * Queues order confirmation for the orders whose uploads are done.
     * 
     * @param context
     * @param sfDatabase
     */
    static final void processPendingPlaceOrder(Context context, CDatabase sfDatabase) {
        sLogger.debug("Looking for unconfirmed orders");
        // Opens a background session per order from its stored session id.
        List<CDBOrder> orders = findAllByStatus(sfDatabase.getDatabase(), LocalStatus.UPLOADED);
        for (CDBOrder dbOrder : orders) {
            CSFSession order_cSession = CSessionManager.openSessionForBackgroundProcess(context,
                    sfDatabase.getDatabase(), dbOrder.getSessionId());
            maybeAsynPlaceOrder(order_cSession, dbOrder);
        }
    }

    private static final void processPendingUploadOrder(CSFSession session, SQLiteDatabase db,
            CDBOrder dbOrder) {
        // Steps: require a server order id; mark the order failed if any project failed; if no
        // project is pending, verify and finish it; otherwise process each pending project.
        Long orderId = dbOrder.getOrderId();
        if (orderId == null) {
            throw new IllegalStateException("Order doesn't have a branetec order id");
        }

        sLogger.debug("Looking for pending projects for order: orderRowId=" + dbOrder.getRowId()
                + ", orderId=" + orderId);

        // A single failed project fails the whole order at once.
        if (CProjectManager.hasFailedProjectsFor(db, dbOrder)) {
            IllegalStateException iex = new IllegalStateException("Order " + dbOrder.getOrderId()
                    + " has failed projects");
            markPermanentFailure(session, db, dbOrder, iex);
            return;
        }

        final List<CDBProject> pendingProjects = CProjectManager.findPendingProjectsFor(db, dbOrder);
        if (pendingProjects == null || pendingProjects.size() == 0) {
            sLogger.debug("Order (rowId=" + dbOrder.getRowId() + ")  has no pending project");
            verifyAndUpdate(session, db, dbOrder);
            return;
        }

        for (CDBProject dbProject : pendingProjects) {
            CProjectManager.processPendingProject(session, db, dbProject);
        }
    }

    /**
     * Processes the pending projects of every order that is still in PROCESSING state.
     * 
     * @param context
     * @param sfDatabase
     * @return total number of orders processed
     */
    static final int processPendingUploadOrders(Context context, CDatabase sfDatabase) {
        // Returns the number of orders whose processing did not throw.
        sLogger.debug("Looking for orders with pending uploads");
        SQLiteDatabase sqliteDB = sfDatabase.getDatabase();
        List<CDBOrder> orders = findAllByStatus(sqliteDB, LocalStatus.PROCESSING);

        sLogger.debug("Found " + orders.size() + " orders in " + LocalStatus.PROCESSING);
        int orderProcessedCount = 0;
        for (CDBOrder dbOrder : orders) {
            sLogger.debug("Processing order rowId=" + dbOrder.getRowId());
            // The session is opened outside the try, so a failure there ends the whole loop
            // instead of failing one order.
            CSFSession session = CSessionManager.openSessionForBackgroundProcess(context,
                    sqliteDB, dbOrder.getSessionId());
            try {
                processPendingUploadOrder(session, sqliteDB, dbOrder);
                orderProcessedCount++;
            }

            catch (Throwable e) {
                // A throwable from one order marks only that order FAILED, and the loop goes on
                // with the next one.
                updateStatusAndNotifyOrderFailed(session, sqliteDB, dbOrder, e);
            }
        }

        return orderProcessedCount;
    }

    /**
     * Fetches the shopping cart with the given label from the server. If that cart has already
     * been committed, a new cart is created in its place.
     * 
     * @param session
     *            SFSession object
     * @param cartLabel
     *            String label associated with the Shopping Cart. Used to obtain shopping cart.
     * @return a refreshed order
     */
    private static final Order refreshCart(CSFSession session, String cartLabel) {
        // Fetches by label. A committed result is replaced by a new cart, which createNewCart
        // caches; a non-committed result is returned without caching.
        Order order = OrderResource.getInstance().getCartByLabel(session, cartLabel);

        if (isCommittedOrder(session.getContext(), order)) {
            // a committed order, create a new cart in place of this committed.
            order = createNewCart(session);
        }
        // Reports the refresh with the comma-joined project ids of the returned cart.
        CReportingManager.reportRefreshCart(session, String.valueOf(order.get_id()),
                getProjectIds(order));
        return order;
    }

    /**
     * Explicitly refresh a branetec shopping cart
     * 
     * @param session
     *            SFSession object
     * @return a refreshed order
     * @throws SFException
     *             Branetec exception
     */
    public static CCart refreshCart(ISFSession session) throws SFException {

        // The label comes from the passed session's app credentials and the validated session's
        // context.
        CSFSession cSession = CSessionManager.validateGuestOrUserSession(session);
        sLogger.debug("Refreshing cart...");

        String appKey = session.getAppCredentials().getAppKey();
        String cartLabel = getCartLabel(appKey, cSession.getContext());

        Order cart = refreshCart(cSession, cartLabel);
        return new CCart(cart);
    }

    private static void removeCache(final String key) {
        synchronized (s_labeledCartMap) {
            s_labeledCartMap.remove(key);
        }
    }

    /**
     * Remove an order from cache by the shopping cart label
     * 
     * @param session
     *            session whose shopping cart is removed
     */
    public static void removeCachedShoppingCart(CSFSession session) {
        // Removes the entry for the session's key whether or not the cart is committed.
        removeCache(makeShoppingCartCacheKey(session));
    }

    /**
     * Causing an order to be removed from being considered "in-progress"
     * 
     * @param orderRowId
     *            Order ID to remove
     */
    static final void removeConfirmInProgress(long orderRowId) {
        // Called from placeOrder's finally block, so it runs on success, on retryable errors and
        // on failures.
        synchronized (s_inprogress) {
            s_inprogress.remove(orderRowId);
        }
    }

    /**
     * Prunes the order's line items in place; nothing is sent to the server here.
     */
    public static void removeInvalidLineItemsInOrder(CSFSession session, Order order) {

        Context context = session.getContext();
        if (context == null) {
            return;
        }

        // Skips orders whose first ship bin has no line items.
        if (!doesOrderHaveShipBinsAndLineItems(order)) {
            return;
        }

        CDatabase dbCxt = null;
        
        try {
            dbCxt = CDatabase.open(context);
            SQLiteDatabase db = dbCxt.getDatabase();

            List<CDBProject> cdbProjects = getProjectsFromDb(order, db);
            
            // When no projects are stored for the order, every ship bin is dropped.
            if (cdbProjects == null || cdbProjects.size() == 0) {
                sLogger.debug("cdbProjects is empty, removing all lineitems in the order");
                order.setShipBinsList(new ArrayList<ShipBin>());
                return;
            }

            removeLineItemsIfNeeded(session, order, cdbProjects, db);
        }
        catch (Throwable e) {
            // Any throwable is printed and swallowed, which may leave the order partly pruned.
            e.printStackTrace();
        }
        finally {
            CDatabase.closeDB(dbCxt);
        }
    }

    /**
     * Rules: line items without a project id are kept, and those whose project is not stored
     * locally are removed. For the rest, the layered items of all surfaces are scanned.
     */
    private static void removeLineItemsIfNeeded(CSFSession session, Order order,
            List<CDBProject> cdbProjects, SQLiteDatabase db) throws JSONException {
        List<ShipBin> shipBins = order.getShipBinsList();
        for (ShipBin shipBin : shipBins) {
            if(shipBin == null) {
                continue;
            }
            List<LineItem> lineItems = shipBin.getLineItemsList();

            Iterator<LineItem> iterator = lineItems.iterator();
            lineItemLoop: while (iterator.hasNext()) {
                LineItem lineItem = iterator.next();
                if (lineItem == null || lineItem.getProjectId() == null) {
                    continue;
                }

                Project project = getProjectFromDb(cdbProjects, lineItem.getProjectId());
                
                if (project == null) {
                    iterator.remove();
                    continue;
                }

                List<SurfaceCategory> surfaceCategories = project.getSurfaceCategoriesList();
                if (surfaceCategories != null) {
                    for (int i = 0; i < surfaceCategories.size(); i++) {

                        SurfaceCategory sc = surfaceCategories.get(i);

                        if (sc == null) {
                            continue;
                        }

                        List<Surface> scSurfaces = sc.getSurfacesList();
                        if (scSurfaces != null) {

                            for (int j = 0; j < scSurfaces.size(); j++) {

                                Surface surface = scSurfaces.get(j);

                                if (surface == null) {
                                    continue;
                                }

                                BuilderData builderData = surface.getBuilderData();
                                if (builderData != null) {

                                    List<LayerItem> layeredItemList = builderData
                                            .getLayeredItemsList();
                                    if (layeredItemList != null) {

                                        for (int k = 0; k < layeredItemList.size(); k++) {

                                            // a layer item that is not a branetec asset must still
                                            // have its project and images in the local db,
                                            // otherwise the lineitem is invalid
                                            LayerItem layerItem = layeredItemList.get(k);
                                            if (layerItem == null) {
                                                continue;
                                            }
                                            String userAddedItemPath = layerItem.getUserAssetId();
                                            // A layer whose user asset id is all digits counts as
                                            // a Branetec asset and never causes removal.
                                            if (isBranetecAssetId(userAddedItemPath)) {
                                                sLogger.debug("it's a branetec image, NOT removing lineitem");
                                                // it's a branetec asset id, and assume it's still
                                                // valid
                                                continue;
                                            }
                                            else {
                                                // it's a user uploaded image, check to see if it's
                                                // still exists in the comm_project table
                                                boolean doesLineItemProjectIdExistInDbProjects = doesLineItemProjectIdExistInDbProjects(
                                                        lineItem, cdbProjects, db);
                                                // The first layer with a non-numeric asset id whose
                                                // project has no stored image removes the line item,
                                                // and scanning moves to the next line item.
                                                if (!doesLineItemProjectIdExistInDbProjects) {
                                                    sLogger.debug("it's a remote/local image, removing lineitem, project id:"
                                                            + lineItem.getProjectId());
                                                    iterator.remove();
                                                    continue lineItemLoop;// found a non branetec asset, then lineitem is invalid
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Reports on the status of a checkout
     * 
     * @param event
     *            String reporting the status of a
     * @param session
     *            SFSession object
     * @param orderId
     *            Order ID to report on
     * @param t
     *            Throwable exception
     */
    public final static void reportOrderEvent(final String event, final CSFSession session,
            final Long orderId, final Throwable t) {
        // Runs at Low priority on the TRANSIENT queue.
        Task task = new CReportOrderTask(ITask.Priority.Low.getPriority(), orderId, event, session,
                t);
        CTaskService.enqueueTask(session.getContext(), task, CTaskService.Type.TRANSIENT);
    }

    private static void reportOrderFailed(CSFSession session, SQLiteDatabase db,
            CDBOrder cdbOrder, COrderFailedException orderFailed) {

        // Project ids come from the stored project rows of the order.
        String projectIds = getProjectIdsForOrder(db, cdbOrder);

        CReportingManager.reportOrderFailed(session, orderFailed,
                String.valueOf(cdbOrder.getOrderId()), projectIds);
    }

    /**
     * Reported without a throwable, so the task sends a null exception.
     */
    final static void reportOrderSucceed(SQLiteDatabase db, CSFSession session, CDBOrder dbOrder) {
        reportOrderEvent("order_success", session, dbOrder.getOrderId(), null);
    }

    private static void saveProjectAndOrder(CSFSession session, SFProject prj,
            List<LineItem> itemList, Order order) throws IOException {
        
        // The account row is ensured outside the transaction. The order, project and image rows
        // are written together, so an IOException from one image rolls back all three.
        CDatabase dbCxt = null;
        try {
            dbCxt = CDatabase.open(session.getContext());
            SQLiteDatabase db = dbCxt.getDatabase();

            CAccountManager.getOrInsertAcct(db, session.getNamespaceUserId(), session
                    .getUserData().getEmailAddress());
            try {
                CDatabase.beginTransaction(db);
                // The order row id is needed for the project row, and the project row id is needed
                // for each image link, which fixes this order of steps.
                long orderRowId = persistOrderFromExclusive(db, session.getId(), order);
                long projectRowId = CProjectManager.insertOrUpdateProjectFromExclusive(db, orderRowId,
                        prj.getProject());

                for (SFProjectImage img : prj.getImages()) {
                    saveProjectImages(session, db, img, projectRowId, order);
                }

                CDatabase.setTransactionSuccessful(db);
            }
            finally {
                CDatabase.endTransaction(db);
            }
        }
        finally {
            CDatabase.closeDB(dbCxt);
        }
    }

    public final static void saveProjectImages(CSFSession session, SQLiteDatabase db,
            SFProjectImage image, long projectRowId, Order order) throws IOException {
        // Branetec images already live on the server and get no local rows.
        if (image.getAssetSourceType().equals(AssetSourceType.BRANETEC)) {
            sLogger.debug("Received a branetec, skip persisting, assetId:" + image.getAssetId());
        }
        else {
            long assetRowId = CAssetManager.persistAssetFromExclusive(session.getContext(), db,
                    image);

            sLogger.debug("'" + image.getImageUri() + "' is saved to asset table, rowId="
                    + assetRowId);
            sLogger.debug("Saving project image to acct_asset, assetRowId=" + assetRowId);
            // server rendered images go to the user's account, client rendered ones are global
            AssetDest accDest = RenderingType.SERVER == image.getRenderingType() ? AssetDest.USER
                    : AssetDest.GLOBAL;

            // The account asset row gets its priority from the order type and its destination from
            // the rendering type: SERVER maps to USER, anything else to GLOBAL.
            long acctAssetRowId = CAcctAssetManager.findOrInsertAcctAssetFromExclusive(db,
                    session.getNamespaceUserId(), assetRowId, getOrderProcessPriority(order)
                            .getPriority(), 1, accDest);

            // Only LOCAL sources get a sha-1 tag, read from the asset row just stored.
            if (AssetSourceType.LOCAL == image.getAssetSourceType()) {
                CDBAsset dbAsset = CAssetManager.findById(db, assetRowId);
                CAcctAssetTagManager.persistAcctTagFromExclusive(db, session.getNamespaceUserId(),
                        acctAssetRowId, CAcctAssetTagManager.Type.SYSTEM,
                        "sha-1", dbAsset.getShasum(),
                        UploadItem.TagValueType.STRING);
            }

            // The link row ties the account asset to the project row with the image's surface
            // details.
            CProjectAcctAssetManager.persistImageFromExclusive(db, acctAssetRowId, image,
                    projectRowId);
        }
    }

    /**
     * Mark order as confirmation in progress.
     * 
     * @param orderRowId
     * @return false if orderRowId exists.
     */
    static final boolean setConfirmInProgress(long orderRowId) {
        // The check and the add happen atomically under the set's lock. A true result means the
        // caller now owns the confirm for this order row id.
        synchronized (s_inprogress) {
            if (s_inprogress.contains(orderRowId)) {
                // avoid
                return false;
            }
            s_inprogress.add(orderRowId);
            return true;
        }
    }

    /**
     * Reports the order confirmation and its revenue to the analytics instance, if any
     */
    static void trackOrderPlaceEvent(CSFSession session, Order order) {
        // Does nothing without an analytics instance. Errors are only logged, so they never affect
        // placeOrder.
        if (CAnalyticsFactory.getAnalyticsInstance() == null)
            return;
        try {
            JSONObject props = CAnalyticsUtil.getBaseOrderProperteis(session, order);
            JSONObject confirmProps = CAnalyticsUtil.getOrderConfirmationSuccessProps(props);
            CAnalyticsFactory.getAnalyticsInstance().reportOrderConfirmationEvent(confirmProps);
            CAnalyticsFactory.getAnalyticsInstance().trackRevenue(CUiUtils.getOrderTotal(order),
                    confirmProps);
        }
        catch (Exception e) {
            sLogger.warn(e.toString(), e);
        }
    }

    /**
     * Move a shopping cart from one session to another session passes in an ORDER_ID from the
     * shopping cart owned by srcSession so that it can be associated with a different account,
     * such as one with a `logged-in` user
     * 
     * @param srcSession
     *            Original SFSession object for the transferring order
     * @param destSession
     *            Target (new) SFSession object
     * @param sourceOrderId
     *            order object to transfer
     * @return the Order from server
     */
    public static CCart transferOrder(CSFSession srcSession, CSFSession destSession,
            Long sourceOrderId) {
        // Opens the database from the source session's context.
        CDatabase cxt = null;
        try {
            cxt = CDatabase.open(srcSession.getContext());
            return transferOrder(cxt.getDatabase(), srcSession, destSession, sourceOrderId);
        }
        finally {
            CDatabase.closeDB(cxt);
        }
    }

    /**
     * Move a shopping cart from one session to another session passes in an ORDER_ID from the
     * shopping cart owned by srcSession so that it can be associated with a different account,
     * such as one with a `logged-in` user
     * 
     * @param db
     * @param srcSession
     *            Original SFSession object for the transferring order
     * @param destSession
     *            Target (new) SFSession object
     * @param sourceOrderId
     *            order object to transfer
     * @return the Order from server
     */
    public static CCart transferOrder(SQLiteDatabase db, CSFSession srcSession,
            CSFSession destSession, Long sourceOrderId) {
        // Both sessions' cache entries are dropped before the server call so that stale carts are
        // not returned while the transfer runs.
        removeCachedShoppingCart(srcSession);
        removeCachedShoppingCart(destSession);

        Order updatedOrder = doTransfer(srcSession, destSession, sourceOrderId);

        // The transferred order is cached for the destination before the database update, and the
        // source cart is reset only after that update.
        cacheShoppingCart(destSession, updatedOrder);

        // Update CDBProject and CDBOrder after transfering
        onOrderTransferedUpdateDB(db, srcSession, destSession, sourceOrderId, updatedOrder);

        clearDummyCart(srcSession);

        CCart ccart = new CCart(updatedOrder);

        return ccart;
    }

    /**
     * Stores the order JSON and the project. Exceptions from line item matching are logged, not
     * thrown.
     */
    private final static void updateProjectOrderAndLineItem(SQLiteDatabase db, CSFSession session,
            Order jsonOrder, Project project, List<LineItem> existingLineItems) {
        // Update Project order content
        int orderRowId = updateOrderByOrderId(db, jsonOrder);
        CProjectManager.updateProjectByOrderRowIdAndProjectId(db, orderRowId, project);

        // Update lineItem, find correspond orderline item
        try {
            for (LineItem lineItem : existingLineItems) {
                // Matching the line item
                findMatchedLineItem(lineItem, jsonOrder);
            }
        }
        catch (Exception e) {
            sLogger.error(e.toString(), e);
        }
    }

    /**
     * Stores the JSON of the given order in comm_order.order_json of the row with the same order id.
     * 
     * @param db
     * @param srcJsonOrder
     *            modified order
     * @return number of updated rows
     */
    private final static int updateOrderByOrderId(SQLiteDatabase db, Order srcJsonOrder) {
        // Only order_json changes. Returns the number of updated rows, which is 0 when the order
        // has no local row.
        try {
            sLogger.debug("mark order orderId=" + srcJsonOrder.get_id());
            ContentValues contentValues = new ContentValues();
            contentValues.put(CCartManager.ORDER_JSON, srcJsonOrder.toJSON().toString());
            int ret = CDatabase.update(db, CCartManager.TABLE, contentValues, CCartManager.BY_ORDER_ID,
                    new String[] { String.valueOf(srcJsonOrder.get_id()) });

            return ret;
        }
        catch (JSONException jex) {
            throw new CSFSDKException("Unexpected order JSON issue", jex);
        }
    }

    /**
     * Set dbOrder to status CONFIRMED and notify all potential clients with COrderPlacedEvent.
     * 
     * @param session
     * @param db
     * @param dbOrder
     * @param order
     * @return the new order
     */
    final static CDBOrder updateStatusAndNotifyOrderConfirmed(CSFSession session, SQLiteDatabase db,
            CDBOrder dbOrder, Order order) {

        // Writes CONFIRMED, the remote status and the JSON by row id. It then re-reads the row by
        // server id so that the notification and broadcast see the stored values.
        sLogger.debug("Before updating dborder content: " + dbOrder.toString());
        updateStatusByRowId(db, dbOrder.getRowId(), LocalStatus.CONFIRMED, order);
        dbOrder = findByOrderId(db, dbOrder.getOrderId());
        sLogger.debug("After update dborder content, order " + dbOrder.getRowId() + " "
                + dbOrder.toString());
        CNotificationManager.notifyOrderStatusChanged(session, makeOrderNotificationInfo(session,
                db, dbOrder));
        // notify order confirm event
        CEventManager.publish(session.getContext(), new COrderPlacedEvent(order));
        // The broadcast's own failures are reported inside broadcastOrderConfirmed and do not
        // reach placeOrder.
        CCartManager.broadcastOrderConfirmed(db, session, dbOrder, order);
        return dbOrder;
    }

    /**
     * Set an order to status of {@link LocalStatus#FAILED}, and notify client of the failure
     * 
     * @param session
     * @param db
     * @param cdbOrder
     * @param throwable
     */
    static void updateStatusAndNotifyOrderFailed(final CSFSession session, final SQLiteDatabase db,
            final CDBOrder cdbOrder, final Throwable throwable) {
        // Passing a null order writes only the FAILED status, so the stored remote status and JSON
        // stay as they were.
        final Context context = session.getContext();

        sLogger.warn("Treating as a permanent order confirm failure", throwable);

        CCartManager.updateStatusByRowId(db, cdbOrder.getRowId(), CCartManager.LocalStatus.FAILED,
                null);

        // notify order failed
        try {
            // Credit card failures get a notification for retry, and all other failures a generic
            // one. Errors while notifying are only logged.
            if (throwable instanceof CCreditCardProcessException) {
                CNotificationManager.notifyOrderFailedForRetry(session, db, cdbOrder, throwable);
            }
            else {
                CNotificationManager.notifyOrderFailed(session,
                        makeOrderNotificationInfo(session, db, cdbOrder), throwable);
            }
        }
        catch (Throwable t) {
            sLogger.debug("Error notifying order failed. ", t);
        }

        // raise fatal exception
        final COrderFailedException orderFailed = new COrderFailedException("Order "
                + cdbOrder.getOrderId() + " failed.", throwable);
        // Publishes the wrapped failure, then reports it with the order's stored project ids.
        CEventManager.publish(context, CThrowableEvent.makeAndLog(orderFailed));

        // report order error
        reportOrderFailed(session, db, cdbOrder, orderFailed);
    }

    /**
     * Set local status and remote status after shopping cart checkout operation
     * 
     * @param context
     *            application context
     * @param order
     *            Order object
     * @param localStatus
     *            local status of the shopping cart after checkout
     * @param remoteStatus
     *            remote status of the shopping cart after checkout
     */
    private static final int updateStatusByOrderId(Context context, Order order,
            LocalStatus localStatus, RemoteStatus remoteStatus) {
        // Opens and closes its own database around the row update.
        CDatabase dbCxt = null;
        try {
            dbCxt = CDatabase.open(context);
            return updateStatusByOrderId(dbCxt.getDatabase(), order, localStatus, remoteStatus);
        }
        finally {
            CDatabase.closeDB(dbCxt);
        }
    }


    /**
     * Sets the local status and the JSON by server order id, and the remote status only when one
     * is given.
     */
    private static final int updateStatusByOrderId(SQLiteDatabase db, Order order,
            LocalStatus localStatus, RemoteStatus remoteStatus) {
        try {
            sLogger.debug("mark order orderId=" + order.get_id() + "  " + localStatus);
            ContentValues contentValues = new ContentValues();
            contentValues.put(CCartManager.LOCAL_STATUS, localStatus.toString());
            contentValues.put(CCartManager.ORDER_JSON, order.toJSON().toString());
            if (remoteStatus != null) {
                sLogger.debug("mark order orderId=" + order.get_id() + " remoteStatus "
                        + remoteStatus);
                contentValues.put(CCartManager.REMOTE_STATUS, remoteStatus.toString());
            }
            int ret = CDatabase.update(db, CCartManager.TABLE, contentValues, CCartManager.BY_ORDER_ID,
                    new String[] { String.valueOf(order.get_id()) });

            return ret;
        }
        catch (JSONException jex) {
            throw new CSFSDKException("Unexpected order JSON issue", jex);
        }
    }

    /**
     * A null order changes only local_status.
     */
    private static final int updateStatusByRowId(SQLiteDatabase db, long rowId,
            LocalStatus localStatus, Order order) {

        sLogger.debug("order rowid=" + rowId + " marked " + localStatus);

        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCAL_STATUS, localStatus.toString());

        if(order != null){
            sLogger.debug("order rowId=" + rowId + " also marked remoteStatus " + order.getStatus());
            contentValues.put(REMOTE_STATUS, order.getStatus());
            // When the JSON cannot be built, the row is still updated with the statuses only.
            try{
                contentValues.put(ORDER_JSON, order.toJSON().toString());
            }
            catch(JSONException js){
                sLogger.debug("Invalid order json, skip update db, order_json", js);
            }
            
        }
        
        int ret = CDatabase.update(db, TABLE, contentValues, BY_ROWID,
                new String[] { String.valueOf(rowId) });
        return ret;
    }

    /**
     * Changes the local status of an order.
     *
     * @param cxt
     * @param orderRowId
     * @param fromStatus
     *            current local status of the order
     * @param toStatus
     *            wanted local status of the order
     * @return number of updated orders.
     */
    final static int updateStatusByRowIdAndStatus(SQLiteDatabase cxt, long orderRowId,
            LocalStatus fromStatus, LocalStatus toStatus) {

        // Conditional update: for example, row 7 in PROCESSING moved to UPLOADED returns 1, while
        // the same call after it is already UPLOADED returns 0.
        sLogger.debug("updating order rowId=" + orderRowId + " status from " + fromStatus
                + " to " + toStatus);

        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCAL_STATUS, toStatus.toString());

        return CDatabase.update(cxt, TABLE, contentValues, BY_ORDER_ROWID_AND_STATUS,
                new String[] { String.valueOf(orderRowId), fromStatus.toString() });
    }

    /**
     * Verify order and mark as processed. If the order is successfully processed,
     * {@link #onAfterProjectProcessed(CSFSession, SQLiteDatabase, CDBOrder)} or else
     * {@link #markPermanentFailure(CSFSession, SQLiteDatabase, CDBOrder, Throwable)} is called.
     * 
     * @param session
     * @param db
     * @param dbOrder
     */
    private static final void verifyAndUpdate(CSFSession session, SQLiteDatabase db,
            CDBOrder dbOrder) {
        // All projects must verify before the order moves on; otherwise the whole order is marked
        // failed.
        if (CProjectManager.verifySuccessFor(db, dbOrder)) {
            onAfterProjectProcessed(session, db, dbOrder);
        }
        else {
            markPermanentFailure(session, db, dbOrder, new IllegalStateException("Order "
                    + dbOrder.getOrderId() + " has failed because its projects have failures"));
        }
    }

    /**
     * Opens its own database on each run. dbOrder is the row as read when the task was queued.
     */
    static final class CConfirmOrderTask extends Task {
        final CDBOrder dbOrder;

        public CConfirmOrderTask(int priority, CSFSession session, CDBOrder dbOrder) {
            super(priority);
            m_session = session;
            this.dbOrder = dbOrder;
        }

        @Override
        protected void process() {
            CDatabase dbCxt = null;
            try {
                dbCxt = CDatabase.open(m_session.getContext());
                placeOrder(m_session, dbCxt.getDatabase(), dbOrder);
            }
            finally {
                CDatabase.closeDB(dbCxt);
            }
        }
    }

    /**
     * Resolves the cart, loads its stored projects and publishes both.
     */
    public static class GetShoppingCartTask extends Task {

        GetShoppingCartTask(CSFSession session) {
            super();
            m_session = session;
        }

        @Override
        protected void process() {

            Order order = null;
            try {
                order = getShoppingCart(m_session);
                List<CDBProject> dbProjects = CCartManager.getProjectsFromDb(order, m_session.getDB());
                List<Project> projects = null;
                if (dbProjects != null && dbProjects.size() > 0) {
                    projects = new ArrayList<Project>();
                    for (CDBProject cdbProject : dbProjects) {
                        // A null entry clears the projects gathered so far and processing
                        // continues, so [p1, null, p2] yields [p2]. projects stays null when no
                        // projects are stored.
                        if (cdbProject == null) {
                            projects.clear();
                            continue;
                        }
                        JSONObject jo = new JSONObject(cdbProject.getProjectJSON());
                        Project p = Project.newFromJSON(jo);
                        projects.add(p);
                    }
                }

                CCart cart = new CCart(order);
                CEvent shoppingCartEvent = new CShoppingCartEvent(cart, projects);
                CEventManager.publish(m_session.getContext(), shoppingCartEvent);
            }
            catch (Exception e) {
                CThrowableEvent.makeAndLog(new CShoppingCartFailedException(e));// already logged
                CCartFailureEvent shoppingCartEvent = new CCartFailureEvent(e);
                CEventManager.publish(m_session.getContext(), shoppingCartEvent);
            }

        }
    }

    /**
     * Processes the pending uploads and order confirmations stored in the local database
     */
    public static class ProcessPendingOrdersTask extends Task {

        ProcessPendingOrdersTask() {
            super();
        }

        @Override
        protected void process() {
            // Uses the application context rather than a session; each order gets its own
            // background session later.
            Context context = CBranetecAndroidApp.getAppContext();
            CDatabase sfdb = CDatabase.open(context);
            try {
                CCartManager.processPendingOrders(context, sfdb);
            }
            finally {
                CDatabase.closeDB(sfdb);
            }
        }
    }

    public static class UpdateOrderTask extends Task {
        private Order m_updatedOrder;

        /**
         * 
         * @param session
         * @param updatedOrder
         */
        UpdateOrderTask(CSFSession session, Order updatedOrder) {
            super();
            m_session = session;
            m_updatedOrder = updatedOrder;
        }

        @Override
        protected void process() {

            try {
                // Fetches by the passed order's label; the passed order's contents are not sent.
                Order order = refreshCart(m_session, m_updatedOrder.getLabel());

                // Retrieve current list of projects with order details
                List<CDBProject> dbProjects = getProjectsFromDb(order, m_session.getDB());
                List<Project> projects = null;
                if (dbProjects != null && dbProjects.size() > 0) {
                    projects = new ArrayList<Project>();
                    for (CDBProject cdbProject : dbProjects) {
                        if (cdbProject == null) {
                            projects.clear();
                            continue;
                        }
                        JSONObject jo = new JSONObject(cdbProject.getProjectJSON());
                        Project p = Project.newFromJSON(jo);
                        projects.add(p);
                    }
                }

                // Update the order with the latest project details
                order = CProjectManager.updateOrder(m_session, order, projects);

                // Failures are only logged, so the cached cart stays as it was.
                cacheShoppingCart(m_session, order);
            }
            catch (Exception e) {
                CThrowableEvent.makeAndLog(new CShoppingCartFailedException(e));// already
                                                                                // logged
            }
        }
    }

    /**
     * Sends the modified project of an order to the Branetec server.
     */
    public static class UpdateProjectTask extends Task {

        private Project m_prjToBeModified;

        private Order m_prevOrderState;

        /**
         * Sends the request for the update to the Branetec server from each specified project to
         * process, do not wait for response from call, return immediately. We do not want a failure
         * to contribute towards an unnecessary prompt to user
         * 
         * @param session
         *            Active session for the user
         * @param prjToBeModified
         *            Project in the order that will be updated
         * @param prevOrderState
         *            Order being processed
         */
        public UpdateProjectTask(CSFSession session, Project prjToBeModified, Order prevOrderState) {
            super();
            m_session = session;
            m_prjToBeModified = prjToBeModified;
            m_prevOrderState = prevOrderState;
        }

        @Override
        protected void process() {
            // There is no exception handling here, so failures reach the task runner.
            Order ord = ProjectResource.getInstance().put(m_session,
                    m_prevOrderState.get_id(), m_prjToBeModified);

            sLogger.debug("Project list size " + ord.getShipBinsList().size());

            sLogger.debug("Updated the projects successfully");
        }

    }

    final static class CStartCheckoutTask extends Task {

        private boolean defAddress;
        private boolean defBilling;
        private boolean defShipping;
        private CBranetecCustomer m_cu;

        /**
         * The constructor stores shipping in defAddress, address in defBilling and wallet in
         * defShipping.
         */
        public CStartCheckoutTask(int priority, CSFSession cSession, CBranetecCustomer cu,
                boolean shipping, boolean address, boolean wallet) {
            super(priority);
            m_session = cSession;
            defAddress = shipping;
            defBilling = address;
            defShipping = wallet;
            m_cu = cu;
        }

        @Override
        protected void process() {
            Order order = getShoppingCart(m_session);
            CCart cart = new CCart(order);
            CAddress address = null;
            CBilling billing = null;
            CShipping shipping = null;
            List<CWallet> wallets = null;

            // Projects whose JSON does not parse are skipped instead of failing the task, and a
            // null entry clears the list as in GetShoppingCartTask.
            List<CDBProject> dbProjects = getProjectsFromDb(order, m_session.getDB());
            List<Project> projects = null;
            if (dbProjects != null && dbProjects.size() > 0) {
                projects = new ArrayList<Project>();
                for (CDBProject cdbProject : dbProjects) {
                    if (cdbProject == null) {
                        projects.clear();
                        continue;
                    }
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(cdbProject.getProjectJSON());
                        Project p = Project.newFromJSON(jo);
                        projects.add(p);
                        sLogger.debug("from db project size is: " + projects.size());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            order = CProjectManager.updateOrder(m_session, order, projects);

            // defShipping gates the default address lookup, defBilling the billing lookup and
            // defAddress the shipping lookup.
            if (defShipping) {
                address = CAddressManager.getDefaultAddress(m_session, m_session.getSessionUserId());

            }
            if (defBilling) {
                billing = CBillingManager.getDefaultBilling(m_session, m_session.getSessionUserId());

            }
            if (defAddress) {
                shipping = CShippingManager.getDefaultShipping(m_session,
                        m_session.getSessionUserId());
            }
            // The corporate wallet is fetched only when the customer's value is exactly
            // "Corporate".
            if (m_cu != null && m_cu.getValue().equals("Corporate")) {
                wallets = CPaymentManager.getCorporateWallet(m_session, m_session.getSessionUserId());
            }

            // The line items event goes out before the cart event.
            CEventManager.publish(m_session.getContext(), new CProjectLineItemsUpdatedEvent(
                    projects));
            CEvent shoppingCartEvent = new CShoppingCartEvent(cart, address, billing, shipping,
                    wallets);
            CEventManager.publish(m_session.getContext(), shoppingCartEvent);
        }
    }

    
    /**
     * Sends the order confirmed intent with OrderInfo and a separate promo broadcast. Any
     * throwable is reported, not rethrown, so the confirmation is not undone.
     */
    static void broadcastOrderConfirmed(SQLiteDatabase db, CSFSession session,
            CDBOrder dbOrder, Order order) {
        try {
            List<CDBProject> dbProjects = CProjectManager.findByOrderRowId(db, dbOrder.getRowId());
            Set<String> productSKUs = new HashSet<String>();
            List<String> productSKUsList = new ArrayList<String>();
            if (dbProjects != null) {
                for (CDBProject dbProject : dbProjects) {
                    if (dbProject == null)
                        continue;
                    String projectJSON = dbProject.getProjectJSON();
                    if (projectJSON == null)
                        continue;
                    Project project = Project.newFromJSON(new JSONObject(projectJSON));
                    // A project's own commerce SKU is used when present; otherwise each surface
                    // category's SKU is added. The set removes duplicates.
                    if (project.getCommerceSku() != null) {
                        productSKUs.add(project.getCommerceSku());
                        continue;
                    }
                    List<SurfaceCategory> surfaceCatList = project.getSurfaceCategoriesList();
                    if (surfaceCatList == null || surfaceCatList.size() == 0)
                        continue;
                    for (SurfaceCategory surfaceCat : surfaceCatList) {
                        if (surfaceCat == null || surfaceCat.getCommerceSku() == null)
                            continue;
                        productSKUs.add(surfaceCat.getCommerceSku());
                    }
                }
            }
            productSKUsList.addAll(productSKUs);

            Intent orderConfirmedIntent = new Intent("com.branetec.order.ORDER_CONFIRMED");
            // Despite its name this holds a float sum: product discounts for both flag values plus
            // account credits.
            final float isCreditApplied = CUiUtils.getProductDiscount(order, true)
                    + CUiUtils.getProductDiscount(order, false)
                    + CUiUtils.getAccountCredits(order);

            OrderInfo orderinfo = new OrderInfo(session.getNamespaceUserId(),
                    session.getSessionUserId(), dbOrder.getOrderId().toString(),
                    CUiUtils.getOrderTotal(order), CUiUtils.getFormatedCurrentDateTime(
                            "dd-MMM-yyyy HH:mm:ss", session.getAppCredentials().getLocale()),
                    CUiUtils.extractCouponCode(order), isCreditApplied, productSKUsList);
            orderConfirmedIntent.putExtra("orderInfo", orderinfo);
            sLogger.debug("Broadcasting order confirmed message: " + orderinfo);
            LocalBroadcastManager.getInstance(session.getContext().getApplicationContext()).a(
                    orderConfirmedIntent);

            Intent promoIntent = new Intent();
            promoIntent.putExtra("is_order_confirmation", true);
            promoIntent.setAction("android.intent.action.PROMO");
            session.getContext().getApplicationContext().sendBroadcast(promoIntent);
        }
        catch (Throwable t) {
            // we don't care if the broadcast fails
            // just report it
            CSFSDKException ex = new CSFSDKException("Error broadcasting order confirmed intent", t);
            Set<KeyValuePair> extra = new HashSet<KeyValuePair>();
            extra.add(new KeyValuePair("orderId", dbOrder.getOrderId().toString()));
            CReportingManager.reportError("error", session, ex, extra);
        }
    }
    
    

    public static final void buildShipBinHistoryForAnOrder(List<CShipBinHistory> orders, List<String> skuIds, Order ordHist) {

        // Appends one CShipBinHistory per ship bin to orders, and each SKU id not seen before to
        // skuIds.
        List<ShipBin> shipBinlist = ordHist.getShipBinsList();
        for (ShipBin shipBin : shipBinlist) {
            CShipBinHistory cshipBinHistory = new CShipBinHistory();
            cshipBinHistory.setShipBinId(shipBin.getShipBinId().toString());
            // country from the order context
            String content = ordHist.getContext();
            // The country is the text after the last '-': a context "x-us" gives "us", and
            // Locale("en", "US") follows. A suffix that is not two characters, or a '-' only in
            // the first position, leaves the locale unset.
            int index = content.lastIndexOf("-");
            if (index > 0) {
                String countryS = content.substring(index + 1);
                if (countryS.length() == 2) {
                    sLogger.debug("Building locale for country " + countryS
                            + " from context " + content);
                    cshipBinHistory.setLocale(new Locale("en", countryS.toUpperCase()));
                }
                else {
                    sLogger.warn("Invalid country fetched from context " + content);
                }
            }
            else {
                sLogger.warn("Didn't find char '-' to find country " + content);
            }

            cshipBinHistory.setPaymentOid(ordHist.getPaymentId());
            cshipBinHistory.setShippingOid(shipBin.getShippingAddressId());

            // To format the date as "yyy-MM-dd'T'HH:mm:ss.SSSZ"
            String tempDate = null;
            Date inputDate = null;
            String formattedDate = null;
            long dateInMillis = 0;
            // Uses the invoice date when present and the create date otherwise.
            if (BranetecUtils.isEmpty(ordHist.getInvoicedDate())) {
                tempDate = ordHist.getCreateDate();
            }
            else
                tempDate = ordHist.getInvoicedDate();

            try {
                inputDate = inputDateFormatOrderHistory.parse(tempDate);
                formattedDate = outputDateFormatOrderHistory.format(inputDate);
                dateInMillis = inputDate.getTime();
                cshipBinHistory.setInvoiceLongDate((long) dateInMillis);
                cshipBinHistory.setInvoiceDate(formattedDate);
            }
            catch (ParseException e) {
                // When parsing fails, the first ten characters of the raw string are kept, so it
                // must be at least that long.
                cshipBinHistory.setInvoiceDate(tempDate.substring(0, 10));
            }

            // The local display statuses override the status derived from the ship bin.
            if (null != ordHist.getStatus() && ordHist.getStatus().equals("Uploading")) {
                sLogger.debug("Found local uploading orders with shipbin status " + shipBin.getStatus());
                cshipBinHistory.setStatus("Uploading");
            }
            else if (null != ordHist.getStatus() && ordHist.getStatus().equals("Uploading Failed")) {
                sLogger.debug("Found local uploading failed order with shipbin status " + shipBin.getStatus());
                cshipBinHistory.setStatus("Uploading Failed");
            }
            else {
                cshipBinHistory.setStatus(BranetecUtils.findOrderStatus(shipBin.getDeliveryMethod(),
                        shipBin.getStatus(), shipBin.getTrackingId()));
            }

            float discount = shipBin.getProductDiscount().getTotalDiscount()
                    + shipBin.getShippingDiscount().getTotalDiscount();
            cshipBinHistory.setDiscount(discount);

            float tax = shipBin.getProductTax() + shipBin.getShippingTax();
            cshipBinHistory.setTax(tax);
            float productTotal = shipBin.getProductTotal();
            float shippingTotal = shipBin.getShippingTotal();
            cshipBinHistory.setShippingAndHandling(shippingTotal);

            // For example product 20, shipping 5, tax 2 and discount 3 give a total of 24.
            float total = productTotal + shippingTotal + tax - discount;
            cshipBinHistory.setTotal(total);

            // Sums line item quantities and product totals across the ship bin's line items.
            int totalQuantity = 0;
            float subtotal = 0;
            List<LineItem> litemlist = shipBin.getLineItemsList();
            for (LineItem litem : litemlist) {
                CItemInfo itemInfo = new CItemInfo();
                itemInfo.setProjectId(litem.getProjectId());
                itemInfo.setQuantity(litem.getQuantity());
                itemInfo.setProductTotal(litem.getProductTotal());
                // TO get itemInfo from SKU
                itemInfo.setSkuId(litem.getSkuId());
                String productDesc = CUiUtils.getItemDescriptionFromSKU(litem.getSkuId());
                itemInfo.setProductDesc(productDesc);
                totalQuantity = totalQuantity + litem.getQuantity();
                subtotal = subtotal + litem.getProductTotal();
                if (!skuIds.contains(litem.getSkuId())) {
                    sLogger.debug("added SKUId" + litem.getSkuId() + " to fetch the desc");
                    skuIds.add(litem.getSkuId());
                }

                cshipBinHistory.addItemInfo(itemInfo);
            }

            cshipBinHistory.setDeliveryMethod(shipBin.getDeliveryMethod());
            cshipBinHistory.setDeliveryOption(shipBin.getDeliveryOption());
            cshipBinHistory.setTrackingNumber(shipBin.getTrackingId());
            cshipBinHistory.setTrackingURL(shipBin.getTrackingUrl());
            cshipBinHistory.setStoreId(shipBin.getStoreId());
            cshipBinHistory.setRetailerName(shipBin.getRetailer());
            cshipBinHistory.setTotalQantity(totalQuantity);
            cshipBinHistory.setSubTotal(subtotal);
            List<Metadata> metaList = shipBin.getMetadataList();
            for (Metadata meta : metaList) {
                if (meta.getName().equals("pickupTime")) {
                    String metaValue = meta.getValue();
                    // The pickup start is the text before the first comma: "10:00,11:00" gives
                    // "10:00". The value must contain a comma.
                    int substr = metaValue.indexOf(",");
                    String pickupTimeStart = metaValue.substring(0, substr);
                    cshipBinHistory.setPickupTime(pickupTimeStart);
                }
            }
            orders.add(cshipBinHistory);
        }

    }
    
    
    /**
     * Builds the report extras from the order id and the throwable, then hands them to
     * CReportingManager.
     */
    static class CReportOrderTask extends Task {

        CReportOrderTask(int priority, final Long orderId, final String event,
                final CSFSession session, final Throwable t) {
            super(priority);
            mOrderId = orderId;
            mEvent = event;
            m_session= session;
            mThrowable = t;
        }

        private final Throwable mThrowable;
        private final Long mOrderId;
        private final String mEvent;

        @Override
        protected void process() {
            CSFSDKException ce;

            // An empty event name stops the task with a NullPointerException.
            if (BranetecUtils.isEmpty(mEvent)) {
                throw new NullPointerException("Event is requested");
            }

            Set<KeyValuePair> extra = new HashSet<KeyValuePair>();
            extra.add(new KeyValuePair(KeyValuePair.KEY_ORDER_ID, String
                    .valueOf(mOrderId)));

            // SDK exceptions add each server error code and description plus the HTTP code. Other
            // throwables are wrapped, and a null throwable reports a null exception.
            if (mThrowable instanceof CSFSDKException) {
                ce = (CSFSDKException) mThrowable;

                for (ServerError se : ce.getServerErrors()) {
                    extra.add(new KeyValuePair(KeyValuePair.KEY_SERVER_ERROR_CODE, se
                            .getCode()));
                    extra.add(new KeyValuePair(KeyValuePair.KEY_SERVER_ERROR_DESCRIPTION, se
                            .getDescription()));
                }

                extra.add(new KeyValuePair(KeyValuePair.KEY_HTTP_CODE, ce.getHttpCode()));

            }
            else if (mThrowable != null) {
                ce = new CSFSDKException(mThrowable);
            }
            else {
                ce = null; // no error
            }

            CReportingManager.reportOrderEvent(mEvent, m_session, ce, extra);
        }
    }

}

/**
 * Runs getShippingOptionsList only to refresh the shared static options list; the filtered list it
 * returns is discarded.
 */
final class CFetchShippingOptionsTask extends Task {

    private String m_sfProjectId;

    /**
     * Sends a request to obtain shipping options for the current order from Branetec server
     * 
     * @param priority
     *            task priority
     * @param session
     *            SFSession object
     * @param sfProjectId
     *            Unique ID of the project
     */
    CFetchShippingOptionsTask(int priority, CSFSession session, String sfProjectId) {
        super(priority);

        m_session = session;
        m_sfProjectId = sfProjectId;
    }

    @Override
    protected void process() {

        // From getDefaultShippingOption this argument holds the order total string.
        CCartManager.getShippingOptionsList(m_session, m_sfProjectId);

    }

}
