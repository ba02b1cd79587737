/*
 * Holds the string constants used as report event names and field keys, plus two default URLs and
 * a login-type enum; nothing here executes. Every field is implicitly public static final with a
 * literal initializer, so each is a compile-time constant that the compiler copies into any class
 * using it, and changing a value needs those classes recompiled. Only the string value travels,
 * not the Java name, and values mix snake_case, camelCase and PascalCase, so a report is matched
 * to a constant by its exact value.
 */
package com.branetec.mobile.library.checkout.internal.reporting;

public interface IReporterConstants {
	
	// Splunk
	public static final String PROJECT_CATEGORY = "projectCategory";
    public static final String NOODLE = "noodle";
	public static final String REPORTER ="reporter";
	public static final String APP_LOCALE ="app_locale";
	/**
	 * SYS_LOCALE and SYS_LOCALE_LIST differ from their values, which say device rather than sys; a
	 * search through reports has to use the value, since the Java name is not part of the string.
	 */
	public static final String SYS_LOCALE="device_locale";
	public static final String SYS_LOCALE_LIST="device_locale_list";
	public static final String APP_VERSION_CODE ="app_version_code";
	public static final String ANDROID_VERSION ="android_version";
	public static final String PHONE_MODEL = "phone_model";
	public static final String BRAND = "brand";
	public static final String DEVICE_ID = "device_id";
	public static final String EVENT = "event";
	/**
	 * SPLUNK_LOG_LEVEL ("splunkLogLevel") and LOG_LEVEL ("logLevel") further down are two separate
	 * strings, so a field written under one is not found under the other.
	 */
	public static final String SPLUNK_LOG_LEVEL = "splunkLogLevel";
	public static final String IS_GUEST = "is_guest";
	public static final String STACK_TRACE = "stack_trace";
	public static final String ERROR = "error";
	public static final String CARRIER_NAME = "carrier_name";
	public static final String ACTIVE_NETWORK = "active_network";
	public static final String FREE_MEM_SIZE = "free_mem_size";
	public static final String MAX_MEM_SIZE = "max_mem_size";
	public static final String TOTAL_MEM_SIZE = "total_mem_size";
	public static final String API_CALL = "api_call";
	public static final String EXTRA_DATA = "extra_data";
	
	public static final String ACTION = "action";
	public static final String REASON = "reason";
	public static final String METHOD = "method";
	public static final String DATA_SENT = "data_sent";
	public static final String RESPONSE_CODE = "response_code";
	public static final String RESPONSE_HEADER = "response_header";
	public static final String RESPONSE_BODY = "response_body";
	public static final String RESPONSE_TIME = "response_time";
	public static final String BRANETEC_CONTEXT = "context";
    public static final String THROWABLE_CAUSE = "throwable_cause";
	public static final String BACK_PRESSED = "back_pressed";
	public static final String CLASS_NAME = "class_name";
	
	public static final String SKU_UNAVAILABLE = "sku_unavailable";
	public static final String SKU_ID = "sku_id";
	public static final String SKU_UNAVAILABLE_REASON = "sku_unavailable_reason";
	
	/**
	 * Styles switch inside this group: API_ERROR and UPLOAD_API_ERROR are snake_case while
	 * APP_ERROR is "appError", so the strings cannot be derived from the constant names.
	 */
	public static final String API_ERROR = "api_error";
	public static final String APP_ERROR = "appError";
	public static final String UPLOAD_API_ERROR = "upload_api_error";
	
	public static final String DATABASE_ERROR = "database_error";
	public static final String DATABASE_UPGRADE_FAILED = "database_upgrade_failed";
	public static final String DATABASE_UPGRADE_VALIDATION_FAILED = "database_upgrade_validation_failed";
	/**
	 * The values of COMPRESSION_ERROR and COMPRESSION_LIB_LICENSE_ERROR don't contain the word
	 * compression; match on the value when tracing a report back to these constants.
	 */
	public static final String COMPRESSION_ERROR = "JPEGMiniError";
	public static final String COMPRESSION_LIB_LICENSE_ERROR = "JPEGMiniLicensingError";
	public static final String SERVER_ERROR = "serverError";
	public static final String SERVER_ERROR_CODE = "serverErrorCode";

