/*
 * Shared constants for HTTP requests: header names and values, timeouts and retry counts, OAuth
 * error codes, error-message fragments, and pieces of a multipart body.
 */
package com.branetec.mobile.library.checkout.api;

public interface IContstants {
    /**
     * Ends in a space so a token can be appended directly to form an Authorization header value
     * such as "OAuth abc".
     */
    String AUTHORIZATION_OAUTH = "OAuth ";
    String AUTHORIZATION_HEADER = "Authorization";
    String ACCEPT_LANGUAGE = "Accept-Language";
    String CONTENT_TYPE = "Content-Type";
    String JSON_TYPE = "application/json";
    String HEADER_KEY_ENDCODING = "Accept-Encoding";
    String HEADER_VALUE_GZIP = "gzip, deflate";
    /**
     * Both timeout values are in milliseconds: 3000 is three seconds to connect, and 60000 is one
     * minute to read.
     */
    int CONNECT_TIMEOUT_MSEC = 3000;
    int RETRY_COUNT = 3;
    int NO_RETRY = 1;
    long INIT_BACKOFF_MSEC = 10000;
    int UPLOAD_RETRY_COUNT = 3;
    int READ_TIMEOUT_MSEC = 60000;
    enum HttpRequestMethod {GET, PUT, POST, DELETE, HEAD};
    String MODIFIED_SINCE = "If-Modified-Since";
    String UNAUTHORIZED = "Unauthorized";
    String ACCESS_DENIED = "ACCESS_DENIED";
    String USER_NOT_FOUND = "USERNOTFOUND";
    String INVALID_CLIENT = "INVALID_CLIENT";
    String INVALID_SCOPE = "INVALID_SCOPE";
    String INVALID_TOKEN = "INVALID_TOKEN";
    String UNAUTHORIZED_CLIENT= "UNAUTHORIZED_CLIENT";

    /**
     * These are text fragments compared against exception or response messages. A case-sensitive
     * substring check for TIMED_OUT matches ERROR_READ_TIMED_OUT but not
     * ERROR_CONNECTION_TIMED_OUT, because the capitals differ.
     */
    String ERROR_CONNECTION_TIMED_OUT = "Connection Timed Out";
    String ERROR_READ_TIMED_OUT = "Read timed out";
    String TIMED_OUT = "timed out";
    String ERROR_UNEXPECTED_RESULT = "Unexpected result";
    String ERROR_STREAM_ENDED_UNEXPECTEDLY = "Stream ended unexpectedly";
    String ERROR_GATEWAY_TIMEOUT = "Gateway Timeout";
    String ERROR_SERVICE_NOTREACHABLE = "Unknow network error - server is not reachable";
    String PROJECT_V1_TO_V2_CONVERSION_FAILED = "V2ConversionError";
    String ASSET_NOT_FOUND = "Asset not found";

    /**
     * In multipart layout, a part delimiter line is TWO_DASH + BOUNDARY + CRNL, and the closing
     * delimiter adds TWO_DASH after BOUNDARY. The boundary must not appear inside any part's
     * content.
     */
    String BOUNDARY = "PART_AeNohk3x";
    String TWO_DASH = "--";
    String CRNL = "\r\n";

    String UPLOAD_TO_DELETED_COLLECTION_NOT_SUPPORTED = "uploading to a deleted collection is not supported";
}
