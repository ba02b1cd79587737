/*
 * String constants for the reporting code, grouped loosely by feature, with one nested enum of
 * login kinds. Each String field is set from a literal, which makes it a compile-time constant:
 * the compiler copies the text into every class that uses it, so a changed value reaches a class
 * only once that class is recompiled. The order of the declarations has no effect on any value.
 */
package com.branetec.mobile.checkout.internal.reporting;

/**
 * This interface provide constants used by the Reporting APIs
 *
 */
public interface IReporterConstants {

	/**
	 * Interface fields are public, static and final whether or not those words appear, so these
	 * bare declarations act exactly like the ones marked public static final further down.
	 */
	static String BACK_PRESSED = "back_pressed";
	static String BACKGROUND_COLOR = "backgroundColor";
	static String BOOKS_UPSELL_SHOWN = "BooksUpsellShown";
	static String CANVAS_CHANGE_SKU = "canvas_change_sku";
	static String CANVAS_EVENT_CLICK = "event_click";
	static String CANVAS_SIZE_CHANGE_CLICKED = "canvas_size_change_clicked";
	static String CANVAS_SIZE_OPTION_CLICKED = "canvas_size_option_clicked";
	/**
	 * The cross-sell and upsell names come in sets of shown, selected, from-SKU and to-SKU; their
	 * values mix camelCase, PascalCase and snake_case, so each value has to be matched exactly as
	 * written.
	 */
	static String CROSS_SELL_FROM_SKU = "xsellFromSku";
	static String CROSS_SELL_SELECTED = "XsellSelected";
	static String CROSS_SELL_SHOWN = "XsellShown";
	static String CROSS_SELL_TO_SKU = "xsellToSku";
	static String GIFTS_UPSELL_SHOWN = "GiftsUpsellShown";
	static String UPSELL_SELECTED = "UpsellSelected";
	static String UPSELL_TO = "upsellToSku";
	static String EVENT = "event";
	/**
	 * The value is plain context, without the prefix that the identifier carries.
	 */
	static String BRANETEC_CONTEXT = "context";
	static String LOG_LEVEL = "logLevel";
	static String EXTRA_DATA = "extra_data";
	static String ERROR = "error";
	static String REPORTER = "reporter";
	static String DEVICE_ID = "device_id";
	static String DATABASE_ERROR = "database_error";
	static String MISSING_IMAGES_EVENT = "missing_images_check";
	static String MISSING_IMAGES_COUNT = "missing_image_count";
	static String LOGIN_SESSION_RECOVERED = "login_session_recovered";
	static String OPEN_GUEST_SESSION = "open_guest_session";
	static String METHOD = "method";
	static String API_CALL = "api_call";
	static String API_ERROR = "api_error";
	/**
	 * requestUrl is camelCase while the names around it use snake_case, so the style of one value
	 * says nothing about the next.
	 */
	static String REQUEST_URL = "requestUrl";
	static String RESPONSE_TIME = "response_time";
	static String RESPONSE_BODY = "response_body";
	static String UPSELL_FROM = "upsellFromSku";
	static String UPSELL_SCREEN = "UpsellScreen";
	static String THROWABLE_EVENT = "throwable_event";
	static String THROWABLE_CAUSE = "throwable_cause";
	static String STACK_TRACE = "stack_trace";
	