    public static final String ADD_TO_CART = "add_to_cart";
    public static final String REFRESH_CART = "refresh_cart";
    /**
     * SOURCE_GROUP ("sourceGroup") is distinct from PROJECT_SOURCE_GROUP and
     * PROJECT_SAVE_SOURCE_GROUPS below, which write different keys.
     */
    public static final String SOURCE_GROUP = "sourceGroup";
	public static final String CART_FAILURE ="cart_failure";

    public static final String ACCT_OID = "accountOid";
    public static final String RESTORE_SESSION = "restore_session";
	public static final String OPEN_GUEST_SESSION = "open_guest_session";
    public static final String LOG_LEVEL = "logLevel";
    public static final String APP_KEY = "appKey";
	/**
	 * IMAGE_URI holds "imageUrl": name and value disagree on URI versus Url, and only the value
	 * reaches a report.
	 */
	public static final String IMAGE_URI = "imageUrl";
    public static final String IMAGE_UPLOAD_SOURCE = "imageSource";
    public static final String IMAGE_UPLOAD_REQ_SOURCE = "imageRequestSource";
	public static final String UPLOAD_STARTED = "upload_started";
    public static final String UPLOAD_SUMMARY = "upload_summary";
	public static final String UPLOADER_ERROR = "uploader_error";
	public static final String FAILED_TO_LOAD_PROJECT_THUMBNAIL = "failedToLoadProjectThumbnail";
	public static final String GOOGLE_BATCH_INGESTION_ERROR = "failedGoogleBatchIngestion";
	public static final String GOOGLE_PLAY_STATUS = "GooglePlayStatus";
	
	public static final String TRY_TO_FIX_ORDER = "tryToFixOrder";
	public static final String DETAILS_ON_ORDER_FAILED = "details_on_order_failed";
    public static final String ORDER_FAILED = "order_failed";
    /**
     * ORDER_BUTTON_FAILED and MESSAGING_PREFERENCES_ERROR carry values worded differently from
     * their names, for example "place_order_button_error"; look them up by value, not by name.
     */
    public static final String ORDER_BUTTON_FAILED = "place_order_button_error";
	public static final String MESSAGING_PREFERENCES_ERROR = "preference_update_failed";

    public static final String ACCOUNT_MESSAGING_PREFS_ERROR = "messaging_preferences_request_failed";

    public static final String ACCOUNT_MESSAGING_PREFS_UPDATE_ERROR = "messaging_prferences_retry_update_failed";
	/**
	 * INVALID_IMAGES_COUNT is plural in its name but singular in its value
	 * ("invalid_image_count"); MISSING_IMAGES_COUNT below follows the same pattern.
	 */
	public static final String INVALID_IMAGES_COUNT = "invalid_image_count";
	public static final String INVALID_IMAGES_EVENT = "invalid_images_check";
	public static final String INVALID_IMAGE_LOCATION = "image_location";
	public static final String MISSING_IMAGES_COUNT = "missing_image_count";
	public static final String MISSING_IMAGES_EVENT = "missing_images_check";
	public static final String POPUploadSummary = "show_pop_upload_summary";


	public static final String ORDER_SUCCESS ="order_success";
    public static final String LOGOUT ="logout";
    public static final String LOGOUT_ERROR = "logout_error";
	/**
	 * The upsell constants here hold PascalCase values such as "CardsUpsellShown", unlike the
	 * snake_case order values around them.
	 */
	public static final String BOOKS_UPSELL_SHOWN = "BooksUpsellShown";
	public static final String CARDS_UPSELL_SHOWN = "CardsUpsellShown";
	public static final String CARDS_UPSELL_SELECTED = "CardsUpsellSelected";
	public static final String GIFTS_UPSELL_SHOWN = "GiftsUpsellShown";
	public static final String LOGIN_SESSION_RECOVERED = "login_session_recovered";
	public static final String RATE_APP_ERROR = "launch_playstore_error";
	public static final String RATE_APP_FAIL = "rate_app_request_fail";
	public static final String SHIPPING_TRACKING_FAIL = "shipping_tracking_website_fail";

	public static final String CALL_PERFORMED_COUNT = "call_performed_count";
	public static final String THREAD_COUNT = "thread_count";
	public static final String THREAD_ID = "thread_id";

	// Canvas size change
	public static final String CANVAS_SIZE_CHANGE_CLICKED = "canvas_size_change_clicked";
	/**
	 * CANVAS_EVENT_CLICK has no canvas prefix in its value ("event_click"), so the string alone
	 * doesn't show which group it belongs to.
	 */
	public static final String CANVAS_SIZE_OPTION_CLICKED = "canvas_size_option_clicked";
	public static final String CANVAS_CHANGE_SKU = "canvas_change_sku";
	public static final String CANVAS_EVENT_CLICK = "event_click";

