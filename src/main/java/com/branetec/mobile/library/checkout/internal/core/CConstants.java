/*
 * Collects shared string keys and a few fixed values for the checkout library, mostly names under
 * which data is stored and looked up, such as user data, order state, addresses and payment
 * details. Code that writes an entry and code that reads it must use the same constant, since the
 * string value, not the field name, is what is matched.
 */
package com.branetec.mobile.library.checkout.internal.core;

public class CConstants {
    /**
     * COUNTRY_CODE is a key name, while the constants after it are two-letter country values to
     * store under such a key.
     */
    public static final String   COUNTRY_CODE                       = "countryCode";
    public static final String   US_COUNTRY_CODE                    = "US";
    public static final String   AU_COUNTRY_CODE                    = "AU";
    public static final String   NZ_COUNTRY_CODE                    = "NZ";
    public static final String   DE_COUNTRY_CODE                    = "DE";
    public static final String   FR_COUNTRY_CODE                    = "FR";    
    /**
     * The United Kingdom uses its ISO 3166 code GB, not UK, even though the constant is named UK.
     */
    public static final String   UK_COUNTRY_CODE                    = "GB";    
    public static final String   BILLING_ACTIVITY_TITLE             = "billing_activity_title";
    public static final String   USER_DATA                          = "user_data";
    public static final String   APP_CREDENTIALS                    = "app_credentials";
    public static final String   NOTIFICATION_ID                    = "notification_id";
    /**
     * Equals 2, which differs from the Android platform's Activity.RESULT_OK of -1, so a check
     * against one will not match the other.
     */
    public static final int      ACTIVITY_RESULT_OK                 = 2;
    public static final String   IS_CALLER_A_BRANETEC_APP           = "is_caller_a_branetec_app";
    public static final String   SHIP_ADDRESS                       = "ship_address";
    public static final String   RETRY_ORDER                        = "retry_order";
    /**
     * Same string as the projectId key that CItemInfo reads and writes.
     */
    public static final String   PROJECT_ID                         = "projectId";
    public static final String   IS_RETAIL_PICKUP                   = "is_retail_pickup";
    public static final String   RETAIL_SEARCH_QUERY                = "retailSearchQuery";
    public static final String   EDIT_PICKUP_STORE                  = "pickUpStore";
    public static final String   IS_MERGE_CART_REQUIRED             = "is_merge_cart_required";
    public static final String   IS_COUPON_FIELD_ENABLED            = "is_coupon_field_enabled";
    public static final String   PAYMENT_INFO                       = "payment_info";
    public static final String   PAYMENT_ID                         = "payment_id";
    public static final String   RAW_PAYMENT_INFO                   = "raw_payment_info";
    public static final String   P2R_PAYMENT_REQUIRED             = "p2r_payment_required";
    public static final String   ORDER                              = "order";
    public static final String   P2R_SELECTED_STORE                 = "p2r_selected_store";
    public static final String   ORDER_STATUS                       = "order_status";
    public static final String   ORDER_QUANTITY                     = "order_quantity";
    public static final String   ORDER_MULTI_TRACKING               = "order_multi_tracking";
    /**
     * Unlike the others this field is not final, so any code can reassign it and every later
     * reader sees the new key.
     */
    public static String         NEW_USER_REGISTERED                = "new_registration_late_login";
    public static final String   IS_ORDER_FAILED                    = "order_failed";
    public static final String   IS_GUEST_CHECKOUT                  = "is_guest_checkout";
    public static final String   INTENT_EXTRA_ORDER_INFO            = "orderInfo";
    public static final String   ORDERID                            = "orderid";
    /**
     * Several values differ from their constant names, such as isValidShipAddr here and firstName
     * and createBillingInfo below, so search by value when tracing a key.
     */
    public static final String   SHIP_ADDRESS_INVALID               = "isValidShipAddr";
    public static final String   SHIPPING_ADDRESS                   = "shipping_address";
    public static final String   GUEST_USER_BILLING_INFO            = "createBillingInfo";
    public static final String   ADDRESS_NAVIGATION                 = "address_navigation";
    public static final String   BRANETEC_USER_NAME                 = "firstName";
    public static final String   ERROR_REASON                       = "error_reason";
    public static final String   FILE_NOT_FOUND                     = "no_image_found";
    public static final String   WEB_URL_TO_LOAD                    = "WEB_URL_TO_LOAD";
}