	static String DATA_SENT = "data_sent";
	static String REFRESH_CART = "refresh_cart";
	static String RATE_APP_FAIL = "rate_app_request_fail";
	static String RATE_APP_ERROR = "launch_playstore_error";
	static String SHIPPING_TRACKING_FAIL = "shipping_tracking_website_fail";
	static String ADD_TO_CART = "add_to_cart";
	static String PHONE_MODEL = "phone_model";
	static String ANDROID_VERSION = "android_version";
	static String EXPERIAN_API_CALL = "experian_api_call";
	/**
	 * From here to POPPhotoSelected the identifiers are written in the same mixed case as their
	 * values, unlike the upper-case names elsewhere; ShowPopCell is the exception, since it holds
	 * show_pop_cell.
	 */
	static String UserSelectedPhoto = "UserSelectedPhoto";
	static String LocalRecent = "LocalRecent";
	static String BranetecRecent = "BranetecRecent";
	static String BranetecFavorite = "BranetecFavorite";
	static String GooglePhotos = "GooglePhotos";
	static String ShowPopCell = "show_pop_cell";
	static String POPTileViewed = "POPTileViewed";
	static String POPPhotoSelected = "POPPhotoSelected";
	static String PROJECT_ID = "projectId";
	static String PROJECT_CATEGORY = "projectCategory";
	/**
	 * These two hold full https addresses that end in the same path segment, not short names like
	 * their neighbours.
	 */
	static String DEFAULT_QA = "https://us.sf-stg.com/create";
	static String DEFAULT_PROD = "https://www.branetec.com/create";
	static String NOODLE = "noodle";
	static String APP_KEY = "appKey";
	static String ORDER_API_ERROR = "order_api_error";
  static String PAYMENT_METHOD = "payment_method";
  static String SERVER_ERROR_CODE = "serverErrorCode";
  static String ORDER_FAILED = "order_failed";
  static String ORDER_ID = "orderId";
  static String ORDER_TOTAL = "orderTotal";
  static String SKU_ID = "sku_id";
  /**
   * This value is camelCase while the four trim-memory values below are lower snake_case; each
   * string must be matched exactly as written.
   */
  static String LOW_MEMORY_EVENT = "lowMemory";
  static String TRIM_MEMORY_RUNNING_MODERATE_EVENT = "trimmmory_running_moderate";
  static String TRIM_MEMORY_RUNNING_LOW_EVENT = "trimmemory_running_low";
  static String TRIM_MEMORY_RUNNING_CRITICAL_EVENT = "trimmemory_running_critical";
  static String TRIM_MEMORY_COMPLETE_EVENT = "trimmemory_complete";
  static String CALL_PERFORMED_COUNT = "call_performed_count";
  static String SOURCE_GROUP = "sourceGroup";
  static String PROMO_IDS = "promoIds";
  static String PROJECT_IDS = "projectIds";
  static String GEOCODER_TYPE = "geocoder_type";
  static String GEOCODER_REQUEST = "geocoder_request";
  static String GEOCODER_FAILED = "geocoder_failed";
  static String GEOCODER_SUCCESS = "geocoder_success";
  static String GEOCODER_RESULT = "geocoder_result";
  static String UPLOAD_RETRY_CHOSEN = "upload_retry_chosen";
  static String UPLOAD_CANCEL_CHOSEN = "upload_cancel_chosen";
  static String UPLOAD_RETRY_SCREEN = "upload_retry_screen_shown";
  static String ACTION = "action";
  static String THREAD_COUNT = "thread_count";
  static String FREE_MEM_SIZE = "free_mem_size";
  static String TOTAL_MEM_SIZE = "total_mem_size";
  static String MAX_MEM_SIZE = "max_mem_size";
  static String LOGOUT = "logout";
  static String LOGOUT_ERROR = "logout_error";
  static String SERVER_ERROR = "serverError";
  static String PROJECT_NAME = "projectName";
  static String APP_VERSION_CODE = "app_version_code";
  static String TRY_TO_FIX_ORDER = "tryToFixOrder";
  static String ACTIVE_NETWORK = "active_network";
  static String IS_GUEST = "is_guest";
  static String APP_LOCALE = "app_locale";
  /**
   * SYS_LOCALE and SYS_LOCALE_LIST hold values beginning with device_ rather than sys_, so search
   * output by the value, not by the name.
   */
  static String SYS_LOCALE = "device_locale";
  static String SYS_LOCALE_LIST = "device_locale_list";
  static String CLASS_NAME = "class_name";
  static String SKU_UNAVAILABLE = "sku_unavailable";
  static String SKU_UNAVAILABLE_REASON = "sku_unavailable_reason";
  static String PROJECT_LAYOUT_ORDERED = "ProjectLayoutOrdered";
  static String PROJECT_BACKGROUND_COLOR_ORDERED = "ProjectBackgroundColorOrdered";
  static String CART_FAILURE = "cart_failure";
  static String GOOGLE_BATCH_INGESTION_ERROR = "failedGoogleBatchIngestion";
  static String PAYMENT_NONCE_CREATION_ERROR = "payment_nonce_creation_error";
  