	public static final String ORDER_PROJECT_OPTIONS = "order_project_options";
    public static final String ORDER_PROJECT_TAGS_FAILURE = "order_project_tags_failure";

	public static final String UPLOD_ERROR_CREATING_URL = "upload_mulformed_url";


    // Additional fields for Upload events in Splunk
    public static final String UPLOAD_EVENT = "upload_report";
    public static final String REQUEST_URL = "requestUrl";

	// Additional fields for Upsell events in Splunk
	public static final String UPSELL_SCREEN = "UpsellScreen";
	/**
	 * UPSELL_FROM and UPSELL_TO end in Sku only in their values ("upsellFromSku", "upsellToSku");
	 * the cross-sell pair below uses the same shape with an xsell prefix.
	 */
	public static final String UPSELL_FROM = "upsellFromSku";
	public static final String UPSELL_TO = "upsellToSku";
    public static final String SURFACE_CATEGORY_NAME = "surfaceCategoryName";
	public static final String UPSELL_SELECTED = "UpsellSelected";

    // Additional fields for cross-sell events in splunk
    public static final String CROSS_SELL_SHOWN = "XsellShown";
    public static final String CROSS_SELL_SELECTED = "XsellSelected";
    public static final String CROSS_SELL_FROM_SKU = "xsellFromSku";
    public static final String CROSS_SELL_TO_SKU = "xsellToSku";

	public static final String GooglePhotos = "GooglePhotos";

	/**
	 * ORDER_PAYMENT_FAILED resolves to "order_payment_unknown_error", so a report under this
	 * constant reads as an unknown error rather than a failure.
	 */
	public static final String ORDER_PAYMENT_FAILED = "order_payment_unknown_error";
	public static final String ORDER_PAYMENT_DECLINED = "order_payment_declined";
	public static final String ORDER_PAYMENT_ERROR = "order_payment_error";

	public static final String ORDER_RETAIL_PICKUP_ERROR = "order_retail_pickup_error";

    /**
     * UPLOAD_RETRY_SCREEN ends in shown in its value ("upload_retry_screen_shown"), while
     * UPLOAD_CANCEL_CHOSEN and UPLOAD_RETRY_CHOSEN match their names.
     */
    public static final String UPLOAD_CANCEL_CHOSEN = "upload_cancel_chosen";
	public static final String UPLOAD_RETRY_SCREEN = "upload_retry_screen_shown";
    public static final String UPLOAD_RETRY_CHOSEN = "upload_retry_chosen";

	// AfterPay orders
	public static final String ORDER_AFTERPAY_FLOW = "order_afterpay_login_flow";
	public static final String ORDER_AFTERPAY_DECLINED = "order_payment_afterpay_declined_error";
	public static final String ORDER_AFTERPAY_ERROR =  "order_payment_afterpay_error";
	/**
	 * From ORDER_PLACE_STARTED on, the values carry none of the payment-provider wording of the
	 * three above, so the heading covers them by position only; comment lines have no effect on
	 * the constants.
	 */
	public static final String ORDER_PLACE_STARTED = "order_place_started";
	public static final String ORDER_INCORRECT_STATE = "order_incorrect_state";
	public static final String ORDER_AFTERPAY_INVALID_TOKEN = "order_payment_afterpay_invalid_token_error";
    public static final String ORDER_SERVER_MISMATCH_TYPE = "order_server_mismatch_type";
	public static final String ORDER_ALREADY_PLACED = "order_already_placed";
	public static final String ORDER_COMMITTED = "order_committed";
	/**
	 * ORDER_PLACER_NO_ADDRESS is "order_failed_no_shipping_found": the value speaks of shipping
	 * while the name speaks of address.
	 */
	public static final String ORDER_PLACER_NO_ADDRESS = "order_failed_no_shipping_found";
	/**
	 * ORDER_ID and ORDER_TOTAL are camelCase ("orderId", "orderTotal") while DELIVERY_METHOD is
	 * snake_case, so code reading these keys back must use each exact spelling.
	 */
	public static final String ORDER_ID = "orderId";
	public static final String ORDER_TOTAL = "orderTotal";
	public static final String DELIVERY_METHOD = "delivery_method";

