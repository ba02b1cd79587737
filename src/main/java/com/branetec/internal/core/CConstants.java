/*
 * Holds constants shared across the app: two-letter country codes, and an activity result code of
 * 2 that differs from Android's Activity.RESULT_OK of -1, so callers must compare against this
 * constant. It also holds string keys for passing data between screens, grouped as general, order,
 * billing, order success and web view keys, plus project state names. Keys work by exact string
 * match, so sender and receiver must both use the same constant.
 */
package com.branetec.internal.core;

/**
 * This class contains constants used across the app.
 */
public class CConstants {

    /**
     * Unlike every other field here it is not final, so code can reassign it at runtime and all
     * readers see the new value.
     */
    public static String NEW_USER_REGISTERED = "new_registration_late_login";

    //country codes
    public static final String US_COUNTRY_CODE = "US";
    /**
     * ISO 3166 codes, where the United Kingdom is GB rather than UK.
     */
    public static final String UK_COUNTRY_CODE = "GB";
    public static final String NZ_COUNTRY_CODE = "NZ";
    public static final String AU_COUNTRY_CODE = "AU";
    public static final String DE_COUNTRY_CODE = "DE";
    public static final String FR_COUNTRY_CODE = "FR";

    /**
     * Used to send result to a calling activity if required
     */
    public static final int ACTIVITY_RESULT_OK = 2;

    //keys - general
    public static final String SHIP_ADDRESS = "ship_address";
    public static final String SHIP_ADDRESS_INVALID = "isValidShipAddr";
    public static final String USER_DATA = "user_data";
    public static final String PRODUCT_SKU = "skuId";
    public static final String LINE_ITEM_ID = "line_item_id";
    public static final String PRODUCT_QUANTITY = "project_quantity";
    public static final String PROJECT_ID = "projectId";
    public static final String APP_CREDENTIALS = "app_credentials";
    public static final String CREATE_ORDER_ASYNC_CALL = "create_order_async_call";
    public static final String BRANETEC_USER_NAME = "firstName";
    public static final String BRANETEC_USER_PHONE = "phoneNumber";
    public static final String EMAIL_ID = "email_id";
    public static final String CC_NUMBER = "cc_number";
    public static final String ORDERID = "orderid" ;
    /**
     * Project state names, capitalized unlike the snake_case keys; String.equals on them is
     * case-sensitive, so "modified" does not match.
     */
    public static final String PROJECT_STATE_MODIFIED = "Modified";
    public static final String PROJECT_STATE_FREE = "Free";
    public static final String PROJECT_STATE_BOUND = "Bound";
    public static final String PROJECT_STATE_DELETED = "Deleted";
    public static final String PROJECT_STATE_ARCHIVED = "Archived";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String RETAIL_SEARCH_QUERY = "retailSearchQuery";
    public static final String CONTACT_ID = "contact_id";
    public static final String NOTIFICATION_ID = "notification_id";

    public static final String SDK_VERSION_CODE = "sdk_version_code";
    public static final String SDK_VERSION_NAME = "sdk_version_name";

    public static final String RETRY_ORDER = "retry_order";
    public static final String IS_MERGE_CART_REQUIRED = "is_merge_cart_required";
    public static final String IS_CALLER_A_BRANETEC_APP = "is_caller_a_branetec_app";

    public static final String IS_COUPON_FIELD_ENABLED = "is_coupon_field_enabled";

    /**
     * A different key from SDK_VERSION_CODE and SDK_VERSION_NAME, so a value stored under one of
     * them is not found under this one.
     */
    public static final String SDK_VERSION = "SdkVersion";

    //keys - order
    public static final String SHIPPING_ADDRESS = "shipping_address";
    public static final String PAYMENT_INFO = "payment_info";
    public static final String RAW_PAYMENT_INFO = "raw_payment_info";
    public static final String IS_RETAIL_PICKUP = "is_retail_pickup";
    public static final String CONSUMER = "consumer";
    public static final String ORDER = "order";
    public static final String PRODUCT_PRICE = "itemPrice";
    public static final String PRODUCT_DESCRIPTION = "product_description";
    public static final String INTENT_EXTRA_ORDER_INFO = "orderInfo";
    public static final String PROJECT_LIST = "project_list";
    public static final String SHIPPING_OPTION_DESCRIPTION = "shipping_option_description";
    public static final String SHIPPING_OPTION_SHIPPING_TYPE = "shipping_option_shipping_type";
    public static final String ORDER_QUANTITY = "order_quantity";
    public static final String DELIVERY_METHOD = "DELIVERY_METHOD";
    public static final String MRCH_ID = "mrch_id";
    public static final String MRCH_SHIP_OPTIONS = "mrch_ship_options";
    public static final String P2R_SELECTED_STORE = "p2r_selected_store";

    public static final String PLACED_ORDER_HISTORY = "PLACED_ORDER_HISTORY";
    public static final String ORDER_IMAGE_DETAILS = "order_image_details";

    public static final String PRINTS_CATEGORY = "prints";
    public static final String RETURN_ADDRESS = "RETURN_ADDRESS";
    //keys - billing
    public static final String BILLING_ACTIVITY_TITLE = "billing_activity_title";
    public static final String BILLING_ADDRESS = "billing_address";
    public static final String BILLING_ID = "billing_id";
    /**
     * The stored key is "createBillingInfo", so a lookup must go through this constant rather than
     * a literal copied from the field name.
     */
    public static final String GUEST_USER_BILLING_INFO = "createBillingInfo";

    //order success activity
    public static final String ORDER_TOTAL = "ORDER_TOTAL";
    public static final String IS_GUEST_CHECKOUT = "is_guest_checkout";
    /**
     * String key for an empty-cart result, separate from the integer ACTIVITY_RESULT_OK code.
     */
    public static final String ACTIVITY_RESULT_CART_EMPTY="cart_is_empty";

    public static final String EDIT_PICKUP_STORE = "pickUpStore";

    /**
     * A plain string value, so a null vendor does not equal it; callers must check for null
     * separately.
     */
    public static final String UNAVAILABLE_VENDOR = "none";

    //Used in webview to load url
    public static final String WEB_URL_TO_LOAD = "WEB_URL_TO_LOAD";

}
