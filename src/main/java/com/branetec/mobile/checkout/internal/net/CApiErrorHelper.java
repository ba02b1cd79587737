/*
 * Turns a failed HTTP response into a specific unchecked exception that callers can throw.
 * asErrorExceptionWithSession runs an ordered chain of tests: status codes and plain-text markers
 * of network or gateway failure first, then token and client errors, then it parses the body as
 * JSON and hands commerce or retail error bodies to their handlers. After that it checks
 * status-specific JSON cases and finally falls back to a generic REST error. A body that is not a
 * JSON object ends in handleNonJSONServerError. The first matching test wins, so moving a test
 * changes which exception a response yields.
 */
package com.branetec.mobile.checkout.internal.net;

import com.google.gson.Gson;
import com.branetec.mobile.checkout.api.IContstants;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CInvalidClientException;
import com.branetec.mobile.checkout.internal.exception.CInvalidLoginCredentialException;
import com.branetec.mobile.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.checkout.internal.exception.CProjectV2ConversionFailedException;
import com.branetec.mobile.checkout.internal.exception.CResourceNotFoundException;
import com.branetec.mobile.checkout.internal.exception.CServerAPIErrorExceptionFactory;
import com.branetec.mobile.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.exception.CServiceUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.checkout.internal.exception.GoogleAccountLoginException;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to check the error from the API call and return specific exception
 * 
 */
public class CApiErrorHelper implements IContstants {

    private static final CLogger sLogger = CLogger.getInstance(CApiErrorHelper.class.getName());
    
    /**
     * Same as asErrorExceptionWithSession with no session, so the 409 test that compares the URL
     * with the cached pict endpoint never matches.
     */
    public static final RuntimeException asErrorException(String requestUrl, Response response) {
        return asErrorExceptionWithSession(requestUrl, response, null);
    }