	// Promo Grant
	public static final String PROMO_GRANT = "promo_grant";
	public static final String PROMO_ERROR = "promo_error";

    // Promo grant keys
    public static final String PROMO_GRANT_ERROR = "PromoGrantError";
    public static final String PROMO_IDS = "promoIds";

	public static final String PROJECT_LAYOUT_ORDERED = "ProjectLayoutOrdered";
	public static final String PROJECT_BACKGROUND_COLOR_ORDERED = "ProjectBackgroundColorOrdered";
	public static final String PROJECT_SOURCE_GROUP = "projectSourceGroup";
	public static final String PROJECT_SAVE_SOURCE_GROUPS = "projectSaveSourceGroup";
	public static final String SAVED_PROJECT_RENAME_CANCEL = "saved_projects_rename_cancel";
	public static final String SAVED_PROJECT_DELETE_CANCEL = "saved_projects_delete_cancel";
	public static final String SAVED_PROJECT_RENAME = "saved_projects_rename_project";
	public static final String PROJECT_NAME = "projectName";
	public static final String LAYOUT_ID = "layoutId";
	public static final String BACKGROUND_COLOR = "backgroundColor";

	public static final String PAYMENT_METHOD = "payment_method";
	public static final String PROMOTION_IDS = "promotionIds";

	public static final String ORDER_NETWORK_FAILURE = "order_network_failure";
	public static final String ORDER_API_ERROR = "order_api_error";
	/**
	 * The TRIM_MEMORY_* values and LOW_MEMORY_EVENT are text labels only; none of them holds a
	 * numeric trim level.
	 */
	public static final String TRIM_MEMORY_COMPLETE_EVENT = "trimmemory_complete";
	public static final String TRIM_MEMORY_RUNNING_LOW_EVENT = "trimmemory_running_low";
	public static final String TRIM_MEMORY_RUNNING_CRITICAL_EVENT = "trimmemory_running_critical";
	public static final String TRIM_MEMORY_RUNNING_MODERATE_EVENT = "trimmmory_running_moderate";

	public static final String LOW_MEMORY_EVENT = "lowMemory";

	// HEAP ANALYTICS CONSTANTS
	public static final String HEAP_ANALYTICS_INIT_ERROR = "HeapInitializationError";
	/**
	 * HeapItemId holds the generic "item_id", so the value carries nothing of the heading above
	 * it.
	 */
	public static final String HeapItemId = "item_id";

    /**
     * ORDER_PAYMENT_EXPIRED and ORDER_PAYMENT_INVALID share the order_payment_ prefix with
     * ORDER_PAYMENT_DECLINED, ORDER_PAYMENT_THREEDS_FAILED and the other values starting that way,
     * so a prefix search on the value gathers them together.
     */
    public static final String ORDER_PAYMENT_EXPIRED = "order_payment_expired";
    public static final String ORDER_PAYMENT_INVALID = "order_payment_invalid";
    public static final String ORDER_PAYPAL_DECLINED = "order_payment_paypal_declined_error";
    public static final String ORDER_PAYPAL_ERROR = "order_payment_paypal_error";
    public static final String ORDER_PAYPAL_AUTH_FAILED = "order_payment_paypal_auth_error";
    public static final String ORDER_PAYPAL_FLOW = "order_paypal_login_flow";
    public static final String ORDER_PAYPAL_PAYMENT_ERROR = "order_payment_paypal_error";
	public static final String ORDER_PAYPAL_REDIRECT_TO_PAYAL = "order_payment_paypal_redirect_error";
    public static final String ORDER_PAYPAL_BILLING_AGREEMENT_CREATION_FAILED = "order_payment_paypal_billing_agreement_error";
    public static final String ORDER_PAYPAL_INVALID_BILLING_AGREEMENT = "order_payment_paypal_invalid_billing_agreement_error";
	/**
	 * ORDER_UPLOAD_ERROR_BYTES is "order_upload_bytes_changed", naming a change in bytes rather
	 * than an error.
	 */
	public static final String ORDER_UPLOAD_FAILED = "order_upload_failed";
	public static final String ORDER_UPLOAD_ERROR_BYTES = "order_upload_bytes_changed";
	public static final String ORDER_UPLOAD_ERROR_UNKNOWN = "order_upload_error_unknown";

