/*
 * Holds integer codes, one per failure kind, that take each value from 11 to 32 exactly once, so a
 * receiver can tell the failures apart by number alone.
 */
package com.branetec.mobile.checkout.checkout;

public class Constants {
	public static final int ACTIVITY_RESULT_CODE_ERROR_OAUTH_FAILURE = 11;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_IMAGE_DIMENSIONS = 12;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_MERCHANDISE = 13;
	public static final int ACTIVITY_RESULT_CODE_ERROR_APP_TEMPORARILY_SUSPENDED = 14;
	public static final int ACTIVITY_RESULT_CODE_ERROR_NETWORK_UNAVAILABLE = 15;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_ACCESS_TOKEN_INPUT = 16;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_PROJECT_BUILDER_FOR_MERCHANDISE = 17;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_PROJECT_ELEMENT = 18;
	public static final int ACTIVITY_RESULT_CODE_SERVER_NETWORK_ERROR = 19;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INTERNAL_ERROR = 20;

	/**
	 * Declared before INVALID_SESSION (21) although its value is higher; declaration order does
	 * not matter as long as each value stays unique when codes are added.
	 */
	public static final int ACTIVITY_RESULT_CODE_INVALID_APP_CREDENTIAL = 22;
	public static final int ACTIVITY_RESULT_CODE_INVALID_SESSION = 21;
	public static final int ACTIVITY_RESULT_CODE_INVALID_PROMOTION_TYPE = 23;
	public static final int ACTIVITY_RESULT_CODE_UNSUPPORTED_IMAGE_FORMAT = 24;
	public static final int ACTIVITY_RESULT_CODE_SDK_NOT_INITIALIZED = 25;
	public static final int ACTIVITY_RESULT_CONTEXT_IS_NULL = 26;
	/**
	 * From here the names drop the ACTIVITY_RESULT prefix, but the numbering continues the same
	 * sequence without gaps up to 32.
	 */
	public static final int BUILDER_ERROR = 27;

	public static final int SKU_UNAVAILABLE_FOR_DELIVERY_METHOD_ERROR = 28;
	public static final int SKU_UNAVAILABLE_FOR_RETAILER_ERROR = 29;
	public static final int SKU_UNAVAILABLE_ERROR = 30;
	public static final int PAYMENT_UPDATE_ERROR = 31;

	public static final int SHOPPING_CART_CLEARED_ERROR = 32;
}
