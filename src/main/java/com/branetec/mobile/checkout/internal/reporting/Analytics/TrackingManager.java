/*
 * Collects the app's analytics calls behind one lazily created singleton and sends each event to
 * the reporting back ends: Heap and Splunk through reportEvent, and Branch, Firebase and
 * Crashlytics through their own helpers. Most track methods build a JSONObject of string
 * properties, pick an event name and call reportEvent, which sends to Heap whenever a context is
 * present and to Splunk only when asked. Consent answers from ConsentTracker decide which back
 * ends run: initialize sets up Branch and Firebase, Heap is created on first use, and
 * updateTrackingEnablement re-applies consent. Shared state is the static Heap client, pending
 * landing-page campaign data and a list of builder events reported once per session.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.ui.shop.CategoryFragment;
import com.zendesk.util.StringUtils;

import io.branch.referral.d_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager {
    /**
     * The one instance handed out by getInstance; mCampaignData and mBuilderSessionEvents live on
     * it, so every caller shares them.
     */
    private static TrackingManager s_instance = null;
    /**
     * Static rather than per-instance, so the Heap client survives independently of s_instance. It
     * is filled lazily by getHeapAnalytics, unconditionally by initializeHeapanalytics, or
     * directly by setHeapAnalytics.
     */
    private static HeapAnalytics s_HeapAnalytics = null;

    private static final CLogger sLogger = CLogger.getInstance(TrackingManager.class.getSimpleName());

    public static boolean mLandingPageSent = false;

    /**
     * Campaign attribution parsed from a landing-page payload by captureDataForLandingPageEvent.
     * trackScreenLoadEvent passes it to Firebase and then clears it, so it rides along with only
     * the first screen load after capture.
     */
    private BranchCampaign mCampaignData = null;

    /**
     * Lazy creation with a second null check inside the class lock, so two threads racing on the
     * first call still end up returning the same object.
     */
    public static TrackingManager getInstance() {
        if (s_instance == null) {
            synchronized (TrackingManager.class) {
                if (s_instance == null) {
                    s_instance = new TrackingManager();
                }
            }
        }
        return s_instance;
    }

    /**
     * Names of builder events already sent since the last resetBuilderEvents. Only the drag,
     * page-jump and next-page trackers add to it, each adding only when its name is absent, so it
     * holds at most three entries.
     */
    private List<String> mBuilderSessionEvents = new ArrayList<>();

    /**
     * Maps the visible fragment to the "Location" property of the menu-slider events. Any other
     * fragment, including null (instanceof is false for null), yields an empty string, so the
     * property is still sent but blank.
     */
    private String getLocationFromCurrentFragment(Fragment fragment) {
        if (fragment instanceof CategoryFragment) {
            return "Shop";
        } else if (fragment instanceof MyPhotosFragment) {
            return "Photos";
        }

        return "";
    }

    /**
     * Any Throwable from the Branch SDK is logged and swallowed so that a Branch failure cannot
     * abort app start-up or keep Firebase from being initialised afterwards. isReinitialize
     * separates the first start from reinitialize.
     */
    private void initializeBranch(Uri appStartDataUri, Activity activity, TrackingListener trackingListener, boolean isTrackingEnabled, boolean isReinitialize) {
        try {
            BranchTracking.initialize(appStartDataUri, activity, trackingListener, isTrackingEnabled, isReinitialize);
            sLogger.debug("GDPR: BRANCH SDK: initialized Branch");
        } catch (Throwable t) {
            sLogger.error("Exception initializing Branch", t);
        }
    }

    /**
     * Same containment as initializeBranch: a Firebase start-up failure is logged and the rest of
     * initialize carries on.
     */
    private void initializeFirebase(Activity activity, boolean isTrackingEnabled) {
        try {
            FirebaseAnalytics.getInstance().initialize(activity, isTrackingEnabled);
        } catch (Throwable t) {
            sLogger.error("Exception initializing Firebase", t);
        }
    }

    /**
     * Keeps the parsed campaign only when "+match_guaranteed" is true or missing, since optBoolean
     * defaults to true. When the flag is false the previously stored campaign, if any, is left
     * untouched. Parsing errors are logged and leave mCampaignData as it was.
     */
    public void captureDataForLandingPageEvent(JSONObject landingPageData) {
        try {
            if(landingPageData.optBoolean("+match_guaranteed", true)) {
                mCampaignData = landingPageData != null ? BranchCampaign.Companion.fromJson(landingPageData) : null;
            }
        } catch (Throwable t) {
            sLogger.error("Exception in trackLandPageEvent", t);
        }
    }

    /**
     * Builds a one-entry property object. A JSONException from put is printed and the object
     * returned is whatever put left behind, so callers always get a non-null JSONObject.
     */
    public JSONObject createJsonObject(String key, String value) {
        JSONObject eventProps = new JSONObject();
        try {
            eventProps.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventProps;
    }


    /**
     * Creates the shared Heap client on first use, after asking ConsentTracker whether the given
     * consent identifier is granted and passing that answer as the tracking flag. If creation
     * still leaves the field null, every later call checks consent and tries again; callers
     * therefore test the result for null before using it.
     */
    public HeapAnalytics getHeapAnalytics(Context context) {
        if (s_HeapAnalytics == null) {
            boolean isTrackingEnabled = ConsentTracker.getInstance().isConsentGiven(context, "f1acc7fa-00f9-4434-a589-7c68949b5708");
            initializeHeapanalytics(context, isTrackingEnabled);
        }
        return s_HeapAnalytics;
    }

    /**
     * Key under which trackHomescreenCarousel and trackShopNav store a numeric product id; the
     * leave-app trackers write the same key as a literal.
     */
    public static final String PRODUCTS_VARIABLE_NAME = "&&products";

    public static final String REPORT_REG_SNF_OFFER = "RegisteredBranetecOfferSubscription";

    /**
     * Event names and property keys below are the exact strings the back ends receive, so renaming
     * one splits the data reported under it.
     */
    public static final String REPORT_ORDER = "Order";
    public static final String REPORT_LINE_ITEM_TOTAL_PRICE = "line_item_total_price";
    public static final String REPORT_BRANETEC_LOGIN = "BranetecLogin";
    /**
     * Sent for a late login by trackLogin; early logins use REPORT_BRANETEC_LOGIN instead.
     */
    public static final String REPORT_BRANETEC_LATE_LOGIN = "SDKLateLogin";

    public static final String REPORT_GOOGLE_SIGN_IN_CLICK = "GoogleLoginStarted";
    public static final String REPORT_GOOGLE_SIGN_IN_ERROR = "GoogleLoginError";
    public static final String REPORT_GOOGLE_LOGIN_NEW_USER = "GoogleLoginNewUser";
    public static final String REPORT_GOOGLE_LOGIN_NEW_USER_LATE = "GoogleLoginNewUserLate";
    public static final String REPORT_GOOGLE_LOGIN = "GoogleLogin";
    public static final String REPORT_GOOGLE_LOGIN_LATE = "GoogleLoginLate";
    public static final String REPORT_GOOGLE_ACCOUNT_LINK_SUCCESSFUL = "GoogleLoginLinkSuccessful";
    public static final String REPORT_GOOGLE_ACCOUNT_LINK_UNSUCCESSFUL = "GoogleLoginLinkUnsuccessful";

    /**
     * trackGDPROverlayOptInChoice picks between these two names depending on whether every option
     * was selected.
     */
    public static final String REPORT_GDPR_OVERLAY_ACCEPT = "GDPROverlayAccept";
    public static final String REPORT_GDPR_OVERLAY_DECLINE = "GDPROverlayDecline";

    public static final String REPORT_SDK_STARTED = "SDKStart";
    public static final String REPORT_REGISTER_BRANETEC = "RegisterBranetec";
    public static final String REPORT_FORGOT_PASSWORD = "ForgotPaasword";
    public static final String REPORT_UPDATE_PASSWORD = "UpdatePassword";

    public static final String REPORT_SAVED_BILLING_INFO = "SavedBillingInfo";
    public static final String REPORT_SAVED_SHIPPING_INFO = "SavedShippingInfo";
    public static final String REPORT_BRANETEC_COUPONS = "CouponsApplied";
    /**
     * REPORT_ORDER_TOTAL is added to both the coupon and promotion payloads as a locale-formatted
     * string with two decimals.
     */
    public static final String REPORT_COUPONS_IN_ORDER = "CouponCodes";
    public static final String REPORT_PROMOTIONS_IN_ORDER = "PromotionCodes";
    public static final String REPORT_BRANETEC_PROMOTIONS = "PromotionsApplied";
    public static final String REPORT_ORDER_TOTAL = "OrderTotal";
    public static final String REPORT_ORDER_REVIEWED = "OrderReviewed";
    public static final String REPORT_BACK_PRESSED = "OrderReview_BackButtonPressed";

    public static final String REPORT_PROP_PRODUCT = "Product";

    public static final String REPORT_DEALS = "DealsTileSelected";

    public static final String REPORT_PURCHASE = "Purchase";

    /**
     * Property key set by the leave-app trackers to record which screen the user came from.
     */
    public static final String REDIRECT_FROM = "RedirectFrom";

    /**
     * Used by reportReorderAnalyticsEvent for reorders that stay inside the app.
     */
    public static final String REORDER_APP_ORDER = "ReorderAppOrder";

    /**
     * Same string as the event name used by trackLeaveAppProceed and trackLeaveAppProceedClicked,
     * so all three land in one event stream.
     */
    public static final String REORDER_WEB_PROCEED = "LeaveAppProceed";

    /**
     * Same string as the event name used by trackLeaveAppCancel and trackLeaveAppCancelClicked.
     */
    public static final String REORDER_WEB_CANCEL = "LeaveAppCancel";

    /**
     * Prefixes both keys with the category the caller passes. For "Books" the keys become
     * "BooksSubCategoryName" and "BooksSubCategoryID". JSON errors are thrown to the caller, which
     * in trackDesignSubCategorySelected discards them.
     */
    public JSONObject getScreenLoadEventData(String productCategory, DesignCategory designCategory) throws Exception {
        JSONObject eventDataJson = new JSONObject();

        eventDataJson.put(productCategory + "SubCategoryName", designCategory.getName());
        eventDataJson.put(productCategory + "SubCategoryID", designCategory.getId());

        return eventDataJson;
    }

    /**
     * Returns null only when both SKUs are null. "upsellFromSku" is written only when isNoChecked
     * is true, and "UpsellSelected" is the boolean as a string, "true" or "false", via string
     * concatenation.
     */
    public JSONObject getUpsellItemData(Fragment fragment, boolean isNoChecked, SKUInfo originalSKU, SKUInfo newSKU) throws Exception {
        if (originalSKU == null && newSKU == null) return null;
        JSONObject eventDataJson = new JSONObject();

        eventDataJson.put("upsellToSku", newSKU.get_id());
        if (isNoChecked)
            eventDataJson.put("upsellFromSku", originalSKU.get_id());
        eventDataJson.put("UpsellSelected", isNoChecked + "");


        return eventDataJson;
    }

    /**
     * Branch and Firebase are gated by two separate consent identifiers, read one after the other,
     * and each SDK is initialised in its own guarded helper so a failure in the first does not
     * skip the second. Heap is not set up here; getHeapAnalytics creates it on first use.
     */
    public void initialize(Uri appStartDataUri, Activity activity, TrackingListener trackingListener) {
        ConsentTracker tracker = ConsentTracker.getInstance();
        boolean isTrackingEnabled = tracker.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2");
        initializeBranch(appStartDataUri, activity, trackingListener, isTrackingEnabled, false);

        isTrackingEnabled = tracker.isConsentGiven(activity, "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6");
        initializeFirebase(activity, isTrackingEnabled);
    }

    /**
     * Unlike getHeapAnalytics, this always builds a new Heap client and replaces any existing one,
     * using the same consent identifier as the lazy path.
     */
    public void initializeFromHpBranetecApp(Context context){
        // Runs before the consent check and Heap creation.
        d_2.y0(context);
        ConsentTracker tracker = ConsentTracker.getInstance();
        boolean isTrackingEnabled = tracker.isConsentGiven(context,"f1acc7fa-00f9-4434-a589-7c68949b5708");
        initializeHeapanalytics(context,isTrackingEnabled);
    }

    /**
     * Overwrites the shared static client on every call, so the newest consent flag wins for all
     * later Heap reports.
     */
    public void initializeHeapanalytics(Context context, boolean isTrackingEnabled){
        s_HeapAnalytics =  HeapAnalytics.newInstance(context,isTrackingEnabled);
    }

    /**
     * Only Branch is re-run, with isReinitialize set; Firebase and Heap keep their current state.
     */
    public void reinitialize(Uri appStartDataUri, Activity activity, TrackingListener trackingListener) {
        ConsentTracker tracker = ConsentTracker.getInstance();
        boolean isTrackingEnabled = tracker.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2");
        initializeBranch(appStartDataUri, activity, trackingListener, isTrackingEnabled, true);
    }

    /**
     * Coupon data comes from TrackingUtil and the order total is added as text formatted with the
     * app locale, so 12.5 becomes "12.50", or "12,50" in a locale using a decimal comma. Any
     * exception, whether from building the coupon data or formatting the total, ends the method
     * quietly with nothing reported.
     */
    public void reportCoupons(Context context, Order order) {
        try {
            JSONObject mEventDataJson = TrackingUtil.getCouponData(order);
            mEventDataJson.put(REPORT_ORDER_TOTAL, String.format(CommonSettingsPreferences
                    .getAppLocale(context), "%.2f", Float.valueOf(CUiUtils.getOrderTotal(order))));

            if (mEventDataJson != null) {
                reportEvent(context, REPORT_BRANETEC_COUPONS, mEventDataJson);
            }
        } catch (Exception e) {
            // No coupon data was included in the succesfull order.
            // Nothing to report.
        }
    }

    /**
     * The event name is built from the SKU's design product category with its first letter
     * capitalised, so "books" gives "BooksSizeSelected". The event goes to Heap only because
     * reportToSplunk is false.
     */
    public void reportDesignItemSizeSelected(Context context, SKUInfo sku) {
        JSONObject eventDataJson = new JSONObject();
        String eventName = StringUtils.capitalize(sku.getAttributes().getDesignProductCategory()) + "SizeSelected";
        try {
            eventDataJson.put("SkuName", sku.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, eventName, eventDataJson, false);
    }

    /**
     * Report event to splunk and Heap, for now can be extended to different platforms
     *
     * @param eventName
     * @param eventDataSource
     */
    public void reportEvent(Context context, String eventName, JSONObject eventDataSource) {
        // The short form always includes Splunk; call the four-argument form with false to send to
        // Heap alone.
        reportEvent(context, eventName, eventDataSource, true);
    }

    /**
     * Report event to Heap
     *
     * @param context
     * @param eventName
     * @param eventDataSource
     */
    public void reportEventToHeap(Context context, String eventName, JSONObject eventDataSource) {
        // The first getHeapAnalytics call may create the client under the current consent answer;
        // the second call returns that same static client. Any exception from the Heap client is
        // printed and swallowed so tracking never breaks the calling screen.
        if (getHeapAnalytics(context) == null)
            return;

        try {
            getHeapAnalytics(context).reportEvent(eventName, eventDataSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report event to Splunk
     *
     * @param context
     * @param eventName
     * @param eventDataSource
     */
    public void reportEventToSplunk(Context context, String eventName, JSONObject eventDataSource) {
        try {
            // The event is tied to the currently active session from SFSessionManager and logged
            // at VERBOSE level. Failures are logged rather than thrown so callers need no
            // handling.
            SplunkReporter.getInstance().reportEvent(eventName, SFSessionManager.getActiveSession(), eventDataSource, AReporter.LogLevel.VERBOSE);
        } catch (Exception e) {
            sLogger.error("Exception logging to Splunk: " + e);
        }
    }


    /**
     * Sends one "order_project_options" event per line item across all ship bins, each carrying
     * the order id and a JSON array of that item's option ids. An order with two ship bins of
     * three and one items yields four events.
     */
    public void reportOrderProjectOptions(Context context, Order order) {
        try {
            for (ShipBin shipBin : order.getShipBinsList()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    // The per-item catch keeps one faulty line item from stopping the remaining
                    // items; the outer catch covers failures while reading the ship bins
                    // themselves.
                    try {
                        JSONObject projectOptionsJson = new JSONObject();
                        projectOptionsJson.put("orderId", order.get_id());
                        JSONArray jsonArray = new JSONArray();
                        for (LineItemOptions lineItemOptions : lineItem.getLineItemOptionsList()) {
                            jsonArray.put(lineItemOptions.getOptionId());
                        }
                        projectOptionsJson.put("ProjectOptionsList", jsonArray);
                        reportEvent(context, "order_project_options", projectOptionsJson, true);

                    } catch (Throwable t) {
                        // Consume exception without executing any further
                    }
                }
            }
        } catch (Throwable t) {
            sLogger.error("Exception in reportOrderProjectOptions", t);
        }
    }

    /**
     * ScreenCategoryName is added only when non-empty, while ScreenName is always set. The
     * "ScreenView" event goes to Heap only.
     */
    public void reportPageNameTrackingEvent(Context context, String screenName, String screenCategoryName) {
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(screenCategoryName))
                properties.put("ScreenCategoryName", screenCategoryName);
            properties.put("ScreenName", screenName);
            reportEvent(context, "ScreenView", properties, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as reportCoupons but with promotion data and the "PromotionsApplied" event; any
     * exception drops the report without logging.
     */
    public void reportPromotions(Context context, Order order) {
        try {
            JSONObject mEventDataJson = TrackingUtil.getPromotionData(order);
            mEventDataJson.put(REPORT_ORDER_TOTAL, String.format(CommonSettingsPreferences
                    .getAppLocale(context), "%.2f", Float.valueOf(CUiUtils.getOrderTotal(order))));

            if (mEventDataJson != null)
                reportEvent(context, REPORT_BRANETEC_PROMOTIONS, mEventDataJson);
        } catch (Exception e) {
            // No promotion data was included in the succesfull order.
            // Nothing to report.
        }
    }

    /**
     * In-app reorders always report ReorderAppOrder and ignore proceed; only third-party reorders
     * split on proceed into the leave-app proceed or cancel events.
     */
    public void reportReorderAnalyticsEvent(Context context, boolean isThirdPartyApp, boolean proceed, JSONObject properties) {
        if (!isThirdPartyApp) {
            reportEvent(context, REORDER_APP_ORDER, properties);
        } else {
            if (proceed) {
                reportEvent(context, REORDER_WEB_PROCEED, properties);
            } else {
                reportEvent(context, REORDER_WEB_CANCEL, properties);
            }
        }
    }

    public void reportUploadCompleteEvent(Activity activity, String uploadSource, String uploadId, UploaderConfig config) {
        // Delegates straight to Firebase; nothing is sent to Heap or Splunk for this event.
        FirebaseAnalytics.getInstance().reportUploadCompleteEvent(activity, uploadSource, uploadId, config);
    }

    /**
     * Clears the once-per-session guard so the next drag, page-jump and next-page actions report
     * again.
     */
    public void resetBuilderEvents() {
        mBuilderSessionEvents.clear();
    }

    /**
     * Replaces the shared static client; once it is non-null, getHeapAnalytics no longer creates
     * one or checks consent.
     */
    public void setHeapAnalytics(HeapAnalytics heapAnalytics) {
        s_HeapAnalytics = heapAnalytics;
    }

    /**
     * report user identity to heap
     */
    public void setUserIdentity(String userId) {
        // Reads the static field directly instead of calling getHeapAnalytics, so if no Heap
        // client exists yet the identity is not recorded.
        if (s_HeapAnalytics != null)
            s_HeapAnalytics.setIdentity(userId);
    }

    /**
     * Callback set passed through initialize and reinitialize to BranchTracking.initialize.
     */
    public interface TrackingListener {
        void onSuccess(JSONObject json, Uri uri, boolean completeWithProject);

        void onDeepLink(Uri uri);

        void onError(String logTag);
    }

    public void trackABTestProductCategoryClicked(String productCategory) {
        // The category string itself is used as the event name, with no properties.
        reportEvent(TrackingUtil.getGlobalContext(), productCategory, null);
    }

    public void trackAddToCart(Context context, Order order, Project project) {
        try {
            // The order id is turned into a string, so id 42 is reported as "42".
            BranchTracking.trackAddToCart(context, String.valueOf(order.get_id()), project.getId());

            // Track Add to Cart event with Firebase
            FirebaseAnalytics.getInstance().trackAddToCart((Activity) context, project, order);
        } catch (Throwable t) {
            sLogger.error("Exception in BranchTracking.trackAddToCart", t);
        }
    }

    public void trackAddToCartCheckout() {
        reportEvent(TrackingUtil.getGlobalContext(), "AddToCartCheckout", null);
    }

    public void trackAddToCartKeepShopping() {
        reportEvent(TrackingUtil.getGlobalContext(), "AddToCartKeepShopping", null);
    }

    public void trackAppOpen() {
        reportEvent(TrackingUtil.getGlobalContext(), "AppOpen", null);
    }

    public void trackAppOpenWebProject(String productCategory) {
        JSONObject properties = createJsonObject("ProductCategory", productCategory);
        reportEvent(TrackingUtil.getGlobalContext(), "AppOpenWebProject", properties);
    }

    public void trackAppShare() {
        reportEvent(TrackingUtil.getGlobalContext(), "AppShare", null);
    }

    public void trackAutoBackupEnabled(final int numOfPhotos) {
        JSONObject properties = createJsonObject("NumberOfPhotos", String.valueOf(numOfPhotos));
        reportEvent(TrackingUtil.getGlobalContext(), "AutoBackup", properties);
    }

    public void trackBeginCheckoutEvent(Activity activity, Order order) {
        FirebaseAnalytics.getInstance().trackBeginCheckoutEvent(activity, order);
    }

    /**
     * "Page" is put before putAll, so a "Page" key coming from the SKU map would overwrite it. The
     * event name matches trackBuilderEdit; only the Page property tells the two apart.
     */
    public void trackBooksBuilderEdit(Context context, String page, SKUInfo skuInfo) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Page", page);
        properties.putAll(TrackingUtil.prepareProductVariableFromSku(skuInfo));

        reportEvent(context, "BuilderEdit", createJsonObject(properties));
    }

    public void trackBooksProductDetailsClick(Context context, SKUInfo skuInfo) {
        reportEvent(context, "ProductDetails", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBooksUpsell(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BooksUpsell", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Firebase, the BooksUpsell event and the UpsellSelected event run in order inside one try, so
     * an exception in an earlier step skips the later ones. context must be an Activity for the
     * Firebase cast.
     */
    public void trackBooksUpsellSelected(Context context, String screenName, SKUInfo originalSkuInfo, SKUInfo newSkuInfo, String source, int projectIndex) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemSelected((Activity) context, screenName, source, originalSkuInfo, newSkuInfo, projectIndex, "photo-books");

            trackBooksUpsell(context, newSkuInfo);

            trackUpsellSelected(context, originalSkuInfo, newSkuInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Firebase receives both SKUs, while the Heap and Splunk payload is built from the original
     * SKU alone.
     */
    public void trackBooksUpsellShown(Context context, String screenName, SKUInfo originalSkuInfo, SKUInfo newSkuInfo, String source) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemsViewed((Activity) context, screenName, source, originalSkuInfo, newSkuInfo, "photo-books");

            // TODO - do we need to pass in the new SKU or just the originate SKU here?
            reportEvent(context, "BooksUpsellShown", new JSONObject(TrackingUtil.prepareProductVariableFromSku(originalSkuInfo)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void trackBucketShop() {
        reportEvent(TrackingUtil.getGlobalContext(), "BucketShop", null);
    }

    public void trackBuilderAddPhotos(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderAddPhotos", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderApplyBackgroundColor(Context context, SKUInfo skuInfo) {
        reportEvent(context, "ApplyBackgroundColor", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderApplyChangeSize(Context context, SKUInfo skuInfo) {
        reportEvent(context, "ApplyChangeSize", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderApplyLayout(Context context, SKUInfo skuInfo) {
        reportEvent(context, "ApplyLayout", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderBackgroundColorSelected(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderBackgroundsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Reported at most once between calls to resetBuilderEvents: the name is recorded before
     * reporting, so a second drag in the same session is ignored.
     */
    public void trackBuilderDragAndDropInSession(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderDragPages")) {
            mBuilderSessionEvents.add("BuilderDragPages");
            reportEvent(context, "BuilderDragPages", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    public void trackBuilderEdit(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderEdit", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderEditDone(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderDone", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderEditPhoto(Context context, String commerceProductId) {
        reportEvent(context, "BuilderPhotoEdit", new JSONObject(TrackingUtil.prepareProductVariable(commerceProductId)));
    }

    public void trackBuilderEditText(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderTextEdit", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Same once-per-session guard as the drag tracker, keyed on "BuilderPageJump".
     */
    public void trackBuilderGoToPage(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderPageJump")) {
            mBuilderSessionEvents.add("BuilderPageJump");
            reportEvent(context, "BuilderPageJump", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    public void trackBuilderLayoutsSelected(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderLayoutsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Same once-per-session guard, keyed on "BuilderNextPage"; two next-page taps in one session
     * produce one event.
     */
    public void trackBuilderNextPage(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderNextPage")) {
            mBuilderSessionEvents.add("BuilderNextPage");
            reportEvent(context, "BuilderNextPage", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    public void trackBuilderPhotosSelected(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderPhotosTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderRemoveLayout(Context context, SKUInfo skuInfo) {
        reportEvent(context, "RemoveLayout", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderSizeOptionsSelected(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderSizeOptionsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackCardOptionPremiumPaperClicked(Context context) {
        reportEvent(context, "CardsOptionsPremiumPaper", null);
    }

    public void trackCardOptionRoundedClicked(Context context) {
        reportEvent(context, "CardsOptionsRounded", null);
    }

    public void trackCarouselHomeTestClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "CarouselHomeTest", null);
    }

    public void trackCartButtonTapped() {
        reportEvent(TrackingUtil.getGlobalContext(), "CartButtonTapped", null);
    }

    public void trackCartCreateAnotherEvent(Activity activity) {
        FirebaseAnalytics.getInstance().trackCartCreateAnotherEvent(activity);
    }

    /**
     * Heap only, with no Splunk copy. Any exception, including one from a missing fragment, is
     * discarded.
     */
    public void trackCategoryTileTap(Fragment fragment, String categoryName) {
        try {
            JSONObject properties = createJsonObject("CategoryName", categoryName);
            reportEventToHeap(fragment.getContext(), "CategoryTileTap", properties);
        } catch (Exception ex) {
        }
    }

    public void trackChangeCountry(String countryCode) {
        JSONObject properties = createJsonObject("CountryCode", countryCode);
        reportEvent(TrackingUtil.getGlobalContext(), "ChangeCountry", properties);
    }

    public void trackChatLink(Activity activity) {
        // The screen load runs first and consumes any stored campaign data before the HelpChatLink
        // event is sent.
        trackScreenLoadEvent(activity, "support", "live-chat");
        reportEvent(TrackingUtil.getGlobalContext(), "HelpChatLink", null);
    }

    /**
     * Only ProductCategory is reported for this event.
     */
    public void trackContinueSavedProjectClicked(String productCategory, String commerceProductId) {
        JSONObject properties = createJsonObject("ProductCategory", productCategory);
        reportEvent(TrackingUtil.getGlobalContext(), "ResumeProject", properties);
    }

    /**
     * Adds Commerce_Product_ID on top of the ProductCategory object; if that put fails the event
     * still goes out with the category alone.
     */
    public void trackContinueWebSavedProjectInApp(String productCategory, String commerceProductId) {
        JSONObject properties = createJsonObject("ProductCategory", productCategory);
        try {
            properties.put("Commerce_Product_ID", commerceProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(TrackingUtil.getGlobalContext(), "WebProjectLoadedInAppBuilder", properties);
    }

    public void trackCreateAnotherEvent(Activity activity, SKUInfo skuInfo) {
        FirebaseAnalytics.getInstance().trackCreateAnotherEvent(activity, skuInfo);
    }

    public void trackCreateProject(Context context, String skuId) {
        try {
            BranchTracking.trackProjectCreated(context, skuId);
        } catch (Throwable t) {
            sLogger.error("Exception in trackCreateProject", t);
        }
    }

    public void trackCreditsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Credits", null);
        // Here the event is sent before the screen load, the reverse of trackChatLink; both still
        // reach their back ends.
        trackScreenLoadEvent(activity, "account", "credits");
    }

    /**
     * Firebase is told about the cross-sell first; the Heap and Splunk payload starts from the new
     * SKU's product variables and adds the to and from SKU ids. Any exception is printed and the
     * remaining reports are skipped.
     */
    public void trackCrossSellSelected(Activity activity, String screenName, String originalSkuId, SKUInfo newSkuInfo, String source) {
        try {
            FirebaseAnalytics.getInstance().trackCrossSellItemSelected(activity, screenName, originalSkuId, newSkuInfo, source);

            JSONObject eventDataJson = new JSONObject(TrackingUtil.prepareProductVariableFromSku(newSkuInfo));
            eventDataJson.put("xsellToSku", newSkuInfo.get_id());
            eventDataJson.put("xsellFromSku", originalSkuId);
            reportEvent(activity.getApplicationContext(), "XsellSelected", eventDataJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same payload as trackCrossSellSelected but sent as "XsellShown".
     */
    public void trackCrossSellShown(Activity activity, String screenName, String originalSkuId, SKUInfo newSkuInfo, String source) {
        try {
            FirebaseAnalytics.getInstance().trackCrossSellItemsViewed(activity, screenName, originalSkuId, newSkuInfo, source);

            // TODO - do we need to pass in the new SKU or just the originate SKU here?
            JSONObject eventDataJson = new JSONObject(TrackingUtil.prepareProductVariableFromSku(newSkuInfo));
            eventDataJson.put("xsellToSku", newSkuInfo.get_id());
            eventDataJson.put("xsellFromSku", originalSkuId);
            reportEvent(activity.getApplicationContext(), "XsellShown", eventDataJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void trackDeleteSavedProjectClicked(String projectType) {
        JSONObject properties = createJsonObject("ProjectType", projectType);
        reportEvent(TrackingUtil.getGlobalContext(), "DeleteProject", properties);
    }

    /**
     * Keys and event name are prefixed with the capitalised design category, so "cards" gives
     * "CardsCategoryName", "CardsCategoryID" and the event "CardsCategorySelected".
     */
    public void trackDesignCategorySelected(SKUInfo skuinfo, String categoryName, String categoryId) {
        String projectType = StringUtils.capitalize(skuinfo.getAttributes().getDesignProductCategory());
        HashMap<String, String> properties = new HashMap<>();
        properties.put(projectType + "CategoryName", categoryName);
        properties.put(projectType + "CategoryID", categoryId);
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), projectType + "CategorySelected", mJsonObject);
    }

    /**
     * Group name and id get the capitalised category prefix, but SubCategoryName is written
     * without it.
     */
    public void trackDesignGroupSelected(SKUInfo skuInfo, DesignGroup designGroup, String subCategoryName) {
        String projectType = StringUtils.capitalize(skuInfo.getAttributes().getDesignProductCategory());
        HashMap<String, String> properties = new HashMap<>();
        properties.put(projectType + "DesignGroupName", designGroup.getName());
        properties.put(projectType + "DesignGroupID", designGroup.getId());
        properties.put("SubCategoryName", subCategoryName);
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), projectType + "DesignGroupSelected", mJsonObject);
    }

    /**
     * projectType is used exactly as passed, without the capitalisation the design-category
     * trackers apply.
     */
    public void trackDesignPickerViewLarger(String projectType) {
        reportEvent(TrackingUtil.getGlobalContext(), projectType + "DesignPickerViewLarger", null);
    }

    public void trackDesignPickerViewSmaller(String projectType) {
        reportEvent(TrackingUtil.getGlobalContext(), projectType + "DesignPickerViewSmaller", null);
    }

    /**
     * Builds the payload through getScreenLoadEventData with the capitalised product as prefix;
     * any exception drops the event silently.
     */
    public void trackDesignSubCategorySelected(Activity activity, String product, DesignCategory designCategory) {
        try {
            String projectType = StringUtils.capitalize(product);
            String eventName = projectType + "SubCategorySelected";
            reportEvent(activity.getApplicationContext(), eventName, getScreenLoadEventData(projectType, designCategory));
        } catch (Exception ignored) {
        }
    }

    /**
     * SDKEditItem is always sent first. Removing an item also sends CartDeleteProject and a
     * Firebase removal; otherwise Firebase records a quantity change. Failures are logged and stop
     * later steps.
     */
    public void trackEditOrderEvent(Activity activity, OrderItem orderItem, Order order, boolean isRemoveItem) {
        try {
            reportEvent(activity.getApplicationContext(), "SDKEditItem", TrackingUtil.getSDKEditItemSuccessProps(orderItem, isRemoveItem, order));
            if (isRemoveItem) {
                // Firebase is given the Order produced by serialising order to JSON and parsing it
                // back, not the caller's order object.
                Order copiedOrder = Order.newFromJSON(order.toJSON());
                reportEvent(activity.getApplicationContext(), "CartDeleteProject", null);
                FirebaseAnalytics.getInstance().trackCartRemoveItem(activity, orderItem, copiedOrder);
            } else {
                FirebaseAnalytics.getInstance().trackCartAddItemQuantity(activity, orderItem, order);
            }
        } catch (Exception ex) {
            sLogger.error("failed to retrieve order item", ex);
        }
    }

    public void trackEmptyCartSignIn() {
        reportEvent(TrackingUtil.getGlobalContext(), "EmptyCartSignin", null);
    }

    public void trackEmptyKeepShopping() {
        reportEvent(TrackingUtil.getGlobalContext(), "EmptyCartKeepShopping", null);
    }

    /**
     * Sends the accept or decline choice to Heap and Splunk directly with an empty payload,
     * bypassing reportEvent.
     */
    public void trackGDPROverlayOptInChoice(Context context, boolean isSelectAll) {
        try {
            JSONObject eventDataJson = new JSONObject();
            String eventName = REPORT_GDPR_OVERLAY_DECLINE;
            if (isSelectAll) {
                eventName = REPORT_GDPR_OVERLAY_ACCEPT;
            }

            reportEventToHeap(context, eventName, eventDataJson);
            reportEventToSplunk(context, eventName, eventDataJson);
        } catch (Throwable t) {
            sLogger.error("Exception in trackOptInChoice", t);
        }
    }

    /**
     * Unlike the books variant, no separate upsell-shown event is sent to Heap; only Firebase and
     * UpsellSelected are reported.
     */
    public void trackGiftsUpsellSelected(Context context, String screenName, SKUInfo originalSkuInfo, SKUInfo newSkuInfo, String source, int projectIndex) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemSelected((Activity) context, screenName, source, originalSkuInfo, newSkuInfo, projectIndex, "photo-gifts");
            trackUpsellSelected(context, originalSkuInfo, newSkuInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Firebase only; Heap and Splunk receive nothing for this event.
     */
    public void trackGiftsUpsellShown(Context context, String screenName, SKUInfo originalSkuInfo, SKUInfo newSkuInfo, String source) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemsViewed((Activity) context, screenName, source, originalSkuInfo, newSkuInfo, "photo-gifts");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The Branch login runs in its own try so a Branch failure cannot stop the Heap and Splunk
     * login event.
     */
    public void trackGoogleSignIn(CSFSession session, IReporterConstants.EnumLoginType loginMethod, String googleAccount) {
        try {
            // Notify the Branch event listeners that the user has logged in
            BranchTracking.trackLogin(session.getContext(), session.getUserId());
        } catch (Throwable t) {
            sLogger.error("Exception BranchTracking.trackLogin", t);
        }

        try {
            String eventName = "unknownLoginEvent";
            String loginType = "";
            // Maps the login kind to an event name and loginType label. A value outside the four
            // listed cases keeps "unknownLoginEvent" and an empty loginType, and is still
            // reported.
            switch (loginMethod) {
                case EarlyLogin:
                    eventName = TrackingManager.REPORT_GOOGLE_LOGIN;
                    loginType = "Early";
                    sLogger.debug(TrackingManager.REPORT_GOOGLE_LOGIN);
                    break;
                case LateLogin:
                    eventName = TrackingManager.REPORT_GOOGLE_LOGIN_LATE;
                    loginType = "Late";
                    sLogger.debug(TrackingManager.REPORT_GOOGLE_LOGIN_LATE);
                    break;
                case EarlyRegistration:
                    eventName = TrackingManager.REPORT_GOOGLE_LOGIN_NEW_USER;
                    loginType = "EarlyNewUser";
                    sLogger.debug(TrackingManager.REPORT_GOOGLE_LOGIN_NEW_USER);
                    break;
                case LateRegistration:
                    eventName = TrackingManager.REPORT_GOOGLE_LOGIN_NEW_USER_LATE;
                    loginType = "LateNewUser";
                    sLogger.debug(TrackingManager.REPORT_GOOGLE_LOGIN_NEW_USER_LATE);
                    break;
            }

            JSONObject eventData = TrackingUtil.getLoginSuccessProps(loginType, googleAccount, session);
            reportEvent(session.getContext(), eventName, eventData);

            // Save user id to Heap
            setUserIdentity(session.getUserId());

        } catch (Throwable t) {
            sLogger.error("Exception in trackLogin", t);
        }
    }

    public void trackHelp(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Help", null);
    }

    public void trackHelpFAQs(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "HelpLinkFAQs", null);
        trackScreenLoadEvent(activity, "support", "help");
    }

    public void trackHeroImageClicked(String heroName) {
        HashMap<String, String> properties = new HashMap<>();
        if (heroName != null)
            properties.put("HeroName", heroName);
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "HeroImageClicked", mJsonObject);
    }

        public void trackHomescreenCarousel (String commerceProductId){
            HashMap<String, String> properties = new HashMap<>();
            properties.put(PRODUCTS_VARIABLE_NAME, TrackingUtil.getNumericIdFromProductId(commerceProductId));
            JSONObject mJsonObject = createJsonObject(properties);

            reportEvent(TrackingUtil.getGlobalContext(), "NewHomeShopSectionTapped", mJsonObject);
        }

        public void trackHomescreenMyPhotosSection () {
            reportEvent(TrackingUtil.getGlobalContext(), "NewHomeMyPhotosButtonTapped", null);
        }

        public void trackHomescreenShopAllSection () {
            reportEvent(TrackingUtil.getGlobalContext(), "NewHomeShopAllButtonTapped", null);
        }

    public void trackLaunchBuilder(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LaunchBuilder", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLaunchPreview(Context context, SKUInfo skuInfo) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("Commerce_Product_ID", skuInfo.get_id());

            String categoryName = skuInfo.getAttributes().getDesignProductCategory();
            eventData.put("CategoryName", categoryName);

            reportEvent(context, "LaunchPreview", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        public void trackLeaveAppCancel (String product){
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("&&events", "leaveappcancel,event28");
            properties.put("&&products", ";" + product + ";;;event28=1;evar3=web-saved-project-leave-app.button.cancel");
            properties.put(REDIRECT_FROM, "WebSavedProject");
            properties.put(REPORT_PROP_PRODUCT, product);
            JSONObject mJsonObject = createJsonObject(properties);

            reportEvent(TrackingUtil.getGlobalContext(), "LeaveAppCancel", mJsonObject);
        }

        public void trackLeaveAppCancelClicked (String from, String product){
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put(REDIRECT_FROM, from);
            properties.put(REPORT_PROP_PRODUCT, product);
            JSONObject mJsonObject = createJsonObject(properties);

            reportEvent(TrackingUtil.getGlobalContext(), "LeaveAppCancel", mJsonObject);
        }

        public void trackLeaveAppProceed (String product){
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("&&events", "leaveappproceed,event28");
            properties.put("&&products", ";" + product + ";;;event28=1;evar3=web-saved-project-leave-app.button.proceed");
            properties.put(REDIRECT_FROM, "WebSavedProject");
            properties.put(REPORT_PROP_PRODUCT, product);
            JSONObject mJsonObject = createJsonObject(properties);

            reportEvent(TrackingUtil.getGlobalContext(), "LeaveAppProceed", mJsonObject);
        }

        public void trackLeaveAppProceedClicked (String from, String product){
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put(REDIRECT_FROM, from);
            properties.put(REPORT_PROP_PRODUCT, product);
            JSONObject mJsonObject = createJsonObject(properties);

            reportEvent(TrackingUtil.getGlobalContext(), "LeaveAppProceed", mJsonObject);
        }

    public void trackLivePreviewCaptureImageClicked(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewCaptureClicked", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLivePreviewCaptureImageSaved(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewCaptureSaved", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLivePreviewIconClicked(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewIcon", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Only EarlyLogin and LateLogin are mapped here; registration kinds are reported as
     * "unknownLoginEvent" with an empty loginType.
     */
    public void trackLogin(CSFSession session, IReporterConstants.EnumLoginType loginMethod, String registrationRequestor) {
        try {
            // Notify the Branch event listeners that the user has logged in
            BranchTracking.trackLogin(session.getContext(), session.getUserId());
        } catch (Throwable t) {
            sLogger.error("Exception BranchTracking.trackLogin", t);
        }

        try {
            String eventName = "unknownLoginEvent";
            String loginType = "";
            switch (loginMethod) {
                case EarlyLogin:
                    loginType = "Early";
                    eventName = TrackingManager.REPORT_BRANETEC_LOGIN;
                    break;
                case LateLogin:
                    loginType = "Late";
                    eventName = TrackingManager.REPORT_BRANETEC_LATE_LOGIN;
                    break;
            }
            // registrationRequestor fills the slot that trackGoogleSignIn uses for the Google
            // account.
            JSONObject eventData = TrackingUtil.getLoginSuccessProps(loginType, registrationRequestor, session);
            reportEvent(session.getContext(), eventName, eventData);

            // Save user id to Heap
            setUserIdentity(session.getUserId());
        } catch (Throwable t) {
            sLogger.error("Exception in trackLogin", t);
        }
    }

    public void trackLoginFailed(Context context, String loginMethod, String responseCode, Throwable exception) {
        try {
            JSONObject eventData = TrackingUtil.getLoginFailedProps(loginMethod, responseCode, exception);
            // Failures share the event name "BranetecLogin" with successful early logins. They
            // differ only in the properties built by getLoginFailedProps.
            reportEvent(context, TrackingManager.REPORT_BRANETEC_LOGIN, eventData);
        } catch (Throwable t) {
            sLogger.error("Exception in trackLoginFailed", t);
        }
    }

    /**
     * Third-party login successes are reported without properties.
     */
    public void trackLoginSuccessFacebook() {
        reportEvent(TrackingUtil.getGlobalContext(), "FacebookLogin", null);
    }

    public void trackLoginSuccessInstagram() {
        reportEvent(TrackingUtil.getGlobalContext(), "InstagramLogin", null);
    }

    /**
     * Branch logout and the Firebase user-property reset share one try, so a Branch failure also
     * skips the Firebase reset. Firebase gets status "no" and a null customer id.
     */
    public void trackLogout(Context context) {
        try {
            BranchTracking.trackLogout(context);

            // Update Firebase analytics to reflect the user's status & ensure we clear out any customer ID
            FirebaseAnalytics.getInstance().setUserStatusProperty("no");
            FirebaseAnalytics.getInstance().setUserProperties("user_customer_id", null);

        } catch (Throwable t) {
            sLogger.error("Exception in BranchTracking.trackLogout", t);
        }

        try {
            // In its own try so Heap is switched to the "guest" identity even when the Branch or
            // Firebase step failed; as in setUserIdentity, nothing happens if no Heap client
            // exists yet.
            setUserIdentity("guest");
        } catch (Throwable t) {
            sLogger.error("Exception in trackLogout", t);
        }
    }

    public void trackMakeProductClicked(JSONObject properties) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProductTapped", properties);
    }

    public void trackMakeSomethingClicked(int numOfSharedPhotos) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("NumOfSharedPhotos", String.valueOf(numOfSharedPhotos));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "MakeSomethingClicked", mJsonObject);
    }

    public void trackMakeWebProductCancelClicked(JSONObject properties) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProdutcTappedWebsiteCancel", properties);
    }

    public void trackMakeWebProductClicked(JSONObject properties) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProductTappedWebsite", properties);
    }

    public void trackManualUpload(final int numOfPhotos) {
        JSONObject mJsonObject = createJsonObject("NumberOfPhotos", String.valueOf(numOfPhotos));
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUpload", mJsonObject);
    }

    public void trackMenuSliderWithBadgeTapped(Fragment fragment) {
        // Location comes from getLocationFromCurrentFragment, so anything other than the shop or
        // photos fragment sends an empty Location.
        JSONObject mJsonObject = createJsonObject("Location", getLocationFromCurrentFragment(fragment));
        reportEvent(TrackingUtil.getGlobalContext(), "MenuSliderWithBadgeTapped", mJsonObject);
    }

    public void trackMenuSliderWithNoBadgeTapped(Fragment fragment) {
        JSONObject mJsonObject = createJsonObject("Location", getLocationFromCurrentFragment(fragment));
        reportEvent(TrackingUtil.getGlobalContext(), "MenuSliderNoBadgeTapped", mJsonObject);
    }

    /**
     * The country code is the only property; a JSON failure is printed and the InstallFreePrints
     * event is skipped.
     */
    public void trackNEMO_partnerAppSelection(final String countryCode) {
        try {
            JSONObject apsalerPropsJson = new JSONObject();
            apsalerPropsJson.put("CountryCode", countryCode);

            reportEvent(TrackingUtil.getGlobalContext(), "InstallFreePrints", apsalerPropsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackNavBarPhotosClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PhotosABHomeTest", null);
    }

    public void trackNavBarPrintsClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsABHomeTest", null);
    }

    public void trackNavBarShopClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShopAllABHomeTest", null);
    }

    public void trackNotificationClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "NotificationsViewOrderDetails", null);
    }

    public void trackNotificationsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Notifications", null);
        trackScreenLoadEvent(activity, "account", "notifications");
    }

    public void trackNotificationsOnWebClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "NotificationsScreenOnWeb", null);
    }

    /**
     * The string form does the Branch call; Branch failures are logged and never reach the caller.
     */
    private void trackOpenCart(Context context, String cartId) {
        try {
            // Notify the Branch event listeners that the cart has been opened
            BranchTracking.trackViewCart(context, cartId);
        } catch (Throwable t) {
            sLogger.error("Exception in trackOpenCart", t);
        }
    }

    /**
     * Converts the cart id with String.valueOf, so 42L becomes "42" and a null Long becomes
     * "null".
     */
    public void trackOpenCart(Context context, Long cartId) {
        trackOpenCart(context, String.valueOf(cartId));
    }

    public void trackOrderButton(Context context, SKUInfo skuInfo) {
        reportEvent(context, "OrderButton", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackOrderHistorySection(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "OrderHistorySection", null);
        trackScreenLoadEvent(activity, "account", "order-history");
    }

    public void trackOrderInitiate() {
        reportEvent(TrackingUtil.getGlobalContext(), "OrderInitiate", null);
    }

    /**
     * item_id holds the numeric id TrackingUtil extracts from the SKU string. If either put fails
     * the event still goes out with what was added before the failure.
     */
    public void trackPOPTileViewed(Context context, String photoId, String sku) {
        JSONObject eventDataJson = new JSONObject();
        try {
            eventDataJson.put("POPPhotoSelected", photoId);
            eventDataJson.put("item_id", TrackingUtil.getNumericIdFromProductId(sku));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "POPTileViewed", eventDataJson);
    }

    public void trackPersonalizedProductShopScreen(Activity activity, String category) {
        FirebaseAnalytics.getInstance().trackPersonalizeProductShopScreen(activity, category);
    }

    public void trackPhotosSection() {
        reportEvent(TrackingUtil.getGlobalContext(), "PhotosSection", null);
    }

    /**
     * Branch runs in its own try. The purchase bundle is built once and shared by Firebase and
     * Heap; the Firebase call is unguarded, so an exception from it propagates and Heap is never
     * reached.
     */
    public void trackPlaceOrder(Activity activity, CSFSession session, Order order) {
        try {
            BranchTracking.trackPlaceOrder(session.getContext(), order);
        } catch (Throwable t) {
            sLogger.error("Exception in BranchTracking.trackPlaceOrder", t);
        }

        Bundle purchaseEventBundle = TrackingUtil.getPurchaseBundle(session, order);
        FirebaseAnalytics.getInstance().trackPurchaseEvent(activity, session, purchaseEventBundle);

        // May create the Heap client through the lazy consent check; when none can be created the
        // purchase is reported to Branch and Firebase only.
        if (getHeapAnalytics(activity) == null)
            return;

        try {
            getHeapAnalytics(activity).reportPurchaseEvent(purchaseEventBundle);
        } catch (Exception e) {
            sLogger.error("Exception in trackPlaceOrder for Heap", e);
            e.printStackTrace();
        }
    }

    public void trackPlaceOrderErrorEvent(Activity activity, String message){
        FirebaseAnalytics.getInstance().trackPlaceOrderErrorEvent(activity, message);
    }

    /**
     * The count is sent as text, so 3 prints becomes "3".
     */
    public void trackPrintsAddSurfaces(Context context, int numberPrintsAdded) {
        reportEvent(context, "PrintsAddSurfaces", createJsonObject("NumberOfPhotosAdded", String.valueOf(numberPrintsAdded)));
    }

    /**
     * These no-argument prints trackers report through the global context; the overloads further
     * down send the same event names through a caller-supplied context.
     */
    public void trackPrintsEditPhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsEditPhoto", null);
    }

    public void trackPrintsHelpClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsBuilderHelp", null);
    }

    public void trackPrintsPaperFinish(String paperFinish) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("PaperFinish", paperFinish);
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "PrintsPaperFinish", mJsonObject);
    }

    public void trackPrintsQuantityChanged(int numberOfPrints) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("NumberOfPrints", String.valueOf(numberOfPrints));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "PrintsChangeQuantity", mJsonObject);
    }

    public void trackPrintsRemovePhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsRemovePhoto", null);
    }

    public void trackPrintsRestorePhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsRestorePhoto", null);
    }

    public void trackPrintsReviewCropClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsReviewCrop", null);
    }

    /**
     * Reports a screen load under the "subcategory" controller with the group name as screen name;
     * any exception, such as a null group, is discarded.
     */
    public void trackProductDesignCategoryGroupSelected(Activity activity, DesignCategoryGroup designCategoryGroup) {
        try {
            trackScreenLoadEvent(activity, "subcategory", designCategoryGroup.getName());
        } catch (Exception ignored) {
        }
    }

    public void trackProductSelectedEvent(Activity activity, BaseTile tile, int position) {
        FirebaseAnalytics.getInstance().trackProductSelectedEvent(activity, tile, position);
    }

    public void trackProductTileTap(Fragment fragment, String productName) {
        try {
            JSONObject properties = createJsonObject("ProductName", productName);
            reportEventToHeap(fragment.getContext(), "ProductTileTap", properties);
        } catch (Exception ex) {
        }
    }

    public void trackProductsSection() {
        reportEvent(TrackingUtil.getGlobalContext(), "ProductsSection", null);
    }

    /**
     * Heap only: the caller chooses the event name and properties and nothing goes to Splunk.
     */
    public void trackProjectData(String eventName, JSONObject properties) {
        reportEvent(TrackingUtil.getGlobalContext(), eventName, properties, false);
    }

    /**
     * projectId and the found flag are always sent; the feature list is attached only when
     * unsupported features were found, so an empty or null list is skipped otherwise.
     */
    public void trackProjectPortabilityUnsupportedFeatures(boolean unsupportedFeaturesFound,
                                                           List<String> featureList,
                                                           String projectId) {
        JSONObject eventDataJson = new JSONObject();
        try {
            eventDataJson.put("projectId", projectId);
            eventDataJson.put("UnsupportedFeaturesFound", unsupportedFeaturesFound);

            if (unsupportedFeaturesFound) {
                eventDataJson.put("UnsupportedFeatures", featureList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportEvent(TrackingUtil.getGlobalContext(),
                "ProjectPortability", eventDataJson, true);
    }

    public void trackPromoBannerHomeTestClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PromoBannerHomeTest", null);
    }

    /**
     * Looks for a campaign name in the notification extras: the first key, in the order the key
     * set yields them, whose lower-cased name contains "campaign", "title" or "name" wins.
     */
    public void trackPushNotificationClicked(Bundle optionalPayload) {
        String notificationCampaign = null;
        if (optionalPayload != null) {
            for (String key : optionalPayload.keySet()) {
                if (key.toLowerCase().contains("campaign") || key.toLowerCase().contains("title") || key.toLowerCase().contains("name")) {
                    // getString yields null when the value is not a String; the message fallback
                    // below is then tried.
                    notificationCampaign = optionalPayload.getString(key);
                    break;
                }
            }

            if (notificationCampaign == null && optionalPayload.containsKey("message")) {
                notificationCampaign = optionalPayload.getString("message");
            }
        }

        // With no campaign found the event is sent with a null payload rather than an empty
        // object.
        JSONObject mJsonObject = null;
        if (notificationCampaign != null) {
            mJsonObject = createJsonObject("PushCampaignName", notificationCampaign);
        }
        reportEvent(TrackingUtil.getGlobalContext(), "PushNotificationOpen", mJsonObject);
    }

    /**
     * Only Branch learns about push opt-in changes; failures are logged.
     */
    public void trackPushNotificationOptInChanged(Context context, boolean optedIn) {
        try {
            if (optedIn) {
                BranchTracking.trackPushOptIn(context);
            } else {
                BranchTracking.trackPushOptOut(context);
            }
        } catch (Throwable t) {
            sLogger.error("Exception in trackPushNotificationOptInChanged", t);
        }
    }

    /**
     * The value becomes the property key with an empty string as its value, so "Later" sends
     * {"Later": ""}.
     */
    public void trackRateAppTapped(String value) {
        JSONObject mJsonObject = createJsonObject(value, "");
        reportEvent(TrackingUtil.getGlobalContext(), "RateAppTapped", mJsonObject);
    }

    public void trackReceivedMemoryWarning() {
        reportEvent(TrackingUtil.getGlobalContext(), "ReceivedMemoryWarning", null);
    }

    /**
     * Three independent try blocks: Branch and Firebase registration, then Heap identity plus the
     * two Splunk and Heap registration events, then a Heap event built from a Bundle. A failure in
     * one block does not stop the next.
     */
    public void trackRegisterNewUser(Activity activity, String regMethod, boolean optInSubscribe, CSFSession session) {
        try {
            // Notify the Branch event listeners that a new user has been registered.
            BranchTracking.trackUserRegistered(session.getContext(), session.getUserId());

            FirebaseAnalytics.getInstance().trackRegisterAccountEvent(activity);
        } catch (Throwable t) {
            sLogger.error("Exception in BranchTracking.trackUserRegistered", t);
        }

        try {
        	// Save user id to Heap
			setUserIdentity(session.getUserId());

            reportEvent(session.getContext(), REPORT_REGISTER_BRANETEC, TrackingUtil.getRegistrationSuccessProps(regMethod, session));
            reportEvent(session.getContext(), REPORT_REG_SNF_OFFER, TrackingUtil.getRegistrationSubscriptionProps(optInSubscribe, regMethod));
        } catch (Throwable t) {
            sLogger.error("Exception in trackRegisterNewUser", t);
        }

        try {
            // Goes through the Bundle overload of reportEventToHeap, so this event reaches Heap
            // only.
            Bundle regBundle = TrackingUtil.getRegistrationBundle(activity);
            reportEventToHeap(activity, "user_interact_auto_success_regSuccess", regBundle);
        } catch (Throwable t) {
             sLogger.error("Exception in trackRegisterNewUser", t);
        }
    }

    /**
     * Joins the product ids into one comma-separated string through ProductPurchaseReportingHelper
     * and reports it via the string overload.
     */
    public void trackSaveProject(Context context, String skuId, Collection<String> productIDs) {
        trackSaveProject(context, skuId, ProductPurchaseReportingHelper.asCSV(productIDs));
    }

    public void trackSaveProjectIconClicked(Context context, String projectType) {
        reportEvent(context, "SaveIcon", createJsonObject("ProductCategory", projectType));
    }

    public void trackSavedProjectsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProject", null);
        trackScreenLoadEvent(activity, "account", "projects");
    }

    public void trackSavedProjectsUploadStarted() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadBtn", null);
    }

    public void trackSavedProjectsUploadStatusClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadProgress", null);
    }

    public void trackSavedProjectsWebTab() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectsWebTab", null);
    }

    /**
     * Hands the stored campaign data to Firebase and clears it straight after, so only the first
     * screen load following captureDataForLandingPageEvent carries the campaign.
     */
    public void trackScreenLoadEvent(Activity activity, String controllerName, String screenName) {
        FirebaseAnalytics.getInstance().trackScreenLoadEvent(activity, controllerName, screenName, mCampaignData);

        mCampaignData = null;
    }

    /**
     * Skips the report when the activity is null or either name is empty, and swallows any
     * exception.
     */
    public void trackScreenLoadEventGlobal(Activity activity, String controllerName, String screenName) {
        try {
            if (activity != null && !TextUtils.isEmpty(controllerName) && !TextUtils.isEmpty(screenName))
                trackScreenLoadEvent(activity, controllerName, screenName);
        } catch (Exception ignored) {
            // Should never hit this exception, something went wrong though if we do so ignore and move on
        }
    }

    public void trackShareOffer() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareOffer", null);
    }

    public void trackSharePhoto(final int numOfPhotos, String shareType) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ShareType", shareType);
        properties.put("NumberOfPhotos", String.valueOf(numOfPhotos));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "SharePhoto", mJsonObject);
    }

    public void trackShopNav(String commerceProductId) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(PRODUCTS_VARIABLE_NAME, TrackingUtil.getNumericIdFromProductId(commerceProductId));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "ShopNavSelected", mJsonObject);
    }

    /**
     * The flag is sent as the text "true" or "false"; this and the other 3-D Secure trackers
     * report to Heap only.
     */
    public void trackThreeDSecureChallengeScreenShown(Context context, boolean shown) {
        try {
            reportEventToHeap(context, "ThreeDSecureChallengeScreen", createJsonObject("ThreeDSecureChallengeScreenShown", Boolean.toString(shown)));
        } catch (Exception ignored) {
            // Should never hit this exception, something went wrong though if we do so ignore and move on
        }
    }

    public void trackThreeDSecureErrorOnPlaceOrder(Context context) {
        try {
            reportEventToHeap(context, "ThreeDSecureError", new JSONObject());
        } catch (Exception ignored) {
            // Should never hit this exception, something went wrong though if we do so ignore and move on
        }

    }

    public void trackThreeDSecureStatus(Context context, String threeDStatus) {
        try {
            reportEventToHeap(context, "ThreeDSecureStatus", createJsonObject("ThreeDStatusValue", threeDStatus));
        } catch (Exception ignored) {
            // Should never hit this exception, something went wrong though if we do so ignore and move on
        }


    }

    /**
     * Note the parameter order: translateY comes before translateX. Floats are stringified with
     * Float.toString, so 1.5f becomes "1.5".
     */
    public void trackTransformationCreation(float translateY, float translateX,
                                            float wrapScale,
                                            int clipWidth, int clipHeight) {
        HashMap<String, String> properties = new HashMap<>();

        properties.put("TranslateX", Float.toString(translateX));
        properties.put("TranslateY", Float.toString(translateY));
        properties.put("WrapScale", Float.toString(wrapScale));
        properties.put("ClipWidth", Integer.toString(clipWidth));
        properties.put("ClipHeight", Integer.toString(clipHeight));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "TransformationCreation", mJsonObject);
    }

    public void trackUploadAvoided() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadAvoided", null);
    }

    public void trackUploadConfirmationDismissed() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationDismissed", null);
    }

    /**
     * Matching ignores case; any other tab name, including null since equalsIgnoreCase(null) is
     * false, reports the ShopAll event.
     */
    public void trackUploadConfirmationMerchandiseClicked(String tabName) {
        if ("BOOKS".equalsIgnoreCase(tabName))
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationBook", null);
        else if ("CANVAS".equalsIgnoreCase(tabName))
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationCanvas", null);
        else if ("PRINTS".equalsIgnoreCase(tabName))
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationPrints", null);
        else
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationShopAll", null);
    }

    public void trackUploadConfirmationShown() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationShown", null);
    }

    public void trackUploadConfirmationUploadMore() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationUploadMore", null);
    }

    public void trackUploadConfirmationViewAlbum() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationViewAlbum", null);
    }

    public void trackUploadContinued() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadContinued", null);
    }

    /**
     * Only PROJECT and MANUAL priorities are reported; any other priority sends nothing. The
     * failure-dialog trackers below follow the same rule.
     */
    public void trackUploadDialogCancelled(UploaderConfig config) {
        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadCancelled", null);
        } else if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadCancelled", null);
        }
    }

    public void trackUploadDialogFailureIgnore(UploaderConfig config) {
        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureIgnore", null);
        } else if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureIgnore", null);
        }
    }

    public void trackUploadDialogFailureRetry(UploaderConfig config) {
        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureRetry", null);
        } else if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureRetry", null);
        }
    }

    public void trackUploadDialogFailureShown(UploaderConfig config) {
        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureShown", null);
        } else if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureShown", null);
        }
    }

    public void trackUploadHideTip() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadHideTip", null);
    }

    public void trackUploadProgressTabClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadProgressTab", null);
    }

    /**
     * Branch is told first; the Splunk-only upload_started event then records the request source
     * name and whether JPEG compression is on as "YES" or "NO". Any failure is logged and stops
     * the remaining steps.
     */
    public void trackUploadStarted(Context context, UploaderConfig.UploaderPriority priority, CSFSession session) {
        try {
            BranchTracking.trackUploadStarted(context, priority);

            JSONObject properties = new JSONObject();
            properties.put("imageRequestSource", priority.getNameForTracking());
            properties.put("compressionState", UploaderCompressionHelper.isJpegCompressionOn(context, session) ? "YES" : "NO");

            reportEventToSplunk(context, "upload_started", properties);
        } catch (Throwable t) {
            sLogger.error("Exception in trackUploadStarted", t);
        }
    }

    public void trackUploadSuccess(String uploadType, int numberOfPhotos) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("UploadType", uploadType);
        properties.put("NumberOfPhotos", String.valueOf(numberOfPhotos));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "UploadSessionSuccess", mJsonObject);
    }

    /**
     * Keys contain spaces and parentheses exactly as written; successful and failed counts are
     * both sent as text.
     */
    public void trackUploadUnsuccessful(String uploadType, int numberOfSuccessfulPhotos, int numberOfFailedUploads) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("UploadType", uploadType);
        properties.put("NumberOfPhotos (Successful)", String.valueOf(numberOfSuccessfulPhotos));
        properties.put("NumberOfPhotos (Unsuccessful)", String.valueOf(numberOfFailedUploads));
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "UploadSessionUnsuccessful", mJsonObject);
    }

    /**
     * The payload is built from the original SKU's product variables plus both SKU ids. JSON
     * errors propagate, and the upsell wrappers catch them.
     */
    public void trackUpsellSelected(Context context, SKUInfo originalSKU, SKUInfo newSKU) throws Exception {
        JSONObject eventDataJson = new JSONObject(TrackingUtil.prepareProductVariableFromSku(originalSKU));
        eventDataJson.put("upsellToSku", newSKU.get_id());
        eventDataJson.put("upsellFromSku", originalSKU.get_id());
        reportEvent(context, "UpsellSelected", eventDataJson);
    }

    /**
     * Branch only; exceptions are logged and not rethrown.
     */
    public void trackViewCategory(Context context, String category) {
        try {
            BranchTracking.trackViewCategory(context, category);
        } catch (Throwable t) {
            sLogger.error("Exception in trackOpenCart", t);
        }
    }

    /**
     * Besides the "View" event this goes through the Fragment overload of
     * trackScreenLoadEventGlobal, which also sends a ScreenView event to Heap before the Firebase
     * screen load.
     */
    public void trackViewFacebookAlbum(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewFacebook");
        properties.put("ViewType", "ViewAlbum");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "albums-facebook");

    }

    public void trackViewFacebookGrid(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewFacebook");
        properties.put("ViewType", "ViewGrid");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View",    mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-facebook");
    }

    public void trackViewGoogleAlbum(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewGoogle");
        properties.put("ViewType", "ViewAlbum");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "albums-google");
    }

    public void trackViewGoogleGrid(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewGoogle");
        properties.put("ViewType", "ViewGrid");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View",mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-google");
    }

    public void trackViewInstagramGrid(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewInstagram");
        properties.put("ViewType", "ViewGrid");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-instagram");
    }

    public void trackViewItemListEvent(Activity activity, String productType, List<BaseTile> products) {
        FirebaseAnalytics.getInstance().trackViewItemListEvent(activity, productType, products);
    }

    /**
     * Takes an Activity, so the Activity overload of trackScreenLoadEventGlobal runs and no
     * ScreenView page-name event is sent.
     */
    public void trackViewPhoneGrid(Activity activity) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewPhone");
        properties.put("ViewType", "ViewGrid");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(activity, "photo-picker", "albums-local");
    }

    /**
     * The View event goes to Heap only here, unlike the other View trackers, which also report to
     * Splunk.
     */
    public void trackViewPhoneTimeline(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewPhone");
        properties.put("ViewType", "ViewTimeline");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject, false);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-local");
    }

    public void trackViewBranetecAlbum(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewBranetec");
        properties.put("ViewType", "ViewAlbum");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "albums-sf");
    }

    /**
     * Reports the View event only; no screen load is tracked for the friends album.
     */
    public void trackViewBranetecFriendsAlbum() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewBranetec");
        properties.put("ViewType", "ViewFriendsAlbum");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
    }

    public void trackViewBranetecTimeline(Fragment fragment) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ViewSource", "ViewBranetec");
        properties.put("ViewType", "ViewTimeline");
        JSONObject mJsonObject = createJsonObject(properties);

        reportEvent(TrackingUtil.getGlobalContext(), "View", mJsonObject);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-sf");
    }

    public void trackWebProjectOrderedInApp(String projectType, String commerceProductId) {
        JSONObject properties = createJsonObject("ProductCategory", projectType);
        try {
            properties.put("Commerce_Product_ID", commerceProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Heap only; the product id is added only if its put succeeds.
        reportEvent(TrackingUtil.getGlobalContext(), "WebProjectOrderedInApp", properties, false);
    }

    /**
     * Re-reads three consent identifiers in turn and applies them to Branch, Firebase analytics
     * and Crashlytics collection. The Heap client is not touched here.
     */
    public void updateTrackingEnablement(Activity activity) {
        boolean isTrackingEnabled = ConsentTracker.getInstance().isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2");
        BranchTracking.enableTracking(isTrackingEnabled);

        isTrackingEnabled = ConsentTracker.getInstance().isConsentGiven(activity, "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6");
        FirebaseAnalytics.getInstance().enableAnalytics(activity, isTrackingEnabled);

        isTrackingEnabled = ConsentTracker.getInstance().isConsentGiven(activity, "d189d51c-de27-413f-a847-56f0b4d0e77a");
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isTrackingEnabled);
    }

    /**
     * Report event to Splunk and Heap plus others if needed
     *
     * @param context
     * @param eventName
     * @param eventData
     * @param reportToSplunk should report to Splunk
     */
    public void reportEvent(Context context, String eventName, JSONObject eventData, boolean reportToSplunk) {
        // Central dispatch for most trackers: with a context, Heap always receives the event and
        // Splunk only when reportToSplunk is true. A null context is logged and the event dropped
        // for both back ends.
        if (context != null) {
            reportEventToHeap(context, eventName, eventData);

            if (reportToSplunk) {
                reportEventToSplunk(context, eventName, eventData);
            }
        } else {
            sLogger.error("appContext is null");
        }
    }

    public void trackPrintsEditPhotoClicked(Context context) {
        reportEvent(context, "PrintsEditPhoto", null);
    }

    public void trackPrintsHelpClicked(Context context) {
        reportEvent(context, "PrintsBuilderHelp", null);
    }

    public void trackPrintsRemovePhotoClicked(Context context) {
        reportEvent(context, "PrintsRemovePhoto", null);
    }

    public void trackPrintsRestorePhotoClicked(Context context) {
        reportEvent(context, "PrintsRestorePhoto", null);
    }

    public void trackPrintsReviewCropClicked(Context context) {
        reportEvent(context, "PrintsReviewCrop", null);
    }

    /**
     * Branch only, keyed by the project id and the comma-separated product ids; failures are
     * logged.
     */
    public void trackSaveProject(Context context, String projectId, String productIDs) {
        try {
            // Notify the Branch event listeners that the current project has been saved.
            BranchTracking.trackProjectSaved(context, projectId, productIDs);
        } catch (Throwable t) {
            sLogger.error("Exception in trackSaveProject", t);
        }
    }

    /**
     * Sends a ScreenView page-name event using the fragment's class name as ScreenName and
     * screenName as ScreenCategoryName, then the Firebase screen load, both through the fragment's
     * activity. Null or empty inputs skip both; exceptions are ignored.
     */
    public void trackScreenLoadEventGlobal(Fragment fragment, String controllerName, String screenName) {
        try {
            if (fragment != null && !TextUtils.isEmpty(controllerName) && !TextUtils.isEmpty(screenName)) {
                reportPageNameTrackingEvent(fragment.getActivity(), fragment.getClass().getSimpleName(), screenName);
                trackScreenLoadEvent(fragment.getActivity(), controllerName, screenName);
            }
        } catch (Exception ignored) {
            // Should never hit this exception, something went wrong though if we do so ignore and move on
        }
    }

    /**
     * Copies each entry into a new JSONObject; a failing entry is printed and skipped so the
     * remaining entries still get through.
     */
    private JSONObject createJsonObject(HashMap<String, String> properties) {
        JSONObject mJsonObject = new JSONObject();
        for (HashMap.Entry<String, String> entry : properties.entrySet()) {
            try {
                mJsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJsonObject;
    }

    /**
     * Report event to Heap
     *
     * @param context
     * @param eventName
     * @param eventData
     */
    public void reportEventToHeap(Context context, String eventName, Bundle eventData) {
        // Bundle counterpart of the JSONObject version, with the same lazy Heap creation, null
        // check and swallowed exceptions.
        if (getHeapAnalytics(context) == null)
            return;

        try {
            getHeapAnalytics(context).reportEvent(eventName, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Context overloads send the same event names and keys as the global-context versions above.
     */
    public void trackPrintsPaperFinish(Context context, String paperFinish) {
        reportEvent(context, "PrintsPaperFinish", createJsonObject("PaperFinish", paperFinish));
    }

    public void trackPrintsQuantityChanged(Context context, int quantity) {
        reportEvent(context, "PrintsChangeQuantity", createJsonObject("NumberOfPrints", String.valueOf(quantity)));
    }
}
