/*
 * Sends app analytics events from screens and flows to several reporting back ends: Heap, Splunk,
 * Firebase Analytics, Branch, Oracle Infinity and Crashlytics. Callers reach one shared instance
 * through getInstance and call a track or report method. That method builds a JSONObject or Bundle
 * of properties and hands it to one or more back ends; most Heap and Splunk traffic goes through
 * reportEvent, which sends to Heap and, unless told not to, to Splunk as well. Consent flags read
 * from ConsentTracker decide, at initialize, updateTrackingEnablement and lazy Heap creation,
 * whether each back end is switched on. The only state kept is a campaign held until the next
 * screen load, a static Heap wrapper, and a list that lets some builder events fire once until
 * resetBuilderEvents clears it.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.medallia.digital.mobilesdk.MDExternalError;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.zendesk.util.StringUtils;

import io.branch.referral.Branch;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager {

    /**
     * The one shared instance, created lazily by getInstance; no other code in this class assigns
     * it.
     */
    private static TrackingManager s_instance = null;
    /**
     * Heap wrapper held statically, so every caller shares it. initializeHeapanalytics and
     * setHeapAnalytics replace it, and getHeapAnalytics creates it on first use while it is still
     * null. This lets any Heap-bound method run before explicit setup. A replacement made through
     * either setter is seen at once by every later Heap call, including identity updates in
     * setUserIdentity.
     */
    private static HeapAnalytics s_HeapAnalytics = null;

    // Campaign data captured from the landing page, consumed by the next screen load event
    private BranchCampaign mCampaignData = null;
    /**
     * Names of builder events already reported in the current builder session.
     * trackBuilderGoToPage, trackBuilderDragAndDropInSession and trackBuilderNextPage each check
     * for and add their own name. As a result, each of those three events is sent at most once
     * until resetBuilderEvents empties the list. The list holds at most those three names, so the
     * contains scan stays short.
     */
    private List<String> mBuilderSessionEvents = new ArrayList<String>();

    public static final String INTERACTION_EVENT = "interaction";

    public static final String REGISTRATION_SUCCESS_EVENT = "registrationSuccess";
    public static final String REGISTRATION_ERROR_EVENT = "registrationError";
    public static final String LOGIN_SUCCESS_EVENT = "loginSuccess";
    public static final String LOGIN_ERROR_EVENT = "loginError";
    public static final String LOCKOUT_OCCURRENCE_EVENT = "lockoutOccurred";
    public static final String LOCKOUT_WARNING_EVENT = "lockoutWarning";
    public static final String FILTER_PARSING_ERROR_EVENT = "filter_parsing_error";
    public static final String CREATE_FILTER_PARAM_ERROR_EVENT = "create_filter_query_param_error";
    public static final String DESIGN_PARSING_ERROR_EVENT = "design_group_parsing_error";
    public static final String MARKETING_OPT_IN_EVENT = "marketingOptIn";

    //Killswitch Reporting
    public static final String KILL_SWITCH_EXIT_APP = "exit";
    /**
     * Option values for kill switch reporting. trackKillSwitchOptionSelected sends whatever option
     * string it is given under the key option, alongside the minimum version and the location.
     */
    public static final String KILL_SWITCH_UPDATE_NOW = "now";
    public static final String KILL_SWITCH_UPDATE_LATER = "later";
    public static final String KILL_SWITCH_BACK = "back";
    public static final String KILL_SWITCH_MENU = "menu";
    public static final String KILL_SWITCH_FULL_SCREEN_DIALOG = "dialog";
    public static final String KILL_SWITCH_HARD_DIALOG = "hard_dialog";

    //Report
    public static final String REPORT_PURCHASE = "Purchase";
    public static final String REPORT_REGISTER_BRANETEC = "RegisterBranetec";
    public static final String REPORT_REG_SNF_OFFER = "RegisteredBranetecOfferSubscription";
    /**
     * Shared by trackLogin, for both early and late logins, and by trackLoginFailed. Only the
     * properties built by TrackingUtil separate the success and failure reports that use this
     * name.
     */
    public static final String REPORT_BRANETEC_LOGIN = "BranetecLogin";
    public static final String REPORT_BRANETEC_LATE_LOGIN = "SDKLateLogin";
    public static final String REPORT_GOOGLE_LOGIN = "GoogleLogin";
    public static final String REPORT_GOOGLE_LOGIN_CANCELED = "GoogleLoginCanceled";
    public static final String REPORT_GOOGLE_LOGIN_ERROR = "GoogleLoginError";
    public static final String REPORT_GOOGLE_LOGIN_REVOKE = "GoogleLoginRevoke";
    public static final String REPORT_GOOGLE_LOGIN_LATE = "GoogleLoginLate";
    public static final String REPORT_GOOGLE_LOGIN_NEW_USER = "GoogleLoginNewUser";
    public static final String REPORT_GOOGLE_LOGIN_NEW_USER_LATE = "GoogleLoginNewUserLate";
    public static final String GOOGLE_SIGN_IN_ERROR = "googleSignInError";
    public static final String GOOGLE_PHOTO_SIGN_IN = "googlePhotoSignIn";
    public static final String REPORT_GOOGLE_ACCOUNT_LINK_SUCCESSFUL = "GoogleLoginLinkSuccessful";
    public static final String REPORT_GOOGLE_ACCOUNT_LINK_UNSUCCESSFUL = "GoogleLoginLinkUnsuccessful";
    public static final String REPORT_GOOGLE_SIGN_IN_CLICK  = "GoogleLoginStarted";
    public static final String REPORT_FORGOT_PASSWORD = "ForgotPaasword";
    public static final String REPORT_UPDATE_PASSWORD = "UpdatePassword";
    public static final String REPORT_ORDER = "Order";
    public static final String REPORT_ORDER_REVIEWED = "OrderReviewed";
    public static final String REPORT_PROP_PRODUCT = "Product";
    public static final String REPORT_BRANETEC_COUPONS = "CouponsApplied";
    public static final String REPORT_COUPONS_IN_ORDER = "CouponCodes";
    public static final String REPORT_BRANETEC_PROMOTIONS = "PromotionsApplied";
    public static final String REPORT_PROMOTIONS_IN_ORDER = "PromotionCodes";
    public static final String REPORT_ORDER_TOTAL = "OrderTotal";
    public static final String REPORT_LINE_ITEM_TOTAL_PRICE = "line_item_total_price";
    public static final String REPORT_DESIGN_FILTER_SELECTION = "DesignFilterSelection";
    public static final String REPORT_DESIGN_FILTER_EXPANDED = "DesignFilterExpanded";
    public static final String REPORT_DEALS = "DealsTileSelected";
    public static final String REPORT_SDK_STARTED = "SDKStart";
    public static final String REPORT_PRINTS_CREDITS_HOME = "OrderPrintsHome";
    public static final String REPORT_MY_PROJECTS_NAVBAR = "MyProjectsHome";
    public static final String REPORT_MY_PHOTOS_NAVBAR = "MyPhotosHome";
    public static final String REPORT_POP_NAVBAR = "JustForYouHome";
    public static final String REPORT_GDPR_OVERLAY_ACCEPT  = "GDPROverlayAccept";
    public static final String REPORT_GDPR_OVERLAY_DECLINE  = "GDPROverlayDecline";
    public static final String REPORT_SAVED_BILLING_INFO = "SavedBillingInfo";
    public static final String REPORT_SAVED_SHIPPING_INFO = "SavedShippingInfo";
    public static final String REPORT_CART_START = "CartStart";
    public static final String REPORT_CART_STOP = "CartStop";
    /**
     * Key under which trackMailForMeConfirmationAppeared stores the order total as a JSON number.
     */
    public static final String MAILFORME_ORDER_TOTAL_PROPERTY_NAME = "totalAmount";

    //Events
    public static final String SHOPPING_CART_LAUNCHED = "ShoppingCartLaunched";


    public static final String REPORT_BACK_PRESSED = "OrderReview_BackButtonPressed";
    public static final String SWAP_IMAGE = "ImageSwap";
    public static final String SWAP_EMPTY_IMAGE = "EmptySwap";
    public static final String DRAG_NULL_SOURCE_VIEW = "NullSourceView";
    public static final String DRAG_MIN_LENGTH_ERROR = "MinLengthView";

    public static final String RETAIL_PICKUP_SELECTED = "RetailPickupSelected";
    public static final String RETAIL_PICKUP_SELECTED_STATUS_SUCCESS = "SUCCESS";
    public static final String RETAIL_PICKUP_SELECTED_STATUS_FAIL_SHIPTOSKUS = "FAIL-ShipToOnlySkus";
    public static final String RETAIL_PICKUP_SELECTED_STATUS_FAIL_NOCOMMONREATILER  = "FAIL-NoCommonRetailer";
    public static final String REORDER_APP_ORDER = "ReorderAppOrder";
    public static final String REORDER_WEB_PROCEED = "LeaveAppProceed";
    public static final String REORDER_WEB_CANCEL = "LeaveAppCancel";

    public static final String MAILFORME_SCREEN_NAME_PROPERTY_HOME_PAGE = "HomePage";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_ORDER_HISTORY_SCREEN = "OrderHistoryScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_SAVED_PROJECT_SCREEN = "SavedProjectScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_CATEGORY_SCREEN = "MailForMeCategoryScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_NEW_ADDRESS_SCREEN = "MailForMeNewAddressScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_EDIT_ADDRESS_SCREEN = "MailForMeEditAddressScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_BUILDER_SCREEN = "MailForMeBuilderScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_CHECKOUT_SCREEN = "MailForMeCheckoutScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_RECIPIENTS_ADDRESSES_SCREEN = "MailForMeRecipientsAddressesScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_RETURN_ADDRESSES_SCREEN = "MailForMeReturnAddressScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_SUGGESTIONS_SCREEN = "MailForMeSuggestionsScreen";
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_M4M_CONFIRMATION_SCREEN = "MailForMeConfirmationScreen";
    /**
     * Property key that every MailForMe event puts first, holding the caller's screen name.
     * Methods that take extra arguments add their keys to the same object after it.
     */
    public static final String MAILFORME_SCREEN_NAME_PROPERTY_NAME = "ScreenName";
    public static final String MAILFORME_NUMBER_OF_RECIPIENTS_PROPERTY_NAME = "RecipientsNumber";
    public static final String MAILFORME_PRODUCT_SKU_PROPERTY_NAME = "ProductSKU";
    public static final String MAILFORME_PRODUCT_NAME_PROPERTY_NAME = "ProductName";
    public static final String MAILFORME_EXPERIAN_SUGGESTION_COUNT_PROPERTY_NAME = "SuggestionsNumber";
    public static final String MAILFORME_ADDRESSES_SELECTED_PROPERTY_NAME = "AddressesSelected";
    public static final String MAILFORME_INVALID_ADDRESSES_PROPERTY_NAME = "InvalidAddresses";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_CONTINUE_SHOPPING = "ContinueShopping";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_EXIT = "Exit";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_CHECKOUT = "Checkout";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_CHECKOUT_WITH_CARD = "CheckoutWithCard";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_CONTINUE_WITH_CARD = "ContinueWithCard";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_DONT_ALLOW = "DontAllow";
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_ALLOW = "Allow";
    /**
     * Key for the option picked in a MailForMe popup. The allow-contact popup fills it with
     * DontAllow or Allow; the other popup methods store the caller's string as given.
     */
    public static final String MAILFORME_CHOSEN_OPTION_PROPERTY_NAME = "Chosen Option";

    public static final String UNIVERSAL_LINK_DETECTED = "UniversalLinkDetected";
    public static final String UNIVERSAL_LINK_VERSION_FAILED = "UniversalLinkMinAppVersionFailed";
    public static final String UNIVERSAL_LINK_ENTERED = "UniversalLinkEntered";
    public static final String UNIVERSAL_LINK_TILE_LOOKUP_FAILED = "UniversalLinkTileLookupFailed";
    public static final String UNIVERSAL_LINK_TOAST_PRESENTED = "UniversalLinkToastPresented";
    public static final String UNIVERSAL_LINK_TOAST_CANCELED = "UniversalLinkToastCanceled";
    public static final String UNIVERSAL_LINK_TOAST_CONTINUED_TO_WEB = "UniversalLinkToastContinuedToWeb";

    /**
     * Key for the web path URL in the universal link events. When the URL is null, those methods
     * send the literal none under this key, so the key is always present.
     */
    public static final String UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY = "webPathUrl";
    public static final String UNIVERSAL_LINK_SEO_PATH_PROPERTY = "seoPath";
    public static final String UNIVERSAL_LINK_CATEGORY_NAME_PROPERTY = "categoryName";
    public static final String UNIVERSAL_LINK_CATEGORY_SKU_ID_PROPERTY = "categorySkuId";
    public static final String UNIVERSAL_LINK_DESIGN_CAT_NAME_PROPERTY = "designCatName";
    public static final String UNIVERSAL_LINK_DESIGN_CAT_ID_PROPERTY = "designCatId";
    public static final String UNIVERSAL_LINK_DESIGN_SKU_ID_PROPERTY = "designSkuId";
    public static final String UNIVERSAL_LINK_PRODUCT_NAME_PROPERTY = "productName";
    public static final String UNIVERSAL_LINK_PRODUCT_ID_PROPERTY = "productId";

    /**
     * Event name shared by all Medallia reports. The specific outcome travels under the
     * MEDALLIA_EVENT property, as one of the three values that follow.
     */
    public static final String MEDALLIA_TRACKING = "medallia";
    public static final String MEDALLIA_EVENT = "medallia_event";
    public static final String MEDALLIA_FORM_INITIALIZED_FAILED = "form_initialized_failed";
    public static final String MEDALLIA_FORM_SHOW_SUCCESS = "form_show_success";
    public static final String MEDALLIA_FORM_SHOW_ERROR = "form_show_error";

    /**
     * Identity used after logout. setUserIdentity gives this name to Heap but never forwards it to
     * Branch.
     */
    public static final String GUEST_USERNAME = "guest";

    public static final String INCONSISTENCY_DETECTED = "inconsistency_detected";

    /**
     * Property key for the product variable. trackShopNav and trackHomescreenCarousel put the id
     * TrackingUtil derives from a SKU under it; the leave-app methods put a semicolon-separated
     * product string under it.
     */
    public static final String PRODUCTS_VARIABLE_NAME = "&&products";

    public static final String REDIRECT_FROM = "RedirectFrom";

    /**
     * Keys that trackPDP fills from its product name, id and category arguments. Entries from the
     * caller's map are copied in afterwards and can overwrite them.
     */
    public static final String PDP_PRODUCT_NAME = "ProductName";
    public static final String PDP_PRODUCT_CATEGORY = "ProductCategory";
    public static final String PDP_PRODUCT_ID = "ProductID";
    //Action: PDP Analytics
    public static final String PDP_IMAGES_SCROLLED = "PDPImagesScrolled";
    public static final String PDP_CHICLET_SELECTED = "PDPChickletSelected";
    public static final String PDP_SCREEN_SHOWN = "PDPScreenShown";
    public static final String PDP_CREATE_NOW_TAPPED = "PDPCreateNowTapped";
    public static final String PDP_INFO_BUTTON_TAPPED = "PDPInfoButtonTapped";
    public static final String PDP_BACK_BUTTON_TAPPED = "PDPBackButtonTapped";

    public static final String GOOGLE_PHOTOS_LOGIN_CANCELED = "googlePhotosLoginCanceled";
    public static final String GOOGLE_PHOTOS_LOGIN_ERROR = "googlePhotosLoginError";
    public static final String GOOGLE_PHOTOS_LOGIN_REVOKE = "googlePhotosLoginRevoke";
    public static final String GOOGLE_PHOTOS_LOGIN_STARTED = "googlePhotosLoginStarted";
    public static final String GOOGLE_PHOTOS_LOGIN_SUCCESS = "googlePhotosLoginSuccess";

    public static boolean mLandingPageSent;

    /**
     * Fetches the active session on an IO thread, then on the main thread enables Oracle Infinity
     * only when consent was given and the app version is not behind the minimum version in the
     * session's application metadata. The method returns at once; the enable call happens later,
     * when the session single succeeds. If the session fetch or the version check fails, the error
     * is only logged and enable is never called, so the previous enablement stays as it was. The
     * Disposable from subscribe is not kept, so the work cannot be cancelled from here.
     */
    private void enableOracleInfinity(final Activity activity, final boolean consentGiven) {
        CSessionManager.getInstance()
                .getActiveSessionObservable(activity.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(session -> {
                    // Starts as true, so only the version comparison below can fail the check.
                    boolean minAppVersionCheckPassed = true;
                    final String oracleInfinityMinAppVersion = session.getApplicationMetaData().getOracleInfinityMinAppVersion();
                    if (AppUpgradeHelper.getInstance()
                            .isCurrentAppVersionBehind(oracleInfinityMinAppVersion, activity.getApplicationContext(), true)) {
                        minAppVersionCheckPassed = false;
                    }
                    // Both conditions must hold. Consent true with the app older than the minimum
                    // gives enable(false); consent false gives false whatever the version is.
                    final boolean enableOracleInfinity = (consentGiven && minAppVersionCheckPassed);
                    OracleInfinityManager.INSTANCE.enable(enableOracleInfinity);
                }).subscribe(s -> { }, th -> Logger.e(th, "Exception enabling Oracle Infinity"));
    }

    /**
     * Returns the shared instance, creating it on the first call. The outer null check skips
     * locking once the instance exists. The second check inside the synchronized block stops two
     * threads that both saw null from each building an instance.
     */
    public static TrackingManager getInstance() {


        // Fast path: once the instance is set, this check skips the lock on every later call.
        if ( s_instance == null ) {

            synchronized ( TrackingManager.class ) {
                if ( s_instance == null ) {
                    s_instance = new TrackingManager();
                }
            }
        }

        return s_instance;
    }

    /**
     * Maps the short location codes catalog, launch and order, compared case-insensitively, to the
     * screen names sent in permission events. Any other value passes through unchanged: "Catalog"
     * becomes ProductCategoryScreen, while "settings" stays settings. A null location throws
     * NullPointerException from equalsIgnoreCase. The two justification methods check for null
     * before calling this; in trackPermissionRequestResult such an exception lands in its catch
     * and no event is sent.
     */
    private String getPermissionRequestLocationMapping(String currentLocation){
        String location = currentLocation;

        if (currentLocation.equalsIgnoreCase("catalog")){
            location = "ProductCategoryScreen";
        }else if (currentLocation.equalsIgnoreCase("launch")){
            location = "Store";
        }else if (currentLocation.equalsIgnoreCase("order")){
            location = "Order";
        }

        return location;
    }

    /**
     * Initializes Branch, Firebase, Oracle Infinity and the Crashlytics keys according to the user's consent.
     * @param branchUri
     * @param activity
     * @param trackingListener
     */
    public void initialize(Uri branchUri, Activity activity, TrackingListener trackingListener) {

        // Each back end is set up in turn with its own consent flag, read from ConsentTracker by a
        // fixed id. The Branch and Firebase helpers catch and log anything they throw, so a Branch
        // failure does not stop Firebase, Oracle Infinity or Crashlytics setup.
        boolean branchConsent = ConsentTracker.INSTANCE.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2");
        // force is false on first setup; reinitialize makes the same call with true and a new URI.
        initializeBranch(branchUri, activity, trackingListener, branchConsent, false);
        final boolean firebaseConsent = ConsentTracker.INSTANCE.isConsentGiven(activity,
                "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6");
        initializeFirebase(activity, firebaseConsent);

        boolean oracleInfinityConsent = ConsentTracker.INSTANCE.isConsentGiven(activity, "a406fac0-dd52-416c-a273-aa951172cd31");
        // Enablement happens asynchronously; see enableOracleInfinity. Oracle Infinity may still
        // be off when initialize returns.
        enableOracleInfinity(activity, oracleInfinityConsent);

        boolean crashlyticsConsent = ConsentTracker.INSTANCE.isConsentGiven(activity, "d189d51c-de27-413f-a847-56f0b4d0e77a");
        // Only attaches custom keys. Crashlytics collection itself is switched on or off in
        // updateTrackingEnablement, not here.
        setCrashlyticsCustomKeys(activity, crashlyticsConsent);
    }

    /**
     * Creates the Branch auto instance, then builds the Heap wrapper with the Heap consent flag.
     * Unlike the lazy path in getHeapAnalytics, this always replaces any Heap wrapper that already
     * exists.
     */
    public void initializeFromHpBranetecApp(final Context context) {
        Branch.getAutoInstance(context);
        boolean consent = ConsentTracker.INSTANCE.isConsentGiven(context, "f1acc7fa-00f9-4434-a589-7c68949b5708");
        initializeHeapanalytics(context, consent);
    }

    /**
     * Always builds a new wrapper and overwrites s_HeapAnalytics, whether or not one already
     * existed. Calling it again with a different consent flag therefore swaps the instance that
     * every Heap method uses from then on.
     */
    public void initializeHeapanalytics(Context context, boolean consentEnabled) {
        s_HeapAnalytics = HeapAnalytics.newInstance(context, consentEnabled);
    }

    /**
     * Re-runs only the Branch setup, with force set to true and the new URI. It reads the same
     * consent id that initialize passes to the Branch call. Firebase, Oracle Infinity and
     * Crashlytics are left untouched.
     */
    public void reinitialize(Uri reinitURI, Activity activity, TrackingListener tl) {
        boolean branchConsent = ConsentTracker.INSTANCE.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2");
        initializeBranch(reinitURI, activity, tl, branchConsent, true);
    }

    /**
     * Re-reads every consent flag and applies it to Branch, Oracle Infinity, Firebase and
     * Crashlytics, for use after consent changes. Each flag is read twice, once for the log line
     * and once for the call, so the logged and applied values come from separate reads. Heap is
     * not updated here; its consent is read only when its wrapper is created. There is no try
     * block, so an exception from one back end stops the ones after it. Unlike initialize, this
     * also switches Crashlytics collection on or off.
     */
    public void updateTrackingEnablement(Activity activity) {
        ConsentTracker tracker = ConsentTracker.INSTANCE;
        Logger.d("Updating tracking enablement: Branch isConsentGiven = "
                + tracker.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2"));
        BranchTracking.enableTracking(tracker.isConsentGiven(activity, "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2"));
        Logger.d("Updating tracking enablement: Oracle Infinity isConsentGiven = "
                + tracker.isConsentGiven(activity, "a406fac0-dd52-416c-a273-aa951172cd31"));
        enableOracleInfinity(activity, tracker.isConsentGiven(activity, "a406fac0-dd52-416c-a273-aa951172cd31"));
        Logger.d("Updating tracking enablement: Firebase isConsentGiven = "
                + tracker.isConsentGiven(activity, "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6"));
        FirebaseAnalytics.getInstance()
                .enableAnalytics(activity, tracker.isConsentGiven(activity, "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6"));
        Logger.d("Updating tracking enablement: Crashlytics isConsentGiven = "
                + tracker.isConsentGiven(activity, "d189d51c-de27-413f-a847-56f0b4d0e77a"));
        FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(tracker.isConsentGiven(activity, "d189d51c-de27-413f-a847-56f0b4d0e77a"));
        // Keys are set only when consent is true. Turning consent off returns early and does not
        // clear keys that were set before.
        setCrashlyticsCustomKeys(activity, tracker.isConsentGiven(activity, "d189d51c-de27-413f-a847-56f0b4d0e77a"));
    }

    /**
     * Sends one add-to-cart to Branch, Firebase and Oracle Infinity, in that order, inside a
     * single try, so a throw from Branch skips the other two. The context is cast to Activity for
     * Firebase; a non-Activity context throws ClassCastException there, which is caught and logged
     * under the Branch message. Only Oracle Infinity receives the quantity and the app locale.
     */
    public void trackAddToCart(Context context, Order order, Project project, CSFSession activeSession, int quantity) {
        try {
            BranchTracking.trackAddToCart(context, String.valueOf(order.get_id()), project.getId());
            FirebaseAnalytics.getInstance().trackAddToCart((Activity) context, project, order);
            OracleInfinityManager.INSTANCE.triggerAddCartEvent(activeSession, order, project,
                    CommonSettingsPreferences.getAppLocale(context), quantity);
        } catch(Throwable th) {
            Logger.e(th, "Exception in BranchTracking.trackAddToCart");
        }
    }

    /**
     * Wraps BranchTracking.initialize so that any Throwable, errors included, is logged and never
     * reaches initialize or reinitialize.
     */
    private void initializeBranch(Uri branchUri, Activity activity, TrackingListener tl, boolean consentEnabled,
                                  boolean force) {
        try {
            BranchTracking.initialize(branchUri, activity, tl, consentEnabled, force);
            Logger.d("GDPR: BRANCH SDK: initialized Branch");
        } catch (Throwable th) {
            Logger.e(th, "Exception initializing Branch");
        }
    }

    /**
     * Catches any Throwable from Firebase setup, so initialize can go on to Oracle Infinity and
     * Crashlytics.
     */
    private void initializeFirebase(Activity activity, boolean consentEnabled) {
        try {
            FirebaseAnalytics.getInstance().initialize(activity, consentEnabled);
        } catch (Throwable th) {
            Logger.e(th, "Exception initializing Firebase");
        }
    }

    /**
     * With consent, attaches the country code, system locale and app locale as Crashlytics custom
     * keys, so later crash reports carry them. Without consent it returns before touching
     * Crashlytics. The three keys are set in order inside one try. A failure while reading the
     * country code leaves all three unset; a failure on the app locale leaves the first two set.
     */
    private void setCrashlyticsCustomKeys(Activity activity,
                                         boolean enabled) {
        if (!enabled) {
            return;
        }

        try {
            String country = FirebaseHelper.Companion.getCountryCode(activity);
            FirebaseCrashlytics.getInstance().setCustomKey("CountryCode",
                    country);
            String systemLocale = CommonSettingsPreferences.getSystemLocale().toString();
            FirebaseCrashlytics.getInstance().setCustomKey("SystemLocale",
                    systemLocale);
            String appLocale = CommonSettingsPreferences.getAppLocale(activity).toString();
            FirebaseCrashlytics.getInstance().setCustomKey("AppLocale",
                    appLocale);

        } catch (Exception e) {
            Logger.e(e, "Exception setting custom keys for Crashlytics");
        }

    }

    /**
     * Reports a placed order to Branch, Firebase and Heap. Only the Branch call is guarded. An
     * exception while building the purchase bundle, or inside the Firebase call, goes to the
     * caller, and Heap is not reached. Firebase and Heap receive the same bundle, so both see
     * identical purchase properties.
     */
    public void trackPlaceOrder(Activity activity, CSFSession csfSession,
                                Order order) {
        try {
            BranchTracking.trackPlaceOrder(csfSession.getContext(), order);
        } catch (Throwable th) {
            Logger.e(th, "Exception in BranchTracking.trackPlaceOrder");
        }

        // Built once and shared by the Firebase and Heap reports below.
        Bundle bundle = TrackingUtil.getPurchaseBundle(csfSession, order);
        FirebaseAnalytics.getInstance().trackPurchaseEvent(activity, csfSession, bundle);

        // getHeapAnalytics creates the wrapper when it is missing, so this return happens only
        // when creation produced nothing. The call inside the try returns the same static
        // instance.
        if (getHeapAnalytics(activity) == null)
            return;

        try {
            getHeapAnalytics(activity).reportPurchaseEvent(bundle);
        } catch (Exception e) {
            Logger.e(e, "Exception in trackPlaceOrder for Heap");
            Logger.e(e);
        }
    }

    /**
     * Sends the screen view to Firebase with any campaign stored by
     * captureDataForLandingPageEvent, then clears the field. The campaign therefore goes with the
     * first screen load after capture, and the screen load after that gets null. If the Firebase
     * call throws, the field is not cleared, and the campaign goes with the next screen load
     * instead.
     */
    public void trackScreenLoadEvent(final Activity activity, String screenClass, String screenName) {
        FirebaseAnalytics.getInstance().trackScreenLoadEvent(activity, screenClass, screenName, mCampaignData);
        mCampaignData = null;
    }

    /**
     * Sends the caller's JSON, as given, under the caller's event name to Heap only; false skips
     * Splunk.
     */
    public void trackProjectData(String reportEventName, JSONObject webProjectDataAsJson) {
        reportEvent(TrackingUtil.getGlobalContext(), reportEventName, webProjectDataAsJson, false);
    }

    /**
     * Firebase only; no Heap or Splunk event is sent.
     */
    public void trackPlaceOrderErrorEvent(Activity activity, String message) {
        FirebaseAnalytics.getInstance().trackPlaceOrderErrorEvent(activity, message);

    }

    /**
     * The price comes from the SKU first and falls back to the tile when that lookup gives null or
     * an empty string. The category name comes from the Firebase helper, given the tile and its
     * name. Any exception is logged with a fixed message and the exception object is dropped, so
     * the event is skipped with no stack trace.
     */
    public void trackProductSelectedEvent(Activity activity, ShopTile tile, int tileNumber)  {
        try {
            FirebaseBundleCreator.Companion fireBundleCreator = FirebaseBundleCreator.Companion;
            String tilePrice = fireBundleCreator.getItemPriceFromSku(tile.getSkuId());
            if (tilePrice == null || tilePrice.isEmpty())
                tilePrice = fireBundleCreator.getItemPriceFromTile(tile);
            String categoryName = FirebaseAnalytics.getInstance().getCategoryNameFromTile(tile, tile.getName());

            FirebaseAnalytics.getInstance().trackProductSelectedEvent(activity, tile.getSkuId(), tilePrice, categoryName, tileNumber);
        } catch (Exception e) {
            Logger.e("Exception tracking product selected event");
        }
    }

    /**
     * There is no try here, unlike the tile overload. If getAttributes or getPrice returns null,
     * the NullPointerException reaches the caller. The position is always sent as 0.
     */
    public void trackProductSelectedEvent(Activity activity, SKUInfo skuInfo) {
        String screenCategoryName = FirebaseHelper.Companion.getScreenCategoryNameForSku(skuInfo.get_id());
        FirebaseAnalytics.getInstance().trackProductSelectedEvent(activity, skuInfo.get_id(),
                skuInfo.getAttributes().getPrice().toString(), screenCategoryName, 0);
    }

    /**
     * Sends the id that TrackingUtil derives from the SKU id under the product variable key, to
     * Heap and Splunk, using the global context.
     */
    public void trackShopNav(String skuId) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put(PRODUCTS_VARIABLE_NAME, TrackingUtil.getNumericIdFromProductId(skuId));

        JSONObject props = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(), "ShopNavSelected", props );
    }

    public void trackHomescreenCarousel(String skuId) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put(PRODUCTS_VARIABLE_NAME, TrackingUtil.getNumericIdFromProductId(skuId));

        JSONObject props = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(),"NewHomeShopSectionTapped", props);
    }

    public void trackHomescreenShopAllSection() {
        // A null properties object goes through reportEvent unchanged. Many events in this class
        // with nothing to add are sent this way.
        reportEvent(TrackingUtil.getGlobalContext(),"NewHomeShopAllButtonTapped", null );
    }

    public void trackHomescreenMyPhotosSection() {
        reportEvent(TrackingUtil.getGlobalContext(),"NewHomeMyPhotosButtonTapped", null );
    }

    /**
     * errorMsg is added only for a non-null, non-empty message, so a success report normally
     * carries just signInResult. A JSONException is printed to the console rather than logged
     * through Logger.
     */
    public void trackGooglePhotoSignIn(Context appContext, String signInResult, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signInResult", signInResult);
            if (errorMessage != null && !errorMessage.isEmpty())
                jsonObject.put("errorMsg", errorMessage);
            reportEvent(appContext, GOOGLE_PHOTO_SIGN_IN, jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    * Tracks tile selected for PDP by page name
    * */
    public void trackPDPTileSelected(final Activity activity, String pageName)  {
        FirebaseAnalytics.getInstance().trackPDPTileSelected(activity, pageName);
    }

    /**
     * Heap only, and it sends an empty object rather than null.
     */
    public void trackPDPDefaultSelectionChanged(Context context) {
        reportEventToHeap(context,"PDPDefaultSelectionChanged",new JSONObject());
    }

    /**
     * Heap-only event whose name is the caller's screen name, so each product detail screen
     * becomes its own event; nothing is sent when that name is null or empty. Name, id and
     * category are added only when non-empty. Then every entry of map is copied in, so a map key
     * equal to ProductName, ProductID or ProductCategory overwrites the argument's value. For
     * example, productName "Mug" with map {ProductName: "Cup"} sends ProductName "Cup".
     */
    public void  trackPDP(Context context, String screenNameValue, String productName,
                          String productId, String productCategory, HashMap<String,String> map) {
        try {

            if (null == screenNameValue || screenNameValue.isEmpty()) {
                return;
            }
            String screenName = screenNameValue;

            JSONObject analyticsMap = new JSONObject();
            if (!TextUtils.isEmpty(productName)) {
                analyticsMap.put(PDP_PRODUCT_NAME, productName);
            }
            if (!TextUtils.isEmpty(productId)) {
                analyticsMap.put(PDP_PRODUCT_ID, productId);
            }
            if (!TextUtils.isEmpty(productCategory)) {
                analyticsMap.put(PDP_PRODUCT_CATEGORY, productCategory);
            }
            if (null != map && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String keyName = entry.getKey();
                    String value = entry.getValue();
                       // org.json drops a key that is put with a null value, so a null map value
                       // removes that key instead of storing null.
                       analyticsMap.put(keyName, value);
                }
            }

            //send to heap
            reportEventToHeap(context,screenName,analyticsMap);
            Logger.d("pdp_tracking "+ screenName + " "+ analyticsMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two properties named by the prefix followed by SubCategoryName and SubCategoryID:
     * prefix "Cards" gives CardsSubCategoryName and CardsSubCategoryID. It reports nothing itself;
     * trackDesignSubCategorySelected uses it. It declares Exception because JSONObject.put can
     * throw.
     */
    public JSONObject getScreenLoadEventData(String prefix, DesignCategory da) throws Exception {
        JSONObject analyticsMap = new JSONObject();

        analyticsMap.put(prefix+"SubCategoryName", da.getName());

        analyticsMap.put(prefix+"SubCategoryID", da.getId());

        return analyticsMap;
    }

    /**
     * Like the other SKU-based builder events below, it wraps the map from
     * TrackingUtil.prepareProductVariableFromSku in a JSONObject and sends it to Heap and Splunk
     * under a fixed event name.
     */
    public void trackLaunchBuilder(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LaunchBuilder", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Unlike its neighbours, it sends the raw SKU id and the design product category instead of
     * the prepared product variable. A JSONException is logged, and the event is then not sent.
     */
    public void trackLaunchPreview(Context context, SKUInfo skuInfo) {
        try {
            JSONObject props = new JSONObject();
            props.put("Commerce_Product_ID", skuInfo.get_id());
            props.put("CategoryName", skuInfo.getAttributes().getDesignProductCategory());
            reportEvent(context, "LaunchPreview", props);
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    public void trackOrderButton(Context context, SKUInfo skuInfo) {
        reportEvent(context, "OrderButton", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLivePreviewIconClicked(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewIcon", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLivePreviewCaptureImageClicked(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewCaptureClicked", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackLivePreviewCaptureImageSaved(Context context, SKUInfo skuInfo) {
        reportEvent(context, "LivePreviewCaptureSaved", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderEdit(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderEdit", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderEditDone(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderDone", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }
    /**
     * Sent at most once per builder session. The name is recorded before the report, so a second
     * call before resetBuilderEvents does nothing, even if building the properties threw on the
     * first call.
     */
    public void trackBuilderGoToPage(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderPageJump")) {
            mBuilderSessionEvents.add("BuilderPageJump");
            reportEvent(context, "BuilderPageJump", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    /**
     * Same once-per-session rule as trackBuilderGoToPage, checked against its own name, so it
     * neither blocks nor is blocked by the other two.
     */
    public void trackBuilderDragAndDropInSession(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderDragPages")) {
            mBuilderSessionEvents.add("BuilderDragPages");
            reportEvent(context, "BuilderDragPages", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    public void trackBuildPhotoDragEvent(Context context, String dragEvent) {
        try {
            JSONObject props = new JSONObject();
            props.put("photoDragEvent", dragEvent);
            reportEvent(context, "builderPhotoDrag", props);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void trackBuilderEditText(Context context, SKUInfo skuInfo) {
        reportEvent(context, "BuilderTextEdit", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    /**
     * Same once-per-session rule, keyed on BuilderNextPage; repeated page turns in one session
     * produce a single event.
     */
    public void trackBuilderNextPage(Context context, SKUInfo skuInfo) {
        if (!mBuilderSessionEvents.contains("BuilderNextPage")) {
            mBuilderSessionEvents.add("BuilderNextPage");
            reportEvent(context, "BuilderNextPage", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
        }
    }

    /**
     * Takes a SKU id string rather than SKUInfo, so it builds its properties with
     * prepareProductVariable instead of the SKU-based variant.
     */
    public void trackBuilderEditPhoto(Context context, String skuId) {
        reportEvent(context, "BuilderPhotoEdit", new JSONObject(TrackingUtil.prepareProductVariable(skuId)));
    }

    /**
     * The event name is the SKU's design product category, passed through StringUtils.capitalize,
     * followed by SizeSelected. It goes to Heap only. A JSONException on the SKU name is logged,
     * and the event is still sent with whatever props holds. A SKU whose attributes are null
     * throws to the caller when the name is built.
     */
    public void reportDesignItemSizeSelected(Context context, SKUInfo skuInfo) {
        JSONObject props = new JSONObject();
        try {
            props.put("SkuName", skuInfo.getName());
        } catch (JSONException e) {
            Logger.e(e);
        }
        reportEvent(context, StringUtils.capitalize(skuInfo.getAttributes().getDesignProductCategory()) + "SizeSelected",
                props, false);
    }

    public void trackOrderInitiate() {
        reportEvent(TrackingUtil.getGlobalContext(),"OrderInitiate", null);

    }

    /**
     * A null hero name leaves the map empty, so the event is sent with an empty object rather than
     * a null HeroName.
     */
    public void trackHeroImageClicked(String heroImageName) {

        HashMap<String,String> dataMap = new HashMap<String,String>();
        if ( heroImageName != null) {
            dataMap.put("HeroName", heroImageName );
        }
        JSONObject props = createJsonObject(dataMap);

        reportEvent(TrackingUtil.getGlobalContext(),"HeroImageClicked", props);

    }

    public void trackPromoBannerHomeTestClicked() {
        reportEvent(TrackingUtil.getGlobalContext(),"PromoBannerHomeTest", null);

    }

    /**
     * All three values are stored as given under option, minVersion and location. A null value
     * leaves its key out, because org.json removes a key put with null. Any failure is logged, and
     * the event is then skipped.
     */
    public void trackKillSwitchOptionSelected(Context context, String killSwitchOption, String minVersionNumber, String where) {

        try {
            final JSONObject killSwitchData = new JSONObject();
            killSwitchData.put("option", killSwitchOption);
            killSwitchData.put("minVersion", minVersionNumber);
            killSwitchData.put("location", where);
            reportEvent(context, "kill_switch_selected", killSwitchData);
        } catch (Exception e ) {
            Logger.e(e);
        }


    }

    public void trackCarouselHomeTestClicked() {
        reportEvent(TrackingUtil.getGlobalContext(),"CarouselHomeTest", null);

    }

    public void trackNavBarShopClicked() {
        reportEvent(TrackingUtil.getGlobalContext(),"ShopAllABHomeTest", null);

    }

    public void trackNavBarPrintsClicked() {
        reportEvent(TrackingUtil.getGlobalContext(),"PrintsABHomeTest", null);

    }

    public void trackNavBarPhotosClicked() {
        reportEvent(TrackingUtil.getGlobalContext(),"PhotosABHomeTest", null);

    }

    public void trackMenuSliderWithNoBadgeTapped(String locationName) {
        JSONObject props = createJsonObject("Location",locationName);

        reportEvent(TrackingUtil.getGlobalContext(),"MenuSliderNoBadgeTapped", props);
    }

    public void trackMenuSliderWithBadgeTapped(String locationName) {
        JSONObject props = createJsonObject("Location",locationName);

        reportEvent(TrackingUtil.getGlobalContext(),"MenuSliderWithBadgeTapped", props);
    }

    public void trackMenuCategoryTap(Context context, CategoryShopTile tile) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("CategoryName", tile.getName());
            reportEvent(context, "MenuCategoryTap", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the support/live-chat screen load before the event, so a pending campaign goes with
     * that screen load.
     */
    public void trackChatLink(Activity activity) {
        trackScreenLoadEvent(activity, "support", "live-chat");
        reportEvent(TrackingUtil.getGlobalContext() , "HelpChatLink", null);
    }

    public void trackHelp(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Help", null);
    }

    public void trackHelpFAQs(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "HelpLinkFAQs", null);
        trackScreenLoadEvent(activity, "support", "help");
    }

    /**
     * Heap only, using the fragment's context. Any exception is swallowed without a log, so a
     * failure leaves no trace. trackProductTileTap below follows the same pattern.
     */
    public void trackCategoryTileTap(Fragment sourceFragment, String categoryName) {

        try {
            JSONObject analyticsMap = createJsonObject("CategoryName",categoryName);
            reportEventToHeap(sourceFragment.getContext(), "CategoryTileTap",analyticsMap);
        } catch (Exception e ) {

        }
    }

    public void trackProductTileTap(Fragment sourceFragment, String productName) {
        try {
            JSONObject analyticsMap = createJsonObject("ProductName",productName);
            reportEventToHeap(sourceFragment.getContext(), "ProductTileTap",analyticsMap);
        } catch (Exception e ) {

        }
    }

    public void trackAddToCartKeepShopping() {
        reportEvent(TrackingUtil.getGlobalContext() , "AddToCartKeepShopping",null);
    }

    /**
     * The event name is the category string as given followed by DesignPickerViewLarger; unlike
     * the design category events, it is not capitalized. A null category yields the text
     * nullDesignPickerViewLarger by string concatenation.
     */
    public void trackDesignPickerViewLarger(String productCategory) {
        reportEvent(TrackingUtil.getGlobalContext() , productCategory+"DesignPickerViewLarger",null);
    }

    public void trackDesignPickerViewSmaller(String productCategory) {
        reportEvent(TrackingUtil.getGlobalContext() , productCategory+"DesignPickerViewSmaller",null);
    }

    /**
     * The screenName property is derived from the tile, not from screenNamePropertyValue. No tile,
     * or a null or empty name, gives an empty string; a name equal to "made for you" in any case
     * gives MadeForYouCategory; any other name gives PersonalizedProductTile. The caller's value
     * goes under photoSource instead. Example: tile "Made For You" with value "camera" sends
     * screenName MadeForYouCategory and photoSource camera.
     */
    public void trackPOPTileViewed(final Context context, String screenNamePropertyValue, final String skuID,
                                   final CategoryShopTile tile) {

        String screenNamePropertyValueTile =
                (null == tile || null == tile.getName() || tile.getName().isEmpty()) ?
                        "" : (tile.getName().equalsIgnoreCase("made for you") ? "MadeForYouCategory" : "PersonalizedProductTile");

        JSONObject analyticsMap = new JSONObject();
        try {
            analyticsMap.put("screenName", screenNamePropertyValueTile);
            analyticsMap.put("photoSource", screenNamePropertyValue);
            analyticsMap.put("item_id", TrackingUtil.getNumericIdFromProductId(skuID));
        } catch (JSONException jsonException) {
            Logger.e(jsonException);
        }
        reportEvent(context, "POPTileViewed", analyticsMap);
    }


    /**
     * Sends a ScreenView to Heap only. ScreenCategoryName is left out when the category is null or
     * empty. ScreenName is always put, so a null page name simply removes that key.
     */
    public void reportPageNameTrackingEvent(final Context context, String pageName, String pageCategoryName ) {
        JSONObject props = new JSONObject();

        try {
            if (!TextUtils.isEmpty(pageCategoryName)) {
                props.put("ScreenCategoryName", pageCategoryName);
            }

            props.put("ScreenName", pageName);

            reportEvent(context, "ScreenView", props, false);
        } catch (JSONException jsonException) {
            Logger.e(jsonException);
        }
    }

    public void trackPhotoShareLaunchPhotoPicker(int trackPageName) {
        trackPhotoShareEvent("SharePhotosPhotoGallery", trackPageName);
    }

    public void trackPhotoShareMadeForYouSelected(int trackPageName) {
        trackPhotoShareEvent("SharePhotosMadeForYou", trackPageName);
    }

    public void trackMakeSomethingClicked(int trackPageName) {
        trackPhotoShareEvent("SharePhotosToBranetecApp", trackPageName);
    }

    /**
     * The category name itself is the event name, with no properties, so each category becomes a
     * separate event.
     */
    public void trackABTestProductCategoryClicked(String categoryName) {
        reportEvent(TrackingUtil.getGlobalContext(),  categoryName, null);
    }

    /**
     * Stores the campaign for the next trackScreenLoadEvent only when +match_guaranteed is true or
     * absent. optBoolean defaults to true, so a payload without that key counts as exact, while an
     * explicit false is ignored. A stored campaign is kept when the new one is not exact and
     * replaced when it is. A null campaign throws NullPointerException, which is caught and
     * logged.
     */
    public void captureDataForLandingPageEvent(JSONObject campaign) {

        try {
            boolean isExactCampaign = campaign.optBoolean("+match_guaranteed", true);
            if(isExactCampaign) {
                mCampaignData = BranchCampaign.Companion.fromJson(campaign);
            }
        } catch (Throwable th) {

            Logger.e(th, "Exception in trackLandPageEvent");
        }

    }

    private void trackOpenCart(Context context, String cartID) {

        try {
            BranchTracking.trackViewCart(context, cartID);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackOpenCart");
        }
    }

    /**
     * Converts the id with String.valueOf, so a null Long reaches Branch as the text "null" rather
     * than failing.
     */
    public void trackOpenCart(Context context,Long orderID) {
        trackOpenCart(context, String.valueOf(orderID));
    }

    public void trackViewCategory(Context context, String categoryName) {
        try {
            BranchTracking.trackViewCategory(context, categoryName);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackOpenCart");
        }
    }

    public void trackCreateProject(Context context, String skuId) {
        try {
            BranchTracking.trackProjectCreated(context, skuId);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackCreateProject");
        }
    }

    public void trackManualUpload(int successfulUploads) {

        JSONObject dataObject = createJsonObject("NumberOfPhotos", String.valueOf(successfulUploads));

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUpload", dataObject);
    }

    /**
     * A null URL is sent as the literal none, so the property is always present. The SEO detected,
     * toast presented and version failed methods below follow the same rule under their own event
     * names.
     */
    public void trackULinkTileLookupFailed(Context context, String webPathUrl) {
        if (webPathUrl != null) {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, webPathUrl);
            reportEvent(context, UNIVERSAL_LINK_TILE_LOOKUP_FAILED, dataObject);
        } else {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, "none");
            reportEvent(context, UNIVERSAL_LINK_TILE_LOOKUP_FAILED, dataObject);
        }

    }

    public void trackSEOLinkDetected(Context context, String webPathUrl) {
        if (webPathUrl != null) {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, webPathUrl);
            reportEvent(context, UNIVERSAL_LINK_DETECTED, dataObject);
        } else {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, "none");
            reportEvent(context, UNIVERSAL_LINK_DETECTED, dataObject);
        }
    }

    public void trackSEOLinkToastPresented(Context context, String webPathUrl) {
        if (webPathUrl != null) {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, webPathUrl);
            reportEvent(context, UNIVERSAL_LINK_TOAST_PRESENTED, dataObject);
        } else {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, "none");
            reportEvent(context, UNIVERSAL_LINK_TOAST_PRESENTED, dataObject);
        }
    }

    public void trackSEOLinkToastCancelled(Context context) {
        reportEvent(context, UNIVERSAL_LINK_TOAST_CANCELED, null);
    }

    public void trackSEOLinkToastContinuedToWeb(Context context) {
        reportEvent(context, UNIVERSAL_LINK_TOAST_CONTINUED_TO_WEB, null);
    }

    public void trackSEOLinkVersionFailed(Context context, String webPathUrl) {
        if (webPathUrl != null) {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, webPathUrl);
            reportEvent(context, UNIVERSAL_LINK_VERSION_FAILED, dataObject);
        } else {
            JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_WEB_PATH_URL_PROPERTY, "none");
            reportEvent(context, UNIVERSAL_LINK_VERSION_FAILED, dataObject);
        }
    }

    /**
     * Starts with the resolved SEO path and adds each other property only when it is non-null;
     * empty strings are still sent. A JSONException stops any further keys from being added, but
     * the event is still reported with those already put.
     */
    public void trackSEOLinkEntered(Context context, String resolvedSeoUrl, String categoryName,
                                    String categorySkuId, String designCatName, String designCatId, String designSkuId,
                                    String productName, String productId) {
        JSONObject dataObject = createJsonObject(UNIVERSAL_LINK_SEO_PATH_PROPERTY, resolvedSeoUrl);
        try {
            if (categoryName != null) {
                dataObject.put(UNIVERSAL_LINK_CATEGORY_NAME_PROPERTY, categoryName);
            }
            if (categorySkuId != null) {
                dataObject.put(UNIVERSAL_LINK_CATEGORY_SKU_ID_PROPERTY, categorySkuId);
            }
            if (designCatName != null) {
                dataObject.put(UNIVERSAL_LINK_DESIGN_CAT_NAME_PROPERTY, designCatName);
            }
            if (designCatId != null) {
                dataObject.put(UNIVERSAL_LINK_DESIGN_CAT_ID_PROPERTY, designCatId);
            }
            if (designSkuId != null) {
                dataObject.put(UNIVERSAL_LINK_DESIGN_SKU_ID_PROPERTY, designSkuId);
            }
            if (productName != null) {
                dataObject.put(UNIVERSAL_LINK_PRODUCT_NAME_PROPERTY, productName);
            }
            if (productId != null) {
                dataObject.put(UNIVERSAL_LINK_PRODUCT_ID_PROPERTY, productId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, UNIVERSAL_LINK_ENTERED, dataObject);
    }

    public void trackSharePhoto(int photoCount, String shareType) {

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("ShareType", shareType );
        map.put("NumberOfPhotos", String.valueOf(photoCount));

        JSONObject dataObject = createJsonObject(map);

        reportEvent(TrackingUtil.getGlobalContext(), "SharePhoto", dataObject);
    }

    public void trackShareOffer() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareOffer", null);

    }

    public void trackSavedProjectsWebTab() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectsWebTab", null);

    }

    public void trackAppShare(){
        reportEvent(TrackingUtil.getGlobalContext(), "AppShare", null);
    }

    /**
     * Guarded form of trackScreenLoadEvent. It does nothing for an empty class, an empty name or a
     * null activity, and swallows any exception without a log. A pending campaign is therefore
     * used up only when a screen load actually goes out.
     */
    public void trackScreenLoadEventGlobal(Activity activity, String screenClass, String screenName) {
        try {
            if (!TextUtils.isEmpty(screenClass) && !TextUtils.isEmpty(screenName)) {
                if (activity != null) {
                    trackScreenLoadEvent(activity, screenClass, screenName);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Also sends a Heap ScreenView whose page name is the fragment's simple class name and whose
     * category is screenName, then the Firebase screen load. For a fragment with no activity,
     * reportEvent logs that the context is null and sends nothing to Heap; any exception from the
     * Firebase side is swallowed.
     */
    public void trackScreenLoadEventGlobal(Fragment fragment, String screenClass, String screenName) {
        try {
            if (fragment != null && !TextUtils.isEmpty(screenClass) && !TextUtils.isEmpty(screenName)) {
                reportPageNameTrackingEvent(fragment.getActivity(), fragment.getClass().getSimpleName(), screenName);
                trackScreenLoadEvent(fragment.getActivity(), screenClass, screenName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every number is sent as text: floats through Float.toString, so 1.5f gives "1.5" and 2f
     * gives "2.0"; the clip size goes through Integer.toString.
     */
    public void trackTransformationCreation(float translateY, float translateX, float wrapScale, final int dstWidth,
                                            final int dstHeight) {

        JSONObject dataObject;
        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put("TranslateX", Float.toString(translateX));
        reportingProperties.put("TranslateY", Float.toString(translateY));
        reportingProperties.put("WrapScale", Float.toString(wrapScale));
        reportingProperties.put("ClipWidth", Integer.toString(dstWidth));
        reportingProperties.put("ClipHeight", Integer.toString(dstHeight));

        dataObject = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(), "TransformationCreation", dataObject);
    }

    /**
     * Picks a campaign name from the push extras. It takes the first key whose lower-cased name
     * contains campaign, title or name. A Bundle's key order is not defined, so with several
     * matching keys the chosen one can vary between runs. If no name is found, the event is still
     * sent with null properties.
     */
    public void trackPushNotificationClicked(final Bundle raw) {

        JSONObject dataObject = null;

        String pushCampaignName = null;

        if (raw != null) {
            Set<String> keys = raw.keySet();

            for (String key : keys) {
                // Stops at the first matching key even when its value is not a String. getString
                // then gives null, and the message fallback below takes over. Example:
                // {campaign_id: "spring", message: "Hi"} sends "spring"; {message: "Hi"} sends
                // "Hi".
                if(key.toLowerCase().contains("campaign") ||
                        key.toLowerCase().contains("title") || key.toLowerCase().contains("name")) {
                    pushCampaignName = raw.getString(key);
                    break;
                }
            }

            // The message is used only when no matching key produced a String.
            if(pushCampaignName == null && raw.containsKey("message")) {
                pushCampaignName = raw.getString("message");
            }
        }

        if(pushCampaignName != null) {
            dataObject = createJsonObject("PushCampaignName", pushCampaignName);
        }

        reportEvent(TrackingUtil.getGlobalContext(), "PushNotificationOpen", dataObject);
    }

    public void trackReceivedMemoryWarning() {
        reportEvent(TrackingUtil.getGlobalContext(), "ReceivedMemoryWarning", null);

    }

    public void trackPushNotificationOptInChanged(Context context,final boolean optedIn) {

        try {
            if(optedIn)
                BranchTracking.trackPushOptIn(context);
            else
                BranchTracking.trackPushOptOut(context);
        } catch(Throwable ex)  {
            Logger.e(ex, "Exception in trackPushNotificationOptInChanged");
        }


    }

    /**
     * Joins the ids into one comma-separated string via ProductPurchaseReportingHelper, then uses
     * the String overload, which reports to Branch only.
     */
    public void trackSaveProject(Context context, String commerceProjectId, Collection<String> skuIDs) {
        trackSaveProject(context, commerceProjectId, ProductPurchaseReportingHelper.asCSV(skuIDs));
    }

    public void trackSaveProjectIconClicked(Context context, String projectType) {
        JSONObject dataObject;

        dataObject = createJsonObject("ProductCategory", projectType);

        reportEvent(context, "SaveIcon", dataObject);
    }

    /**
     * Copies each entry into a new JSONObject. A JSONException on one entry is logged and the
     * remaining entries are still copied. The key order follows HashMap iteration, which has no
     * defined order, and a null value drops its key.
     */
    private JSONObject createJsonObject(HashMap<String,String> reportingProperties) {
        JSONObject dataObject = new JSONObject();

        for (Map.Entry<String, String> entry : reportingProperties.entrySet()) {
            try {
                dataObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
        return dataObject;
    }

    /**
     * Public single-key builder used throughout this class. A null value gives an empty object,
     * since org.json drops a key put with null; a JSONException is logged and an empty object is
     * returned.
     */
    public JSONObject createJsonObject(String key , String value) {
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put(key, value);
        } catch (JSONException e) {

            Logger.e(e);
        }
        return dataObject;
    }

    /**
     * The flag is sent as the text "true" or "false", not as a JSON boolean. Heap only; any
     * exception is swallowed without a log.
     */
    public void trackThreeDSecureChallengeScreenShown(Context context, boolean challengeScreenShown, String flow ) {
        try {
            JSONObject dataObject = createJsonObject("ThreeDSecureChallengeScreenShown", Boolean.toString(challengeScreenShown));
            dataObject.put("ThreeDSecureChallengeScreenFlow", flow);

            reportEventToHeap(context, "ThreeDSecureChallengeScreen", dataObject);
        } catch (Exception e) {
        }

    }

    public void trackThreeDSecureErrorOnPlaceOrder(Context context) {
        try {
            JSONObject dataObject = new JSONObject();

            reportEventToHeap(context, "ThreeDSecureError", dataObject);
        } catch (Exception e) {
        }

    }

    public void trackThreeDSecureStatus(Context context, String threeDSecureStatus ) {
        try {
            JSONObject dataObject = createJsonObject("ThreeDStatusValue", threeDSecureStatus);

            reportEventToHeap(context, "ThreeDSecureStatus", dataObject);
        } catch (Exception e) {
        }

    }

    public void trackPaymentMethodSelected(Context context, String paymentMethod) {
        try {
            reportEventToHeap(context, "PaymentMethodSelected", createJsonObject("PaymentMethod", paymentMethod));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void trackCreateAnotherEvent(Activity activity, SKUInfo skuInfo) {
        FirebaseAnalytics.getInstance().trackCreateAnotherEvent(activity, skuInfo);
    }

    public void trackCartCreateAnotherEvent(Activity activity) {
        FirebaseAnalytics.getInstance().trackCartCreateAnotherEvent(activity);
    }

    /**
     * The Context overloads in this group send the same event names as the no-argument versions
     * below, which use TrackingUtil's global context instead of the caller's.
     */
    public void trackPrintsRemovePhotoClicked(Context context) {
        reportEvent(context, "PrintsRemovePhoto", null);
    }

    public void trackPrintsRestorePhotoClicked(Context context) {
        reportEvent(context, "PrintsRestorePhoto", null);
    }

    public void trackPrintsEditPhotoClicked(Context context) {
        reportEvent(context, "PrintsEditPhoto", null);
    }

    public void trackPrintsReviewCropClicked(Context context) {
        reportEvent(context, "PrintsReviewCrop", null);
    }

    public void trackPrintsHelpClicked(Context context) {
        reportEvent(context, "PrintsBuilderHelp", null);
    }

    /**
     * Same event as the Context overload above. Any of these global-context variants depends on
     * TrackingUtil.getGlobalContext being non-null; otherwise reportEvent only logs.
     */
    public void trackPrintsRemovePhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsRemovePhoto", null);
    }

    public void trackPrintsRestorePhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsRestorePhoto", null);
    }

    public void trackPrintsEditPhotoClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsEditPhoto", null);
    }

    public void trackPrintsReviewCropClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsReviewCrop", null);
    }

    public void trackPrintsHelpClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsBuilderHelp", null);
    }

    public void trackPrintsAddSurfaces(Context context, int photosAdded) {
        reportEvent(context, "PrintsAddSurfaces", createJsonObject("NumberOfPhotosAdded", String.valueOf(photosAdded)));
    }

    public void trackSavedProjectsUploadStatusClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadProgress", null);
    }
    public void trackSavedProjectsUploadStarted() {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadBtn", null);
    }

    public void  trackPrintsPaperFinish(Context context, String paperFinish) {
        reportEvent(context, "PrintsPaperFinish", createJsonObject("PaperFinish", paperFinish));
    }

    public void trackPrintsQuantityChanged(Context context, int quantity) {
        reportEvent(context, "PrintsChangeQuantity", createJsonObject("NumberOfPrints", String.valueOf(quantity)));
    }

    /**
     * Same event and key as the Context overload above. It builds the object through a map and
     * sends it with the global context.
     */
    public void trackPrintsPaperFinish(String paperFinish) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("PaperFinish", paperFinish);
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsPaperFinish", props);
    }

    public void trackPrintsQuantityChanged(int quantity) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("NumberOfPrints", String.valueOf(quantity));
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(), "PrintsChangeQuantity", props);
    }

    /**
     * Splunk only, with the caller's JSON as given.
     */
    public void trackPromotionGranted(Context context, JSONObject data) {
        reportEventToSplunk(context, "promo_grant", data);
    }

    /**
     * Adds the order total, formatted with two decimals in the app locale, then sends
     * CouponsApplied. For example, 12.5 gives "12.50", or "12,50" in a locale that uses a decimal
     * comma. Any failure, including one inside getCouponData, is swallowed without a log, and
     * nothing is sent.
     */
    public void reportCoupons(Context context, Order order) {
        try {
            JSONObject couponData = TrackingUtil.getCouponData(order);
            couponData.put(REPORT_ORDER_TOTAL, String.format(CommonSettingsPreferences.getAppLocale(context), "%.2f",
                    CUiUtils.getOrderTotal(order)));
            reportEvent(context, REPORT_BRANETEC_COUPONS, couponData);
        } catch (Exception e) {
        }
    }

    /**
     * Same rules as reportCoupons, using the promotion data and PromotionsApplied.
     */
    public void reportPromotions(Context context, Order order) {
        try {
            JSONObject promotionData = TrackingUtil.getPromotionData(order);
            promotionData.put(REPORT_ORDER_TOTAL, String.format(CommonSettingsPreferences.getAppLocale(context), "%.2f",
                    CUiUtils.getOrderTotal(order)));
            reportEvent(context, REPORT_BRANETEC_PROMOTIONS, promotionData);
        } catch (Exception e) {
        }
    }

    /**
     * The property and event names are prefixed with the design product category after
     * StringUtils.capitalize. For a prefix of Cards, the keys are CardsCategoryName and
     * CardsCategoryID and the event is CardsCategorySelected. It is sent with the global context
     * and has no try, so a SKU with null attributes throws to the caller.
     */
    public void trackDesignCategorySelected(SKUInfo skuInfo, String categoryName, String categoryID) {
        JSONObject dataObject;
        String productCategory = StringUtils.capitalize(skuInfo.getAttributes().getDesignProductCategory());

        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put(productCategory+"CategoryName", categoryName);
        reportingProperties.put(productCategory+"CategoryID", categoryID);

        dataObject = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(), productCategory+"CategorySelected", dataObject);
    }

    /**
     * Sends a Firebase screen load of class subcategory named after the group; any exception,
     * including one from a null group, is swallowed.
     */
    public void  trackProductDesignCategoryGroupSelected(Activity activity, DesignCategoryGroup categoryGroup) {
        try {
            trackScreenLoadEvent(activity, "subcategory", categoryGroup.getName());
        } catch (Exception e) {

        }
    }

    /**
     * Returns null only when both SKUs are null. upsellToSku is always read from toSKuInfo, while
     * upsellFromSku is added only when isSelected is true. UpsellSelected holds the flag as the
     * text "true" or "false". Nothing is reported here; the caller decides where the object goes.
     */
    public JSONObject getUpsellItemData(Fragment srcFragment, boolean isSelected,
                                                          SKUInfo fromSKuInfo, SKUInfo toSKuInfo) throws Exception {

        if ( fromSKuInfo == null && toSKuInfo == null ) {
            return null;
        }

        JSONObject analyticsMap = new JSONObject();

        analyticsMap.put("upsellToSku", toSKuInfo.get_id());

        if (isSelected) {
            analyticsMap.put("upsellFromSku", fromSKuInfo.get_id());
        }

        analyticsMap.put("UpsellSelected", "" + isSelected);

        return analyticsMap;
    }


    /**
     * The group name and id keys are prefixed with the capitalized design product category, for
     * example CardsDesignGroupName and CardsDesignGroupID. SubCategoryName carries the parent
     * category under a fixed, unprefixed key.
     */
    public void trackDesignGroupSelected(SKUInfo skuInfo, DesignGroup designGroup, String parentCategoryName) {
        JSONObject dataObject;
        String productCategory = StringUtils.capitalize(skuInfo.getAttributes().getDesignProductCategory());

        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put(productCategory+"DesignGroupName", designGroup.getName());
        reportingProperties.put(productCategory+"DesignGroupID", designGroup.getId());
        reportingProperties.put("SubCategoryName", parentCategoryName);

        dataObject = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(), productCategory+"DesignGroupSelected", dataObject);
    }

    /**
     * Uses getScreenLoadEventData with the capitalized category as its prefix. With a prefix of
     * Cards, the event CardsSubCategorySelected carries CardsSubCategoryName and
     * CardsSubCategoryID. It reports with the activity's application context, and any exception is
     * swallowed without a log.
     */
    public void trackDesignSubCategorySelected(Activity activity, String productCategory, DesignCategory da) {
        try {
            String designGroup = StringUtils.capitalize(productCategory);
            JSONObject properties = getScreenLoadEventData(designGroup, da);

            String eventName = designGroup+"SubCategorySelected";
            reportEvent(activity.getApplicationContext(), eventName, properties);

        } catch (Exception e) {

        }
    }

    public void trackCreditsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Credits", null);
        trackScreenLoadEvent(activity, "account", "credits");
    }

    public void trackMakeProductClicked(JSONObject eventData) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProductTapped", eventData);
    }

    public void trackMakeWebProductClicked(JSONObject eventData) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProductTappedWebsite", eventData);
    }

    public void trackMakeWebProductCancelClicked(JSONObject eventData) {
        reportEvent(TrackingUtil.getGlobalContext(), "CreditsMakeThisProdutcTappedWebsiteCancel", eventData);
    }

    /**
     * Position is one-based: index 0 is sent as "1". CouponCode is added only when non-empty. Heap
     * only; a failure is printed and the event is not sent.
     */
    public void trackHomeDealTap(Context context, int dealPosition, String couponCode) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("Position", String.valueOf(dealPosition + 1));
            if (couponCode != null && !couponCode.isEmpty()) {
                properties.put("CouponCode", couponCode);
            }

            reportEventToHeap(context, "HomeDealTapped", properties);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Reads the active session synchronously to set UserStatus to LoggedIn or LoggedOut. If that
     * read throws, the exception is printed and nothing is sent.
     */
    public void trackHomePrintsPromoOrderTap(Context context) {
        try {
            JSONObject properties = new JSONObject();
            String userStatus = CSessionManager.getActiveSession().isUser() ?
                    "LoggedIn" : "LoggedOut";
            properties.put("UserStatus", userStatus);

            reportEventToHeap(context, "HomePrintsPromoOrderTapped", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackHomePageCategoryListScroll(Context context) {
        try {
            JSONObject properties = new JSONObject();

            reportEventToHeap(context, "HomePageCategoryListScrolled", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ProductCategory prefers the project type's group, then its name. It falls back to unknown
     * when there is no project type or when both are null or empty. Example: an empty group with
     * name Canvas gives "Canvas". Position is one-based, as in trackHomeDealTap.
     */
    public void trackHomeSavedProjectTap(Context context, int savedProjectPosition, Project savedProject) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("Position", String.valueOf(savedProjectPosition + 1));
            String productCategory = "unknown";
            if (savedProject.getProjectType() != null) {
                if (savedProject.getProjectType().getGroup() != null && !savedProject.getProjectType().getGroup().isEmpty()) {
                    productCategory = savedProject.getProjectType().getGroup();
                } else if (savedProject.getProjectType().getName() != null && !savedProject.getProjectType().getName().isEmpty()) {
                    productCategory = savedProject.getProjectType().getName();
                }
            }

            properties.put("ProductCategory", productCategory);
            reportEventToHeap(context, "HomeSavedProjectTapped", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackHomeProductTap(Context context, int productPosition, String tileName, String categoryName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("Position", String.valueOf(productPosition + 1));
            properties.put("TileName", tileName);
            properties.put("CategoryName", categoryName);
            reportEventToHeap(context, "HomeProductTapped", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackViewAllCategoryTap(Context context, CategoryShopTile tile) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("ViewAllType", tile.getName());
            reportEventToHeap(context, "HomeViewAllButtonTapped", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackHomeCategoryTileTap(Context context, CategoryShopTile tile) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("CategoryName", tile.getName());
            reportEventToHeap(context, "HomeCategoryTileTapped", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackUploadContinued() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadContinued", null);
    }
    public void trackUploadAvoided() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadAvoided", null);
    }
    public void trackUploadConfirmationShown() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationShown", null);
    }

    public void trackUploadConfirmationDismissed() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationDismissed", null);
    }

    public void trackUploadProgressTabClicked() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadProgressTab", null);

    }

    public void trackUploadHideTip() {
        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadHideTip", null);

    }

    public void trackUploadConfirmationUploadMore() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationUploadMore", null);
    }
    public void trackUploadConfirmationViewAlbum() {

        reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationViewAlbum", null);
    }
    /**
     * Case-insensitive match on PRINTS, CANVAS and BOOKS; anything else, including null, reports
     * ShopAll. equalsIgnoreCase is called on the literal, so a null selection does not throw.
     */
    public void trackUploadConfirmationMerchandiseClicked(String shoppingSelection) {
        if ("PRINTS".equalsIgnoreCase(shoppingSelection)) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationPrints", null);
        } else if ("CANVAS".equalsIgnoreCase(shoppingSelection)) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationCanvas", null);
        } else if ("BOOKS".equalsIgnoreCase(shoppingSelection)) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationBook", null);
        } else {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadConfirmationShopAll", null);
        }
    }

    public void trackShareToSF_UploadClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareToSF_UploadPhotos", null);
    }

    public void trackShareToSF_OrderPrintsClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareToSF_OrderPrints", null);
    }

    public void trackShareToSF_MadeForYouClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareToSF_MadeForYou", null);
    }

    public void trackShareToSF_MakeCanvasClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "ShareToSF_MakeCanvas", null);

    }

    /**
     * Shared helper for the three share methods above. The int those callers name trackPageName is
     * sent here as NumOfSharedPhotos, as text.
     */
    private void trackPhotoShareEvent(String eventName, int photoshared) {

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("NumOfSharedPhotos", String.valueOf(photoshared));

        JSONObject props = createJsonObject(map);
        reportEvent(TrackingUtil.getGlobalContext(), eventName, props );

    }

    public void trackUploadSuccess(String uploadSessionType, int totalSuccessfulUploads) {

        HashMap<String,String> reportingData = new HashMap<String,String>();

        reportingData.put("UploadType", uploadSessionType);
        reportingData.put("NumberOfPhotos", String.valueOf(totalSuccessfulUploads));

        JSONObject dataObject = createJsonObject(reportingData);

        reportEvent(TrackingUtil.getGlobalContext(), "UploadSessionSuccess", dataObject);
    }

    /**
     * The two count keys contain spaces and parentheses exactly as written; a report that looks
     * for these properties must use the same strings.
     */
    public void trackUploadUnsuccessful(String uploadSessionType, int totalSuccessfulUploads, int totalUnsuccessfulUploads) {

        HashMap<String,String> reportingData = new HashMap<String,String>();

        reportingData.put("UploadType", uploadSessionType);
        reportingData.put("NumberOfPhotos (Successful)", String.valueOf(totalSuccessfulUploads));
        reportingData.put("NumberOfPhotos (Unsuccessful)", String.valueOf(totalUnsuccessfulUploads));

        JSONObject dataObject = createJsonObject(reportingData);

        reportEvent(TrackingUtil.getGlobalContext(), "UploadSessionUnsuccessful", dataObject);
    }

    /**
     * Each View method sends a View event with a ViewSource and ViewType pair, then a photo-picker
     * screen load through the guarded global method. Of the variants below, the phone timeline one
     * skips Splunk and the friends album one sends no screen load.
     */
    public void trackViewGoogleGrid(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewGoogle");
        reportingProperties.put("ViewType", "ViewGrid");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "photos-google");
    }

    public void trackViewGoogleAlbum(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewGoogle");
        reportingProperties.put("ViewType", "ViewAlbum");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "albums-google");
    }

    public void trackViewBranetecTimeline(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewBranetec");
        reportingProperties.put("ViewType", "ViewTimeline");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props);
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "photos-sf");
    }

    public void trackViewBranetecAlbum(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewBranetec");
        reportingProperties.put("ViewType", "ViewAlbum");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "albums-sf");
    }

    /**
     * Sends only the View event; there is no screen load, because no activity or fragment is
     * passed in.
     */
    public void trackViewBranetecFriendsAlbum() {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewBranetec");
        reportingProperties.put("ViewType", "ViewFriendsAlbum");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
    }

    public void trackViewPhoneTimeline(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewPhone");
        reportingProperties.put("ViewType", "ViewTimeline");
        JSONObject props = createJsonObject(reportingProperties);
        // false keeps this one view type out of Splunk while still sending it to Heap.
        reportEvent(TrackingUtil.getGlobalContext(),"View", props , false);
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "photos-local");
    }

    /**
     * Takes an Activity, so it resolves to the Activity overload of trackScreenLoadEventGlobal,
     * which sends no Heap ScreenView.
     */
    public void trackViewPhoneGrid(Activity activity) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewPhone");
        reportingProperties.put("ViewType", "ViewGrid");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( activity,  "photo-picker", "albums-local");
    }

    public void trackViewFacebookAlbum(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewFacebook");
        reportingProperties.put("ViewType", "ViewAlbum");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "albums-facebook");
    }

    public void trackViewFacebookGrid(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewFacebook");
        reportingProperties.put("ViewType", "ViewGrid");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props );
        trackScreenLoadEventGlobal( fragment,  "photo-picker", "photos-facebook");
    }

    public void trackViewInstagramGrid(Fragment fragment) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();
        reportingProperties.put("ViewSource", "ViewInstagram");
        reportingProperties.put("ViewType", "ViewGrid");
        JSONObject props = createJsonObject(reportingProperties);
        reportEvent(TrackingUtil.getGlobalContext(),"View", props);
        trackScreenLoadEventGlobal(fragment, "photo-picker", "photos-instagram");
    }

    public void trackViewItemListEvent(Activity activity, String listName, List<BaseTile> tiles) {
        FirebaseAnalytics.getInstance().trackViewItemListEvent(activity, listName, tiles);
    }

    public void trackBucketShop() {
        reportEvent(TrackingUtil.getGlobalContext(), "BucketShop", null);

    }

    public void trackNotificationsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "Notifications", null);
        trackScreenLoadEvent(activity, "account", "notifications");
    }

    public void trackNotificationClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "NotificationsViewOrderDetails", null);
    }

    public void trackNotificationsOnWebClicked() {
        reportEvent(TrackingUtil.getGlobalContext(), "NotificationsScreenOnWeb", null);
    }

    /**
     * Heap only, through the false flag; trackContinueWebSavedProjectInApp below builds the same
     * properties but also sends them to Splunk.
     */
    public void trackWebProjectOrderedInApp(String productCategory, String commerceProductID) {

        JSONObject props = createJsonObject("ProductCategory", productCategory);
        try {
            props.put("Commerce_Product_ID", commerceProductID);
        } catch (JSONException e) {
            Logger.e(e);
        }

        reportEvent(TrackingUtil.getGlobalContext(), "WebProjectOrderedInApp", props, false);
    }

    public void trackContinueWebSavedProjectInApp(String productCategory, String commerceProductID) {

        JSONObject props = createJsonObject("ProductCategory", productCategory);
        try {
            props.put("Commerce_Product_ID", commerceProductID);
        } catch (JSONException e) {
            Logger.e(e);
        }

        reportEvent(TrackingUtil.getGlobalContext(), "WebProjectLoadedInAppBuilder", props);
    }

    public void trackChangeCountry(String countryCode) {
        JSONObject props = createJsonObject("CountryCode", countryCode);
        reportEvent(TrackingUtil.getGlobalContext(), "ChangeCountry", props);
    }

    public void trackNEMO_partnerAppSelection(String countryCode) {
        try {
            reportEvent(TrackingUtil.getGlobalContext(), "InstallFreePrints", new JSONObject().put("CountryCode", countryCode));
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    public void trackBooksProductDetailsClick(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "ProductDetails", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBooksUpsell(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BooksUpsell", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackCardOptionElegantClicked(Context ctx) {
        reportEvent(ctx, "CardsOptionsElegant", null);
    }

    public void trackCardOptionPremiumPaperClicked(Context ctx) {
        reportEvent(ctx, "CardsOptionsPremiumPaper", null);
    }

    public void trackCardOptionRoundedClicked(Context ctx) {
        reportEvent(ctx, "CardsOptionsRounded", null);
    }

    public void trackCardOptionScallopedClicked(Context ctx) {
        reportEvent(ctx, "CardsOptionsScalloped", null);
    }

    public void trackCouponTermsTapped(Context ctx, String code) {
        try {
            JSONObject props = new JSONObject();
            props.put("Code", code);
            reportEvent(ctx, "CouponTermsTapped", props);
        } catch (Exception exception) {

        }
    }

    public void trackAutoBackupEnabled(int numPhotosUploaded) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put("NumberOfPhotos", String.valueOf(numPhotosUploaded));

        JSONObject props = createJsonObject(reportingProperties);

        reportEvent(TrackingUtil.getGlobalContext(), "AutoBackup", props);
    }

    /**
     * Page is put first and the SKU product map is merged over it, so a Page key inside that map
     * would replace the caller's value. It shares the BuilderEdit event name with trackBuilderEdit
     * and is told apart only by the Page property.
     */
    public void trackBooksBuilderEdit(Context ctx, String _do, SKUInfo skuInfo) {
        HashMap<String,String> reportingProperties = new HashMap<String,String>();

        reportingProperties.put("Page", _do);
        reportingProperties.putAll(TrackingUtil.prepareProductVariableFromSku(skuInfo));

        JSONObject props = createJsonObject(reportingProperties);

        reportEvent(ctx, "BuilderEdit", props);
    }

    /**
     * The image editor actions all report to Heap as the event ImageEditorDialogFragment. A single
     * property whose key names the control and whose value names the action tells them apart.
     */
    public void trackContrastAdjusted(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoContrast", "amountSliderValueChanged"));
    }

    public void trackContrastButtonClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoContrast", "contrastTapped"));
    }

    public void trackContrastCancelClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoContrast","cancelTapped"));
    }

    public void trackContrastOKClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoContrast", "okTapped"));
    }

    public void trackBrightnessAdjusted(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoBrightness", "amountSliderValueChanged"));
    }

    public void trackBrightnessButtonClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoBrightness", "brightnessTapped"));
    }

    public void trackBrightnessCancelClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoBrightness", "cancelTapped"));
    }

    public void trackBrightnessOKClick(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhotoBrightness", "okTapped"));
    }

    public void trackLongClickOriginalPhotoPreview(Context ctx) {
        reportEventToHeap(ctx, "ImageEditorDialogFragment", createJsonObject("BuilderPhoto","longClickOriginalPhotoPreview"));
    }


    /**
     * Always sends SDKEditItem first. For a removal it also sends CartDeleteProject and passes the
     * removed item to Firebase and Oracle Infinity. Otherwise it reports an add to Oracle Infinity
     * with the quantity change and passes the new quantity to Firebase. Any exception stops the
     * remaining steps and is logged.
     */
    public void trackEditOrderEvent(Activity activity, OrderItem returnedOrderItem, Order updatedOrder, boolean isRemoved) {

        try {

            reportEvent(activity.getApplicationContext(), "SDKEditItem", TrackingUtil.getSDKEditItemSuccessProps(returnedOrderItem,isRemoved,updatedOrder));

            if(isRemoved) {
                // Firebase receives an Order rebuilt through toJSON and newFromJSON, not
                // updatedOrder itself.
                Order clonedOrder = Order.newFromJSON(updatedOrder.toJSON());
                reportEvent(activity.getApplicationContext(), "CartDeleteProject", null);
                FirebaseAnalytics.getInstance().trackCartRemoveItem(activity, returnedOrderItem, clonedOrder);
                OracleInfinityManager.INSTANCE.triggerRemoveCartItemEvent( CSessionManager.getActiveSession(), returnedOrderItem);
            } else {
                // The quantity sent is the new quantity minus the previous one: 5 now and 2 before
                // gives 3, and a lowered quantity gives a negative number.
                OracleInfinityManager.INSTANCE.triggerAddCartEvent(CSessionManager.getActiveSession(), updatedOrder,
                        returnedOrderItem.getProject(), CommonSettingsPreferences.getAppLocale(activity),
                        returnedOrderItem.getQuantity() - returnedOrderItem.getQuantityBefore());
                FirebaseAnalytics.getInstance().trackCartAddItemQuantity(activity, returnedOrderItem, updatedOrder);
            }


         } catch (Exception exc) {
            Logger.e(exc,"failed to retrieve order item");
        }

    }

    public void trackStrongPasswordRegistration(Activity activity, String emailAddress, String password) {
        FirebaseAnalytics.getInstance().trackStrongPasswordRegistration(activity, emailAddress, password);
    }

    /**
     * Casts the context to Activity for Firebase. A non-Activity context throws before any Heap
     * event is sent, and the exception is logged. After Firebase, it sends BooksUpsell for the
     * target SKU, then UpsellSelected with both SKU ids.
     */
    public void trackBooksUpsellSelected(Context ctx, String screentTitle,SKUInfo fromSkuIno,SKUInfo toSkuIno, String id, int position) {
        try {

            FirebaseAnalytics.getInstance().trackUpsellItemSelected((Activity)ctx,screentTitle,id,fromSkuIno,toSkuIno,position, "photo-books");
            trackBooksUpsell(ctx, toSkuIno);
            trackUpsellSelected(ctx, fromSkuIno, toSkuIno, "UpsellSelected");

        } catch(Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The properties are the source SKU's product variable plus both SKU ids. Exceptions go to the
     * caller; every caller here logs them in its own catch.
     */
    public void trackUpsellSelected(Context ctx, SKUInfo fromSkuInfo, SKUInfo toSkuInfo, String eventName) throws Exception {
        JSONObject props = new JSONObject(TrackingUtil.prepareProductVariableFromSku(fromSkuInfo));
        props.put("upsellToSku", toSkuInfo.get_id());
        props.put("upsellFromSku", fromSkuInfo.get_id());
        reportEvent(ctx, eventName, props);
    }

    public void trackBooksUpsellShown(Context ctx, String screenTitle, SKUInfo fromSkuIno, SKUInfo toSkuIno, String id) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemsViewed((Activity)ctx, screenTitle, id, fromSkuIno, toSkuIno, "photo-books");

            reportEvent(ctx, "BooksUpsellShown" , new JSONObject(TrackingUtil.prepareProductVariableFromSku(fromSkuIno)));
        } catch(Exception ex) {
            Logger.e(ex);
        }
    }

    public void trackCardsUpsellSelected(Context ctx, String screenTitle, SKUInfo fromSkuInfo, SKUInfo toSkuInfo, String id, int position) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemSelected((Activity)ctx, screenTitle, id, fromSkuInfo, toSkuInfo, position, "cards");
            trackUpsellSelected(ctx, fromSkuInfo, toSkuInfo, "CardsUpsellSelected");
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    public void trackCardsUpsellShown(Context ctx, String screenTitle, SKUInfo fromSkuInfo, SKUInfo toSkuInfo, String id) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemsViewed((Activity)ctx, screenTitle, id, fromSkuInfo, toSkuInfo, "cards");
            reportEvent(ctx, "CardsUpsellShown", new JSONObject(TrackingUtil.prepareProductVariableFromSku(fromSkuInfo)));
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Gifts report under the generic UpsellSelected name, as books do, while cards use
     * CardsUpsellSelected.
     */
    public void trackGiftsUpsellSelected(Context ctx, String screenTitle, SKUInfo fromSkuInfo, SKUInfo toSkuInfo, String id, int position) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemSelected((Activity)ctx, screenTitle, id, fromSkuInfo, toSkuInfo, position, "photo-gifts");
            trackUpsellSelected(ctx, fromSkuInfo, toSkuInfo, "UpsellSelected");
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    public void trackGiftsUpsellShown(Context ctx, String screenTitle, SKUInfo fromSkuInfo, SKUInfo toSkuInfo, String id) {
        try {
            FirebaseAnalytics.getInstance().trackUpsellItemsViewed((Activity)ctx, screenTitle, id, fromSkuInfo, toSkuInfo, "photo-gifts");
            reportEvent(ctx, "GiftsUpsellShown", new JSONObject(TrackingUtil.prepareProductVariableFromSku(fromSkuInfo)));
        } catch(Exception e) {
            Logger.e(e);
        }
    }


    public void trackBuilderApplyLayout(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "ApplyLayout", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderRemoveLayout(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "RemoveLayout", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderApplyChangeSize(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "ApplyChangeSize", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderSizeOptionsSelected(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BuilderSizeOptionsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderBackgroundColorSelected(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BuilderBackgroundsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderApplyBackgroundColor(Context ctx,  SKUInfo skuInfo) {
        reportEvent(ctx, "ApplyBackgroundColor", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderLayoutsSelected(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BuilderLayoutsTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderPhotosSelected(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BuilderPhotosTab", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }

    public void trackBuilderAddPhotos(Context ctx, SKUInfo skuInfo) {
        reportEvent(ctx, "BuilderAddPhotos", new JSONObject(TrackingUtil.prepareProductVariableFromSku(skuInfo)));
    }


    /**
     * The properties are the target SKU's product variable plus xsellToSku and xsellFromSku, where
     * the from side is a plain SKU id string. A Firebase failure skips the Heap and Splunk event.
     */
    public void trackCrossSellShown(Activity activity, String screenTitle,String skuId,SKUInfo toSkuInfo,String id) {
        try {

            FirebaseAnalytics.getInstance().trackCrossSellItemsViewed(activity,screenTitle,skuId,toSkuInfo,id);
            JSONObject props = new JSONObject(TrackingUtil.prepareProductVariableFromSku(toSkuInfo));
            props.put("xsellToSku", toSkuInfo.get_id());
            props.put("xsellFromSku", skuId);
            reportEvent(activity.getApplicationContext(), "XsellShown", props);
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    public void trackCrossSellSelected(Activity activity, String screenTitle,String skuId,SKUInfo toSkuInfo,String id) {
        try {

            FirebaseAnalytics.getInstance().trackCrossSellItemSelected(activity,screenTitle,skuId,toSkuInfo,id);
            JSONObject props = new JSONObject(TrackingUtil.prepareProductVariableFromSku(toSkuInfo));
            props.put("xsellToSku", toSkuInfo.get_id());
            props.put("xsellFromSku", skuId);
            reportEvent(activity.getApplicationContext(), "XsellSelected", props);
        } catch(Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Sends two Heap-only events with identical properties, SDKStart and ShoppingCartLaunched,
     * building those properties twice. Then it sends the Firebase begin-checkout event, then a
     * Splunk shopping-cart record with the order id and the order's project ids. There is no try,
     * so a failure in any step skips the rest and reaches the caller.
     */
    public void trackBeginCheckoutEvent(Activity activity, Order order) {
        reportEvent(activity, "SDKStart", TrackingUtil.getSDKStartSuccessProps(order), false);
        reportEvent(activity, SHOPPING_CART_LAUNCHED, TrackingUtil.getSDKStartSuccessProps(order), false);

        FirebaseAnalytics.getInstance().trackBeginCheckoutEvent(activity, order);

        SplunkReporter.getInstance().reportShoppingCartLaunched(
                SFSessionManager.getActiveSession(),
                String.valueOf(order.get_id()),
                OrderUtils.getProjectIdsForOrder(order)
        );


    }

    public void trackAddToCartCheckout() {
        reportEvent(TrackingUtil.getGlobalContext(), "AddToCartCheckout", null);
    }

    public void trackCartButtonTapped() {
        reportEvent(TrackingUtil.getGlobalContext(), "CartButtonTapped", null);
    }

    public void trackEmptyKeepShopping() {
        reportEvent(TrackingUtil.getGlobalContext(), "EmptyCartKeepShopping", null);
    }

    public void trackEmptyCartSignIn() {
        reportEvent(TrackingUtil.getGlobalContext(), "EmptyCartSignin", null);
    }

    public void trackSavedProjectsClicked(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "SavedProject", null);
        trackScreenLoadEvent(activity, "account", "projects");
    }

    public void trackPhotosSection() {
        reportEvent(TrackingUtil.getGlobalContext(), "PhotosSection", null);
    }
    public void trackOrderHistorySection(Activity activity) {
        reportEvent(TrackingUtil.getGlobalContext(), "OrderHistorySection", null);
        trackScreenLoadEvent(activity, "account", "order-history");
    }

    public void trackProductsSection() {

        reportEvent(TrackingUtil.getGlobalContext(), "ProductsSection", null);
    }

    /**
     * UnsupportedFeaturesFound is a JSON boolean, unlike most properties in this class, which are
     * text. The feature list is added only when found is true. The explicit true sends to Splunk,
     * matching the three-argument reportEvent.
     */
    public void trackProjectPortabilityUnsupportedFeatures(boolean found, List<String> desc, String pid) {
        JSONObject props = new JSONObject();

        try {
            props.put("projectId", pid);
            props.put("UnsupportedFeaturesFound", found);
            if (found) {
                props.put("UnsupportedFeatures", desc);
            }
        } catch (JSONException e) {
            Logger.e(e);
        }

        reportEvent(TrackingUtil.getGlobalContext(), "ProjectPortability", props, true);
    }

    public void trackAppOpen() {

        reportEvent(TrackingUtil.getGlobalContext(), "AppOpen", null);
    }

    public void trackAppOpenWebProject(String projectType) {

        JSONObject props = createJsonObject("ProductCategory",projectType);

        reportEvent(TrackingUtil.getGlobalContext(), "AppOpenWebProject", props);
    }

    public void trackDeleteSavedProjectClicked(String projectType) {

        JSONObject props = createJsonObject("ProjectType",projectType);

        reportEvent(TrackingUtil.getGlobalContext(), "DeleteProject", props);
    }

    public void trackContinueSavedProjectClicked(String productCategory, String projectId) {

        HashMap<String,String> map = new HashMap<String,String>();

        map.put("ProductCategory", productCategory);

        JSONObject props = createJsonObject(map);

        reportEvent(TrackingUtil.getGlobalContext(), "ResumeProject", props);
    }

    /**
     * Besides the event name, it sends raw &&events and &&products strings. For product P, the
     * products value is ;P;;;event28=1;evar3=web-saved-project-leave-app.button.cancel.
     * RedirectFrom is fixed to WebSavedProject here, while the Clicked variant below takes it from
     * the caller and sends only RedirectFrom and Product.
     */
    public void trackLeaveAppCancel(String product) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("&&events", "leaveappcancel,event28");
        map.put(PRODUCTS_VARIABLE_NAME, ";" + product + ";;;event28=1;evar3=web-saved-project-leave-app.button.cancel");
        map.put(REDIRECT_FROM, "WebSavedProject");
        map.put(REPORT_PROP_PRODUCT, product);
        JSONObject props = createJsonObject(map);
        reportEvent(TrackingUtil.getGlobalContext(), REORDER_WEB_CANCEL, props);
    }

    public void trackLeaveAppCancelClicked(String redirectFrom, String product) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(REDIRECT_FROM, redirectFrom);
        map.put(REPORT_PROP_PRODUCT, product);
        JSONObject props = createJsonObject(map);
        reportEvent(TrackingUtil.getGlobalContext(), REORDER_WEB_CANCEL, props);
    }

    public void trackLeaveAppProceed(String product) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("&&events", "leaveappproceed,event28");
        map.put(PRODUCTS_VARIABLE_NAME, ";" + product + ";;;event28=1;evar3=web-saved-project-leave-app.button.proceed");
        map.put(REDIRECT_FROM, "WebSavedProject");
        map.put(REPORT_PROP_PRODUCT, product);
        JSONObject props = createJsonObject(map);
        reportEvent(TrackingUtil.getGlobalContext(), REORDER_WEB_PROCEED, props);
    }

    public void trackLeaveAppProceedClicked(String redirectFrom, String product) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(REDIRECT_FROM, redirectFrom);
        map.put(REPORT_PROP_PRODUCT, product);
        JSONObject props = createJsonObject(map);
        reportEvent(TrackingUtil.getGlobalContext(), REORDER_WEB_PROCEED, props);
    }

    /**
     * The Branch login and the Oracle Infinity login share one guarded block, so a Branch failure
     * skips Oracle Infinity but not the Heap and Splunk event. That event's properties come from
     * TrackingUtil with the login type chosen below. The session's user id then becomes the Heap
     * and Branch identity.
     */
    public void trackLogin(CSFSession session, IReporterConstants.EnumLoginType loginType,
                           String triggerScreen) {
        try {
            BranchTracking.trackLogin(session.getContext(), session.getUserId());

            OracleInfinityManager.INSTANCE.triggerLoginEvent(session);
        } catch(Throwable th) {
            Logger.e(th, "Exception BranchTracking.trackLogin");
        }

        try {
            String loginEventName = "unknownLoginEvent";

            String mLoginType = "";

            // EarlyLogin and LateLogin both report REPORT_BRANETEC_LOGIN and differ only in the
            // login type property. Any other type reports "unknownLoginEvent" with an empty login
            // type.
            switch(loginType) {

                case EarlyLogin:
                    loginEventName = REPORT_BRANETEC_LOGIN;
                    mLoginType="Early";
                    break;
                case LateLogin:
                    loginEventName = REPORT_BRANETEC_LOGIN;
                    mLoginType="Late";
                    break;
                default:
                    break;
            }

            JSONObject props = TrackingUtil.getLoginSuccessProps(mLoginType, triggerScreen, session);

            reportEvent(session.getContext(), loginEventName, props);

            // Identity is updated only after the event call returns; a throw from building the
            // properties skips both.
            setUserIdentity(session.getUserId());

        } catch (Throwable th) {
            Logger.e(th, "Exception in trackLogin");
        }
    }

    /**
     * The Branch logout and the Firebase user-property reset share one guarded block. The identity
     * reset to guest is guarded separately, so it still runs when those fail. With the guest name,
     * setUserIdentity updates Heap but skips Branch.
     */
    public void trackLogout(Context context) {
        try {

            BranchTracking.trackLogout(context);

            FirebaseAnalytics.getInstance().setUserStatusProperty("no");

            //Sending customerID as null in case of logout
            FirebaseAnalytics.getInstance().setUserProperties("user_customer_id", null);

        } catch(Throwable th) {
            Logger.e(th, "Exception in BranchTracking.trackLogout");
        }
        // Moves Heap to the guest identity so later events are not tied to the user who logged
        // out.
        try {
            setUserIdentity(GUEST_USERNAME);
        } catch ( Throwable th ) {
            Logger.e(th, "Exception in trackLogout");
        }
    }

    /**
     * Failures are reported under the same event name as a successful Branetec login. Only the
     * properties built by TrackingUtil tell the two apart.
     */
    public void trackLoginFailed(Context context, String loginType, String callingActivity, Throwable th,
                                 int attempts) {

        try {
            JSONObject props = TrackingUtil.getLoginFailedProps(loginType, callingActivity, th, attempts);
            reportEvent(context, REPORT_BRANETEC_LOGIN, props);

        } catch(Throwable trackThrowable) {
            Logger.e(trackThrowable, "Exception in trackLoginFailed");
        }

    }

    public void trackLoginSuccessFacebook(){
        reportEvent(TrackingUtil.getGlobalContext(), "FacebookLogin", null);
    }

    public void trackLoginSuccessInstagram(){
        reportEvent(TrackingUtil.getGlobalContext(), "InstagramLogin", null);
    }

    /**
     * Same flow as trackLogin, but each of the four login types maps to its own event name, and
     * the registration types add a NewUser login type. Example: LateRegistration sends
     * GoogleLoginNewUserLate with login type LateNewUser. Any other type sends unknownLoginEvent
     * with an empty type.
     */
    public void trackGoogleSignIn(CSFSession session, IReporterConstants.EnumLoginType loginType, String triggerScreen) {

        try {
            BranchTracking.trackLogin(session.getContext(), session.getUserId() );

            OracleInfinityManager.INSTANCE.triggerLoginEvent(session);
        } catch(Throwable th) {
            Logger.e(th, "Exception BranchTracking.trackLogin");
        }

        try {
            String loginEventName = "unknownLoginEvent";
            String mLoginType = "";

            switch(loginType) {
                case EarlyLogin:
                    loginEventName = REPORT_GOOGLE_LOGIN;
                    mLoginType="Early";
                    break;
                case LateLogin:
                    loginEventName = REPORT_GOOGLE_LOGIN_LATE;
                    mLoginType="Late";
                    break;
                case EarlyRegistration:
                    mLoginType = "EarlyNewUser";
                    loginEventName = REPORT_GOOGLE_LOGIN_NEW_USER;
                    break;
                case LateRegistration:
                    mLoginType = "LateNewUser";
                    loginEventName = REPORT_GOOGLE_LOGIN_NEW_USER_LATE;
                    break;
                default:
                    break;
            }

            JSONObject props = TrackingUtil.getLoginSuccessProps(mLoginType, triggerScreen, session);

            reportEvent(session.getContext(), loginEventName, props);

            setUserIdentity(session.getUserId());
        } catch (Throwable th) {
            Logger.e(th, "Exception in trackLogin");
        }
    }

    /**
     * Runs three independently guarded steps. First, the Branch and Firebase registration. Second,
     * the identity update plus two events: registration success and the subscription event
     * carrying the marketing opt-in. Third, a Heap-only event with data from TrackingUtil. A
     * failure in one step does not stop the next. The Firebase call is in the Branch block, so a
     * Branch failure skips it.
     */
    public void trackRegisterNewUser(Activity activity,
                                     String triggerScreen,
                                     boolean optInMarketing,
                                     CSFSession session,
                                     int fixedReportingParams,
                                     String regitrationSource) {

        try {
            BranchTracking.trackUserRegistered(session.getContext(), session.getUserId() );
            FirebaseAnalytics.getInstance().trackRegisterAccountEvent(activity, session, regitrationSource);
        } catch(Throwable th) {
            Logger.e(th, "Exception in BranchTracking.trackUserRegistered");
        }

        try {
            setUserIdentity(session.getUserId());

            // Identity is set before these two events here, unlike trackLogin, where it is set
            // after the login event.
            reportEvent(session.getContext(), REPORT_REGISTER_BRANETEC, TrackingUtil.getRegistrationSuccessProps(triggerScreen,session));
            reportEvent(session.getContext(), REPORT_REG_SNF_OFFER, TrackingUtil.getRegistrationSubscriptionProps(optInMarketing, triggerScreen));
        } catch ( Throwable th ) {
            Logger.e(th, "Exception in trackRegisterNewUser");
        }
        try {
            reportEventToHeap(activity, "user_interact_auto_success_regSuccess", TrackingUtil.getRegistrationBundle(activity));
        } catch ( Throwable th ) {
            Logger.e(th, "Exception in trackRegisterNewUser");
        }

    }

    /**
     * Sends to Heap and Splunk directly with an empty object; the event name alone, accept or
     * decline, carries the choice.
     */
    public void trackGDPROverlayOptInChoice(Context context, boolean accepted) {
        try {
            JSONObject props = new JSONObject();
            String eventName = REPORT_GDPR_OVERLAY_DECLINE;
            if (accepted) {
                eventName = REPORT_GDPR_OVERLAY_ACCEPT;
            }
            reportEventToHeap(context, eventName, props);
            reportEventToSplunk(context, eventName, props);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackOptInChoice");
        }
    }

    /**
     * Sends to Branch, Splunk, Firebase and Oracle Infinity, in that order, inside one guarded
     * block, so an early failure skips the later ones. Heap receives nothing. The compression
     * check uses the session argument, while Oracle Infinity reads the active session from
     * CSessionManager; queueSize goes only to Oracle Infinity.
     */
    public void trackUploadStarted(Context context, UploaderConfig.UploaderPriority uploaderPriority, CSFSession session, int queueSize) {
        try {
            BranchTracking.trackUploadStarted(context, uploaderPriority);
            JSONObject eventProps = new JSONObject();
            eventProps.put( "imageRequestSource", uploaderPriority.getNameForTracking());
            // Reported as the text YES or NO rather than as a JSON boolean.
            eventProps.put( "compressionState", UploaderCompressionHelper.isJpegCompressionOn(context, session) ? "YES" : "NO");
            reportEventToSplunk(context, "upload_started", eventProps);
            FirebaseAnalytics.getInstance().trackUploadStarted("upload_started");
            OracleInfinityManager.INSTANCE.triggerUploadEvent(CSessionManager.getActiveSession(), queueSize);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackUploadStarted");
        }
    }

    public void trackRetailPickupSelectedEvent(Activity activity, Order order, String pickupStatus) {
        reportEvent(activity, RETAIL_PICKUP_SELECTED, TrackingUtil.getRetailPickupProps(order, pickupStatus));
    }

    /**
     * eventName is a flag, not a name. false reports ReorderAppOrder whatever status is; true
     * reports LeaveAppProceed when status is true and LeaveAppCancel otherwise.
     */
    public void reportReorderAnalyticsEvent(Context context, boolean eventName, boolean status, JSONObject analyticData) {
        if(!eventName){
            reportEvent(context, REORDER_APP_ORDER, analyticData);
        }else{
            if (status)
                reportEvent(context, REORDER_WEB_PROCEED, analyticData);
            else
                reportEvent(context, REORDER_WEB_CANCEL, analyticData);
        }
    }

    /**
     * Sends one order_project_options event per line item across all ship bins, each with the
     * order id and an array of that item's option ids. Two ship bins holding three line items give
     * three events, and an item with no options sends an empty array. A failure while walking the
     * lists is logged and ends the loop.
     */
    public void reportOrderProjectOptions(Context context, Order order) {
        try {
            for(ShipBin shipBin : order.getShipBinsList())
            {
                for(  LineItem lineItem : shipBin.getLineItemsList() ) {
                    // A failure on one line item is swallowed here, so the remaining items in the
                    // order still report.
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("orderId", order.get_id());
                        JSONArray jsonArray = new JSONArray();
                        for(LineItemOptions lineItemOptions : lineItem.getLineItemOptionsList()){
                            jsonArray.put(lineItemOptions.getOptionId());
                        }
                        jsonObject.put("ProjectOptionsList", jsonArray);
                        reportEvent(context, "order_project_options", jsonObject);
                    } catch(Throwable th) {
                        // Do Nothing
                    }
                }
            }
        } catch(Throwable th) {
            Logger.e(th, "Exception in reportOrderProjectOptions");
        }
    }

    /**
     * Every MailForMe event carries the caller's screen name under ScreenName. The methods that
     * take more arguments add their extra keys to that same object and print, rather than log, a
     * JSONException.
     */
    public void trackMailForMeAddNewAddressAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeAddNewAddressAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeAddNewAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeAddNewAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeAddressDeleteClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeAddressDeleteClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    /**
     * The count is stored as a JSON number, not text, unlike most counts in this class.
     */
    public void trackMailForMeAddressSaveClicked(Context context, String screenName, int addressesSelected) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_ADDRESSES_SELECTED_PROPERTY_NAME, addressesSelected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeAddressSaveClicked", props);
    }

    public void trackMailForMeAllowContactClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeAllowContactClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeAllowContactPopupAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeAllowContactPopupAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    /**
     * A false allowed gives DontAllow and a true one gives Allow, under the chosen-option key.
     */
    public void trackMailForMeAllowContactPopupClicked(Context context, String screenName, boolean allowed) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_CHOSEN_OPTION_PROPERTY_NAME,
                    !allowed ? MAILFORME_CHOSEN_OPTION_PROPERTY_DONT_ALLOW : MAILFORME_CHOSEN_OPTION_PROPERTY_ALLOW);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeAllowContactPopupClicked", props);
    }

    public void trackMailForMeBackClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeBackClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeBuilderAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeBuilderAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeCardSelected(Context context, String screenName, String productName, String productSku) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_PRODUCT_NAME_PROPERTY_NAME, productName);
            props.put(MAILFORME_PRODUCT_SKU_PROPERTY_NAME, productSku);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeCardSelected", props);
    }

    public void trackMailForMeCategoryClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeCategoryClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeCategoryPageAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeCategoryPageAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeCheckoutAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeCheckoutAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeCheckoutPopupAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeCheckoutPopupAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeCheckoutPopupClicked(Context context, String screenName, String chosenOption) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_CHOSEN_OPTION_PROPERTY_NAME, chosenOption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeCheckoutPopupClicked", props);
    }

    /**
     * The recipient count and the total are stored as JSON numbers. A NaN or infinite total makes
     * put throw JSONException. Since the total is put last, the event is still sent with the
     * screen name, the count and the SKU.
     */
    public void trackMailForMeConfirmationAppeared(Context context, String screenName, int recipientsNumber,
                                                   String productSku, float totalAmount) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_NUMBER_OF_RECIPIENTS_PROPERTY_NAME, recipientsNumber);
            props.put(MAILFORME_PRODUCT_SKU_PROPERTY_NAME, productSku);
            props.put(MAILFORME_ORDER_TOTAL_PROPERTY_NAME, totalAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeConfirmationAppeared", props);
    }

    public void trackMailForMeEditAddressAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeEditAddressAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeEditAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeEditAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeEnvelopePreviewAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeEnvelopePreviewAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeEnvelopePreviewClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeEnvelopePreviewClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeExperianSuggestedCount(Context context, String screenName, int suggestionsCount) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_EXPERIAN_SUGGESTION_COUNT_PROPERTY_NAME, suggestionsCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeSuggestionsCount", props);
    }

    public void trackMailForMeInfoClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeInfoClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeOrderClicked(Context context, String screenName, String productSku) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_PRODUCT_SKU_PROPERTY_NAME, productSku);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeOrderClicked", props);
    }

    public void trackMailForMePlaceOrderClicked(Context context, String screenName) {
        reportEvent(context, "MailForMePlaceOrderClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMePopupAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMePopupAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMePopupClicked(Context context, String screenName, String chosenOption) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_CHOSEN_OPTION_PROPERTY_NAME, chosenOption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMePopupClicked", props);
    }

    public void trackMailForMeRecipientsAddressesAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeRecipientsAddressesAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeRecipientsAddressesClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeRecipientsAddressesClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeReturnAddressAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeReturnAddressAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeReturnAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeReturnAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeSaveNewAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeSaveNewAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeSkipAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeSkipAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeSuggestionsAppeared(Context context, String screenName, int invalidAddresses) {
        JSONObject props = createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName);
        try {
            props.put(MAILFORME_INVALID_ADDRESSES_PROPERTY_NAME, invalidAddresses);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(context, "MailForMeSuggestionsAppeared", props);
    }

    public void trackMailForMeUnavailableProjectPopupAppeared(Context context, String screenName) {
        reportEvent(context, "MailForMeUnavailableProjectPopupAppeared", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    public void trackMailForMeUpdateAddressClicked(Context context, String screenName) {
        reportEvent(context, "MailForMeUpdateAddressClicked", createJsonObject(MAILFORME_SCREEN_NAME_PROPERTY_NAME, screenName));
    }

    /**
     * A failed reCAPTCHA step goes to Splunk as an error carrying the throwable's message.
     */
    public void trackRecaptchaFailedEvent(Context context, String eventName, Throwable throwable) {
        try {
            JSONObject props = new JSONObject();
            if (throwable != null && throwable.getMessage() != null) {
                props.put("error", throwable.getMessage());
            }
            SplunkReporter.getInstance().reportError(context, eventName, throwable, props);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * A reCAPTCHA challenge image that could not be decoded, with the ids of its assessment.
     */
    public void trackRecaptchaImageFailureEvent(Context context, String tokenId, String assessmentId, String captchaImage,
                                                Exception exception) {
        try {
            JSONObject props = new JSONObject();
            props.put("tokenId", tokenId);
            props.put("assessmentId", assessmentId);
            props.put("imageLength", captchaImage == null ? 0 : captchaImage.length());
            SplunkReporter.getInstance().reportError(context, "recaptcha.imageConvert.failed", exception, props);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * With an SDK error object, it sends a medallia event to Heap and Splunk. The event carries
     * the error's message when non-blank and its error code. Without an error object, the caller's
     * exception goes to Splunk's error report instead, with only the medallia_event property.
     */
    public void trackMedalliaInitFailed(Context context, MDExternalError medalliaError, Exception exception) {
        try {
            JSONObject props = new JSONObject();
            props.put(MEDALLIA_EVENT, MEDALLIA_FORM_INITIALIZED_FAILED);
            if (medalliaError != null) {
                if (medalliaError.getMessage() != null && !medalliaError.getMessage().isBlank()) {
                    props.put("error", medalliaError.getMessage());
                }
                props.put("error_code", medalliaError.getErrorCode());
                reportEvent(context, MEDALLIA_TRACKING, props);
            } else {
                SplunkReporter.getInstance().reportError(context, MEDALLIA_TRACKING, exception, props);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Has three outcomes. Success sends form_show_success. Failure with an SDK error sends
     * form_show_error with its message and code. Failure with only an exception goes to Splunk's
     * error report. A failure with neither an error nor an exception sends nothing.
     */
    public void trackMedalliaShowForm(Context context, boolean success, MDExternalError medalliaError, Exception exception) {
        try {
            String medalliaEvent = success ? MEDALLIA_FORM_SHOW_SUCCESS : MEDALLIA_FORM_SHOW_ERROR;
            JSONObject props = new JSONObject();
            props.put(MEDALLIA_EVENT, medalliaEvent);
            if (success) {
                reportEvent(context, MEDALLIA_TRACKING, props);
            } else if (medalliaError != null) {
                if (medalliaError.getMessage() != null && !medalliaError.getMessage().isBlank()) {
                    props.put("error", medalliaError.getMessage());
                }
                props.put("error_code", medalliaError.getErrorCode());
                reportEvent(context, MEDALLIA_TRACKING, props);
            } else if (exception != null) {
                SplunkReporter.getInstance().reportError(context, MEDALLIA_TRACKING, exception, props);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * A null location leaves ScreenName out, and the event is still sent; other locations are
     * mapped through getPermissionRequestLocationMapping.
     */
    public void trackPermissionRequestJustificationAppeared(Context context, String location) {
        try {
            JSONObject props = new JSONObject();
            if (location != null) {
                props.put("ScreenName", getPermissionRequestLocationMapping(location));
            }
            reportEvent(context, "CustomPushPopupAppeared", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPermissionRequestJustificationResult(Context context, String location, String chosenOption) {
        try {
            JSONObject props = new JSONObject();
            if (location != null) {
                props.put("ScreenName", getPermissionRequestLocationMapping(location));
            }
            props.put("ChosenOptionName", chosenOption);
            reportEvent(context, "CustomPushPopupClicked", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Platform is the fixed string Android. Every value is stored as given, so a null dialog type
     * or choice drops its key.
     */
    public void trackPermissionRequestResult(Context context, String dialogType, String location, String choice) {
        try {
            JSONObject props = new JSONObject();
            props.put("DialogType", dialogType);
            props.put("ScreenName", getPermissionRequestLocationMapping(location));
            props.put("Platform", "Android");
            props.put("Choice", choice);
            reportEvent(context, "PermissionDialog", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPersonalizedProductShopScreen(Activity activity, String screenName) {
        FirebaseAnalytics.getInstance().trackPersonalizeProductShopScreen(activity, screenName);
    }

    public void trackPersonalizedProductUploadSummaryScreen(Activity activity, String screenName) {
        FirebaseAnalytics.getInstance().trackPersonalizedProductUploadSummaryScreen(activity, screenName);
    }

    /**
     * Starts a new builder session for the once-only builder events by forgetting which ones were
     * sent.
     */
    public void resetBuilderEvents(){
        mBuilderSessionEvents.clear();
    }

    /**
     * Replaces the shared static wrapper for every caller. Passing null makes the next
     * getHeapAnalytics create a fresh wrapper from the current consent.
     */
    public void setHeapAnalytics(HeapAnalytics heapAnalytics) {
        s_HeapAnalytics = heapAnalytics;
    }

    /**
     * Heap receives the id only when a wrapper already exists, because this reads the static field
     * directly and never creates one. Branch receives every id except the guest name.
     */
    public void setUserIdentity(final String userId) {
        if (s_HeapAnalytics != null)
            s_HeapAnalytics.setIdentity(userId);
        if (!userId.equals(GUEST_USERNAME)) {
            BranchTracking.setUserIdentity(userId);
        }
    }

    /**
     * Default form: sends to both Heap and Splunk.
     */
    public void reportEvent(Context context, String reportEventID, JSONObject props) {
        reportEvent(context, reportEventID, props, true);

    }

    /**
     * Report the passed event to Heap and, if requested, to Splunk.
     * @param context context used for reporting
     * @param reportEventID
     * @param props
     * @param reportToSplunk condition to report event to Splunk
     */
    public void reportEvent(Context context, String reportEventID, JSONObject props, boolean reportToSplunk) {
        // A null context sends nothing to either back end and is only logged, even though the
        // Splunk path never reads the context.
        if ( context != null) {
            reportEventToHeap(context, reportEventID, props);
            if (reportToSplunk)
                reportEventToSplunk(context, reportEventID, props);
        } else {
            Logger.e( "appContext is null" );
        }
    }

    /**
     * Bundle overload, otherwise identical to the JSONObject one below. getHeapAnalytics is called
     * twice; both calls return the same static instance, and the first creates it if missing.
     */
    public void reportEventToHeap(Context hsContext, String reportEventID, Bundle props) {
        if (getHeapAnalytics(hsContext) == null)
            return;
        try {
             getHeapAnalytics(hsContext).reportEvent(reportEventID, props);
        } catch ( Exception e ) {
            Logger.e( e );
        }
    }

    public void reportEventToHeap(Context hsContext, String reportEventID, JSONObject props) {
        if ( getHeapAnalytics(hsContext) == null)
            return;
        try {
            getHeapAnalytics(hsContext).reportEvent(reportEventID, props);
        } catch ( Exception e ) {

            Logger.e( e );
        }
    }

    /**
     * Report the passed event into the Splunk Reporter.
     * @param context context
     * @param eventId event Id
     * @param extraInfo event info
     */
    public void reportEventToSplunk(Context context, String eventId, JSONObject extraInfo) {
        try {
            SplunkReporter.getInstance().reportEvent(eventId, SFSessionManager.getActiveSessionNonBlocking(),
                    extraInfo, AReporter.LogLevel.VERBOSE);
        } catch(Exception e){
            Logger.e("Exception logging to Splunk: " + e);
        }
    }


    /**
     * Lazily creates the shared Heap wrapper on first use, reading Heap consent at that moment.
     * Later consent changes do not reach an existing wrapper unless initializeHeapanalytics or
     * setHeapAnalytics replaces it.
     */
    public HeapAnalytics getHeapAnalytics(Context hsContext){
        final Context context = hsContext;
        if (s_HeapAnalytics == null) {
            final boolean consentGiven = ConsentTracker.INSTANCE.isConsentGiven(context, "f1acc7fa-00f9-4434-a589-7c68949b5708");
            initializeHeapanalytics(context, consentGiven);

        }

        return s_HeapAnalytics;
    }


    /**
     * Callback contract for Branch setup. initialize and reinitialize hand it to
     * BranchTracking.initialize; this class never calls its methods itself.
     */
    public interface TrackingListener {
        void onError(String errorMessage);
        void onSuccess(JSONObject rep, Uri uri, boolean initCompleted);
        void onInitComplete();
        void onDeepLink(Uri uri);
    }

    /**
     * Branch only. skuIDs is already a single string, such as the comma-separated form built by
     * the Collection overload; a Throwable is logged.
     */
    public void trackSaveProject(Context context, String commerceProjectId, String skuIDs) {
        try {
            BranchTracking.trackProjectSaved(context, commerceProjectId, skuIDs);
        } catch(Throwable th) {
            Logger.e(th, "Exception in trackSaveProject");
        }
    }

    /**
     * Only the PROJECT and MANUAL priorities report; any other priority sends nothing. The three
     * dialog methods below use the same mapping with their own event suffixes.
     */
    public void trackUploadDialogFailureRetry(UploaderConfig config) {
        if(config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureRetry", null);
        } else if ( config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL ) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureRetry", null);
        }
    }

    public void trackUploadDialogFailureIgnore(UploaderConfig config) {
        if(config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureIgnore", null);
        } else if ( config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL ) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureIgnore", null);
        }
    }

    public void trackUploadDialogCancelled(UploaderConfig config) {
        if(config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadCancelled", null);
        } else if ( config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL ) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadCancelled", null);
        }
    }

    public void trackUploadDialogFailureShown(UploaderConfig config) {
        if(config.getUploaderPriority() == UploaderConfig.UploaderPriority.PROJECT) {
            reportEvent(TrackingUtil.getGlobalContext(), "SavedProjectUploadFailureShown", null);
        } else if ( config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL ) {
            reportEvent(TrackingUtil.getGlobalContext(), "ManualUploadFailureShown", null);
        }
    }

    public void reportUploadCompleteEvent(Activity activity, String commercePrject, String groupType,UploaderConfig uploaderConfig) {

        FirebaseAnalytics.getInstance().reportUploadCompleteEvent(activity,commercePrject,groupType,uploaderConfig);
    }

    /**
     * The rating itself becomes the property key, with an empty string as its value, so a rating
     * of "5" sends {"5": ""}.
     */
    public void trackRateAppTapped(String appRating) {

        JSONObject props = createJsonObject(appRating, "");

        reportEvent(TrackingUtil.getGlobalContext(), "RateAppTapped", props);
    }
}