  static String ORDER_SUCCESS = "order_success";
  static String ORDER_NETWORK_FAILURE = "order_network_failure";
  static String ORDER_BUTTON_FAILED = "place_order_button_error";
  static String REASON = "reason";
  static String MESSAGING_PREFERENCES_ERROR = "preference_update_failed";
  /**
   * The next four constants hold values unrelated to the prefix in their names; the first three
   * are PascalCase and the last is camelCase.
   */
  static String RESPONSYS_SDK_INIT_ERROR = "EvdeNorManager_InitializationError";
  static String RESPONSYS_SDK_ERROR = "EvdeNorError";
  static String RESPONSYS_ENGAGEMENT_ERROR = "EvdeNorEngagementError";
  static String RESPONSYS_SERVICE_UNAVAILABLE = "notificationServicesUnavailable";
  /**
   * HeapItemId holds item_id: unlike most identifiers here it is mixed case, and its value drops
   * the identifier's first word.
   */
  static String HeapItemId = "item_id";
  /**
   * Every payment-outcome value from here to ORDER_PAYPAL_ERROR begins with order_payment, so a
   * prefix match on that text gathers them, while ORDER_PAYPAL_FLOW falls outside it;
   * ORDER_PAYMENT_FAILED holds unknown_error rather than failed.
   */
  static String ORDER_PAYMENT_FAILED = "order_payment_unknown_error";
  static String ORDER_PAYMENT_DECLINED = "order_payment_declined";
  static String ORDER_PAYMENT_ERROR = "order_payment_error";
  static String ORDER_PAYMENT_EXPIRED = "order_payment_expired";
  static String ORDER_PAYMENT_INVALID = "order_payment_invalid";
  static String ORDER_PAYPAL_ERROR = "order_payment_paypal_error";
  static String ORDER_PAYPAL_FLOW = "order_paypal_login_flow";
  static String PROMOTION_IDS = "promotionIds";
  static String GOOGLE_PLAY_STATUS = "GooglePlayStatus";
  static String ACCOUNT_MESSAGING_PREFS_ERROR = "messaging_preferences_request_failed";
  static String ACCOUNT_MESSAGING_PREFS_UPDATE_ERROR = "messaging_prferences_retry_update_failed";

  /**
   * Distinct from LOG_LEVEL above: splunkLogLevel and logLevel are separate strings.
   */
  static String SPLUNK_LOG_LEVEL = "splunkLogLevel";

