/*
 * String keys and event names shared by the reporters: event identifiers, JSON field names for
 * device, response and order data, and the service endpoints. Implementing the interface, as
 * CReportingManager does, brings the names into scope unqualified.
 */
package com.branetec.internal.reporting;

/**
 * All the string constants used by the Reporter class
 */
public interface IReporterConstants
{
    /**
     * Event names use lower snake case; the field keys further down mix styles (projectIds,
     * serverError, CUSTOM_DATA, response_code), so each must be used exactly as spelled.
     */
    static final String API_CALL = "api_call";
    static final String LOGIN_SESSION_RECOVERED = "login_session_recovered";
    static final String REGISTRATION_SESSION_RECOVERED = "registration_session_recovered";
    
    

    static final String API_ERROR = "api_error";

    static final String APP_VERSION_CODE = "app_version_code";

    static final String ADD_TO_CART = "add_to_cart";

    static final String REFRESH_CART = "refresh_cart";

    static final String SHOPPING_CART_LAUNCHED = "shopping_cart_launched";

    static final String START_CHECKOUT = "start_checkout";

    static final String ORDER_COMMITTED = "order_committed";

    static final String ORDER_SUCCESS = "order_success";

    static final String ORDER_FAILED = "order_failed";

    static final String ORDER_EVENT = "order_event";

    static final String CREDIT_CARD_ERROR_RETRY = "credit_card_error_retry";

    static final String INVALID_SESSION = "invalid_session";

    static final String PROJECT_IDS = "projectIds";

    static final String SERVER_ERROR = "serverError";

    static final String EVENT = "event";

    static final String APP_KEY = "appKey";

    static final String SDK_VERSION = "sdkVersion";

    static final String CUSTOM_DATA = "CUSTOM_DATA";

    static final String EVENT_ID = "event_id";

    static final String THREAD_ID = "thread_id";

    static final String STACK_TRACE = "stack_trace";

    static final String ANDROID_VERSION = "android_version";

    static final String BRAND = "brand";

    static final String PHONE_MODEL = "phone_model";

    static final String DEVICE_ID = "device_id";

    /**
     * Endpoint addresses for production and QA; their paths differ, not only their hosts.
     */
    static final String DEFAULT_PROD = "https://openapi.photoprint.example/services/mobilelog";

    static final String DEFAULT_QA = "https://openapi.photoprint-qa.example/services/rest/v2";

    static final String ORDER_ID = "orderId";

    static final String REPORTER = "reporter";

    /**
     * ERROR and ERROR_KEY hold the same string, so both write the same JSON field and one replaces
     * the other if both are put into one object.
     */
    static final String ERROR = "error";

    static final String REQUEST_URL = "requestUrl";

    static final String RESPONSE_CODE = "response_code";

    static final String RESPONSE_TIME = "response_time";

    static final String RESPONSE_BODY = "response_body";

    static final String RESPONSE_HEADER = "response_header";

    /**
     * UPLOAD_FAILED is the event name reportUploadFailed sends, with IMAGE_URI as its one custom
     * key.
     */
    static final String UPLOAD_FAILED = "upload_failed";

    static final String UPLOAD_REMOTE = "upload_remote";

    static final String UPLOAD_LOCAL = "upload_local";

    static final String IMAGE_URI = "image_uri";

    static final String ERROR_KEY = "error";

    static final String CARRIER_NAME = "carrier_name";

    static final String ACCT_OID = "accountOid";

    static final String AVAILABLE_MEM_SIZE = "available_mem_size";

    static final String TOTAL_MEM_SIZE = "total_mem_size";

    static final String DATABASE_ERROR = "database_error";

    static final String DATABASE_UPGRADE_FAILED = "database_upgrade_failed";

    static final String DATABASE_UPGRADE_VALIDATION_FAILED = "database_upgrade_validation_failed";

    static final String ASSET_GET = "asset_get";

    static final String NOODLE = "noodle";

    /**
     * Checkout click event names: entering and finishing the shipment and payment steps, plus
     * coupon entry and placing the order.
     */
    static final String CLICK_ENTER_SHIPMENT = "click_enter_shipment";

    static final String CLICK_SHIPMENT_DONE = "click_shipment_done";

    static final String CLICK_ENTER_PAYMENT = "click_enter_payment";

    static final String CLICK_PAYMENT_DONE = "click_payment_done";

    static final String CLICK_ENTER_COUPON = "click_enter_coupon";

    static final String CLICK_PLACE_ORDER = "click_place_order";

    static final String METHOD = "method";

    static final String EMAIL = "email";
}