    /**
	 * Returns an exception which maps the HTTPResponse of the response returned on API calling to a specific Exception.
	 * The function checks for all the failure callbacks and for all the failure response, it identifies the failure response and returns a specific exception.
	 * 
	 * @param response Response as received from the API Call
	 * @return RuntimeException Returns the failure exception from the specific Exception list
	 *         which can  be thrown on the failure of the api on the application layer.
	 */
    public static final RuntimeException asErrorExceptionWithSession(String requestUrl, Response response, CSFSession session) {
        // The exception objects are returned, not thrown, so throwing them is left to the caller.
        int statusCode = response.getResponseCode();
        try {
            // 502 and 504 are reported as network failures whatever the body holds, before any
            // other test runs.
            if (statusCode == 504 || statusCode == 502) {
                return new CServerNetworkException("Gateway Timeout", requestUrl, response);
            }
            // This case needs both an empty body and an empty value from CSFNetworkUtils.getNoodle
            // on the headers. For example, a 404 with an empty body and no such header value gives
            // CServerNetworkException.
            if (BranetecUtils.isEmpty(response.getResponseString()) && BranetecUtils.isEmpty(CSFNetworkUtils.getNoodle(response.getHeaderFields()))
                    && (statusCode == 500 || statusCode == 408 || statusCode == 404 || statusCode == 403 || statusCode == 505)) {
                return new CServerNetworkException("Unknow network error - server is not reachable", requestUrl, response);
            }
            // A body that isHTML recognises is reported as an unreachable server here, before the
            // JSON parse below would reject it.
            if (isHTML(response.getResponseString())) {
                return new CServerNetworkException("Unknow network error - server is not reachable", requestUrl, response);
            }
            // These substring tests work on the raw text, so they apply to JSON and non-JSON
            // bodies alike. The timeout test lowercases the body, so "Timed Out" matches too.
            if (response.getResponseString().indexOf("Stream ended unexpectedly") > 0) {
                return new CServerNetworkException("Stream ended unexpectedly", requestUrl, response);
            }
            if (response.getResponseString().toLowerCase().indexOf("timed out") > 0) {
                return new CServerNetworkException("timed out", requestUrl, response);
            }
            if (response.getResponseString().indexOf("Unexpected result") > 0) {
                return new CServerNetworkException("Unexpected result", requestUrl, response);
            }
            // These message-specific mappings run ahead of the token tests. A 403 carrying "Asset
            // not found" therefore gives CResourceNotFoundException even if a token marker also
            // appears in it.
            if (statusCode == 500 && response.getResponseString().indexOf("uploading to a deleted collection is not supported") > 0) {
                return new CResourceNotFoundException("Collection has been deleted.", requestUrl, response);
            }
            if (statusCode == 403 && response.getResponseString().indexOf("Asset not found") > 0) {
                return new CResourceNotFoundException("Asset not found", requestUrl, response);
            }
            // Markers are compared in lowercase, so "access_denied" and "ACCESS_DENIED" both
            // match. These token tests come before the client tests, so a body that matches both
            // kinds yields CInvalidTokenException.
            if ( (statusCode == 403 || statusCode == 401 || statusCode == 404) 
            		&& (response.getResponseString().toLowerCase().indexOf("ACCESS_DENIED".toLowerCase()) > 0
            		|| response.getResponseString().toLowerCase().indexOf("INVALID_SCOPE".toLowerCase()) > 0
            		|| response.getResponseString().toLowerCase().indexOf("Unauthorized".toLowerCase()) > 0
            		|| response.getResponseString().toLowerCase().indexOf("USERNOTFOUND".toLowerCase()) > 0
            		|| response.getResponseString().toLowerCase().indexOf("INVALID_TOKEN".toLowerCase()) > 0)) {
            	return new CInvalidTokenException("INVALID_TOKEN",requestUrl, response);
            }
            
            if ( (statusCode == 403 || statusCode == 401 || statusCode == 404) 
            		&& (response.getResponseString().toLowerCase().indexOf("INVALID_CLIENT".toLowerCase()) > 0
            		|| response.getResponseString().toLowerCase().indexOf("UNAUTHORIZED_CLIENT".toLowerCase()) > 0)) {
            	return new CInvalidClientException("INVALID_CLIENT",requestUrl, response);
            }
            
            // A 500 naming V2ConversionError is reported as a failed project conversion rather
            // than a generic server error.
            if (statusCode == 500 && response.getResponseString().indexOf("V2ConversionError") > 0) {
                return new CProjectV2ConversionFailedException("V1 project failed to convert", requestUrl, response);
            }

            // This constructor throws JSONException for any body that is not a JSON object, which
            // jumps to the catch and handleNonJSONServerError. The tests below therefore only ever
            // see parsed JSON.
            JSONObject responseJSON = new JSONObject(response.getResponseString());
            // A top-level CommerceError or retailError key routes to the dedicated handlers, which
            // return at once. The status tests below never see those bodies.
            if (responseJSON.has("CommerceError")) {
                return handleCommerceError(requestUrl, response, responseJSON);
            }
            if (responseJSON.has("retailError")) {
                return handleRetailError(response, responseJSON);
            }
            sLogger.debug("Neither commerce nor retail error");
            
            // For 400 and 401 there are three cases. INVALID_LOGIN_CREDENTIALS under error_code
            // means bad credentials. An errorCode plus statusCode pair, or the case-sensitive text
            // INVALID_TOKEN anywhere in the body, means an OAuth error. Any other 400 or 401 body
            // falls through to the later tests.
            if (statusCode == 400 || statusCode == 401) {
                if(responseJSON.has("error_code") && ("INVALID_LOGIN_CREDENTIALS").equals(responseJSON.opt("error_code"))){
                    return new CInvalidLoginCredentialException("Invalid Login credential", requestUrl, response);
                } else if (responseJSON.has("errorCode") && responseJSON.has("statusCode")) {
                    return new CServerOAuthException("OAuth Exception", requestUrl, response, responseJSON);
                }
                if (response.getResponseString().indexOf("INVALID_TOKEN") >= 0) {
                    return new CServerOAuthException("OAuth Exception", requestUrl, response, responseJSON);
                }
            } else if (statusCode == 409) {

            	// A conflict from the Google token endpoint is turned by Gson straight into
            	// GoogleAccountLoginException, filling that class's fields from matching JSON
            	// names.
            	if (requestUrl.contains("/v1/gw/branetec/oauth/google/token")) {
            		return new Gson()
    					.fromJson(response.getResponseString(), GoogleAccountLoginException.class);
            		
            	}
                // The errors array is scanned from the last entry to the first. The first entry
                // whose type is PersistentModificationException or GeneralMongoException gives a
                // concurrent modification exception with the flag true. For example, types [X,
                // GeneralMongoException] match at index 1.
                JSONArray errorList = responseJSON.optJSONArray("errors");
                if (errorList != null && errorList.length() > 0) {
                    JSONObject error = null;
                    for( int i = errorList.length() -1; i >=0; i--) {
                        error = errorList.optJSONObject(i);
                        if (error != null && ("PersistentModificationException".equals(error.optString("type"))
                                || "GeneralMongoException".equals(error.optString("type")))) {
                            return new CServerConcurrentModificationException("Concurrent modification at server", requestUrl, response, true);
                        }
                    }
                } else if (session != null) { // pict server does not return error type, we have to determine by url
                    // This test runs only when there is no errors list, or it is empty, and a
                    // session was passed. If nothing is cached for the session's environment it is
                    // skipped. A URL containing the pict endpoint gives the same exception with
                    // the flag false.
                    CEndpoints endpoints = CEndpointsManager.getCachedEndpointsByEnv(session.getEnv());
                    if (endpoints != null && requestUrl.contains(endpoints.getPictEndpoint())) {
                        return new CServerConcurrentModificationException("Concurrent modification at server", requestUrl, response, false);
                    }
                }
            }
            
            // A 503 reaching this point had a JSON body; a non-JSON 503 is mapped in
            // handleNonJSONServerError instead.
            if (statusCode == 503) {
                sLogger.debug("Received an 503 code with JSON response.");
                return new CServiceUnavailableException(statusCode,response.getResponseString());
            }
            // check for streaming error
            String httpResponceBody = response.getResponseString();
            // Server-side exception names found in the body are reported as network errors, one
            // message for socket timeouts and another for malformed streams.
            if (!BranetecUtils.isEmpty(httpResponceBody)) {
                if (httpResponceBody.indexOf("SocketTimeoutException") > 0) {
                    return new CServerNetworkException("Network error", requestUrl, response);
                }
                if (httpResponceBody.indexOf("MalformedStreamException") > 0) {
                    return new CServerNetworkException("Stream error", requestUrl, response);
                }
                                                           	
            }
            
            // A 415 is only special when the body mentions an unsupported colorspace. Any other
            // 415 falls through to the later checks.
            if (statusCode == 415) {
               	String responseBody = response.getResponseString();
               	if (!BranetecUtils.isEmpty(responseBody) && responseBody.indexOf("unsupported colorspace") > 0) {
                  return new CUnsupportedMediaTypeException("Unsupported media type", requestUrl, response);
               	}
            }

            // For bodies with errorid and error keys, three error values become network errors
            // whose message joins error and error_description, for example "upload_error - ...
            // Connection refused". optString gives an empty string when error_description is
            // absent, so the indexOf tests then fail rather than throw.
            if (responseJSON.has("errorid") && responseJSON.has("error")) {
                final String error = responseJSON.optString("error");
                String error_description = responseJSON.optString("error_description");
                if ("upload_error".equals(error) && error_description.indexOf("Connection refused") > 0) {
                    return new CServerNetworkException(error + " - " + error_description, requestUrl, response);
                }
                if ("unknown_error".equals(error) && error_description.indexOf("Transfer Error") > 0) {
                    return new CServerNetworkException(error + " - " + error_description, requestUrl, response);
                }
                if ("http_service_unavailable".equals(error)) {
                    return new CServerNetworkException(error + " - " + error_description, requestUrl, response);
                }
            }
            // Reached by any JSON body that none of the tests above matched.
            return new CServerRestErrorException("Rest server error", requestUrl, response);
        } catch (JSONException e) {
            return handleNonJSONServerError(requestUrl, response);
        }
    }


