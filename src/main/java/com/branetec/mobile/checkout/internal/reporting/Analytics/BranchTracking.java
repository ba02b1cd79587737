/*
 * Forwards app analytics to the Branch SDK. initialize starts a session whose callback first
 * applies the consent flag through enableTracking, then routes the referral data or error through
 * handleParams to a TrackingManager.TrackingListener. Each track method builds one e_2 object from
 * an event name and optional string parameters and ends with l(context). Deep links and per-item
 * objects come from BranchTrackingHelper, and trackPlaceOrder also sums shipping, tax and discount
 * values from ProductPurchaseReportingHelper. Every method is static and no state is kept between
 * calls.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.d_2;
import io.branch.referral.h_2;
import io.branch.referral.util.b_2;
import io.branch.referral.util.e_2;
import io.branch.referral.x0.c_2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class BranchTracking {
    private static final String TAG = "BranchTracking";

    /**
     * Custom event names passed to the e_2 constructor; the other track methods use b_2 constants
     * instead.
     */
    private static final String EVENT_LOGIN = "LOGIN";
    private static final String EVENT_LOGOUT = "LOGOUT";
    private static final String EVENT_UPLOAD = "UPLOAD";
    private static final String EVENT_PROJECT_STARTED = "PROJECT_STARTED";
    private static final String EVENT_PROJECT_SAVED = "PROJECT_SAVED";
    private static final String EVENT_PUSH_OPT_IN = "PUSH_OPT_IN";
    private static final String EVENT_PUSH_OPT_OUT = "PUSH_OPT_OUT";

    /**
     * Keys passed to h together with each event's string value; trackPlaceOrder also uses the
     * literal key couponCode.
     */
    private static final String PARAMETER_CART_ID = "cartID";
    private static final String PARAMETER_CATEGORY_ID = "categoryID";
    private static final String PARAMETER_CUSTOMER_ID = "customerID";
    private static final String PARAMETER_PROJECT_ID = "projectID";
    private static final String PARAMETER_SKU_ID = "skuID";
    private static final String PARAMETER_UPLOAD_TYPE = "uploadType";

    private static final String EVENT_PUSH_NOTIFICATION_CLICKED = "PUSH_NOTIFICATION_CLICKED";
    private static final String PARAMETER_NOTIFICATION_ID = "notificationID";

    /**
     * initialize calls this only from inside the session callback, so the flag is applied once the
     * referral result arrives rather than when initialize returns.
     */
    static void enableTracking(boolean isEnabled) {
        Log.i(TAG, "GDPR: OneTrust: Branch enableTracking = " + isEnabled);
        // the API is inverted, so negate boolean for setTracking_disabled
        d_2.S0().c0(!isEnabled);
    }

    /**
     * With no error, the deep link derived from referringParams goes to onSuccess along with the
     * raw params and the synchronous flag; that link is null when none of the recognised keys
     * match. With an error, only the text from error.b() reaches onError.
     */
    public static void handleParams(TrackingManager.TrackingListener listener, JSONObject
            referringParams, h_2 error, boolean synchronous) {
        if (error == null) {
            Uri deeplinkUrl = BranchTrackingHelper.getDeepLinkFromData(referringParams);
            listener.onSuccess(referringParams, deeplinkUrl, synchronous);
            Log.i(TAG, "GDPR: OneTrust: BRANCH SDK referringParams: " + referringParams.toString());
        } else {
            listener.onError(error.b());
            Log.e(TAG, "GDPR: OneTrust: BRANCH SDK error: " + error.b());
        }
    }

    /**
     * initialize branch.  actually calls initSession to lets it work internally
     *
     * @param isEnabled    a flag to indicate if tracking should be enabled once the session is initialized
     * @param synchronous  a flag to indicate if initSession should be called inline or async
     */
    public static void initialize(Uri inuri, Activity activity,
                                  TrackingManager.TrackingListener listener, boolean isEnabled, boolean synchronous) {

        try {
            Log.i(TAG, "GDPR: OneTrust: Branch init - calling initSession");

            // The callback runs enableTracking before handleParams, so the consent setting is
            // applied before the listener sees the result; inuri is passed to g before one of the
            // two start calls below.
            d_2.q session =
                    d_2.B2(activity).e((referringParams, error) -> {
                        Log.i(TAG, "GDPR: OneTrust: BRANCH SDK initSession DONE.  ReferringParams: " + referringParams);
                        enableTracking(isEnabled);
                        handleParams(listener, referringParams, error, synchronous);
                    }).g(inuri);
            // synchronous only chooses between d() and b(); the callback registered above is the
            // same either way.
            if (synchronous) {
                session.d();
            } else {
                session.b();

            }


        } catch (Exception e) {
            // An exception while building or starting the session is reported to Splunk under the
            // activity's class name. The listener then gets the fixed code
            // BranchInitializationError, so callers learn of the failure through onError and never
            // through a thrown exception.
            e.printStackTrace();
            SplunkReporter.getInstance().reportAppErrorEvent("BranchInitializationError", activity.getClass().getName(), e.getMessage(), e);
            listener.onError("BranchInitializationError");
        }
    }

    // The result toast is currently not shown.
    static void showTrackingResultToast(Activity activity, String name, boolean trackingResult) {
    }

    /**
     * trackingResult false selects the disabled message, and true selects the enabled one; the
     * toast is centred both horizontally and vertically.
     */
    private static void buildTrackingResultToast(String name, boolean trackingResult, Activity activity) {
        String msg = "Tracking is enabled for " + name;
        Toast toast = Toast.makeText(activity, !trackingResult ? "Tracking is disabled for " + name : msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static void validate(Context context) {
        c_2.h(context);
    }


    /**
     * The cartID parameter carries the loginId value here and in trackAddToCart.
     */
    public static void trackViewCart(Context context, String loginId) {
        e_2 branchEvent = new e_2(b_2.VIEW_CART);

        branchEvent.h(PARAMETER_CART_ID, loginId);

        branchEvent.l(context);
    }

    public static void trackAddToCart(Context context, String loginId, String projectId) {
        e_2 branchEvent = new e_2(b_2.ADD_TO_CART);

        branchEvent.h(PARAMETER_CART_ID, loginId);

        branchEvent.h(PARAMETER_PROJECT_ID, projectId);

        branchEvent.l(context);
    }

    /**
     * The login id goes under customerID, the same key trackUserRegistered uses.
     */
    public static void trackLogin(Context context, String loginId) {
        e_2 branchEvent = new e_2(EVENT_LOGIN);

        branchEvent.h(PARAMETER_CUSTOMER_ID, loginId);

        branchEvent.l(context);
    }

    public static void trackLogout(Context context) {
        e_2 branchEvent = new e_2(EVENT_LOGOUT);
        branchEvent.l(context);
    }

    public static void trackProjectCreated(Context context, String skuId) {
        e_2 branchEvent = new e_2(EVENT_PROJECT_STARTED);

        branchEvent.h(PARAMETER_SKU_ID, skuId);

        branchEvent.l(context);
    }

    public static void trackProjectSaved(Context context, String projectId, String skuId) {
        e_2 branchEvent = new e_2(EVENT_PROJECT_SAVED);

        branchEvent.h(PARAMETER_PROJECT_ID, projectId);

        branchEvent.h(PARAMETER_SKU_ID, skuId);

        branchEvent.l(context);
    }

    /**
     * uploadType must be non-null because getNameForTracking is called on it before the event is
     * built.
     */
    public static void trackUploadStarted(Context context, UploaderConfig.UploaderPriority uploadType) {
        String uploadTypeStr = uploadType.getNameForTracking();

        e_2 branchEvent = new e_2(EVENT_UPLOAD);
        branchEvent.h(PARAMETER_UPLOAD_TYPE, uploadTypeStr);
        branchEvent.l(context);
    }

    public static void trackPushOptIn(Context context) {
        e_2 branchEvent = new e_2(EVENT_PUSH_OPT_IN);
        branchEvent.l(context);
    }

    public static void trackPushOptOut(Context context) {
        e_2 branchEvent = new e_2(EVENT_PUSH_OPT_OUT);
        branchEvent.l(context);
    }

    public static void trackPushNotificationClicked(Context context, String id) {
        String eventName = EVENT_PUSH_NOTIFICATION_CLICKED;
        String parameter = PARAMETER_NOTIFICATION_ID;

        e_2 branchEvent = new e_2(eventName);
        branchEvent.h(parameter, id);
        branchEvent.l(context);
    }



        /**
         * Walks every line item in every ship bin, adding one object per item through g and
         * accumulating four totals; an order with no ship bins or items leaves all totals at 0.
         */
        public static void  trackPlaceOrder (Context context, Order order){
            e_2 branchEvent = new e_2(b_2.PURCHASE);
            double productTotal = 0;
            double shipTotal = 0;
            double taxTotal = 0;
            double totalDisc = 0;

            Set<String> promoSet = new HashSet<>();
            for (ShipBin shipBin : order.getShipBinsList()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    BranchUniversalObject branchUniversalObject = BranchTrackingHelper.getBranchObjectContainerFromLineItem(lineItem);
                    double netShippingTotal = ProductPurchaseReportingHelper.getNetShippingTotal(lineItem);
                    double totalTaxIncludingOptions = ProductPurchaseReportingHelper.getSalesTaxTotalIncludingOptions(lineItem);
                    double netProductDisc = ProductPurchaseReportingHelper.getNetProductDiscount(lineItem);

                    double totalPrice = branchUniversalObject.m().I;
                    productTotal += totalPrice;
                    shipTotal += netShippingTotal;
                    taxTotal += totalTaxIncludingOptions;
                    totalDisc += netProductDisc;
                    // The set removes promotions repeated across items before asCSV joins them
                    // into couponCode.
                    promoSet.addAll(ProductPurchaseReportingHelper.getAllPromotions(lineItem));
                    branchEvent.g(branchUniversalObject);
                }
            }
            // totalDisc is only logged; none of the values handed to the event below uses it.
            Log.d(TAG, "trackPlaceOrderNew " + "productTotal: " + productTotal);
            Log.d(TAG, "trackPlaceOrderNew " + "shipTotal: " + shipTotal);
            Log.d(TAG, "trackPlaceOrderNew " + "taxTotal: " + taxTotal);
            Log.d(TAG, "trackPlaceOrderNew " + "productDiscountTotal: " + totalDisc);

            // cartID here is the order id, not a login id as in trackViewCart.
            branchEvent.h(PARAMETER_CART_ID, String.valueOf(order.get_id()));
            branchEvent.h("couponCode", ProductPurchaseReportingHelper.asCSV(promoSet));
            // The value passed to s is products plus shipping, without tax; tax goes separately to
            // v. Example: items priced 10 and 5 with shipping 2 and 1 give 18 here and 3 for u.
            branchEvent.s(productTotal + shipTotal);
            branchEvent.u(shipTotal);
            branchEvent.v(taxTotal);

            branchEvent.l(context);
        }

    public static void trackUserRegistered(Context context, String id) {
        e_2 branchEvent = new e_2(b_2.COMPLETE_REGISTRATION);
        branchEvent.h(PARAMETER_CUSTOMER_ID, id);

        branchEvent.l(context);
    }

    public static void trackViewCategory( Context context, String categoryId){
        e_2 branchEvent = new e_2(b_2.VIEW_ITEMS);
        branchEvent.h(PARAMETER_CATEGORY_ID, categoryId);

        branchEvent.l(context);
    }
}
