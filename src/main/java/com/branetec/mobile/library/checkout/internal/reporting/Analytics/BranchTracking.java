/*
 * Routes app actions to the Branch SDK. It starts or restarts the Branch session, turns the
 * session result into a deep link and listener callbacks, and logs standard and custom events with
 * custom data. Session results flow from initialize through a callback into handleParams.
 * handleParams resolves the deep link via BranchTrackingHelper, applies the consent flag and then
 * calls the listener. Purchase events combine per-line-item Branch objects with totals from
 * ProductPurchaseReportingHelper. All methods are static and share Branch's process-wide instance,
 * so no state is held here.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.logging.Logger;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.validators.IntegrationValidator;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class BranchTracking
{
    /**
     * Custom event names, used where Branch has no standard event for the action; they are sent as
     * raw strings, so renaming one changes the event name Branch records.
     */
    private final static String EVENT_LOGIN = "LOGIN";
    private final static String EVENT_LOGOUT = "LOGOUT";
    private final static String EVENT_PROJECT_SAVED = "PROJECT_SAVED";
    private final static String EVENT_PROJECT_STARTED = "PROJECT_STARTED";
    private final static String EVENT_PUSH_NOTIFICATION_CLICKED = "PUSH_NOTIFICATION_CLICKED";
    private final static String EVENT_PUSH_OPT_IN = "PUSH_OPT_IN";
    private final static String EVENT_PUSH_OPT_OUT = "PUSH_OPT_OUT";
    private final static String EVENT_UPLOAD = "UPLOAD";

    /**
     * Keys for the custom data properties attached to events; several events reuse a key, such as
     * the customer key for both login and registration.
     */
    private final static String PARAMETER_CART_ID = "cartID";
    private final static String PARAMETER_CATEGORY_ID = "categoryID";
    private final static String PARAMETER_CUSTOMER_ID = "customerID";
    private final static String PARAMETER_NOTIFICATION_ID = "notificationID";
    private final static String PARAMETER_PROJECT_ID = "projectID";
    private final static String PARAMETER_SKU_ID = "skuID";
    private final static String PARAMETER_UPLOAD_TYPE = "uploadType";


    /**
     * Maps consent to Branch's inverted flag: true calls disableTracking(false) and false calls
     * disableTracking(true).
     */
    static void enableTracking(boolean enableTracking)
    {
        Logger.i("GDPR: OneTrust: Branch enableTracking = " + enableTracking);
        Branch.getInstance().disableTracking(!enableTracking);
    }

    /**
     * Handles the session result Branch delivers to the callback built in initialize. On success
     * the deep link is extracted, tracking is applied and then the listener is told, passing a
     * possibly null Uri with the raw params and the first-session flag. On failure the listener
     * gets only the error message, for every error code including the one kept out of Splunk.
     */
    public static void handleParams(final TrackingManager.TrackingListener listener, JSONObject params, BranchError error, boolean firstSession, boolean enableTracking)
    {
        if (error == null)
        {
            Uri branchDeepLink = BranchTrackingHelper.getDeepLinkFromData(params);

            // Consent is applied on every successful session result, not only on first start, so a
            // reInit carrying a changed flag updates Branch.
            enableTracking(enableTracking);

            listener.onSuccess(params, branchDeepLink, firstSession);
            Logger.i("GDPR: OneTrust: BRANCH SDK referringParams: " + params.toString());
        }
        else
        {
            if (error.getErrorCode() != -118) // Branch error code -118 is not reported to Splunk
            {
                SplunkReporter.getInstance().reportAppErrorEvent("BranchInitializationError", BranchTracking.class.getSimpleName(), error.getMessage(), null);
            }
            listener.onError(error.getMessage());
        }
    }

    /**
     * Starts a Branch session for the activity, with appData as the incoming link data. firstStart
     * picks init for a new session or reInit for an existing one, and is also passed on as
     * handleParams's firstSession. Any exception while building or starting the session is logged,
     * reported to Splunk and turned into onError with a fixed message.
     */
    public static void initialize(Uri appData, final Activity activity, final TrackingManager.TrackingListener listener, boolean enableTracking, boolean firstStart)
    {
        try
        {
            // The lambda captures firstStart and enableTracking, so the values given to this call
            // are the ones applied when Branch answers.
            Branch.BranchReferralInitListener callback = (referringParams, error) -> handleParams(listener, referringParams, error, firstStart, enableTracking);

            Branch.InitSessionBuilder builder = Branch.sessionBuilder(activity)
                    .withCallback(callback)
                    .withData(appData);

            if (firstStart)
            {
                builder.init();
            }
            else
            {
                builder.reInit();
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
            SplunkReporter.getInstance().reportAppErrorEvent("BranchInitializationError", activity.getClass().getName(), e.getMessage(), e);
            listener.onError("BranchInitializationError");
        }
        finally
        {
            // Runs once init or reInit returns or the failure path ends, whether or not the
            // session callback has fired yet, so reaching onInitComplete does not imply onSuccess
            // or onError has been called.
            listener.onInitComplete();
        }
    }

    static void showTrackingResultToast(final Activity activity, final String TAG, final boolean enableTracking)
    {
    }

    static private void showTrackingToast(String TAG, boolean enableTracking, Activity activity)
    {
        String toastMessage = "Tracking is enabled for " + TAG;
        if (!enableTracking)
        {
            toastMessage = "Tracking is disabled for " + TAG;
        }
        Toast toast = Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets the Branch identity that later events are attributed to; trackLogout clears it again.
     */
    public static void setUserIdentity(String userId)
    {
        Branch.getInstance().setIdentity(userId);
    }

    /**
     * Logs the standard add-to-cart event with both arguments as custom data, projectId under the
     * cart key and skuId under the project key.
     */
    public static void trackAddToCart(Context context, String projectId, String skuId)
    {
        BranchEvent addToCartEvent = new BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART);

        addToCartEvent.addCustomDataProperty(PARAMETER_CART_ID, projectId);
        addToCartEvent.addCustomDataProperty(PARAMETER_PROJECT_ID, skuId);
        addToCartEvent.logEvent(context);
    }

    public static void trackLogin(Context context, String userId)
    {
        new BranchEvent(EVENT_LOGIN)
                .addCustomDataProperty(PARAMETER_CUSTOMER_ID, userId)
                .logEvent(context);
    }

    /**
     * The LOGOUT event is logged before Branch.logout clears the identity, so it is still tied to
     * the user who is leaving.
     */
    public static void trackLogout(Context context)
    {
        new BranchEvent(EVENT_LOGOUT)
                .logEvent(context);

        Branch.getInstance().logout();
    }

    /**
     * Builds one purchase event for the whole order, with each line item of each ship bin added as
     * a content item. The item's metadata price already includes options and subtracts the product
     * discount, and is summed into productTotal. Promo codes from all items are deduplicated in a
     * set before asCSV joins them. Revenue is products plus shipping, tax is sent separately and
     * the discount total is only logged. Example: items priced 10.50 and 5.00 with 3.99 shipping
     * give revenue 19.49.
     */
    @SuppressWarnings("Duplicates")
    public static void trackPlaceOrder(Context context, Order order)
    {
        BranchEvent placeOrderEventNew = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);

        Set<String> uniquePromoCodeSet = new HashSet<>();
        double productTotal = 0;
        double shippingTotal = 0;
        double taxTotal = 0;
        double productDiscountTotal = 0;

        for (ShipBin shipbin : order.getShipBinsList())
        {
            for (LineItem li : shipbin.getLineItemsList())
            {
                BranchUniversalObject lineItem = BranchTrackingHelper.getBranchObjectContainerFromLineItem(li);

                shippingTotal = shippingTotal + ProductPurchaseReportingHelper.getNetShippingTotal(li);
                taxTotal = taxTotal + ProductPurchaseReportingHelper.getSalesTaxTotalIncludingOptions(li);
                productDiscountTotal = productDiscountTotal + ProductPurchaseReportingHelper.getNetProductDiscount(li);
                productTotal = productTotal + lineItem.getContentMetadata().price;
                uniquePromoCodeSet.addAll(ProductPurchaseReportingHelper.getAllPromotions(li));

                placeOrderEventNew.addContentItems(lineItem);
            }
        }

        Logger.d("trackPlaceOrderNew productTotal: " + productTotal);
        Logger.d("trackPlaceOrderNew shipTotal: " + shippingTotal);
        Logger.d("trackPlaceOrderNew taxTotal: " + taxTotal);
        Logger.d("trackPlaceOrderNew productDiscountTotal: " + productDiscountTotal);

        //compose branch event object.
        placeOrderEventNew.addCustomDataProperty(PARAMETER_CART_ID, String.valueOf(order.get_id()));
        placeOrderEventNew.addCustomDataProperty("couponCode", ProductPurchaseReportingHelper.asCSV(uniquePromoCodeSet));

        placeOrderEventNew.setRevenue(productTotal + shippingTotal);
        placeOrderEventNew.setShipping(shippingTotal);
        placeOrderEventNew.setTax(taxTotal);

        //fire the purchase event
        placeOrderEventNew.logEvent(context);
    }

    public static void trackProjectCreated(Context context, String skuId)
    {
        new BranchEvent(EVENT_PROJECT_STARTED)
                .addCustomDataProperty(PARAMETER_SKU_ID, skuId)
                .logEvent(context);
    }

    public static void trackProjectSaved(Context context, String projectId, String skuId)
    {
        new BranchEvent(EVENT_PROJECT_SAVED)
                .addCustomDataProperty(PARAMETER_PROJECT_ID, projectId)
                .addCustomDataProperty(PARAMETER_SKU_ID, skuId)
                .logEvent(context);
    }

    public static void trackPushNotificationClicked(Context context, String campaignId)
    {
        new BranchEvent(EVENT_PUSH_NOTIFICATION_CLICKED)
                .addCustomDataProperty(PARAMETER_NOTIFICATION_ID, campaignId)
                .logEvent(context);
    }

    public static void trackPushOptIn(Context context)
    {
        new BranchEvent(EVENT_PUSH_OPT_IN)
                .logEvent(context);
    }

    public static void trackPushOptOut(Context context)
    {
        new BranchEvent(EVENT_PUSH_OPT_OUT)
                .logEvent(context);
    }

    public static void trackUploadStarted(Context context, UploaderConfig.UploaderPriority priority)
    {
        String uploadType = priority.getNameForTracking();
        new BranchEvent(EVENT_UPLOAD)
                .addCustomDataProperty(PARAMETER_UPLOAD_TYPE, uploadType)
                .logEvent(context);
    }

    public static void trackUserRegistered(Context context, String userId)
    {
        new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
                .addCustomDataProperty(PARAMETER_CUSTOMER_ID, userId)
                .logEvent(context);
    }

    public static void trackViewCart(Context context, String cartId)
    {
        BranchEvent viewCartEvent = new BranchEvent(BRANCH_STANDARD_EVENT.VIEW_CART);
        viewCartEvent.addCustomDataProperty(PARAMETER_CART_ID, cartId);
        viewCartEvent.logEvent(context);
    }

    public static void trackViewCategory(Context context, String categoryId)
    {
        new BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEMS)
                .addCustomDataProperty(PARAMETER_CATEGORY_ID, categoryId)
                .logEvent(context);
    }

    public static void validate(Context context)
    {
        IntegrationValidator.validate(context);
    }
}