    /**
     * Handles the commerce error
     */
    static RuntimeException handleCommerceError(String requestUrl, Response response, JSONObject responseJSON) {
        // Order-placer payment errors are tried first and take precedence over the status code. A
        // null result means none was found.
        sLogger.debug("Inside Commerce Error...");
        RuntimeException parseError = parseResponseCommerceError(requestUrl, response, responseJSON);
        
        if (parseError != null) return parseError;
        
        
        int statusCode = response.getResponseCode();
        String responseBody = response.getResponseString();

        // After that, 401 maps to an authentication error, any 3xx to a redirect carrying the
        // status and body, and 409 mentioning NotModifiable to a concurrent modification. Every
        // other status goes to the factory, which builds the ecommerce exception from the JSON.
        if (statusCode == 401) {
            return new CServerOAuthException("Authentication Exception", requestUrl, response);
        } else if (statusCode >= 300 && statusCode < 400) {
            return new CServerRedirectResponseException(statusCode, response.getResponseString());
        } else if (statusCode == 409 && !BranetecUtils.isEmpty(responseBody) && responseBody.indexOf("NotModifiable") > 0) {
            return new CServerConcurrentModificationException("Concurrent modification at server", requestUrl, response, true);
        }
        sLogger.debug("Returning the CEcommerceServerErrorException");
        
        return CServerAPIErrorExceptionFactory.getECommerceExceptionInstance("Ecommerce server error", responseJSON, response);
    }
    