	/**
	 * PROJECT_ID and PROJECT_IDS differ by one trailing s in both name and value; mixing them up
	 * writes a different key.
	 */
	public static final String PROJECT_ID = "projectId";
	public static final String PROJECT_IDS = "projectIds";

	// Message Pusher
	public static final String RESPONSYS_SERVICE_UNAVAILABLE = "notificationServicesUnavailable";
	public static final String RESPONSYS_ENGAGEMENT_ERROR = "EvdeNorEngagementError";
	public static final String RESPONSYS_SDK_ERROR = "EvdeNorError";
	public static final String RESPONSYS_SDK_INIT_ERROR = "EvdeNorManager_InitializationError";

	public static final String MISSING_PROJECT_THUMBNAIL = "missingProjectThumbnail";

	/**
	 * PHOTO_PICKER_LAUNCHED holds "photo_picker_onresume", so the value names the resume step
	 * rather than a launch.
	 */
	public static final String ShowPopCell = "show_pop_cell";
	public static final String PHOTO_PICKER_LAUNCHED = "photo_picker_onresume";

    //POP Photo Selection Tracking
	public static final String PDPTileSelected = "pdp_tile_selected";
	/**
	 * This constant and the three after it have values identical to their Java names, which makes
	 * them the exception within this tracking group, since PDPTileSelected above is
	 * "pdp_tile_selected".
	 */
	public static final String BranetecRecent = "BranetecRecent";
	public static final String BranetecFavorite = "BranetecFavorite";
	public static final String LocalRecent = "LocalRecent";
	public static final String UserSelectedPhoto = "UserSelectedPhoto";

    //POP Cell Tap Tracking:
	public static final String POPTileViewed = "POPTileViewed";
	/**
	 * THROWABLE_EVENT sits in the tap-tracking group, but nothing in its name or value ties it to
	 * that group; the heading comment groups by position only.
	 */
	public static final String THROWABLE_EVENT = "throwable_event";
    public static final String POPPhotoSelected = "POPPhotoSelected" ;
    /**
     * POPPhotoSource and POPScreenName have generic values ("photoSource", "screenName") without
     * the POP prefix that their names carry.
     */
    public static final String POPPhotoSource = "photoSource" ;
    public static final String POPScreenName = "screenName" ;


    //Experian Service
    public static final String EXPERIAN_API_CALL = "experian_api_call";

    public static final String PIN_ENTERED = "pin_entered";

	// Geocoder
	public static final String GEOCODER_FAILED = "geocoder_failed";
	/**
	 * The GEOCODER_* values share the geocoder_ prefix and differ only in their suffix: failed,
	 * request, result, success and type.
	 */
	public static final String GEOCODER_REQUEST = "geocoder_request";
	public static final String GEOCODER_RESULT = "geocoder_result";
	public static final String GEOCODER_SUCCESS = "geocoder_success";
	public static final String GEOCODER_TYPE = "geocoder_type";

	public static final String GDPR_COOKIE_URL_ERROR = "GDPRCookieUrlError";

	// Default create URLs
	public static final String DEFAULT_PROD = "https://www.photo-store.example/create";
	public static final String DEFAULT_QA = "https://us.photo-store-stg.example/create";

	// Strong password policy
	public static final String StrongPasswordPolicy = "strong_password";

	// 3DS payment challenge
	public static final String PAYMENT_3DS_CHALLENGE_PRESENTED = "payment_3ds_challenge_presented_result";
	public static final String PAYMENT_3DS_CHALLENGE_CANCELLED = "payment_3ds_challenge_cancelled";
	public static final String PAYMENT_3DS_STATUS = "payment_3ds_status";
	public static final String ORDER_PAYMENT_THREEDS_FAILED = "order_payment_error_threeds";

	//payment failure
	public static final String PAYMENT_NONCE_CREATION_ERROR = "payment_nonce_creation_error";

	/**
	 * Although it is declared without modifiers, the enum is public and static because it is a
	 * member of an interface, so it is reachable as IReporterConstants.EnumLoginType from any
	 * package. ordinal() follows declaration order, EarlyLogin 0 through LateRegistration 4, so
	 * inserting or reordering constants shifts the ordinals of later ones; name() returns the
	 * identifier as spelled, e.g. "ReturningUser".
	 */
	enum EnumLoginType {
		EarlyLogin,
		LateLogin,
		ReturningUser,
		EarlyRegistration,
		LateRegistration
	}

}
