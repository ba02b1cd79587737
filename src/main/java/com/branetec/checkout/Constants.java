package com.branetec.checkout;

/**
 * Result codes 11 to 26 and service error codes 27 to 30. ErrorCodes.findByResultCode returns the
 * first entry with a given value, so values must stay distinct for lookups to be unambiguous.
 */
public class Constants {
	
	/** Internal error while executing the merchandise. */
	public static final int ACTIVITY_RESULT_CODE_ERROR_INTERNAL_ERROR = 20;
	/** invalid merchandise */
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_MERCHANDISE = 13;
	/** Invalid image dimensions */
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_IMAGE_DIMENSIONS = 12;
	/** activity result when client is not sending necessary info */
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_ACCESS_TOKEN_INPUT = 16;
	/** Invalid project element */
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_PROJECT_ELEMENT = 18;
	public static final int ACTIVITY_RESULT_CODE_ERROR_INVALID_PROJECT_BUILDER_FOR_MERCHANDISE = 17;
	/** Oauth failure */
	public static final int ACTIVITY_RESULT_CODE_ERROR_OAUTH_FAILURE = 11;

	
	/**
	 * 14 and 15 back the ErrorCodes entries APP_TEMPORARILY_SUSPENDED and NETWORK_UNAVAILABLE.
	 */
	public static final int ACTIVITY_RESULT_CODE_ERROR_APP_TEMPORARILY_SUSPENDED = 14;
	public static final int ACTIVITY_RESULT_CODE_ERROR_NETWORK_UNAVAILABLE = 15;
	//network error from server
	public static final int ACTIVITY_RESULT_CODE_SERVER_NETWORK_ERROR = 19;
	/**
	 * 21 to 23 back ErrorCodes entries, so changing them changes which entry findByResultCode
	 * returns.
	 */
	public static final int ACTIVITY_RESULT_CODE_INVALID_SESSION = 21;
	public static final int ACTIVITY_RESULT_CODE_INVALID_APP_CREDENTIAL = 22;
	public static final int ACTIVITY_RESULT_CODE_INVALID_PROMOTION_TYPE = 23;
	public static final int ACTIVITY_RESULT_CODE_UNSUPPORTED_IMAGE_FORMAT = 24;
	public final static int ACTIVITY_RESULT_CODE_SDK_NOT_INITIALIZED = 25;
	public final static int ACTIVITY_RESULT_CONTEXT_IS_NULL = 26;
	
	/**
	 * Error attempting to build the payload for the service request.
	 */
	public static final int BUILDER_ERROR = 27;
	/**
	 * An attempt was made to add a product that is not available for delivery
	 * to the cart.
	 */
	public static final int SKU_UNAVAILABLE_FOR_DELIVERY_METHOD_ERROR = 28;
	/**
	 * An attempt was made to add a product that is not available for the retailer to the cart.
	 */
	public static final int SKU_UNAVAILABLE_FOR_RETAILER_ERROR = 29;
	/**
	 * An attempt was made to add a product that is not available to the cart.
	 */
	public static final int SKU_UNAVAILABLE_ERROR = 30;
	
	
}
