/*
 * Builds and places checkout orders and reports how they turn out. Project fetching, tag
 * replacement and order placement are wrapped in RxJava Singles that make blocking resource calls
 * only when subscribed. getPlaceOrderSingle re-checks uploaded images and builds an
 * OrderPlacerRequest from the order's pre-cart device data and the chosen payment. It calls
 * OrderResource only for orders not already Confirmed or Placing. On failure,
 * updateStatusAndNotifyOrderFailed maps the throwable to a reason code, notifies and reports it;
 * after success, reportOrderPlaced sends tracking events and then reports project details in the
 * background.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.branetec.android.generated.v2.bean.Collection;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.PaymentNonceVerifyRequest;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.order.OrderPlacerRequest;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.AfterpayProcessException;
import com.branetec.mobile.library.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.library.checkout.internal.exception.CProjectInvalidImageTagsException;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.exception.PayPalProcessException;
import com.branetec.mobile.library.checkout.internal.exception.PaymentException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.library.checkout.ui.payment.OrderPayment;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Apart from one instance wrapper at the end, every member is static, so callers use the class
 * without creating it.
 */
public class OrderPlacerHelper {
    private static final Object placeOrderSyncObject = new Object();

    /**
     * Package-level entry that forwards its arguments unchanged to logProjectData, where
     * containerName arrives as the shippingCategories parameter.
     */
    static void logProjectDataEvent(ISFSession session, String eventType, String name, String type, Project project, String containerName, Order order) {
        logProjectData(session, eventType, name, type, project, containerName, order);
    }

    /**
     * Package-level entry that forwards unchanged to logWebProjectOrderedInApp.
     */
    static void logWebProjectOrdered(ISFSession session, Project project, Order order) {
        logWebProjectOrderedInApp(session, project, order);
    }

    /**
     * Reads the order metadata entry with type PreCart and name device_data and parses it as JSON.
     * It returns null when the entry is absent, and also when anything throws, for example on
     * malformed JSON, because js is still null at that point.
     */
    static JSONObject extractDeviceData(Order order) {
        JSONObject js = null;
        try {
            ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
            String deviceDataJsonStr = shoppingCartDataManager.getMetaDataByTypeAndName(order.getMetadataList(), "PreCart",
                    "device_data");
            if (deviceDataJsonStr == null) {
                return null;
            }
            js = new JSONObject(deviceDataJsonStr);
        } catch (Exception e) {
        }
        return js;

    }

    /**
     * Gracefully return a paymentObject to be used within the {@link com.branetec.mobile.library.checkout.datamodel.order.OrderPlacerRequest}.
     * If any part of this fails then we return null.
     */
    static JSONObject extractPaymentData(Payment payment) {
        // Without a nonce there is nothing to verify. The caller then receives null, and
        // getOrderPlacerRequest sets that null as the payment object.
        if (payment == null || payment.getPaymentMethodNonce() == null) {
            return null;
        }

        try {
            PaymentNonceVerifyRequest request = new PaymentNonceVerifyRequest();
            request.setAccountId(payment.getAccountId());
            request.setFirstName(payment.getFirstName());
            request.setLastName(payment.getLastName());
            request.setCity(payment.getCity());
            request.setState(payment.getState());
            request.setZip(payment.getZip());
            request.setPhone(payment.getPhone());
            // The country goes through saneCountryCode instead of being copied as given.
            request.setCountry(BranetecUtils.saneCountryCode(payment.getCountry()));
            request.setLine1(payment.getLine1());
            request.setLine2(payment.getLine2());
            request.setLine3(payment.getLine3());
            request.setZip(payment.getZip());

            JSONObject metaObj = new JSONObject();
            // A null flag counts as not saving. True gives deleted=false with metadata
            // savecctoaccount ON; false or null gives deleted=true with OFF.
            if (payment.getSavecctoaccount() != null && payment.getSavecctoaccount()) {
                request.setDeleted(false);
                metaObj.put("savecctoaccount", "ON");
            } else {
                request.setDeleted(true);
                metaObj.put("savecctoaccount", "OFF");
            }
            request.setMetadata(metaObj);
            request.setPaymentMethodNonce(payment.getPaymentMethodNonce());

            // Any failure while filling or serialising the request is logged and becomes the null
            // returned below.
            return request.toJSON();
        } catch (Exception e) {
            Logger.e(e);
        }

        return null;
    }