  static String CARRIER_NAME = "carrier_name";
  static String HEAP_ANALYTICS_INIT_ERROR = "HeapInitializationError";
  static String THREAD_ID = "thread_id";
  static String ORDER_ALREADY_PLACED = "order_already_placed";
  /**
   * The three PAYMENT_3DS_ values are snake_case and start with payment_3ds, while this one spells
   * the term out as threeds at the end.
   */
  static String ORDER_PAYMENT_THREEDS_FAILED = "order_payment_error_threeds";
  static String PAYMENT_3DS_STATUS = "payment_3ds_status";
  static String PAYMENT_3DS_CHALLENGE_PRESENTED = "payment_3ds_challenge_presented_result";
  static String PAYMENT_3DS_CHALLENGE_CANCELLED = "payment_3ds_challenge_cancelled";
  static String PROJECT_SAVE_SOURCE_GROUPS = "projectSaveSourceGroup";
  static String PROJECT_SOURCE_GROUP = "projectSourceGroup";
  static String ORDER_PAYPAL_REDIRECT_TO_PAYAL = "order_payment_paypal_redirect_error";
  /**
   * Holds the same string as ORDER_PAYPAL_ERROR, so output from either name is identical and the
   * two cannot both label cases in one switch.
   */
  static String ORDER_PAYPAL_PAYMENT_ERROR = "order_payment_paypal_error";
  static String ORDER_PAYPAL_BILLING_AGREEMENT_CREATION_FAILED = "order_payment_paypal_billing_agreement_error";
  static String ORDER_PAYPAL_INVALID_BILLING_AGREEMENT = "order_payment_paypal_invalid_billing_agreement_error";
  /**
   * ACCT_OID and IMAGE_URI hold accountOid and imageUrl, so each value is spelled differently from
   * the abbreviation in its name.
   */
  static String ACCT_OID = "accountOid";
  static String IMAGE_URI = "imageUrl";
  static String RESTORE_SESSION = "restore_session";
  static String UPLOADER_ERROR = "uploader_error";
  static String SAVED_PROJECT_RENAME_CANCEL = "saved_projects_rename_cancel";
  static String SAVED_PROJECT_DELETE_CANCEL = "saved_projects_delete_cancel";
  static String SAVED_PROJECT_RENAME = "saved_projects_rename_project";
  /**
   * These four values all start with upload_, as do the retry and cancel values earlier;
   * UPLOAD_EVENT holds upload_report.
   */
  static String UPLOAD_EVENT = "upload_report";
  static String UPLOAD_STARTED = "upload_started";
  static String UPLOAD_SUMMARY = "upload_summary";
  static String UPLOAD_API_ERROR = "upload_api_error";
  static String PROMO_GRANT_ERROR = "PromoGrantError";
  static String PROMO_GRANT = "promo_grant";
  static String SURFACE_CATEGORY_NAME = "surfaceCategoryName";
  static String ORDER_COMMITTED = "order_committed";
  static String BRAND = "brand";
  static String DETAILS_ON_ORDER_FAILED = "details_on_order_failed";
  static String GDPR_COOKIE_URL_ERROR = "GDPRCookieUrlError";
  static String PIN_ENTERED = "pin_entered";
  /**
   * The words public static final add nothing inside an interface; these fields behave exactly
   * like the bare ones above.
   */
  public static final String ORDER_PAYPAL_AUTH_FAILED = "order_payment_paypal_auth_error";
  public static final String ORDER_PAYPAL_DECLINED = "order_payment_paypal_declined_error";
  public static final String LAYOUT_ID = "layoutId";
  public static final String ORDER_PROJECT_TAGS_FAILURE = "order_project_tags_failure";
  public static final String ORDER_PLACE_STARTED = "order_place_started";
  public static final String ORDER_INCORRECT_STATE = "order_incorrect_state";
  public static final String ORDER_PLACER_NO_ADDRESS = "order_failed_no_shipping_found";
  public static final String FAILED_TO_LOAD_PROJECT_THUMBNAIL = "failedToLoadProjectThumbnail";
  public static final String MISSING_PROJECT_THUMBNAIL = "missingProjectThumbnail";
  /**
   * Both values are snake_case, matching RESPONSE_TIME and RESPONSE_BODY earlier.
   */
  public static final String RESPONSE_CODE = "response_code";
  public static final String RESPONSE_HEADER = "response_header";
  public static final String ORDER_PROJECT_OPTIONS = "order_project_options";

  public static final String UPLOD_ERROR_CREATING_URL = "upload_mulformed_url";
  /**
   * The two image upload values are imageRequestSource and imageSource, so Req in the identifier
   * stands as Request in the value.
   */
  public static final String IMAGE_UPLOAD_REQ_SOURCE = "imageRequestSource";
  public static final String IMAGE_UPLOAD_SOURCE = "imageSource";
  public static final String APP_ERROR = "appError";
  /**
   * A nested enum in an interface is implicitly public and static. Its ordinals follow declaration
   * order, from EarlyLogin at 0 to LateRegistration at 4, so reordering changes ordinal() and
   * compareTo, and name() returns the identifier text, for example LateLogin.
   */
  public static enum EnumLoginType
  {
    EarlyLogin,
    LateLogin,
    ReturningUser,
    EarlyRegistration,
    LateRegistration
  }
  /**
   * The value names a compression component rather than containing the word compression.
   */
  public static final String COMPRESSION_ERROR = "JPEGMiniError";
  static String ORDER_UPLOAD_FAILED = "order_upload_failed";
  static String ORDER_UPLOAD_ERROR_BYTES = "order_upload_bytes_changed";
  static String ORDER_UPLOAD_ERROR_UNKNOWN = "order_upload_error_unknown";
  /**
   * Declared with no modifiers at all, yet still public, static and final like every other field
   * here.
   */
  String PHOTO_PICKER_LAUNCHED = "photo_picker_onresume";
  public static final String DATABASE_UPGRADE_VALIDATION_FAILED = "database_upgrade_validation_failed";
  public static final String DATABASE_UPGRADE_FAILED = "database_upgrade_failed";
  public static final String SHOPPING_CART_LAUNCHED = "shopping_cart_launched";
  public static final String ORDER_SERVER_MISMATCH_TYPE = "order_server_mismatch_type";
}
