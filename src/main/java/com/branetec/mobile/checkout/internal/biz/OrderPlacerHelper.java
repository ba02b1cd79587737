/*
 * Supports placing a checkout order and handling its outcome: it loads the projects an order
 * refers to, rewrites their image tags after upload and saves them, places the order unless its
 * status shows it was already placed, and turns failures into reason codes that drive user
 * notifications and reports. Each asynchronous step is a Single whose emitter callback makes
 * blocking resource calls and passes either the result or the caught error to the emitter. On
 * failure, updateStatusAndNotifyOrderFailed picks a reason code, notifies the user, wraps the
 * cause in a COrderFailedException and passes it to reportOrderFailed. reportCreditCardError and
 * reportPayPalError later read the direct cause of that exception to pick a finer payment error
 * code. Most reporting helpers catch and drop their own exceptions.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.order.OrderPlacerRequest;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.checkout.internal.exception.CProjectInvalidImageTagsException;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.PayPalProcessException;
import com.branetec.mobile.checkout.internal.exception.PaymentException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.OrderUtils;

import f.a.Single;
import f.a.SingleEmitter;
import f.a.SingleOnSubscribe;
import f.a.d1.Schedulers;
import f.a.t0.NonNull;
import f.a.z0.f_2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlacerHelper {
    public static final String TAG = "com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper";
    private static final CLogger sLogger = CLogger.getInstance(OrderPlacerHelper.class.getName());
    private static final Object placeOrderSyncObject = new Object();

    /**
     * Reads the "device_data" entry of type "PreCart" from the order's metadata and parses it as
     * JSON. It returns null when the entry is missing. It also returns null when any step throws,
     * such as malformed JSON or a null order, because the catch takes every Exception; callers
     * therefore get null and never a JSONException.
     */
    static final JSONObject extractDeviceData(Order order) throws JSONException {
        try {
            String deviceDataString = new ShoppingCartDataManager().getMetaDataByTypeAndName(order.getMetadataList(), "PreCart", "device_data");
            return deviceDataString == null ? null : new JSONObject(deviceDataString);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up the remote collection with this caption. A lookup error is logged and treated as no
     * match. The result is 0L when no collection is found, so callers check for 0 (and null) to
     * mean "no collection".
     */
    public static Long findCollectionByCaption(CSFSession session, String caption) {
        Collection collection = null;
        try {
            collection = CBranetecAssetHelper.findRemoteCollectionWithCaption(session, caption);
        } catch (Exception e) {
            sLogger.error("findRemoteCollectionWithCaption error: " + e);
            e.printStackTrace();
        }
        if (collection != null) {
            sLogger.debug("findRemoteCollectionWithCaption returns: " + collection);
            return collection.getId();
        }
        return 0L;
    }

    public static Single<String> getCollectionIdForOrderUploadsSingle(final Context context, final String caption) {
        return Single.A(emitter -> {
            // Uses the current session or a newly created guest session. Both null and 0 become an
            // empty string, so a missing collection reaches subscribers as success with "" and not
            // as an error.
            Long collectionId = OrderPlacerHelper.findCollectionByCaption((CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context), caption);
            if (collectionId == null || collectionId == 0) {
                emitter.onSuccess("");
            } else {
                emitter.onSuccess(collectionId.toString());
            }
        });
    }

    /**
     * Looks only at the direct cause. If the credit card exception is nested deeper, or the cause
     * is missing or of another type, the method returns null, and reportCreditCardError falls back
     * to error type 0 and "order_payment_unknown_error".
     */
    private static CCreditCardProcessException getCreditCardException(COrderFailedException e) {
        if (e.getCause() == null) {
            return null;
        }
        if (e.getCause() instanceof CCreditCardProcessException) {
            return (CCreditCardProcessException)e.getCause();
        }
        return null;
    }

    /**
     * Same rule as getCreditCardException, for PayPal. When it returns null, reportPayPalError
     * reports "order_payment_paypal" codes only for types 2000 to 2005; anything else falls to the
     * unknown error code.
     */
    private static PayPalProcessException getPayPalException(COrderFailedException e) {
        if (e.getCause() == null) {
            return null;
        }
        if (e.getCause() instanceof PayPalProcessException) {
            return (PayPalProcessException)e.getCause();
        }
        return null;
    }

    public static Single<Order> getPlaceOrderSingle(Activity activity, CSFSession sessionData, Order order, Payment payment) {
        return Single.A(emitter -> {
            Order confirmedOrder;
            try {
                // Runs before any request is built. If verification throws, the catch below sends
                // the error to the emitter and placeOrder is never called.
                SFProjectUtils.verifyProjectsHaveAllImagesUploaded(sessionData, order);
                JSONObject deviceData = OrderPlacerHelper.extractDeviceData(order);
                // Hosted fields are always sent as "ON". Device data may be null when the order
                // has no PreCart device entry.
                OrderPlacerRequest orderPlacerRequest = new OrderPlacerRequest().setOrderId(order.get_id()).setDeviceData(deviceData).setHostedFieldsEnabled("ON");
                if (payment != null) {
                    // The payment id comes from the order, not from the payment object. The method
                    // is "PAYPAL" only when the payment carries PayPal details, otherwise null.
                    // When payment is null, neither field is set.
                    orderPlacerRequest.setPaymentId(order.getPaymentId()).setPaymentMethod(payment.getPaypal() == null ? null : "PAYPAL");
                }
                // The status check ignores case. "Confirmed" or "Placing" means the order has
                // already been placed, so it is emitted unchanged and no second placement request
                // goes out. A null status throws here and reaches the emitter as an error.
                if (order.getStatus().equalsIgnoreCase("Confirmed") || order.getStatus().equalsIgnoreCase("Placing")) {
                    sLogger.debug("OrderPlace: order already placed. order status = " + order.getStatus());
                    confirmedOrder = order;
                } else {
                    sLogger.debug("OrderPlace: order status = " + order.getStatus());
                    confirmedOrder = OrderResource.getInstance().placeOrder(activity, sessionData, orderPlacerRequest);
                    sLogger.debug("OrderPlace: order placed. order status = " + confirmedOrder.getStatus());
                }
                emitter.onSuccess(confirmedOrder);
            } catch (Throwable throwable) {
                sLogger.error("OrderPlace: Error verifying order");
                emitter.onError(throwable);
            }
        });
    }

    /**
     * Builds one update per project, in list order, and always asks for the photo well to be
     * removed. uploadedImages may be null; only the log line checks for that, and the list is
     * passed on unchanged to each update.
     */
    public static List<Single<Project>> getProjectUpdateObservables(Context context, List<Project> projectList, List<ThreadedUploaderItem> uploadedImages) {
        if (uploadedImages != null) {
            sLogger.debug("OrderPlace: uploadedImages count: " + uploadedImages.size());
        }
        ArrayList<Single<Project>> updateProjectSingleList = new ArrayList<Single<Project>>();
        for (Project project : projectList) {
            updateProjectSingleList.add(OrderPlacerHelper.updateProjectAfterTagReplacement(context, project, uploadedImages, true));
        }
        return updateProjectSingleList;
    }

    /**
     * Fetches each project named in the order's line items, one call per id. Because the ids come
     * from a Set, duplicates are fetched once and the result order follows the Set's iteration.
     * The first failed fetch emits an error, and projects already fetched are discarded.
     */
    public static Single<List<Project>> getProjectsFromOrder(Context context, Order order) {
        return Single.A(emitter -> {
            try {
                CSFSession sessionData = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Set<String> projectIdSet = CLineItemUtil.getProjectIDSetFromLineItems(order);
                List<Project> projectsList = new ArrayList<Project>();
                for (String projectId : projectIdSet) {
                    Project project = ProjectResource.getInstance().get(sessionData, projectId);
                    projectsList.add(project);
                }
                emitter.onSuccess(projectsList);
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Sends one event with order id, project category, name and id, plus dataKey set to dataValue,
     * or to "none" when dataValue is null or empty. It goes to Splunk at verbose level and to the
     * tracking manager. Any exception, such as a project without a type, is dropped.
     */
    private static void logProjectData(ISFSession session, String eventName, String dataKey, String dataValue, Project project, String categoryNames, Order order) {
        try {
            JSONObject props = new JSONObject();
            props.put("orderId", order.get_id());
            props.put("projectCategory", project.getProjectType().getGroup());
            props.put("projectName", project.getProjectType().getName());
            props.put("projectId", project.getId());
            if (!TextUtils.isEmpty(dataValue)) {
                props.put(dataKey, dataValue);
            } else {
                props.put(dataKey, "none");
            }
            SplunkReporter.getInstance().report(eventName, session, props, null, AReporter.LogLevel.VERBOSE);
            TrackingManager.getInstance().trackProjectData(eventName, props);
        } catch (Exception exception) {
        }
    }

    /**
     * Like logProjectData, but it also records the project's source group and save source group
     * under a fixed event name. The tracking call gets the product category and SKU instead of the
     * property object.
     */
    private static void logWebProjectOrderedInApp(ISFSession session, Project project, Order order) {
        try {
            JSONObject props = new JSONObject();
            props.put("orderId", order.get_id());
            props.put("projectCategory", project.getProjectType().getGroup());
            props.put("projectName", project.getProjectType().getName());
            props.put("projectId", project.getId());
            props.put("projectSourceGroup", project.getSourceGroup());
            props.put("projectSaveSourceGroup", project.getSaveSourceGroup());
            SplunkReporter.getInstance().report("WebProjectOrderedInApp", session, props, null, AReporter.LogLevel.VERBOSE);
            TrackingManager.getInstance().trackWebProjectOrderedInApp(TrackingUtil.getProductCategory(project), ProjectUtil.getSkuFromProject(project));
        } catch (Exception exception) {
        }
    }

    /**
     * Posts the general order-failed notification. Its intent is built by OrderUploadActivity for
     * this session and order.
     */
    public static void notifyOrderFailed(CSFSession sessionData, Order order) {
        CNotificationManager.notifyOrderFailedNew(sessionData, OrderUploadActivity.getIntentForNotification(sessionData, order));
    }

    /**
     * Posts the payment-specific failure notification. It uses the same kind of intent as
     * notifyOrderFailed.
     */
    public static void notifyOrderFailedForPayment(CSFSession sessionData, Order order) {
        CNotificationManager.notifyOrderFailedForPayment(sessionData, OrderUploadActivity.getIntentForNotification(sessionData, order));
    }

    public static void reportCreditCardError(COrderFailedException e, CSFSession sessionData, Order order) {
        String errorCode;
        CCreditCardProcessException creditCardException = OrderPlacerHelper.getCreditCardException(e);
        // Stays 0 when the direct cause is not a credit card exception. Type 0 matches no case and
        // yields "order_payment_unknown_error".
        int errorType = 0;
        if (creditCardException != null) {
            errorType = creditCardException.getErrorType();
        }
        sLogger.debug("credit card error type: " + errorType);
        // Several types share a code. For example, 1001, 1006 and 1007 all give
        // "order_payment_invalid", and 1000 and 1003 both give "order_payment_declined". Type 999
        // and unknown types both give "order_payment_unknown_error".
        switch (errorType) {
            case 1000: {
                sLogger.debug("CCreditCardProcessException.DECLINED");
                errorCode = "order_payment_declined";
                break;
            }
            case 1001: 
            case 1006: 
            case 1007: {
                sLogger.debug("CCreditCardProcessException.INVALID_CARD_NUMBER should never happen at this point");
                errorCode = "order_payment_invalid";
                break;
            }
            case 1002: {
                sLogger.debug("CCreditCardProcessException.EXPIRY_ERROR should never happen at this point");
                errorCode = "order_payment_expired";
                break;
            }
            case 1003: {
                sLogger.debug("CCreditCardProcessException.AVS_DECLINED should never happen at this point");
                errorCode = "order_payment_declined";
                break;
            }
            case 1004: 
            case 1005: {
                sLogger.debug("CCreditCardProcessException.INVALID_CARD should never happen at this point");
                errorCode = "order_payment_invalid";
                break;
            }
            case 999: {
                sLogger.debug("CCreditCardProcessException.DEFAULT");
                errorCode = "order_payment_unknown_error";
                break;
            }
            case 1008: {
                sLogger.debug("CCreditCardProcessException.THREEDS_ERROR");
                errorCode = "order_payment_error_threeds";
                break;
            }
            default: {
                errorCode = "order_payment_unknown_error";
            }
        }
        // The report is sent even when no credit card exception was found; the throwable passed is
        // then null. The order must not be null, because reportPaymentMethodError reads its id.
        OrderPlacerHelper.reportPaymentMethodError(errorCode, creditCardException, sessionData, order);
        sLogger.debug("CCreditCardProcessException errorCode=" + errorCode);
    }

    /**
     * A null promotion list is sent as "none". Any failure while collecting fields or reporting is
     * dropped, so callers never see an exception from here.
     */
    public static final void reportOrderEvent(String eventName, CSFSession sessionData, Order order, String paymentType, Throwable throwable) {
        try {
            String projectIds = OrderUtils.getProjectIdsForOrder(order);
            String promotionNames = TrackingUtil.getPromotionNamesFromOrder(order);
            promotionNames = promotionNames == null ? "none" : promotionNames;
            SplunkReporter.getInstance().reportOrderEvent(eventName, sessionData, order, projectIds, promotionNames, paymentType, throwable);
        } catch (Exception ex) {
        }
    }

    public static void reportOrderFailed(CSFSession sessionData, Order order, COrderFailedException failedException) {
        String projectIds;
        // With no order or no ship bin list, nothing is reported at all, not even the 3-D Secure
        // tracking below.
        if (order == null || order.getShipBinsList() == null) {
            return;
        }
        // The event is "exception" by default. It becomes "order_failed_no_shipping_found" only
        // when the first ship bin has no shipping address id; later bins are not checked.
        String orderFailedEvent = "exception";
        projectIds = OrderUtils.getProjectIdsForOrder(order);
        if (!order.getShipBinsList().isEmpty() && TextUtils.isEmpty(((ShipBin) order.getShipBinsList().get(0)).getShippingAddressId())) {
            orderFailedEvent = "order_failed_no_shipping_found";
        }
        SplunkReporter.getInstance().reportOrderFailed(sessionData, String.valueOf(order.get_id()), projectIds, failedException, orderFailedEvent);
        // The reason code "order_payment_error_threeds" comes from
        // updateStatusAndNotifyOrderFailed, for credit card type 1008 or a
        // CPaymentInfoUpdateException. Only that code also triggers 3-D Secure tracking.
        if (failedException != null && failedException.getReasonCode() != null && failedException.getReasonCode().equalsIgnoreCase("order_payment_error_threeds")) {
            TrackingManager.getInstance().trackThreeDSecureErrorOnPlaceOrder(sessionData.getContext());
        }
    }

    /**
     * Runs the success reports in a fixed order inside one try. If an earlier step throws, the
     * later steps are skipped silently. For example, if trackPlaceOrder throws, no order_success
     * event or project data is reported.
     */
    public static void reportOrderPlaced(Activity activity, CSFSession sessionData, Order order) {
        try {
            TrackingManager.getInstance().trackPlaceOrder(activity, sessionData, order);
            OrderPlacerHelper.reportOrderSuccess(sessionData, order);
            TrackingManager.getInstance().reportPromotions(sessionData.getContext(), order);
            TrackingManager.getInstance().reportCoupons(sessionData.getContext(), order);
            TrackingManager.getInstance().reportOrderProjectOptions(sessionData.getContext(), order);
            // Project data is loaded and reported asynchronously, so this method may return before
            // those events are sent.
            OrderPlacerHelper.reportProjectData(sessionData, order);
        } catch (Throwable t) {
        }
    }

    /**
     * If gathering project ids, promotions or payment type throws, order_success is still sent,
     * with "error" in each field and the exception attached. That second call is not guarded, so
     * its failure goes to the caller.
     */
    public static final void reportOrderSuccess(CSFSession sessionData, Order order) {
        try {
            String projectIds = OrderUtils.getProjectIdsForOrder(order);
            String promotionNames = TrackingUtil.getPromotionNamesFromOrder(order);
            String paymentType = TrackingUtil.getPaymentMethodFromOrder(order);
            promotionNames = promotionNames == null ? "none" : promotionNames;
            SplunkReporter.getInstance().reportOrderEvent("order_success", sessionData, order, projectIds, promotionNames, paymentType, null);
        } catch (Exception exception) {
            SplunkReporter.getInstance().reportOrderEvent("order_success", sessionData, order, "error", "error", "error", exception);
        }
    }

    public static void reportPayPalError(COrderFailedException e, CSFSession sessionData, Order order) {
        String errorCode;
        // Type 0 from a missing or non-PayPal cause matches no case and gives
        // "order_payment_unknown_error". Types 2000 to 2005 each map to their own PayPal code,
        // e.g. 2004 to "order_payment_paypal_declined_error".
        PayPalProcessException paypalException = OrderPlacerHelper.getPayPalException(e);
        int errorType = 0;
        if (paypalException != null) {
            errorType = paypalException.getErrorType();
        }
        sLogger.debug("credit card error type: " + errorType);
        switch (errorType) {
            case 2000: {
                errorCode = "order_payment_paypal_auth_error";
                break;
            }
            case 2001: {
                errorCode = "order_payment_paypal_billing_agreement_error";
                break;
            }
            case 2002: {
                errorCode = "order_payment_paypal_redirect_error";
                break;
            }
            case 2003: {
                errorCode = "order_payment_paypal_invalid_billing_agreement_error";
                break;
            }
            case 2004: {
                errorCode = "order_payment_paypal_declined_error";
                break;
            }
            case 2005: {
                errorCode = "order_payment_paypal_error";
                break;
            }
            default: {
                errorCode = "order_payment_unknown_error";
            }
        }
        OrderPlacerHelper.reportPaymentMethodError(errorCode, paypalException, sessionData, order);
        sLogger.debug("CCreditCardProcessException errorCode=" + errorCode);
    }

    private static void reportPaymentMethodError(String errorCode, Throwable t, CSFSession sessionData, Order order) {
        // Turns the order id into a string by concatenation. The order must not be null.
        SplunkReporter.getInstance().reportPaymentError(sessionData, errorCode, order.get_id() + "", t);
    }

    // Loads the ordered projects in the background and reports their layouts and non-white background colors.
    static void reportProjectData(final CSFSession session, final Order order) {
        OrderPlacerHelper.getProjectsFromOrder(session.getContext(), order).b1(Schedulers.d()).G0(Schedulers.d()).c1(new f_2<List<Project>>(){

            @Override
            public void onSuccess(List<Project> projects) {
                // A failure while walking any project ends the loop, and later projects are not
                // reported.
                try {
                    for (Project project : projects) {
                        // The three comma-separated lists start empty for each project, so values
                        // never carry over from one project to the next.
                        StringBuilder layoutIdList = new StringBuilder();
                        StringBuilder backgroundColorList = new StringBuilder();
                        StringBuilder categoryNameList = new StringBuilder();
                        for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
                            for (Surface surface : surfaceCategory.getSurfaces()) {
                                // A layout id and its category name are added together, and only
                                // when the surface has a non-null "layoutId" value, so the two
                                // lists line up by position. For example, two surfaces in category
                                // "Pages" with layout ids L1 and L2 give "L1,L2" and
                                // "Pages,Pages".
                                Metadata metadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
                                if (metadata != null && metadata.getValue() != null) {
                                    if (layoutIdList.length() > 0) {
                                        layoutIdList.append(",");
                                    }
                                    layoutIdList.append((String)metadata.getValue());
                                    if (categoryNameList.length() > 0) {
                                        categoryNameList.append(",");
                                    }
                                    categoryNameList.append(surfaceCategory.getCategoryName());
                                }
                                for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
                                    // Skips every layer except a background with SolidColor
                                    // content and a non-null fill other than "#FFFFFF" (case
                                    // ignored). For example, "#ff0000" is added and "#ffffff" is
                                    // skipped. A layer with a null type throws and ends the whole
                                    // loop.
                                    if (!item.getType().equalsIgnoreCase("background") || item.getContent() == null || !item.getContent().getContentType().equalsIgnoreCase("SolidColor") || item.getContent().getUserData() == null || item.getContent().getUserData().getFill() == null || item.getContent().getUserData().getFill().equalsIgnoreCase("#FFFFFF")) {
                                        continue;
                                    }
                                    if (backgroundColorList.length() > 0) {
                                        backgroundColorList.append(",");
                                    }
                                    backgroundColorList.append(item.getContent().getUserData().getFill());
                                }
                            }
                        }
                        // Projects whose source group is anything other than "sf-mobile-android"
                        // also get the web-project event. A null source group throws and stops the
                        // loop.
                        if (!project.getSourceGroup().equalsIgnoreCase("sf-mobile-android")) {
                            OrderPlacerHelper.logWebProjectOrderedInApp(session, project, order);
                        }
                        // Both events are sent for every project even when a list is empty;
                        // logProjectData then records "none" as the value.
                        OrderPlacerHelper.logProjectData(session, "ProjectBackgroundColorOrdered", "backgroundColor", backgroundColorList.toString(), project, categoryNameList.toString(), order);
                        OrderPlacerHelper.logProjectData(session, "ProjectLayoutOrdered", "layoutId", layoutIdList.toString(), project, categoryNameList.toString(), order);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure loading the projects is dropped, so no project events are sent for this
            // order.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Puts upload URLs into the project's image tags using the asset renderer endpoint. It passes
     * the inverse of removePhotoWell as the last flag, optionally strips the photo well, and saves
     * the project. It emits the project returned by the save call, not the one passed in.
     */
    public static Single<Project> updateProjectAfterTagReplacement(final Context context, final Project project, final List<ThreadedUploaderItem> uploadedImages, final boolean removePhotoWell) {
        return Single.A(new SingleOnSubscribe<Project>(){
            // Holds the last saved project for this subscribe instance. It is set only after a
            // successful save.
            Project currentProject = null;

            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    String assetRendererUrl = CEndpointsManager.getEndpoints(session).getAssetRendererEndpoint();
                    SFProjectUtils.replaceProjectTags(project, uploadedImages, assetRendererUrl, !removePhotoWell);
                    if (removePhotoWell) {
                        SFProjectUtils.removeProjectPhotoWell(project);
                    }
                    this.currentProject = ProjectResource.getInstance().put(session, project, true);
                    emitter.onSuccess(this.currentProject);
                }
                catch (Exception e) {
                    // Errors from any step, including the session and endpoint lookup, go to the
                    // emitter, and nothing is saved after the failing step.
                    emitter.onError(e);
                }
            }
        });
    }

    // Maps the failure cause to a reason code, notifies the user where needed and reports the failure.
    public static COrderFailedException updateStatusAndNotifyOrderFailed(CSFSession sessionData, Order order, Throwable e) {
        // Every branch treats the failure as final; no retry happens here.
        sLogger.warn("Treating as a permanent order confirm failure", e);
        // "order_failed" is kept for server errors without the conflict text and for REST errors
        // on uploader URLs. In those cases no notification is posted.
        String error = "order_failed";
        try {
            if (e instanceof CCreditCardProcessException) {
                // Type 1008 gives the 3-D Secure code. Every other credit card type gives the
                // generic payment error, and the payment notification is posted either way.
                error = ((CCreditCardProcessException)e).getErrorType() == 1008 ? "order_payment_error_threeds" : "order_payment_error";
                OrderPlacerHelper.notifyOrderFailedForPayment(sessionData, order);
            } else if (e instanceof PaymentException) {
                // A CPaymentInfoUpdateException is reported with the 3-D Secure code. Any other
                // payment exception gets "order_payment_error".
                error = e instanceof CPaymentInfoUpdateException ? "order_payment_error_threeds" : "order_payment_error";
                OrderPlacerHelper.notifyOrderFailedForPayment(sessionData, order);
            } else if (e instanceof PayPalProcessException) {
                error = "order_payment_paypal_error";
                OrderPlacerHelper.notifyOrderFailedForPayment(sessionData, order);
            } else if (e instanceof CEcommerceServerErrorException) {
                CEcommerceServerErrorException ecommerceServerErrorException = (CEcommerceServerErrorException)e;
                String errorString = ecommerceServerErrorException.getResponseString();
                // A conflict response that says the order is in the wrong state gives
                // "order_already_placed" when the response or the local order shows Confirmed or
                // Placing, and "order_incorrect_state" otherwise. For example, a body containing
                // "status":"Confirmed" gives "order_already_placed". This branch never notifies
                // the user.
                if (errorString.contains("ResourceConflict") && errorString.contains("order is not in the correct state to place the order")) {
                    error = errorString.contains("\"status\":\"Confirmed\"") || order.getStatus().equalsIgnoreCase("Confirmed") || errorString.contains("\"status\":\"Placing\"") || order.getStatus().equalsIgnoreCase("Placing") ? "order_already_placed" : "order_incorrect_state";
                }
            } else if (e instanceof CServerRestErrorException) {
                CServerRestErrorException serverRestErrorException = (CServerRestErrorException)e;
                String url = serverRestErrorException.getRequestUrl();
                // Only REST failures on non-uploader URLs count as API errors and notify. A null
                // URL throws here and goes to the fallback in the catch below.
                if (!url.contains("uploader")) {
                    error = "order_api_error";
                    OrderPlacerHelper.notifyOrderFailed(sessionData, order);
                }
            } else if (e instanceof CProjectInvalidImageTagsException) {
                error = "order_project_tags_failure";
                OrderPlacerHelper.notifyOrderFailed(sessionData, order);
            } else if (e instanceof CServerMismatchedTypeException) {
                error = "order_server_mismatch_type";
                OrderPlacerHelper.notifyOrderFailed(sessionData, order);
            } else if (e instanceof IllegalStateException) {
                // The code is the exception's simple class name, e.g. "IllegalStateException".
                error = e.getClass().getSimpleName();
                OrderPlacerHelper.notifyOrderFailed(sessionData, order);
            } else if (e instanceof CNetworkUnavailableException || e instanceof SocketTimeoutException || e instanceof CServerNetworkException || e instanceof ConnectException || e instanceof SSLHandshakeException || e instanceof UnknownHostException) {
                error = "order_network_failure";
                OrderPlacerHelper.notifyOrderFailed(sessionData, order);
            } else {
                // Uses the simple class name of the cause when there is one, otherwise that of the
                // exception itself. For example, a RuntimeException wrapping an IOException gives
                // "IOException".
                error = e.getCause() == null || e.getCause().getClass() == null ? e.getClass().getSimpleName() : e.getCause().getClass().getSimpleName();
                OrderPlacerHelper.notifyOrderFailed(sessionData, order);
            }
        }
        catch (Throwable t) {
            // If choosing the code or posting a notification throws, the fallback class-name code
            // replaces whatever was chosen, and the user may not have been notified.
            error = e.getCause() == null || e.getCause().getClass() == null ? e.getClass().getSimpleName() : e.getCause().getClass().getSimpleName();
            sLogger.debug("Error notifying order failed. ", t);
        }
        // Keeps the original throwable as the cause, which lets reportCreditCardError and
        // reportPayPalError read it. The report is sent before the exception is returned, so the
        // caller does not need to report it again.
        COrderFailedException exception = new COrderFailedException("Order " + order.get_id() + " failed.", e, error);
        OrderPlacerHelper.reportOrderFailed(sessionData, order, exception);
        return exception;
    }

    /**
     * Instance form of getCollectionIdForOrderUploadsSingle, with the same empty-string result
     * when no collection exists.
     */
    public Single<String> getCollectionIdForOrderUploadsSingleNonStatic(Context context, String caption) {
        return OrderPlacerHelper.getCollectionIdForOrderUploadsSingle(context, caption);
    }

}