    /**
     * Builds {"threeDSecureAuthenticationId": id} only when the payment's nonce is a Braintree
     * CardNonce. Other nonce types, and any throwable raised along the way, give null, and
     * getOrderPlacerRequest then leaves the 3D Secure info unset.
     */
    static final JSONObject extractThreeDSecureData(OrderPayment orderPayment) {
        try {
            Object nonce = orderPayment.getCardNonce();
            if (nonce instanceof CardNonce) {
                CardNonce cardNonce = (CardNonce) nonce;
                String id = cardNonce.getThreeDSecureInfo().getThreeDSecureAuthenticationId();
                JSONObject threeDSecureData = new JSONObject();
                threeDSecureData.put("threeDSecureAuthenticationId", id);
                return threeDSecureData;
            }
        } catch (Throwable t) {
            // no sweat... just not being tracked
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a remote collection by caption and returns its id, for example 42 for a collection
     * with id 42. It returns 0L rather than null both when nothing is found and when the lookup
     * throws, so callers test for zero.
     */
    public static Long findCollectionByCaption(CSFSession session, String caption) {
        Collection result = null;
        try {
            result = CBranetecAssetHelper.findRemoteCollectionWithCaption(session, caption);
        } catch (Exception e) {
            Logger.e("findRemoteCollectionWithCaption error: " + e);
        }
        if (result != null) {
            Logger.d("findRemoteCollectionWithCaption returns: " + result);
            return result.getId();
        } else {
            return 0L;
        }
    }

    /**
     * Only the immediate cause of the failure is examined, and it is returned only when it is an
     * AfterpayProcessException; otherwise the result is null.
     */
    private static AfterpayProcessException getAfterpayException(COrderFailedException e2) {

        if (e2.getCause() == null) {
            return null;
        }
        Throwable sourceException = e2.getCause();
        if (sourceException instanceof AfterpayProcessException) {
            return (AfterpayProcessException) sourceException;
        }
        return null;
    }

    /**
     * Emits the collection id as a string, for example "42", or the empty string when the lookup
     * gave 0. The session is fetched, or a guest session created, at subscription time, so the
     * blocking lookup runs on whichever scheduler the subscriber chooses.
     */
    public static Single<String> getCollectionIdForOrderUploadsSingle(final Context context, final String orderCollectionName) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> emitter) throws Exception {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                Long ordersCollectionId = findCollectionByCaption(session, orderCollectionName);
                if (ordersCollectionId != null && ordersCollectionId != 0) {
                    emitter.onSuccess(ordersCollectionId.toString());
                } else {
                    emitter.onSuccess("");
                }
            }
        });
    }

    /**
     * Only the immediate cause is examined, and it is returned only when it is a
     * CCreditCardProcessException; otherwise the result is null.
     */
    private static CCreditCardProcessException getCreditCardException(COrderFailedException e2) {

        if (e2.getCause() == null) {
            return null;
        }
        Throwable sourceException = e2.getCause();
        if (sourceException instanceof CCreditCardProcessException) {
            return (CCreditCardProcessException) sourceException;
        }
        return null;
    }

    /**
     * Order id, pre-cart device data and hosted fields ON are set on every request. Payment fields
     * are added only when an OrderPayment is given.
     */
    static OrderPlacerRequest getOrderPlacerRequest(Activity activity, CSFSession session, Order orderToPlace, OrderPayment payment) {
        // get device data from Pre-Cart data
        JSONObject deviceDataJson = extractDeviceData(orderToPlace);
        // Request to place
        OrderPlacerRequest orderPlacerRequest = new OrderPlacerRequest().setOrderId(orderToPlace.get_id()).setDeviceData(deviceDataJson)
                .setHostedFieldsEnabled("ON");
        Logger.d("enableBraintree3DSPhase3MinAppVersion: " + session.getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion());
        // With a null payment, the request carries no payment id, payment object or payment
        // method.
        if (payment != null) {
            // Set payment method
            AppUpgradeHelper upgradeHelper = new AppUpgradeHelper();
            // if payment is created but the associated order was not updated, place order w/ payment instead
            if (TextUtils.isEmpty(orderToPlace.getPaymentId()) && payment.getPayment() != null &&
                    !upgradeHelper.isCurrentAppVersionBehind(session.getApplicationMetaData().getEnableBraintree3DSPhase3MinAppVersion(), activity, false)) {
                // This branch runs only when the order has no payment id yet, the OrderPayment
                // wraps a Payment, and the app version is not behind the 3DS phase-3 minimum from
                // the application metadata. The nonce-based payment object then takes the place of
                // a payment id.
                JSONObject paymentData = extractPaymentData(payment.getPayment());
                Logger.d("Using paymentObject to place order ");
                orderPlacerRequest.setPaymentObject(paymentData);
            } else {
                // Gracefully include the 3DSecure Info
                JSONObject threeDSecureData = extractThreeDSecureData(payment);
                // 3D Secure info is attached only on this payment-id branch, and only when a card
                // nonce supplied it.
                if (threeDSecureData != null) {
                    Logger.d("Using threeSecure Info with order");
                    orderPlacerRequest.setThreeDSecureInfo(threeDSecureData);
                }

                Logger.d("Using paymentId from order to place order");
                // The order's payment id is sent as stored, even when it is empty, which happens
                // here when the wrapped Payment is null or the app version is behind the minimum.
                orderPlacerRequest.setPaymentId(orderToPlace.getPaymentId());
                if (payment.getPayment() != null) {
                    // PayPal is checked before Afterpay, so a payment holding both is sent as
                    // PAYPAL.
                    if (payment.getPayment().getPaypal() != null) { //paypal is present
                        orderPlacerRequest.setPaymentMethod("PAYPAL");
                    } else if (payment.getPayment().getAfterpay() != null) { //afterpay is present
                        orderPlacerRequest.setPaymentMethod("AFTERPAY");
                    } else { // remove payment method
                        orderPlacerRequest.setPaymentMethod(null);
                    }
                } else { //no payment is present
                    orderPlacerRequest.setPaymentMethod(null);
                }
            }
        }
        return orderPlacerRequest;
    }

    /**
     * Only the immediate cause is examined, and it is returned only when it is a
     * PayPalProcessException; otherwise the result is null.
     */
    private static PayPalProcessException getPayPalException(COrderFailedException e2) {

        if (e2.getCause() == null) {
            return null;
        }
        Throwable sourceException = e2.getCause();
        if (sourceException instanceof PayPalProcessException) {
            return (PayPalProcessException) sourceException;
        }
        return null;
    }

    /**
     * Places the order when subscribed. The image check runs first, so an order with surfaces that
     * lack uploaded images fails before anything is sent. Any throwable from the check, the
     * request build or the server call is delivered through onError instead of being thrown.
     */
    public static Single<Order> getPlaceOrderSingle(final Activity activity, final CSFSession session, final Order orderToPlace, final OrderPayment payment) {
        return Single.create(new SingleOnSubscribe<Order>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Order> emitter) throws Exception {
                Order verifiedOrder = orderToPlace;
                try {

                    // Re-verify that every surface has a completed image uploaded
                    SFProjectUtils.verifyProjectsHaveAllImagesUploaded(session, verifiedOrder);

                    OrderPlacerRequest orderPlaceRequest = OrderPlacerHelper.getOrderPlacerRequest(activity, session, verifiedOrder, payment);

                    // Orders already Confirmed or Placing, compared ignoring case, skip the server
                    // call and are emitted unchanged, so subscribing again after a successful
                    // place sends no second request. A null status throws here and ends in
                    // onError.
                    if (!verifiedOrder.getStatus().equalsIgnoreCase("Confirmed")
                            && !verifiedOrder.getStatus().equalsIgnoreCase("Placing")) {
                        Logger.d("OrderPlace: order status = " + verifiedOrder.getStatus());
                        Order confirmedOrder = OrderResource.getInstance().placeOrder(activity, session, orderPlaceRequest);
                        // From here on, the server's returned order replaces the input order and
                        // is what gets emitted.
                        verifiedOrder = confirmedOrder;
                        Logger.d("OrderPlace: order placed. order status = " + verifiedOrder.getStatus());
                    } else {
                        Logger.d("OrderPlace: order already placed. order status = " + verifiedOrder.getStatus());
                    }
                    emitter.onSuccess(verifiedOrder);
                } catch (Throwable e) {
                    Logger.e("OrderPlace: Error verifying order");
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Returns one unsubscribed Single per project that has surfaces, so nothing is uploaded until
     * the caller subscribes. Projects without surfaces are left out, so the list can be shorter
     * than projects, and removePhotoWell is passed as true for each one. The projects list must be
     * non-null.
     */
    public static List<Single<Project>> getProjectUpdateObservables(final Context context, final List<Project> projects, final List<ThreadedUploaderItem> uploadedImages) {

        if (uploadedImages != null) {
            Logger.d("OrderPlace: uploadedImages count: " + uploadedImages.size());
        }

        List<Single<Project>> updatedProjectObservables = new ArrayList<>();
        // Update project
        for (Project projectToSave : projects) {
            // only projects with surfaces are updated
            if (!SFProjectUtils.projectHasNoSurfaces(projectToSave)) {
                Single<Project> singleProjectUpload = updateProjectAfterTagReplacement(context, projectToSave, uploadedImages, true);
                updatedProjectObservables.add(singleProjectUpload);
            }
        }
        return updatedProjectObservables;
    }

    /**
     * Fetches every project referenced by the order's line items, making one blocking
     * ProjectResource call per distinct id, one after another. The first fetch that throws sends
     * the whole Single to onError and drops the projects already fetched.
     */
    public static Single<List<Project>> getProjectsFromOrder(final Context applicationContext, final Order order) {
        return Single.create(new SingleOnSubscribe<List<Project>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<Project>> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(applicationContext);
                    // a) Find all currently associated project Ids for the provided order
                    Set<String> projectIds = CLineItemUtil.getProjectIDSetFromLineItems(order);

                    List<Project> projectsFound = new ArrayList<>();
                    // b) Fetch all affected projects
                    for (final String projectId : projectIds) {
                        Project project = ProjectResource.getInstance().get(session, projectId);
                        projectsFound.add(project);
                    }
                    emitter.onSuccess(projectsFound);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Sends one event to both SplunkReporter and TrackingManager with the order id, project type
     * group and name, project id and the key/value pair. An empty or null value is recorded as
     * "none", so a project with no colors still reports backgroundColor=none. Any exception, such
     * as a null project type, is logged and stops both reports.
     */
    private static void logProjectData(ISFSession session, String analyticsEvent, String key, String value, Project project,
                                       String shippingCategories, Order order) {
        try {
            JSONObject details = new JSONObject();
            details.put("orderId", order.get_id());
            details.put("projectCategory", project.getProjectType().getGroup());
            details.put("projectName", project.getProjectType().getName());
            details.put("projectId", project.getId());

            if (!TextUtils.isEmpty(value)) {
                details.put(key, value);
            } else {
                details.put(key, "none");
            }

            // The Splunk report and the tracking call receive the same details object, which was
            // built once above.
            SplunkReporter.getInstance().report(analyticsEvent, session, details, null, AReporter.LogLevel.VERBOSE);
            TrackingManager.getInstance().trackProjectData(analyticsEvent, details);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Splunk receives the base project details plus the source group and save source group. The
     * tracker instead receives the product category and SKU derived from the project.
     */
    private static void logWebProjectOrderedInApp(ISFSession session, Project project, Order order) {
        String analyticsEvent = "WebProjectOrderedInApp";
        try {
            JSONObject details = new JSONObject();
            details.put("orderId", order.get_id());
            details.put("projectCategory", project.getProjectType().getGroup());
            details.put("projectName", project.getProjectType().getName());
            details.put("projectId", project.getId());
            details.put("projectSourceGroup", project.getSourceGroup());
            details.put("projectSaveSourceGroup", project.getSaveSourceGroup());

            SplunkReporter.getInstance().report(analyticsEvent, session, details, null, AReporter.LogLevel.VERBOSE);
            TrackingManager.getInstance().trackWebProjectOrderedInApp(TrackingUtil.getProductCategory(project), ProjectUtil.getSkuFromProject(project));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Builds the OrderUploadActivity intent for this order and shows the generic failure
     * notification. notifyOrderFailedForPayment below does the same with the payment-failure
     * notification.
     */
    public static void notifyOrderFailed(CSFSession session, Order order) {
        Intent service = OrderUploadActivity.getIntentForNotification(session, order);
        CNotificationManager.notifyOrderFailedNew(session, service);
    }

    public static void notifyOrderFailedForPayment(CSFSession session, Order order) {
        Intent service = OrderUploadActivity.getIntentForNotification(session, order);
        CNotificationManager.notifyOrderFailedForPayment(session, service);
    }

    /**
     * Maps the type of an Afterpay exception found as the direct cause to an error code and
     * reports it. With no such cause, errorType stays 0 and the exception passed on for reporting
     * is null.
     */
    public static void reportAfterpayError(COrderFailedException e, CSFSession session, Order orderToPlace) {

        AfterpayProcessException afterpayException = getAfterpayException(e);
        int errorType = 0;
        if (afterpayException != null) {
            errorType = afterpayException.getErrorType();
        }
        Logger.d("afterpay error type: " + errorType);
        String errorCode = null;
        switch (errorType) {
            case AfterpayProcessException.INVALID_TOKEN:
                errorCode = "order_payment_afterpay_invalid_token_error";
                break;
            case AfterpayProcessException.DECLINED:
                errorCode = "order_payment_afterpay_declined_error";
                break;
            case -1: //unknown exception or no afterpay involved in place order.
            default:
                errorCode = "order_payment_afterpay_error";
                break;
        }

        // The code is reported together with the typed Afterpay exception, or with null when the
        // cause was not one.
        reportPaymentMethodError(errorCode, afterpayException, session, orderToPlace);
        Logger.d("CCreditCardProcessException errorCode=" + errorCode);
    }

    /**
     * Maps the type of a card exception found as the direct cause to an error code and reports it.
     * With no such cause, errorType stays 0 and a null exception is reported with the code.
     */
    public static void reportCreditCardError(COrderFailedException e, CSFSession session, Order orderToPlace) {

        CCreditCardProcessException creditCardException = getCreditCardException(e);
        int errorType = 0;
        if (creditCardException != null) {
            errorType = creditCardException.getErrorType();
        }
        Logger.d("credit card error type: " + errorType);
        String errorCode = null;
        // Several types share a code. DECLINED and AVS_DECLINED both give order_payment_declined,
        // and INVALID_PAYMENT_METHOD, INVALID_CARD, INVALID_CARD_NUMBER, NO_MAESTRO and NO_SOLO
        // all give order_payment_invalid.
        switch (errorType) {
            case CCreditCardProcessException.DECLINED:
                Logger.d("CCreditCardProcessException.DECLINED");
                errorCode = "order_payment_declined";
                break;
            case CCreditCardProcessException.AVS_DECLINED:
                Logger.d("CCreditCardProcessException.AVS_DECLINED should never happen at this point");
                errorCode = "order_payment_declined";
                break;
            case CCreditCardProcessException.EXPIRY_ERROR:
                Logger.d("CCreditCardProcessException.EXPIRY_ERROR should never happen at this point");
                errorCode = "order_payment_expired";
                break;
            case CCreditCardProcessException.INVALID_PAYMENT_METHOD:
            case CCreditCardProcessException.INVALID_CARD:
                Logger.d("CCreditCardProcessException.INVALID_CARD should never happen at this point");
                errorCode = "order_payment_invalid";
                break;
            case CCreditCardProcessException.INVALID_CARD_NUMBER:
            case CCreditCardProcessException.NO_MAESTRO:
            case CCreditCardProcessException.NO_SOLO:
                Logger.d("CCreditCardProcessException.INVALID_CARD_NUMBER should never happen at this point");
                errorCode = "order_payment_invalid";
                break;
            case CCreditCardProcessException.THREEDS_ERROR:
                Logger.d("CCreditCardProcessException.THREEDS_ERROR");
                errorCode = "order_payment_error_threeds";
                break;
            case CCreditCardProcessException.DEFAULT:
                // errorType can be DEFAULT only when a card exception was found, so it is non-null
                // here. The code always starts with "payment_error_".
                errorCode = "payment_error_" + creditCardException.getFirstErrorTypeStringFromErrorInfo("unknown_error");
                //NOTE: not one of our codes but represent a failure for an unknown reason
                Logger.d("CCreditCardProcessException.DEFAULT: " + errorCode);
                break;
            // Any type not listed above, including the 0 used when no card exception is found, is
            // reported as order_payment_unknown_error.
            default:
                errorCode = "order_payment_unknown_error";
                break;
        }
        reportPaymentMethodError(errorCode, creditCardException, session, orderToPlace);
        Logger.d("CCreditCardProcessException errorCode=" + errorCode);
    }

    /**
     * Reports a named order event with the order's project ids and promotion names, with null
     * promotions sent as "none". Any exception is swallowed, so this reporting never interrupts
     * the caller.
     */
    public static void reportOrderEvent(String event, CSFSession session, Order orderToPlace, String paymentMethod, Throwable e) {
        try {
            String projectIds = OrderUtils.getProjectIdsForOrder(orderToPlace);
            String promotions = TrackingUtil.getPromotionNamesFromOrder(orderToPlace);
            promotions = promotions == null ? "none" : promotions;

            SplunkReporter.getInstance().reportOrderEvent(event, session, orderToPlace, projectIds, promotions, paymentMethod, e);
        } catch (Exception ignored) {
        }
    }

    /**
     * The failure label comes from the first ship bin: an empty shipping address id there gives
     * order_failed_no_shipping_found. Any other case, including an empty bin list, reports
     * "exception". Nothing is reported for a null order or a null bin list.
     */
    public static void reportOrderFailed(CSFSession session, Order orderToPlace, COrderFailedException failureException) {
        if (orderToPlace != null && orderToPlace.getShipBinsList() != null) {
            String projectIds = OrderUtils.getProjectIdsForOrder(orderToPlace);
            if (!orderToPlace.getShipBinsList().isEmpty() && TextUtils.isEmpty(orderToPlace.getShipBinsList().get(0).getShippingAddressId())) {
                SplunkReporter.getInstance().reportOrderFailed(session, String.valueOf(orderToPlace.get_id()), projectIds, failureException, "order_failed_no_shipping_found");
            } else {
                SplunkReporter.getInstance().reportOrderFailed(session, String.valueOf(orderToPlace.get_id()), projectIds, failureException, "exception");
            }
            if (failureException != null) {
                // This is the same code updateStatusAndNotifyOrderFailed assigns for card
                // errorType THREEDS_ERROR.
                if ((failureException.getReasonCode()) != null && (failureException.getReasonCode().equalsIgnoreCase("order_payment_error_threeds"))) {
                    // 3D Secure ERROR on Braintree side
                    TrackingManager.getInstance().trackThreeDSecureErrorOnPlaceOrder(session.getContext());
                }
            }
        }
    }

    /**
     * Runs the success reports in a fixed order inside one catch, so a throw from any step skips
     * the later ones. reportProjectData at the end only starts a background fetch and returns at
     * once.
     */
    public static void reportOrderPlaced(Activity activity, CSFSession session, Order orderToPlace) {
        try {
            // GA analytics
            TrackingManager.getInstance().trackPlaceOrder(activity, session, orderToPlace);

            // Splunk
            reportOrderSuccess(session, orderToPlace);

            // Google analytics
            TrackingManager.getInstance().reportPromotions(session.getContext(), orderToPlace);
            TrackingManager.getInstance().reportCoupons(session.getContext(), orderToPlace);
            TrackingManager.getInstance().reportOrderProjectOptions(session.getContext(), orderToPlace);

            reportProjectData(session, orderToPlace);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * If gathering the project ids, promotions or payment method throws, order_success is still
     * reported, with "error" in those three fields and the exception attached.
     */
    public static void reportOrderSuccess(CSFSession session, Order order) {
        try {
            String projectIds = OrderUtils.getProjectIdsForOrder(order);
            String promotions = TrackingUtil.getPromotionNamesFromOrder(order);
            String paymentMethod = TrackingUtil.getPaymentMethodFromOrder(order);
            promotions = promotions == null ? "none" : promotions;

            SplunkReporter.getInstance().reportOrderEvent("order_success", session, order, projectIds, promotions, paymentMethod, null);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportOrderEvent("order_success", session, order, "error", "error", "error", e);
        }
    }

    /**
     * Maps the type of a PayPal exception found as the direct cause to an error code. With no such
     * cause, errorType stays 0 and the default branch gives order_payment_unknown_error.
     */
    public static void reportPayPalError(COrderFailedException e, CSFSession session, Order orderToPlace) {
        PayPalProcessException payPalException = getPayPalException(e);
        int errorType = 0;
        if (payPalException != null) {
            errorType = payPalException.getErrorType();
        }
        Logger.d("paypal error type: " + errorType);
        String errorCode = null;
        switch (errorType) {
            case PayPalProcessException.AUTH_FAILED:
                errorCode = "order_payment_paypal_auth_error";
                break;
            case PayPalProcessException.BILLING_AGREEMENT_CREATION_FAILED:
                errorCode = "order_payment_paypal_billing_agreement_error";
                break;
            case PayPalProcessException.REDIRECT_TO_PAYAL:
                errorCode = "order_payment_paypal_redirect_error";
                break;
            case PayPalProcessException.PAYPAL_ERROR:
                errorCode = "order_payment_paypal_error";
                break;
            case PayPalProcessException.DECLINED:
                errorCode = "order_payment_paypal_declined_error";
                break;
            case PayPalProcessException.INVALID_BILLING_AGREEMENT:
                errorCode = "order_payment_paypal_invalid_billing_agreement_error";
                break;
            default: //unknown exception or no paypal involved in place order.
                errorCode = "order_payment_unknown_error";
                break;
        }

        reportPaymentMethodError(errorCode, payPalException, session, orderToPlace);
        Logger.d("CCreditCardProcessException errorCode=" + errorCode);
    }

    /**
     * Sends the error code and the typed cause to SplunkReporter, with the order id converted to a
     * string. The cause is null when the failure did not wrap the matching payment exception.
     */
    private static void reportPaymentMethodError(String errorCode, Throwable e1, CSFSession session, Order orderToPlace) {
        SplunkReporter.getInstance().reportPaymentError(session, errorCode, orderToPlace.get_id() + "", e1);
    }

    /**
     * Fire-and-forget: fetches the order's projects on the io scheduler and, for each one, joins
     * layout ids and background fills into comma-separated lists. Fetch errors reach an onError
     * that ignores them. An exception while reading any project is logged and stops the projects
     * that remain.
     */
    static void reportProjectData(CSFSession session, final Order order) {

        Single<List<Project>> singleProjectUpload = getProjectsFromOrder(session.getContext(), order);
        singleProjectUpload.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribeWith(new DisposableSingleObserver<List<Project>>() {
            @Override
            public void onSuccess(List<Project> projects) {
                try {
                    for (Project project : projects) {
                        StringBuilder backgroundColors = new StringBuilder();
                        StringBuilder layoutIds = new StringBuilder();
                        StringBuilder shippingCategories = new StringBuilder();
                        for (SurfaceCategory surfCat : project.getSurfaceCategories()) {
                            for (Surface surface : surfCat.getSurfaces()) {
                                // A surface counts only when its layoutId metadata has a value,
                                // and its category name is then appended too, so both lists stay
                                // aligned. For example, surfaces with layoutIds a and b in
                                // categories X and Y give "a,b" and "X,Y".
                                Metadata layoutMeta = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(),
                                        "layoutId");
                                if (layoutMeta != null && layoutMeta.getValue() != null) {
                                    if (layoutIds.length() > 0) {
                                        layoutIds.append(",");
                                    }
                                    layoutIds.append((String) layoutMeta.getValue());
                                    if (shippingCategories.length() > 0) {
                                        shippingCategories.append(",");
                                    }
                                    shippingCategories.append(surfCat.getCategoryName());
                                }
                                for (LayerItem layer : surface.getSurfaceData().getLayeredItems()) {
                                    // Only background layers whose content type is SolidColor and
                                    // whose fill is not #FFFFFF, compared ignoring case, add a
                                    // color. The fill is appended exactly as stored.
                                    if (layer.getType().equalsIgnoreCase("background")) {
                                        if (layer.getContent() != null
                                                && layer.getContent().getContentType().equalsIgnoreCase("SolidColor")
                                                && layer.getContent().getUserData() != null
                                                && layer.getContent().getUserData().getFill() != null
                                                && !layer.getContent().getUserData().getFill().equalsIgnoreCase("#FFFFFF")) {
                                            if (backgroundColors.length() > 0) {
                                                backgroundColors.append(",");
                                            }
                                            backgroundColors.append(layer.getContent().getUserData().getFill());
                                        }

                                    }
                                }

                            }
                        }
                        // Projects whose source group is anything other than sf-mobile-android
                        // also get the WebProjectOrderedInApp event; a null source group throws
                        // here.
                        if (!project.getSourceGroup().equalsIgnoreCase("sf-mobile-android")) {
                            logWebProjectOrdered(session, project, order);
                        }
                        // Both events are sent for every project, and logProjectData substitutes
                        // "none" when a list is empty.
                        logProjectDataEvent(session, "ProjectBackgroundColorOrdered", "backgroundColor",
                                backgroundColors.toString(), project, shippingCategories.toString(),
                                order);
                        logProjectDataEvent(session, "ProjectLayoutOrdered", "layoutId", layoutIds.toString(),
                                project, shippingCategories.toString(), order);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * When subscribed, rewrites the project's image tags using the uploaded items and the asset
     * renderer host, optionally removes photowells, then saves the project and emits the server's
     * copy. The passed project is changed in place before the save, so the caller's object is
     * already altered even if the save fails.
     */
    public static Single<Project> updateProjectAfterTagReplacement(final Context context, final Project project,
                                                                   final List<ThreadedUploaderItem> uploadedImages, final boolean removePhotoWell) {
        return Single.create(new SingleOnSubscribe<Project>() {
            Project currentProject = null;

            @Override
            public void subscribe(@NonNull SingleEmitter<Project> emitter) throws Exception {
                try {
                    CSFSession sessionForUpload = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    String assetRendererHost = CEndpointsManager.getEndpoints(sessionForUpload).getAssetRendererEndpoint();
                    // update all the surfaces IDs with their new IDs and flag if the surface need tags replaced
                    SFProjectUtils.replaceProjectTags(project, uploadedImages, assetRendererHost, removePhotoWell ? false : true);

                    if (removePhotoWell) {
                        // remove all photowells from the project
                        SFProjectUtils.removeProjectPhotoWell(project);
                    }
                    // The project returned by the save, not the edited input, is the one emitted.
                    currentProject = ProjectResource.getInstance().put(sessionForUpload, project, true);

                    emitter.onSuccess(currentProject);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Turns a placement failure into a reason code, shows the matching notification and reports
     * it, then returns a COrderFailedException that wraps e2. The instanceof chain is checked top
     * to bottom, and the first match decides the branch. Payment failures get the payment
     * notification; server conflicts and uploader REST errors get none.
     */
    public static COrderFailedException updateStatusAndNotifyOrderFailed(CSFSession session, Order orderToPlace, Throwable e2) {
        Logger.w("Treating as a permanent order confirm failure", e2);
        String reasonCode = "order_failed";
        try {
            if (e2 instanceof CCreditCardProcessException) {
                int errorType = ((CCreditCardProcessException) e2).getErrorType();
                // errorType THREEDS_ERROR gets the 3DS reason code. reportOrderFailed looks for exactly
                // that code to send the 3DS tracking event.
                if (errorType == CCreditCardProcessException.THREEDS_ERROR) reasonCode = "order_payment_error_threeds";
                else reasonCode = "order_payment_error";
                notifyOrderFailedForPayment(session, orderToPlace);
            } else if (e2 instanceof PaymentException) {
                reasonCode = "order_payment_error";
                notifyOrderFailedForPayment(session, orderToPlace);
            } else if (e2 instanceof PayPalProcessException) {
                reasonCode = "order_payment_paypal_error";
                notifyOrderFailedForPayment(session, orderToPlace);
            } else if (e2 instanceof AfterpayProcessException) {
                reasonCode = "order_payment_afterpay_error";
                notifyOrderFailedForPayment(session, orderToPlace);
            } else if (e2 instanceof CEcommerceServerErrorException) {
                // Only a ResourceConflict response with the wrong-state message is refined
                // further; any other response stays order_failed. This branch shows no
                // notification.
                reasonCode = "order_failed";
                String responseJsonString = ((CEcommerceServerErrorException) e2).getResponseString();
                if (responseJsonString.contains("ResourceConflict")
                        && responseJsonString.contains("order is not in the correct state to place the order")) {
                    // A Confirmed or Placing status, in either the response text or the local
                    // order, gives order_already_placed; any other status gives
                    // order_incorrect_state.
                    if (responseJsonString.contains("\"status\":\"Confirmed\"")
                            || orderToPlace.getStatus().equalsIgnoreCase("Confirmed")
                            || responseJsonString.contains("\"status\":\"Placing\"")
                            || orderToPlace.getStatus().equalsIgnoreCase("Placing")) {
                        reasonCode = "order_already_placed";
                    } else {
                        reasonCode = "order_incorrect_state";
                    }
                }
            } else if (e2 instanceof CServerRestErrorException) {
                String requestUrl = ((CServerRestErrorException) e2).getRequestUrl();
                // A REST error from a URL containing uploader keeps order_failed and posts no
                // notification.
                if (!requestUrl.contains("uploader")) {
                    reasonCode = "order_api_error";
                    notifyOrderFailed(session, orderToPlace);
                }
            } else if (e2 instanceof CProjectInvalidImageTagsException) {
                reasonCode = "order_project_tags_failure";
                notifyOrderFailed(session, orderToPlace);
            } else if (e2 instanceof CServerMismatchedTypeException) {
                reasonCode = "order_server_mismatch_type";
                notifyOrderFailed(session, orderToPlace);
            } else if (e2 instanceof IllegalStateException) {
                // The simple class name becomes the reason code, for example
                // IllegalStateException.
                reasonCode = e2.getClass().getSimpleName();
                notifyOrderFailed(session, orderToPlace);
            } else if (e2 instanceof CNetworkUnavailableException ||
                    e2 instanceof SocketTimeoutException ||
                    e2 instanceof CServerNetworkException ||
                    e2 instanceof ConnectException ||
                    e2 instanceof SSLHandshakeException ||
                    e2 instanceof UnknownHostException) {
                reasonCode = "order_network_failure";
                notifyOrderFailed(session, orderToPlace);
            } else {
                // Failures not matched above report the cause's simple class name when there is a
                // cause, and otherwise e2's own class name.
                if (e2.getCause() != null) {
                    reasonCode = e2.getCause().getClass().getSimpleName();
                } else {
                    reasonCode = e2.getClass().getSimpleName();
                }
                notifyOrderFailed(session, orderToPlace);
            }
        } catch (Throwable e1) {
            // If classifying or notifying throws, any code chosen so far is replaced by the same
            // class-name fallback, and no notification is retried.
            if (e2.getCause() != null) {
                reasonCode = e2.getCause().getClass().getSimpleName();
            } else {
                reasonCode = e2.getClass().getSimpleName();
            }
            Logger.e("Error notifying order failed. ", e1);
        }

        // reportOrderFailed receives this exception, so the 3DS reason code set above triggers its
        // 3D Secure tracking event.
        COrderFailedException failureException = new COrderFailedException(
                "Order " + orderToPlace.get_id() + " failed.", e2, reasonCode);
        reportOrderFailed(session, orderToPlace, failureException);

        return failureException;
    }

    /**
     * Instance wrapper that delegates to the static method and holds no state of its own.
     */
    public Single<String> getCollectionIdForOrderUploadsSingleNonStatic(final Context context, final String orderCollectionName) {
        return getCollectionIdForOrderUploadsSingle(context, orderCollectionName);
    }
}
