/*
 * Constants shared by the HTTP client code: request methods, the pieces used to frame multipart
 * bodies (CRLF, two dashes and a fixed boundary), retry counts, header names and values, error
 * message texts, timeouts and the OAuth authorization prefix. Each field sits in an interface, so
 * it is implicitly public, static and final even where those modifiers are left off.
 */
package com.branetec.mobile.checkout.api;

public interface IContstants {

	/**
	 * The http request methods.
	 */
	public static enum HttpRequestMethod {GET, PUT, POST, DELETE, HEAD};

	/**
	 *  the crnl
	 */
	static String CRNL = "\r\n";

	/** More terminators **/
	public static final String TWO_DASH = "--";

	/** Boundary **/
	static String BOUNDARY = "PART_" + "AeNohk3x";
	/** The number of retries. */
	public static final int RETRY_COUNT = 3;

	/** The number of retries for uploads. */
	public final static int UPLOAD_RETRY_COUNT = 3;

	/** Header key attribute */
	public static final String HEADER_KEY_ENDCODING = "Accept-Encoding";

	/** Header accept encoding.*/
	public static final String HEADER_VALUE_GZIP = "gzip, deflate";

	/**
	 * Standard HTTP header names, used as keys when request headers are set.
	 */
	public static final String MODIFIED_SINCE = "If-Modified-Since";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";


	public static final String JSON_TYPE = "application/json";

	/** No Retry constant.*/
	public static final int NO_RETRY = 1;


	public static final String UPLOAD_TO_DELETED_COLLECTION_NOT_SUPPORTED  = "uploading to a deleted collection is not supported";

	/** Error Conversion Constants */
	static final String PROJECT_V1_TO_V2_CONVERSION_FAILED = "V2ConversionError";
	/**
	 * Fixed message texts, kept here so that code producing a message and code checking for it use
	 * the same string.
	 */
	static final String ERROR_CONNECTION_TIMED_OUT = "Connection Timed Out";
	static final String ERROR_GATEWAY_TIMEOUT = "Gateway Timeout";
	static final String ERROR_UNEXPECTED_RESULT = "Unexpected result";
	static final String ERROR_READ_TIMED_OUT = "Read timed out";
	static final String ERROR_SERVICE_NOTREACHABLE = "Unknow network error - server is not reachable";
	static final String ERROR_STREAM_ENDED_UNEXPECTEDLY = "Stream ended unexpectedly";

	static final String ASSET_NOT_FOUND = "Asset not found";
    static final String UNAUTHORIZED = "Unauthorized";
	static final String TIMED_OUT = "timed out";

	/**Error constants */
	static final String ACCESS_DENIED = "ACCESS_DENIED";
	/**
	 * Error code strings written in upper case, unlike the message texts above.
	 */
	static final String USER_NOT_FOUND = "USERNOTFOUND";
	static final String INVALID_CLIENT = "INVALID_CLIENT";
	static final String UNAUTHORIZED_CLIENT = "UNAUTHORIZED_CLIENT";
	static final String INVALID_TOKEN = "INVALID_TOKEN";
	static final String INVALID_SCOPE = "INVALID_SCOPE";

	/**
	 * Both timeouts are in milliseconds: 3000 gives a 3-second connect limit and 60000 a 60-second
	 * read limit.
	 */
	int CONNECT_TIMEOUT_MSEC = 3000;

	/**
	 * 10000 milliseconds, ten seconds, as the first backoff delay; it is a long, while the two
	 * timeouts are int.
	 */
	long INIT_BACKOFF_MSEC = 10000;

	int READ_TIMEOUT_MSEC = 60000;

	String AUTHORIZATION_HEADER = "Authorization";

	/**
	 * Note: There is an extra space after "OAuth" in following string.
	 */
	String AUTHORIZATION_OAUTH = "OAuth ";

}