    /**
     * Handle non JSON response from server
     */
    private static final RuntimeException handleNonJSONServerError(String requestUrl, Response response) {
    	// Called from the catch when the body could not be parsed as a JSON object. It maps 401,
    	// 3xx and 503, and wraps every other status in CServerErrorResponseException.
    	int statusCode = response.getResponseCode();

        if (statusCode == 401) {
           return new CServerOAuthException("Authentication error", requestUrl, response);
        } else if (statusCode >= 300 && statusCode < 400) {
           return new CServerRedirectResponseException(response.getResponseCode(), response.getResponseString());
        } else if (statusCode == 503) {
           return new CServiceUnavailableException(response.getResponseCode(), response.getResponseString());
        }
        
        return new CServerErrorResponseException("Error occurred", requestUrl, response);
    }
    
    /**
     * Handles retail error
     */
    static RuntimeException handleRetailError(Response response, JSONObject responseJSON) {
        // A 3xx becomes a redirect exception. Every other status, 2xx included, goes to the
        // factory together with the status code and parsed JSON.
        sLogger.debug("Insdie retail error ...");
        
        if (response.getResponseCode() >= 300 && response.getResponseCode() < 400) {
            return new CServerRedirectResponseException(response.getResponseCode(), response.getResponseString());
        }
        
        sLogger.debug("Returning CRetailServiceException");
        
        return CServerAPIErrorExceptionFactory.getRetailServiceExceptionInstance("Retail service error", response.getResponseCode(), responseJSON, response);
    }
    
    /**
     * checks the response string to determine if response is a HTML
     */
    final static boolean isHTML(String response) {
        // A null body is never HTML. Otherwise the lowercased text is searched for the closing
        // part of an html, body or head tag, so "<html>", "</HTML>" and "<body>" all count.
        if (response == null)
            return false;
        String responseLowerCase = response.toLowerCase();
        if (responseLowerCase.indexOf("html>") > 0) {
            return true;
        } 
        if (responseLowerCase.indexOf("body>") > 0) {
            return true;
        } 
        if (responseLowerCase.indexOf("head>") > 0) {
            return true;
       }
       
       return false;
    }
    
    
    //Parses credit card and PayPal errors from order placer responses; returns null when none is found
    public static RuntimeException parseResponseCommerceError(String requestUrl, Response response, JSONObject responseJSON) {
    	// Applies only to URLs containing orderPlacer whose body mentions commerceErrorCode.
    	// CreditCardError is tested before PAYPAL, so a body holding both gives the credit card
    	// exception. A ResourceConflict about charging a credit card is reported as a declined
    	// card.
    	if (requestUrl.contains("orderPlacer")) {
            String responseString = response.getResponseString();
            if (responseString.contains("commerceErrorCode")) {
	        	if (responseString.contains("CreditCardError")) {
	                return CServerAPIErrorExceptionFactory.getCCreditCardProcessExceptionInstance("Error processing credit card", responseJSON, response);
	        	} 
	        	if (responseString.contains("PAYPAL")) {
	        		return CServerAPIErrorExceptionFactory.getPayPalProcessExceptionInstance("Error processing paypal", responseJSON, response);
	        	}
	        	
	            if (responseString.contains("ResourceConflict") && (responseString.contains("charge credit card"))) {
	                return CServerAPIErrorExceptionFactory.getCCreditCardProcessExceptionInstance("Credit card declined", responseJSON, response);
	            }
              }

	      }
            return null;
   }


}
