/*
 * Wraps HttpURLConnection for the SDK's REST, OAuth and multipart upload calls, turning failed
 * responses into runtime exceptions and sending call and error reports. Each public entry point
 * picks an IRequestSetup (StringRequestSetup, OauthRequestSetup, ExperianRequestSetup or
 * UploadRequestSetup), which sets headers and writes the body on a fresh connection for every
 * attempt. performRequestWithBackoffInternalUse retries IOExceptions and builds a Response through
 * handleServerResponse. Session-bound calls go through performRequestWithBackoffAutoRefresh, which
 * refreshes the token once when needed and throws on any other failure; the remaining callers
 * check isSuccess themselves. Static helpers then parse the body into JSON, and the upload path
 * also counts and streams content from a Uri.
 */
package com.branetec.mobile.checkout.internal.net;

import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branetec.android.generated.v2.bean.GuestLoginRequest;
import com.branetec.mobile.checkout.api.IContstants;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.CFatalIOException;
import com.branetec.mobile.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.checkout.internal.exception.CNetworkException;
import com.branetec.mobile.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerInvalidResponseException;
import com.branetec.mobile.checkout.internal.exception.CServerNetworkException;
import com.branetec.mobile.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.checkout.internal.exception.CServerRedirectResponseException;
import com.branetec.mobile.checkout.internal.exception.CServiceUnavailableException;
import com.branetec.mobile.checkout.internal.exception.CUnsupportedMediaTypeException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.CUploadStatsReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.uploader.ThreadedUploadProgressListener;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.UploaderCompressionHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.RxBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility/Helper for network operation. Performing network operation should use this class as not only does it provides
 * simple API wrapper to HttpUrlConnection, it also handles error as well as reconnection (if needed).
 */
public class CSFNetworkUtils implements IContstants {
	
	private static final CLogger sLogger = CLogger.getInstance(CSFNetworkUtils.class.getName());
    
    /**
     * Method for performing request to URL, setup by IRequestSetup.
     * The implementation must handle all the "common" error handling (connection error, oauth token refresh, etc...)
     * @param url Url to open connection to
     * @param setup Request setup
     * @return Response object
     */
    private static Response performRequestWithBackoffAutoRefresh(final CSFSession session, final URL url, final int blockSize, final IRequestSetup setup) {

        // check if session was expired, if is, refresh one
        if(session.isExpired()) {
            // Refreshing up front means the first attempt already carries a fresh token instead of
            // failing and spending the single refresh allowed below.
            session.forceRefreshToken();
        }

        // retry counts outer passes; the loop stops once it exceeds 2.
        int retry = 0;
        // Allows one token refresh, so a request is sent at most twice from this loop: once, then
        // once more after a refresh. Any other failure throws on the first pass.
        int allow_retry_refresh = 1;

        if (shouldLog(url, null)) {
            sLogger.debug("Execute request " + url + " with session= " + session);
        }


        while(retry <= 2) {
        	retry++;

        	// request only describes the call for the reporter and for the upload statistics URI;
        	// the actual send uses url and setup.
        	Request request = new Request(setup.getRequestMethod(), url, null);
			// blockSize is passed as the inner retry limit, so connection-level IOExceptions are
			// retried there and this loop deals only with HTTP error responses.
			Response rt = performRequestWithBackoff(url, blockSize, setup); // performRequest() already handles connection error

			// return response if no error
            if(rt.isSuccess()) {
                SplunkReporter.getInstance().reportAPICall(session, request, rt);
				return rt;
            }

			// Built before any branch so the same exception can be used for the invalid-token
			// check, the error report and the final throw.
			RuntimeException e = CApiErrorHelper.asErrorExceptionWithSession(url.toString(), rt, session);

			// URLs containing "//upl" are treated as upload calls, and their failures also produce
			// upload statistics.
			if(url.toString().contains("//upl")) {
				// The statistics record the inner retry limit, not the number of attempts actually
				// made.
				rt.setRetryCount(blockSize);
				Uri uri = Uri.parse(request.getTarget().toString());
				// Stays 0 when the URL has no SESSION_ID parameter; a non-numeric value makes
				// parseLong throw NumberFormatException out of this method.
				Long uploadSession = 0L;
				if(uri.getQueryParameter("SESSION_ID") != null) {
					uploadSession = Long.parseLong(uri.getQueryParameter("SESSION_ID"));
				}
				CUploadStatsReporter reporter = new CUploadStatsReporter(rt.getElapsedTime(), null, CAssetManager.AssetSourceType.UNKNOWN);
				try {
					// asJSONObject(Response) adds retry_count and content_length to the parsed
					// error body before it is sent as statistics.
					reporter.sendImageUploadStats(uri, asJSONObject(rt), 0L, 0, 0, uploadSession);
				} catch (CServerInvalidResponseException parseError) {
					// The error body is not JSON, so no upload stats are sent for it.
				}
			}

			// True for a null session, or for an invalid-token error after the session was closed
			// and the logout event published; either way the exception goes out without an error
			// report.
			if(CSFNetworkUtils.clearSessionOnInvalidToken(session, e)) {
				throw e;
			}

            // The report receives the pass number before the post-increment.
            SplunkReporter.getInstance().reportAPIError(session, request, rt, e, retry++);

			// Once the one refresh has been used, every later failure skips this block and is
			// thrown below.
			if(allow_retry_refresh > 0) {
	            // Both exception types carry isRefreshRequired; either one triggers the same
	            // refresh and a new pass with the same setup, whose doSetup reads the new token.
	            if (e instanceof CServerOAuthException) {
	            	if (((CServerOAuthException)e).isRefreshRequired()) {
		        		sLogger.debug("Token expired, refreshing...");
		                session.forceRefreshToken();
		                sLogger.debug("Reissue request after getting new token...");
						allow_retry_refresh--;
		                continue;
	            	}
				} 
	            else if (e instanceof CServerErrorResponseException) {
	            	if (((CServerErrorResponseException)e).isRefreshRequired()) {
		        		sLogger.debug("Token expired, refreshing...");
		                session.forceRefreshToken();
		                sLogger.debug("Reissue request after getting new token...");
						allow_retry_refresh--;
		                continue;
	            	}
	            }
				else {
                    // Errors of other types are only logged here before being thrown.
                    sLogger.debug("upload failure test - unhandled error: " + e.getClass().getName());
                }
			}

			throw e;
		}

		throw new CSFSDKException("Retry has reach limit for " + url);
	}

	/**
	 * Always returns false, so every debug log guarded by this call is skipped whatever the url or
	 * method.
	 */
	private static boolean shouldLog(URL url, String method) {
		return false;
	}
	
    /**
     * Sends a HEAD request with one attempt and only a User-Agent header; an error status is not
     * thrown or reported, only returned as false.
     */
    public static boolean headResourceOauth(Context context, URL url) {
        Response rt = performRequestWithBackoff(url, 1, new StringRequestSetup(HttpRequestMethod.HEAD, context, null, null, null));
        return rt.isSuccess();
    }

    /**
     * Returns true when the caller should rethrow at once. If close or publish throws, the trace
     * is printed and false is returned, so the caller treats the error like any other; close runs
     * first, so a failing close skips the logout event.
     */
    static boolean clearSessionOnInvalidToken(ISFSession session, Exception e) {

        if(session == null) {
            return true;
        }

        if(e instanceof CInvalidTokenException) {
            try {
                session.close();
                RxBus.getInstance().publish(RxBus.BranetecLogoutEvent, new Object());
                sLogger.error("INVALID_TOKEN exception detected.  Clear session");
                return true;
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Unlike headResourceOauth, the session's Authorization header is sent, but an expired token
     * is not refreshed and there is a single attempt.
     */
    public static boolean headResourceNonOauth(CSFSession session, URL url) {
        Response rt = performRequestWithBackoff(url, 1, new StringRequestSetup(session, HttpRequestMethod.HEAD, null, null));
        return rt.isSuccess();
    }

    /**
     * Get resource as JSON object. This is generally not preferred as CSFSession needs to be managed by SDK. Use this
     * method only when session is created explicitly.
     */
    public static JSONObject getResourceAsJSON(Context context, URL url) {
        // Uses the context-only setup (User-Agent, no Authorization) with up to three IO attempts.
        // Failures are reported against the active session before being thrown; an empty body
        // yields an empty JSONObject.
        Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.GET, context, null, null, null));
		Request request = new Request(HttpRequestMethod.GET, url, null);   

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			ISFSession session = SFSessionManager.getActiveSession();
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);
        
		return asJSONObject(rt.getResponseString());  
    }

    /**
     * Get resource as String object. This is generally not preferred as CSFSession needs to be managed by SDK. Use this
     * method only when session is created explicitly.
     */
    public static String getResourceAsString(CSFSession session, URL url) {
        // The auto-refresh path already throws on any failure, so the response handed on here is a
        // success.
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));
        return reportAndReturnResult(session, url, rt);
    }

	public static String getResourceAsStringNoOAuth(CSFSession session, URL url) {
		// The session is used only for its context and for reporting; the request goes out without
		// an Authorization header.
		Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.GET, session.getContext(), null, null, null));
		return reportAndReturnResult(session, url, rt);
	}

	/**
	 * Builds exactly the same request as getResourceAsStringNoOAuth.
	 */
	public static String getXmlResourceAsString(CSFSession session, URL url) {
		Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.GET, session.getContext(), null, null, null));
		return reportAndReturnResult(session, url, rt);
	}

	/**
	 * On failure the error is reported with the given session and thrown; on success the body is
	 * returned, which is null when the connection gave no input stream.
	 */
	static String reportAndReturnResult(CSFSession session, URL url, Response rt) {
		Request request = new Request(HttpRequestMethod.GET, url, null);
		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}
		SplunkReporter.getInstance().reportAPICall(request, rt);
		return rt.getResponseString();
	}

    /**
     * Get resource as JSON array object. This is generally not preferred as CSFSession needs to be managed by SDK. Use this
     * method only when session is created explicitly.
     */
    public static JSONArray getResourceAsJSONArray(CSFSession session, URL url) {
        // A body that is not a JSON array becomes CServerInvalidResponseException carrying the raw
        // text.
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));
        return asJSONArray(rt.getResponseString());
    }

    /**
     * Returns the raw Response, so the caller parses the body; on this GET the Content-Type header
     * is the only JSON-specific setting.
     */
    public static Response getGsonResource(CSFSession session, URL url) {
        return performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session,
                HttpRequestMethod.GET, null, "application/json"));
    }

    /**
     * Parsed with Gson rather than org.json; getAsJsonObject throws if the body is not a JSON
     * object.
     */
    public static JsonObject postGsonResource(CSFSession session, URL url, String data) {
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session,
                HttpRequestMethod.POST, data, "application/json"));
        JsonParser parser = new JsonParser();
        return parser.parse(rt.getResponseString()).getAsJsonObject();
    }

    /**
     * Sends the string body as JSON and returns the raw Response after the auto-refresh path has
     * ruled out failures.
     */
    public static Response putResource(CSFSession session, URL url, String data) {
        return performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.PUT,
                data, "application/json"));
    }

    /**
     * The request takes its session from CSessionManager, while reports use the one from
     * SFSessionManager. There is no token refresh; the success branch returns the raw body even
     * when it is not valid JSON, since the parse error is only printed.
     */
    public static String getResourceForExperian(boolean isSearchApi, URL url) {
    	ISFSession session = SFSessionManager.getActiveSession();
    	Response rt = performRequestWithBackoff(url, 3, new ExperianRequestSetup(CSessionManager.getActiveSession(), HttpRequestMethod.GET, isSearchApi));
    	Request request = new Request(HttpRequestMethod.GET, url, null);
    	
    	if(rt.isSuccess()) {
    		try { 
    			// parse response
    			JSONObject jsonTest =  new JSONObject(rt.getResponseString());         
    			String verifyLevel = jsonTest.optString("verifylevel");
    			JSONObject jsonRes = new JSONObject(); 
    			jsonRes.put("verifylevel", verifyLevel); 
    			jsonRes.put("network_response_type", "experian");	
    			jsonRes.put("response_code", rt.getResponseCode());	
    		}
    		catch (JSONException e) {
    			e.printStackTrace();
    		}
    		
    		return rt.getResponseString();            
    	}
    	else {
            // The query value is masked with removeUnsafeInfo so the exception text does not carry
            // it; a generic error report with the response body is sent before the API error
            // report.
            RuntimeException e = CApiErrorHelper.asErrorException(removeUnsafeInfo(url.toString()), rt);
            try {
                JSONObject jsonRes = new JSONObject();
                jsonRes.put("network_response_type", "experian");
                jsonRes.put("response_code", rt.getResponseCode());
                if(rt.getResponseString() != null) {
                    jsonRes.put("response_string", rt.getResponseString());
                }
                SplunkReporter.getInstance().reportGenericError("experian_api_call", jsonRes, new Throwable("Error in experian response."));
            }
            catch (JSONException e1) {
                e1.printStackTrace();
            }
    		SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
    		throw e;
    	}
    }
    
    /**
     * headers must be non-null. Only its If-Modified-Since value reaches the request; the whole
     * map is kept in the Request used for reporting.
     */
    public static Response getResourceHeader(Context context, URL url, Map<String, String> headers) {
    	String updateSinceDate = headers.get("If-Modified-Since");

    	Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.HEAD, context, null, null, updateSinceDate));
		Request request = new Request(HttpRequestMethod.HEAD, url, headers);

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			ISFSession session = SFSessionManager.getActiveSession();
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);
		return rt;
    }

  /**
   * Get resource as JSON object. This is generally not preferred as CSFSession needs to be managed by SDK. Use this
   * method only when session is created explicitly.
   */
  public static JSONObject getResourceAsJSON(CSFSession session, URL url) {
		// Same result as the context overload but with the session's Authorization header and one
		// token refresh; an empty body yields an empty JSONObject.
		Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.GET, null, null));
  	return asJSONObject(rt.getResponseString());
  }

	/**
	 * updateSinceDate, when not null, is sent as If-Modified-Since; the accept argument is null
	 * here, so no Accept header is set.
	 */
	public static Response getResource(CSFSession session, URL url, String updateSinceDate) {
		Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.GET, null, null, updateSinceDate, null));
		Request request = new Request(HttpRequestMethod.GET, url, null);

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);
		return rt;
	}

    /**
     * Context-only GET; the raw Response is returned after a success check and report.
     */
    public static Response getResource(Context context, URL url) {
        Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.GET, context, null, null, null));
		Request request = new Request(HttpRequestMethod.GET, url, null);

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			ISFSession session = SFSessionManager.getActiveSession();
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);
        return rt;
    }

    /**
     * One attempt, and the response is returned whether or not it succeeded, with nothing
     * reported.
     */
    public static Response getUrlHeader(Context context, URL url) {
        Response rt = performRequestWithBackoff(url, 1, new StringRequestSetup(HttpRequestMethod.HEAD, context, null, null, null));
        return rt;
    }

    /**
     * Returns the raw Response of the DELETE; failures are thrown by the auto-refresh path.
     */
    public static Response deleteResourceAsResponse(CSFSession session, URL url) { 
        return performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.DELETE, null, null));
    }
    
    /**
     * An empty or null body gives null here, unlike asJSONObject which would give an empty object.
     */
    public static JSONObject deleteResourceAsJSON(CSFSession session, URL url) { 
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.DELETE, null, null));
        if(BranetecUtils.isEmpty(rt.getResponseString())){
        	return null;
        }
        return asJSONObject(rt.getResponseString());
    }
    
    /**
     * Masks the value after "query=" up to the next '&' or the end. Example: "a?query=abc&x=1"
     * gives startIndex 8, endIndex 11, toReplace "abc", result "a?query=***&x=1". String.replace
     * masks every occurrence of that text, and an empty value inserts "***" between every
     * character. A null input throws inside the try, so the method returns "".
     */
    public static String removeUnsafeInfo(String input) {
    	try {
	    	if(!input.contains("query=")) {
	    		return input;
	    	}
	    	
	    	String toReplace = "";
	    	int startIndex = input.indexOf("query=") + 6;
	    	int endIndex = input.indexOf("&", startIndex);
	    	
	    	if(endIndex == -1 || endIndex < startIndex) {
	    		toReplace = input.substring(startIndex, input.length());
	    	}
	    	else {
	    		toReplace = input.substring(startIndex, endIndex);
	    	}	    	
	    	
	    	String replacement = "***";
	    	return input.replace(toReplace, replacement);   	
    	}
    	catch (Exception e) {
    		return "";
    	}
    }
    
    /**
     * Post data and return the response as JSON object.
     */
    public static JSONObject postResourceAsJSON(CSFSession session, URL url, JSONObject data) {
        // The result also holds the retry_count and content_length keys added by
        // asJSONObject(Response).
        return asJSONObject(postResource(session, url, data));
    } 
    
    /**
     * Same result as postResourceAsJSON, callable on an instance.
     */
    public JSONObject postResourceAsJSONNonStatic(CSFSession session, URL url, JSONObject data) {
        return CSFNetworkUtils.postResourceAsJSON(session, url, data);
    } 
    
    /**
     * A null data sends a POST with no body; the reply must be a JSON array.
     */
    public static JSONArray postResourceAsJSONAndGetJSONArray(CSFSession session, URL url, JSONObject data) throws Exception {
        String dataString = data == null ? null : data.toString();
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.POST,
                dataString, "application/json"));
        return asJSONArray(rt.getResponseString());
    } 
    
    /**
     * A null data sends a POST with no body and without setDoOutput.
     */
    public static Response postResource(CSFSession session, URL url, JSONObject data) {
        String dataString = data == null ? null : data.toString();
		return performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.POST, dataString, "application/json"));
    }
    
    /**
     * The body stays in a StringBuilder and is converted to bytes by SFCharEncoder, so no String
     * holding the form data is built here.
     */
    public static JsonObject postOauthRequest(CSFSession session, URL url, StringBuilder data) {
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new OauthRequestSetup(session, HttpRequestMethod.POST, data, "application/json"));
        JsonParser parser = new JsonParser();
        return parser.parse(rt.getResponseString()).getAsJsonObject();
     }

    /**
     * data must be non-null. The Response is discarded, so HTTP error statuses are not seen by the
     * caller; only connection failures throw.
     */
    public static void postResource(Context context, URL url, JSONObject data) {    	
    	String dataString = data.toString();
    	performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.POST, context, dataString, "application/json", null));
    } 
    
    /**
     * A null data sends a PUT with no body; the reply is parsed as a JSON object, empty when the
     * body is empty.
     */
    public static JSONObject putResourceAsJSON(CSFSession session, URL url, JSONObject data) {
        String dataString = data == null ? null : data.toString();
        Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, new StringRequestSetup(session, HttpRequestMethod.PUT,
                dataString, "application/json"));
        return asJSONObject(rt.getResponseString());
    }
    
    /**
     * Matches the header name case-insensitively and returns its first value, or null when absent
     * or empty. The null key that HttpURLConnection uses for the status line is skipped. Example:
     * {"noodle": ["a", "b"]} gives "a".
     */
    public static String getNoodle(Map<String, List<String>> responseHeaders) {
    	String noodleValue = null;
    	
    	if(responseHeaders == null || responseHeaders.size() == 0) {
    		return noodleValue;
    	}
    	
    	Iterator<String> iter = responseHeaders.keySet().iterator();
    	String key;
    	while(iter.hasNext()) {
    		key = iter.next();
    		if(key != null && key.equalsIgnoreCase("Noodle")) {
    			List<String> values = responseHeaders.get(key);
    			if(values != null && !values.isEmpty()) {
    				noodleValue = values.get(0);
    			}
    			else {
    				noodleValue = null;
    			}
    			break;
    		}
    	}
    	
    	return noodleValue;
	}
    
    /**
     * Refresh OAuth token.
     */
    public static JSONObject refreshToken(Context context, URL url, String key, String secret, String branetecContext, String refreshToken) {
        // A null key, secret or refresh token fails here with IllegalStateException before any
        // request is made. branetecContext is not checked, and addKeyAndSecret calls toCharArray
        // on it.
        final String context_key = checkOauthDataNotNull(key);
        final String context_secret = checkOauthDataNotNull(secret);
        final String oauth_refresh_token = checkOauthDataNotNull(refreshToken);
        
        // RequestParams is backed by a HashMap, so the order of the encoded pairs is not the order
        // they are added here.
        RequestParams params = new RequestParams();
        addKeyAndSecret(params, context_key, context_secret, branetecContext);
        addGrantType(params, "refresh_token");
        params.addParameter("refresh_token", oauth_refresh_token.toCharArray());

        // "&verbose" is appended after encoding and carries no value.
        String data = params.toStringRepresentation() + "&verbose";
       
        // The context-only setup sends no Authorization header and no Content-Type; the body is
        // written as UTF-8.
        Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.POST, context, data, null, null));
		Request request = new Request(HttpRequestMethod.POST, url, null);

		if(rt.isSuccess()) {
			SplunkReporter.getInstance().reportAPICall(request, rt);
			return asJSONObject(rt.getResponseString());
		}

		RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
        ISFSession session = SFSessionManager.getActiveSession();

		// An invalid-token error closes the session and is thrown without a report; other errors
		// are reported first.
		if(CSFNetworkUtils.clearSessionOnInvalidToken(session, e)) {
            throw e;
        }
        SplunkReporter.getInstance().reportAPIError(session, request, rt, e);		
		throw e;
    }

    /**
     * Request a client credentials token using the configured api key and secret.
     */
    public static JSONObject doClientOAuth(Context context, URL url) {
        // The key, secret and context come from preferences; a null one makes toCharArray throw
        // NullPointerException before any request.
        RequestParams params = new RequestParams();
        addKeyAndSecret(params, CommonSettingsPreferences.getApiKey(context), CommonSettingsPreferences.getApiSecret(context),
                CommonSettingsPreferences.getBranetecContext(context));
        addGrantType(params, "client_credentials");

        String data = params.toStringRepresentation() + "&verbose";

        Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.POST, context, data, null, null));
		Request request = new Request(HttpRequestMethod.POST, url, null);

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			ISFSession session = SFSessionManager.getActiveSession();
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);
		return asJSONObject(rt.getResponseString());
    }

    /**
     * Turn session state into OAuth key/secret and able to eventually generate access token.
     * @return OAuth key/secret
     */
    public static JSONObject doOAuth(Context context, URL url, String key, String secret, String branetecContext, String username, char[] password) {
        // The password array is stored as is in the parameters, without a String copy; a null
        // username throws NullPointerException.
        RequestParams params = new RequestParams();
        addKeyAndSecret(params, key, secret, branetecContext);
        addGrantType(params, "password");
        params.addParameter("username", username.toCharArray());
        params.addParameter("password", password);
        
        // This grant appends "&verbose=" with an empty value, unlike the refresh and client flows.
        String data = params.toStringRepresentation() + "&verbose=";
                
       Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.POST, context, data.toString(), null, null));
		Request request = new Request(HttpRequestMethod.POST, url, null);

		if(!rt.isSuccess()) {
			RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
			ISFSession session = SFSessionManager.getActiveSession();
			SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
			throw e;
		}

		SplunkReporter.getInstance().reportAPICall(request, rt);        
		return asJSONObject(rt.getResponseString());  
    }
    
    
    /**
     * Goes through the auto-refresh path with the given session; a JSONException from toJSON is
     * wrapped as IllegalArgumentException.
     */
    public static JSONObject doGuestOAuth(final CSFSession session, URL url, GuestLoginRequest request) {
		try {
			return postResourceAsJSON(session, url, request.toJSON());
		} catch (JSONException e) {
			// Not expecting this wrapping exception
			throw new IllegalArgumentException(e);
		}
	}

    /**
     * Upload the content of the given uri as multipart form data. Returns null when the upload failed and was reported.
     */
    public static JSONObject doMultipartUpload(CSFSession session, String uploadUrl, Uri uri, ThreadedUploaderItem uploadState,
            ThreadedUploadProgressListener uploadProgressListener) {
        URL url = null;
        try {
            // The setup must be built before the URL, because its constructor opens the content
            // and sets the compression flag appended below.
            UploadRequestSetup setup = new UploadRequestSetup(session, uri, uploadState, uploadProgressListener);
            // If neither content path set the flag, string concatenation appends the text "null".
            url = new URL(uploadUrl + setup.getCompressionFlag());
            Response rt = performRequestWithBackoffAutoRefresh(session, url, 3, setup);
            sLogger.debug("upload failure test - doMultipartUpload() response: " + rt.getResponseString());
            return asJSONObject(rt);
        }
        catch (MalformedURLException e) {
            // A malformed URL is reported and the method returns null.
            SplunkReporter.getInstance().report("upload_mulformed_url", session, null, e, AReporter.LogLevel.ERROR);
        }
        catch (CUnsupportedMediaTypeException e) {
            // Rethrown unreported so the caller can handle an unsupported media type itself.
            throw e;
        }
        catch (Exception e) {
            // Any other failure, including HTTP errors thrown by the auto-refresh path, is
            // reported with the request URL, cause message and image Uri, and null is returned.
            JSONObject jsonData = new JSONObject();
            try {
                if (url != null) {
                    jsonData.put("requestUrl", url);
                    if (e.getCause() != null) {
                        jsonData.put("extra_data", e.getCause().getMessage());
                    }
                }
                if (uri != null) {
                    jsonData.put("imageUrl", uri.toString());
                }
                jsonData.put("reason", "upload_api_error");
            } catch (Exception e1) {
                // reporting data is best effort
            }
            SplunkReporter.getInstance().report("api_error", session, jsonData, e, AReporter.LogLevel.ERROR);
        }
        return null;
    }
    
    /**
     * Method to perform google OAuth
     */
    public static JSONObject doGoogleOAuth(ISFSession session, URL url, String authCode) throws Exception {
    	// The session must be a CSFSession, or the cast below throws ClassCastException; a null
    	// session is refused by the setup constructor. No token refresh is attempted.
    	JSONObject jsonData = new JSONObject();
		
    	try {
			jsonData.put("authCode", authCode);
			sLogger.debug("GoogleSignIn authCode received");
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	// Sends the session's Authorization header, Content-Type application/json and Accept
    	// application/json.
    	Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup((CSFSession) session, HttpRequestMethod.POST,
                jsonData.toString(), "application/json", null, "application/json"));

		Request request = new Request(HttpRequestMethod.POST, url, null);
		if(!rt.isSuccess()) {
            throw processError(rt, request);
        }

		sLogger.debug("GoogleSignIn doGoogleOAuth: " + rt.getResponseString());
		SplunkReporter.getInstance().reportAPICall(request, rt);  

		return  asJSONObject(rt.getResponseString());
    }
    
    
    /**
     * The password is turned into a String to go into the JSON body; the request uses the
     * session's Authorization header without refresh.
     */
    public static JSONObject doGoogleLinkAccount(CSFSession session, URL url, String gsId, String username, char[] password) throws Exception {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("gsid", gsId);
			jsonData.put("email", username);
			jsonData.put("password", new String(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(session, HttpRequestMethod.POST, jsonData.toString(), "application/json"));

		sLogger.debug("GoogleSignIn doGoogleLinkAccount: " + rt.getResponseString());

		Request request = new Request(HttpRequestMethod.POST, url, null);
		if(!rt.isSuccess()) {
			throw processError(rt, request);
		}
		
		SplunkReporter.getInstance().reportAPICall(request, rt);  
		  
		return  asJSONObject(rt.getResponseString());
    }
    
    /**
     * Reports against the active session rather than one passed in, and returns the exception so
     * the caller writes throw.
     */
    private static Exception processError(Response rt, Request request) {
    	RuntimeException e = CApiErrorHelper.asErrorException(request.getTarget().toString(), rt);
        ISFSession session = SFSessionManager.getActiveSession();
        SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
		return e;
    }
    
    public static JSONObject refreshGoogleToken(Context context, URL url, String gsId) {
        // Posts with no body and only a User-Agent header.
        Response rt = performRequestWithBackoff(url, 3, new StringRequestSetup(HttpRequestMethod.POST, context, null, null, null));
		Request request = new Request(HttpRequestMethod.POST, url, null);

		if(rt.isSuccess()) {
			SplunkReporter.getInstance().reportAPICall(request, rt);
			return asJSONObject(rt.getResponseString());
		}
		
		RuntimeException e = CApiErrorHelper.asErrorException(url.toString(), rt);
        ISFSession session = SFSessionManager.getActiveSession();

		// The error is reported unless the invalid-token check already closed the session; it is
		// thrown in both cases.
		if(!CSFNetworkUtils.clearSessionOnInvalidToken(session, e)) {
            SplunkReporter.getInstance().reportAPIError(session, request, rt, e);
        }

        throw e;

    }

	/**
	 * For a file Uri the size comes from File.length, which is 0 for a missing file; content and
	 * android.resource Uris are read to the end to count bytes. Any other scheme, or none, throws
	 * IllegalArgumentException.
	 */
	public static long getSize(Context context, Uri fileUri) throws IOException {
		if ("file".equals(fileUri.getScheme())) {
			return getFileResourceSize(new File(fileUri.getPath()));
		} else if ("content".equals(fileUri.getScheme()) || "android.resource".equals(fileUri.getScheme())) {
			return getContentResourceSize(context, fileUri);
		} else {
			throw new IllegalArgumentException("Url scheme " + fileUri.getScheme() + " is not supported.");
		}
	}

	/**
	 * Receives the running total of bytes copied after each chunk.
	 */
	interface IProgressListener {
		void onProgress(long currentSize);
	}

	private static long getFileResourceSize(File file) {
		return file.length();
	}

	/**
	 * The size is found by reading the whole stream into a sink, so the cost grows with content
	 * size; errors on close are ignored.
	 */
	private static long getContentResourceSize(Context context, Uri fileUri) throws IOException {
		InputStream input = null;
		try {
			input = context.getContentResolver().openInputStream(fileUri);

			return copy(input, new DiscardOutputStream(), null);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignored error.
				}
			}
		}
	}

	/**
	 * Copies in 16 KiB chunks until read returns 0 or less and returns the byte count. Example: a
	 * 40000-byte stream read in full chunks gives 16384, 16384 and 7232, reporting 16384, 32768
	 * and 40000.
	 */
	private static long copy(InputStream input, OutputStream output, IProgressListener listener) throws IOException {
		int buffer_size = 16 * 1024;

		byte[] buffer = new byte[buffer_size];

		int len;

		long totalLength = 0;

		while ((len = input.read(buffer)) > 0) {
			totalLength += len;
			output.write(buffer, 0, len);
			if (listener != null) {
				listener.onProgress(totalLength);
			}
		}

		return totalLength;
	}



	/**
	 * Drops every byte written; getContentResourceSize uses it to count bytes without storing
	 * them.
	 */
	private static final class DiscardOutputStream extends OutputStream {
		@Override
		public void write(final int oneByte) {
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int count) {
		}
	}

	/**
	 * doSetup runs once per attempt on a new, unconnected connection and must set the method,
	 * headers and body before handleServerResponse reads the reply.
	 */
	interface IRequestSetup {
		/**
		 * What to do before send request to server.
		 * @throws IOException 
		 */
		void doSetup(HttpURLConnection urlConn) throws IOException;
		
		HttpRequestMethod getRequestMethod();
		
		CSFSession getSession();
		
		Context getContext();
	}
	
	/**
	 * The default factory casts the opened connection to HttpURLConnection, so the URL must use an
	 * http or https scheme.
	 */
	private static Response performRequestWithBackoff(URL url, int maxRetryCount, IRequestSetup setup) {
		return performRequestWithBackoffInternalUse(url, maxRetryCount, setup, new ConnectionFactory() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
				return (HttpURLConnection)url.openConnection();
            }
		});
	}

	/**
	 * Lets performRequestWithBackoffInternalUse be driven with another connection source, since
	 * that method is package-visible.
	 */
	interface ConnectionFactory {
		HttpURLConnection createConnection(URL url) throws IOException;
	}

	/**
	 * Method for performing request to URL, setup by IRequestSetup
	 * Note that this method does not perform session expiration and refresh. See performRequestWithBackoffAutoRefresh()
	 * If an IOException is encountered, the request is retried right away, up to maxRetryCount times in total.
	 * @param url Url to open connection to
	 * @param maxRetryCount Number of time to retry, if happen to have error calling URL due to network issue.
	 * @param setup Request setup
	 * @return Response object
	 */
	static Response performRequestWithBackoffInternalUse(URL url, final int maxRetryCount, IRequestSetup setup, ConnectionFactory factory) {
    int retry = 0;

    while (retry < maxRetryCount) {
			retry++;
			HttpURLConnection urlConn = null;
			// Measured before setup, so the elapsed time covers writing the body as well as the
			// reply.
			long start = System.currentTimeMillis();

            try {
				// A fresh connection per attempt, because a connection whose body was written
				// cannot be reused for a retry.
				urlConn = factory.createConnection(url);

                // Note that doSetup some stuff like open urlConn OutputStream
				setup.doSetup(urlConn);

				if (shouldLog(url, null)) {
					sLogger.debug("request method: " + setup.getRequestMethod() + " for request URL: " + url);
				}
                
                // Tags traffic from this thread with its id, cast to int, for network statistics.
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
				Response rt = handleServerResponse(urlConn, setup.getRequestMethod(), url, start);

				// getContentLength reads the Content-Length header of the reply, -1 when absent,
				// whatever the setter's name suggests.
				rt.setRequestPayloadSize(urlConn.getContentLength());
				rt.setRetryCount(retry);

				return rt;
			}
			catch (SSLException e) {
				throw new CFatalIOException("Error performing request", e);
			}
			catch (FileNotFoundException e) {
				throw new CFatalIOException("Error performing request", e);
			}
			catch (ProtocolException e) {
				throw new CFatalIOException("Error performing request", e);
			}
			catch (MalformedURLException e) {
				throw new CFatalIOException("Error performing request", e);
			} catch (IOException e) {
				if (shouldLog(url, null)) {
					sLogger.debug("CSFNetworkUtils - Error performing request " + url, e);
				}

                // An upload that fails while no network is available stops at once instead of
                // using the remaining attempts.
                if (setup instanceof UploadRequestSetup && !CNetworkManager.isNetworkAvailableForUpload(setup.getContext())) {
					throw new CSFSDKException("IOException encountered while uploading", e);
				}

				// Other IOExceptions are retried immediately, with no delay. Example: with
				// maxRetryCount 3, the first two failures loop silently and the third throws
				// CNetworkException.
				if (retry >= maxRetryCount) {
					throw new CNetworkException("Retry reach limit for IOException", e);
				}
			} finally {
				// The body was already read into a string by handleServerResponse, so
				// disconnecting after a return loses nothing.
				if(urlConn != null) {
					try {
						urlConn.disconnect();
					}
					catch (Throwable tr) {
                        sLogger.debug("CSFNetworkUtils - caught unhandled throwable exception: " + tr.getClass().getName());
                    }
				}
			}
		}

    // Reached only when maxRetryCount is zero or less, because the loop body then never runs.
    return null;
    }
	
	/**
	 * Any Throwable from close is swallowed.
	 */
	private static void closeOutputStream(OutputStream out) {
	    if (out != null) {
    		try { out.close(); } catch (Throwable tr) {}
    	}
	}
	
	private static boolean shouldRetryRightAway(IOException e) {
		if(e instanceof SocketTimeoutException) {
			return true;
		}
		
		if(e instanceof SocketException) {
			return true;
		}
		
		if(e instanceof EOFException) {
			return true;
		}
		
		if(e instanceof SSLException) {
			return true;
		}
		
		return false;
	}

	/**
	 * Groups connection, redirect and service-unavailable errors that callers may treat as
	 * temporary.
	 */
	public static boolean isRecoverableNetworkException(Throwable e) {
		boolean isRecoverableNetworkError = e instanceof CNetworkUnavailableException ||
				e instanceof CServerNetworkException ||
				e instanceof CNetworkException ||
				e instanceof ConnectException ||
				e instanceof CServerRedirectResponseException ||
				e instanceof SSLException ||
				e instanceof UnknownHostException||
				e instanceof CServiceUnavailableException;
		return isRecoverableNetworkError;
	}

	/**
	 * Each type here also appears in isRecoverableNetworkException, so a client connection error
	 * is always recoverable as well.
	 */
	public static boolean isClientConnectionError(Throwable e) {
		boolean isClientConnError = e instanceof CNetworkUnavailableException ||
				e instanceof ConnectException ||
				e instanceof UnknownHostException ||
				e instanceof CServerRedirectResponseException;
		return isClientConnError;
	}

	/**
	 * A timeout while reading the status is rethrown at once. For other IOExceptions the status is
	 * requested again; -1 means no HTTP status was received and rethrows, and that second call may
	 * itself throw.
	 */
	private static Response handleServerResponse(HttpURLConnection urlConn, HttpRequestMethod requestMethod, URL url, long start) throws IOException {
		int respCode;
		try {
			respCode = urlConn.getResponseCode();
		} catch (SocketTimeoutException e) {
			throw e;
		}
		catch (IOException e) {
			// might be case where SocketTimeoutException was not thrown, but shouldve been (this happens with connection reset come 'by peer')
			respCode = urlConn.getResponseCode();
			if(respCode == -1) { // this means unable to connect
				throw e;
			}
		}

		if (shouldLog(url, null)) {
			sLogger.debug("Response from: " + requestMethod + " " + url);
			sLogger.debug("Response code = " + respCode);
		}

		if(respCode == -1) {
			throw new IOException("Unable to connect to server");
		}
		
		String respStr;
		// Status 400 and above take the body from the error stream, or the status message when
		// there is none; lower codes, 3xx included, read the input stream, with null when it is
		// absent.
		if (respCode >= 400) {
			InputStream is = urlConn.getErrorStream();
			if(is == null) {
				respStr = urlConn.getResponseMessage();
			} else {
				respStr = CSFNetworkUtils.asString(is);
			}
		} else {
			InputStream is = urlConn.getInputStream();
			if(is == null) {
				respStr = null;
			} else {
				respStr = CSFNetworkUtils.asString(is);
			}
		}
		
		long elapsed= System.currentTimeMillis() - start;
		
		Response rt = new Response(respCode, urlConn.getHeaderFields(), respStr, elapsed);
        return rt;
    }
	
	/**
	 * Note that doSetup will open connection, so it has to setup before connection can open.
	 */
	private static final class StringRequestSetup implements IRequestSetup {
		/**
		 * Body text written as UTF-8; null means no body and no setDoOutput.
		 */
		private final String m_data;
		private final String m_contentType;
		private final HttpRequestMethod m_method;
		/**
		 * True only for the context-only constructor, whose requests carry a User-Agent and
		 * timeouts but no Authorization header.
		 */
		private final boolean m_isOauth;
		/**
		 * Set only by the context-only constructor; getContext prefers the session's context when
		 * a session exists.
		 */
		private Context m_context;
		private String m_updateSinceDate;
        /**
         * Only nullness matters: any non-null value sends Accept application/json.
         */
        private String m_accept = null;

		private CSFSession m_session = null;
        
        /**
         * Constructor for non-Oauth operation
         * @param session user session
         * @param method
         * @param data Data part of content
         * @param contentType matching contentType of data
         * @param updateSinceDate date since last update
         * @param accept when not null, JSON is requested
         */
        private StringRequestSetup(CSFSession session, HttpRequestMethod method, String data, String contentType, String updateSinceDate, String accept) {
            // A null session is refused here because doSetup reads its token and context.
            if (session == null) {
                throw new IllegalArgumentException("Session cannot be null");
            }
            this.m_method = method;
            this.m_data = data;
            this.m_contentType = contentType;
            this.m_isOauth = false;
            this.m_session = session;
            this.m_updateSinceDate = updateSinceDate;
            this.m_accept = accept;
        }

		/**
		 * Constructor for non-Oauth operation
		 * @param session user session
		 * @param method
		 * @param data Data part of content
		 * @param contentType matching contentType of data
		 */
		private StringRequestSetup(CSFSession session, HttpRequestMethod method, String data, String contentType) {
			// A null session is refused; If-Modified-Since and Accept stay unset with this
			// constructor.
			if (session == null) {
				throw new IllegalArgumentException("Session cannot be null");
			}
			this.m_method = method;
			this.m_data = data;
			this.m_contentType = contentType;
			this.m_isOauth = false;
			this.m_session = session;
		}

		/**
		 * Constructor for oauth operation
		 * @param method
		 * @param context
		 * @param data Data part of content
		 * @param contentType matching contentType of data
		 * @param updateSinceDate date since last update
		 */
		private StringRequestSetup(HttpRequestMethod method, Context context, String data, String contentType, String updateSinceDate) {
			// No session is stored, so m_session stays null and getContext returns the given
			// context.
			this.m_method = method;
			this.m_context = context;
			this.m_data = data;
			this.m_contentType = contentType;
			this.m_isOauth = true;
			this.m_updateSinceDate = updateSinceDate;
		}
		
		@Override
		public void doSetup(HttpURLConnection urlConn) throws IOException {
			// Headers must all be set before getOutputStream below, which connects and freezes
			// them.
			if (this.m_isOauth) {
				prepareConnectionPropertiesForAuth(urlConn, this.getContext());
			} else {
				prepareConnectionCommonProperties(urlConn, m_isOauth, m_session);
			}
				
			if (m_method.equals(HttpRequestMethod.HEAD)) {
				// Setting Accept-Encoding explicitly, even to an empty value, replaces the
				// encoding the connection would otherwise request for HEAD.
				urlConn.setRequestProperty("Accept-Encoding", "");
			}
			
			// If Accept is null, we leave it to Http to set the header.
			if (m_accept != null) {
				urlConn.setRequestProperty("Accept", "application/json");
			}
			
			if (m_contentType != null) {
				urlConn.setRequestProperty("Content-Type", m_contentType);
			}
		    
			if(m_updateSinceDate != null) {
		    	urlConn.setRequestProperty("If-Modified-Since", m_updateSinceDate);
		    }
		    
			if (m_data != null) {
				// setDoOutput has to come before getOutputStream or the connection refuses to open
				// an output stream.
				urlConn.setDoOutput(true);
			} else {
				if (shouldLog(urlConn.getURL(), null)) {
					sLogger.debug("Request has empty body.");
				}
			}

			// The method must be set before the connection opens; a POST or PUT with null data
			// sends no body.
			urlConn.setRequestMethod(m_method.toString());
	    	if (m_data != null) {
	    		OutputStream out = null;
	    		try {
                    TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                    out = urlConn.getOutputStream();
	    			// No Content-Length is set here; the connection works it out from the bytes
	    			// written.
	    			out.write(m_data.getBytes("utf-8"));
	    		} finally {
	    			closeOutputStream(out);
	    		}
	    	}
		}


		@Override
		public HttpRequestMethod getRequestMethod() {
			return m_method;
		}
		
		@Override 
		public CSFSession getSession() {
			return m_session;
		}
		
		@Override
		public Context getContext() {
			// Returns the session's context when a session was given, otherwise the context passed
			// to the constructor.
			if(m_session == null) {
				return m_context;
			} 
			else {
				return m_session.getContext();
			}
		}
		
	}

	/**
	 * Sends an Auth-Token header taken from the session's application metadata instead of the
	 * OAuth Authorization header, and writes no body. The session must be non-null when doSetup or
	 * getContext runs.
	 */
	private static final class ExperianRequestSetup implements IRequestSetup {
		private boolean mIsExperianSearchApi;
		private HttpRequestMethod mRequestMethod;
		private CSFSession mSfSession;

		private ExperianRequestSetup(CSFSession session, HttpRequestMethod method, boolean isExperianSearchApi) {
			this.mIsExperianSearchApi = isExperianSearchApi;
			this.mRequestMethod = method;
			this.mSfSession = session;
		}

		@Override
		public void doSetup(HttpURLConnection urlConn) throws IOException {
			ApplicationMetadata metadata = mSfSession.getApplicationMetaData();
			// search api uses the address validation token, otherwise the typeahead token
			String token = mIsExperianSearchApi ? metadata.getExperianAddressValidationToken()
					: metadata.getExperianTypeaheadToken();
			prepareExternalConnectionProperties(urlConn, mSfSession, token);
			urlConn.setRequestMethod(mRequestMethod.toString());
		}

		@Override
		public Context getContext() {
			return mSfSession.getContext();
		}

		@Override
		public HttpRequestMethod getRequestMethod() {
			return mRequestMethod;
		}

		@Override
		public CSFSession getSession() {
			return mSfSession;
		}
	}
	
	/**
	 * Always sends the session's Authorization header (isOauth false); the body comes from a
	 * StringBuilder converted by SFCharEncoder.
	 */
	private static final class OauthRequestSetup implements IRequestSetup {
		private final StringBuilder m_data;
		private final HttpRequestMethod m_method;
		private final String m_contentType;
		private CSFSession m_session;
        
        /**
         * @param session user session
         * @param method
         * @param data Data part of content
         * @param contentType matching contentType of data
         */
        private OauthRequestSetup(CSFSession session, HttpRequestMethod method, StringBuilder data, String contentType) {
            // A null session is refused because doSetup and getContext read from it.
            if (session == null) {
                throw new IllegalArgumentException("Session cannot be null");
            }
            this.m_data = data;
            this.m_method = method;
            this.m_session = session;
            this.m_contentType = contentType;
        }

		
		@Override 
		public CSFSession getSession() {
			return m_session;
		}

		
		@Override
		public void doSetup(HttpURLConnection urlConn) throws IOException {
			prepareConnectionCommonProperties(urlConn, false, m_session);

			if (m_contentType != null) {
				urlConn.setRequestProperty("Content-Type", m_contentType);
			}
			
			if (m_data != null) {
				urlConn.setDoOutput(true);
			} else {
				if (shouldLog(urlConn.getURL(), null)) {
					sLogger.debug("Request has empty body.");
				}
			}

			urlConn.setRequestMethod(m_method.toString());
	    	if (m_data != null) {
	    		OutputStream out = null;
	    		try {
                    TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                    out = urlConn.getOutputStream();
	    			out.write(SFCharEncoder.convertStringBuilderToByteArray(m_data));
	    		} finally {
	    			closeOutputStream(out);
	    		}
	    	}
		}

		@Override
		public Context getContext() {
			return m_session.getContext();
		}

		@Override
		public HttpRequestMethod getRequestMethod() {
			return m_method;
		}
	}
	
	/**
	 * This class handles multipart upload. The input stream is closed by doSetup().
	 */
	private static class UploadRequestSetup implements IRequestSetup {
		
		/**
		 * Chunk size of 131072 bytes for copying content into the request body.
		 */
		private static final int UPLOAD_BLOCK_SIZE = 128 * 1024;
		
		private CSFSession m_session;
		private final Uri m_source;
		/**
		 * Length of the content part: the compressed byte count, or the stored image file size on
		 * the uncompressed path. Fixed-length streaming then requires the stream to yield exactly
		 * that many bytes.
		 */
		private long mContentSize;
        private InputStream m_input;
        /**
         * False until the first doSetup, which uses the stream opened in the constructor; later
         * attempts rewind or reopen it.
         */
        private boolean m_inputUsed;
        private final ThreadedUploaderItem m_uploadState;
		private ThreadedUploadProgressListener mUploadProgressListener;
		/**
		 * Null until a content path succeeds; doMultipartUpload appends it to the upload URL.
		 */
		private String m_imageCompressionFlag;

		
		/**
		 * Constructor for non-Oauth operation
		 * @param session user session
		 */
		private UploadRequestSetup(CSFSession session, Uri uri, ThreadedUploaderItem uploadState, ThreadedUploadProgressListener uploadProgressListener) {
			this.m_session = session;
			// m_source is used only for the log line and the part filename; the content itself is
			// opened from m_uploadState's Uri. An unsupported scheme throws
			// IllegalArgumentException here.
			this.m_source = normalize(uri);
			this.m_uploadState = uploadState;
			this.mUploadProgressListener = uploadProgressListener;

			// The content stream is opened here, and doSetup closes it when it finishes. A repeated
			// doSetup rewinds or reopens the content before writing the body again. Opening the stream
			// also sets mContentSize and the compression flag, which doMultipartUpload appends to
			// the URL.
			m_input = getContent();
		}
		
		private InputStream getContent() {
			// uses Uri to upload
			InputStream contentInputStream = null;
			
			// Falls back to the uncompressed stream when compression is off, returns null or
			// fails; the result is still null if opening that stream fails too.
			if (this.isJpegCompressionOn()) {
				contentInputStream = getCompressedContent();
			}
			
	
			if(contentInputStream == null) {
				contentInputStream = getUncompressedContent();
			}
			
			return contentInputStream;
		}


		private boolean isJpegCompressionOn() {
			return UploaderCompressionHelper.isJpegCompressionOn(this.getContext(), this.m_session);
		}

		private InputStream getCompressedContent() {
			InputStream contentInputStream = null;
			try {
				
				if (!this.isJpegCompressionOn()) {
					return null;
				}
					
				long startTime = System.currentTimeMillis();
				// Compresses the whole image in memory, so the returned array holds the entire
				// upload body content.
				byte[] bytes = UploaderCompressionHelper.compress(this.m_session.getContext(), m_uploadState.getUri());
				
				if (bytes == null) {
					return null;
				}
				
				long endTime = System.currentTimeMillis();
				long compressionTime = endTime - startTime;
				m_uploadState.setCompressionTime(compressionTime);
			
				contentInputStream = new ByteArrayInputStream(bytes);
				// For a new ByteArrayInputStream, available equals the array length, so this is
				// the exact compressed size.
				this.mContentSize = contentInputStream.available();
				
				// The compressed path sets this flag value; getUncompressedContent sets the other.
				m_imageCompressionFlag = "&ImageCompression=C";
				
				m_uploadState.setIsCompressed(true);
				m_uploadState.setCompressedImageFileSize(mContentSize);
			}
			catch (Exception e) {
				SplunkReporter.getInstance().reportJpegCompressionError(e, m_uploadState.getUriString(), "CSFNetworkUtils:getCompressedContent");
				e.printStackTrace();
			}
			
			return contentInputStream;
		}

		private InputStream getUncompressedContent() {
			InputStream contentInputStream = null;
			try {		
				// Opens from m_uploadState's Uri after normalize, which throws for an unreadable
				// path or an unsupported scheme; the exception is printed and null returned.
				contentInputStream = m_session.getContext().getContentResolver().openInputStream(normalize(m_uploadState.getUri()));

				m_imageCompressionFlag = "&ImageCompression=Y";
				
				m_uploadState.setIsCompressed(false);

				// The size comes from the stored file size, not from the stream.
				this.mContentSize = m_uploadState.getImageFileSize();
				m_uploadState.setCompressedImageFileSize(mContentSize);
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return contentInputStream;
		}

		@Override
		public void doSetup(HttpURLConnection urlConn) throws IOException {
			if (m_inputUsed) {
				// reset returns a ByteArrayInputStream to position 0, since no mark was set, and
				// closing it had no effect; any other stream was closed, so it is reopened on the
				// uncompressed path.
				if (m_input instanceof ByteArrayInputStream) {
					m_input.reset();
				} else {
					m_input = getUncompressedContent();
				}
			}
			m_inputUsed = true;
			long total = 0L;
	        StringBuilder buffer = getUpperBoundary();
	        StringBuilder buffer2 = getLowerBoundary();
	        
	        try {
	        	// Example: 1000 content bytes with a 250-byte prefix and the 21-byte closing line
	        	// give 1271.
	        	total = mContentSize + getBytes(buffer).length + getBytes(buffer2).length;

	        	m_uploadState.setTotalSize(total);
	        	sLogger.debug("uploading file " + m_source.toString() + "; fileSize: " + mContentSize + "; total size with lowerBoundary and pfx:" + total);
	        	
				prepareConnectionCommonProperties(urlConn, false, m_session);
				
				urlConn.setRequestProperty("Content-type", "multipart/form-data; boundary=PART_AeNohk3x");
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				// The int cast requires the total to stay below 2^31 bytes. Fixed-length mode
				// streams the body without buffering it, and the bytes written must match this
				// total exactly.
				urlConn.setFixedLengthStreamingMode((int)m_uploadState.getTotalSize());
				
				long written = 0L;
				// Opening the output stream connects, so every header above must already be set.
				OutputStream output = urlConn.getOutputStream();
					
				// Data part prefix
				output.write(getBytes(buffer));
					
				// Data part body
				byte[] bytes = new byte[UPLOAD_BLOCK_SIZE];
				int read = -1;
				// Progress reports count content bytes only, not the boundary prefix or suffix.
				while((read = m_input.read(bytes)) > 0) {
					written += read;
					output.write(bytes, 0, read);
					if(mUploadProgressListener != null) {
						mUploadProgressListener.updateProgress(m_uploadState, written);
					}

				}
				// Data part postfix
				output.write(getBytes(buffer2));
				output.flush();
			} finally {
				// The input is closed even on failure; the next attempt relies on the rewind or
				// reopen at the start of doSetup.
				if (m_input != null) {
					m_input.close();
				}
	        }
		}

		@Override
		public HttpRequestMethod getRequestMethod() {
			// Always POST whatever the caller intended, matching the method set in doSetup.
			return HttpRequestMethod.POST;
		}
		
		@Override 
		public CSFSession getSession() {
			return m_session;
		}
		
		@Override
		public Context getContext() {
			return m_session.getContext();
		}
		
		/**
		 * Opens the body with the systemTags part, then the upload part header, whose filename is
		 * the source Uri with double quotes replaced. The declared type is image/jpeg on both
		 * content paths.
		 */
		private StringBuilder getUpperBoundary() {
			StringBuilder buffer = new StringBuilder();

			buffer.append("--");
			buffer.append("PART_AeNohk3x");
			buffer.append("\r\n");

			addSystemTags(buffer);

			buffer.append("Content-disposition: form-data; ");
			buffer.append("name=\"upload\";filename=\"");
			buffer.append(safeName(m_source.toString()));
			buffer.append("\"");

			buffer.append("\r\n");
			buffer.append("Content-Type: image/jpeg");
			buffer.append("\r\n");
			buffer.append("\r\n");
			return buffer;
		}
		
		/**
		 * Closing delimiter: CRLF, the boundary wrapped in "--", then CRLF.
		 */
		private StringBuilder getLowerBoundary(){
			StringBuilder buffer = new StringBuilder();
			buffer.append("\r\n");
			buffer.append("--");
			buffer.append("PART_AeNohk3x");
			buffer.append("--");
			buffer.append("\r\n");
			return buffer;
		}
		
		private byte[] getBytes(StringBuilder buffer) throws UnsupportedEncodingException {
			return buffer.toString().getBytes("utf-8");
		}

		/**
		 * Writes a JSON object holding the sha-1 tag, or "{}" when there is no hash, then the
		 * boundary line that starts the next part.
		 */
		private void addSystemTags(StringBuilder buffer) {
			buffer.append("Content-disposition: form-data; ");
			buffer.append("name=\"systemTags\"");
			buffer.append("\r\n");
			buffer.append("\r\n");
			buffer.append("{");
			
			String sha1 = m_uploadState.getSHA1();

			if(!TextUtils.isEmpty(sha1)) {
				addTag("sha-1", sha1, buffer);
			}

			buffer.append("}");
			buffer.append("\r\n");
			buffer.append("--");
			buffer.append("PART_AeNohk3x");
			buffer.append("\r\n");
		}
		
		/**
		 * Appends "key" : "value" without escaping; a null value appends nothing.
		 */
		private void addTag(String key, String value, StringBuilder buffer) {
			if(value != null) {
				buffer.append("\"");
				buffer.append(key);
				buffer.append("\" : \"");
				buffer.append(value);
				buffer.append("\"");
			}
		}

		/**
		 * Null when neither content path succeeded.
		 */
		public String getCompressionFlag() {
			return this.m_imageCompressionFlag;
		}
		

		
	}

	private static class RequestParams {
		/**
		 * A HashMap, so adding a key twice keeps only the last value and the iteration order is
		 * not insertion order.
		 */
		private Map<String, char[]> m_params = new HashMap<>();

		void addParameter(String key, char[] value) {
			m_params.put(key, value);
		}

		String toStringRepresentation() {
			return mapToFormEncoded(m_params);
		}
	}

	/**
	 * Keys are written as given and only values are encoded by SFCharEncoder; pairs are joined
	 * with '&', and an empty map gives "". An UnsupportedEncodingException becomes
	 * IllegalArgumentException.
	 */
	static String mapToFormEncoded(Map<String, char[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			Iterator<String> iter = params.keySet().iterator();
			boolean first = true;
			while (iter.hasNext()) {
				String key = iter.next();
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(key + "=" + SFCharEncoder.encode(params.get(key)));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Request param encoding error. ", e);
		}
	}
	
	/**
	 * Method to add grant_type to request param
	 * @param params param object
	 * @param grantType type of grant
	 */
	private static void addGrantType(RequestParams params, String grantType) {
		params.addParameter("grant_type", grantType.toCharArray());
	}
	
	/**
	 * Method to add key & secret to request param
	 * @param params param object
	 * @param key branetec context_key
	 * @param secret branetec context_secret
	 */
	private static void addKeyAndSecret(RequestParams params, String key, String secret, String context) {
		// A null key, secret or context throws NullPointerException from toCharArray before any
		// request is sent.
		params.addParameter("client_id", key.toCharArray());
		params.addParameter("client_secret", secret.toCharArray());
		params.addParameter("context", context.toCharArray());
	}
	
	/**
	 * Turns a missing OAuth value into IllegalStateException so refreshToken fails before building
	 * parameters.
	 */
	private static String checkOauthDataNotNull(String data) {
		if (data == null) {
			throw new IllegalStateException("OAuth not initialized");
		}
		return data;
	}
	
	/**
	 * Replaces each double quote with a space so the name cannot end the quoted filename value
	 * early. Example: a"b.jpg becomes a b.jpg.
	 */
	public static String safeName(String raw) {
		StringBuilder sb = new StringBuilder();

		for (char c : raw.toCharArray()) {
			if (c == '"') {
				sb.append(" ");
			} else {
				sb.append(c);
			}
		}

		return sb.toString();
	}
	
	private static void prepareConnectionCommonProperties(URLConnection urlConn, boolean isOauth, CSFSession session) {
		// With isOauth true only the timeouts are set.
		if (!isOauth) {
			String accessPrefix = "OAuth ";
			if(urlConn.getURL().toString().indexOf("/uploader/v2") > 0) { // the uploader takes the bare token
				accessPrefix = "";
			}

			// Any URL containing "discover" also asks for compressed replies; addRequestProperty
			// keeps any value already set for that header.
			if(urlConn.getURL().toString().indexOf("discover") > 0) {
				urlConn.addRequestProperty("Accept-Encoding", "gzip, deflate");
			}
			
			// The token is read on every attempt, so a pass after forceRefreshToken sends whatever
			// getAccessToken returns at that point.
			urlConn.setRequestProperty("Authorization", accessPrefix + session.getAccessToken());
			urlConn.setRequestProperty("Accept-Language", BranetecUtils.getBranetecAcceptedLanguage(session.getContext()));
			urlConn.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
		}
		setConnectionTimeout(urlConn);
	}

    /**
     * Same language, agent and timeout headers as the common path, but the credential goes in
     * Auth-Token with no prefix.
     */
    private static void prepareExternalConnectionProperties(URLConnection urlConn, CSFSession session, String token) {
    	urlConn.setRequestProperty("Auth-Token", token);
    	urlConn.setRequestProperty("Accept-Language", BranetecUtils.getBranetecAcceptedLanguage(session.getContext()));
    	urlConn.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
        setConnectionTimeout(urlConn);
    }

	private static void setConnectionTimeout(URLConnection urlConn) {
        // 30 * 100 is 3000 ms, a 3-second connect timeout; the read timeout is 60 seconds.
        urlConn.setConnectTimeout(30 * 100);
        urlConn.setReadTimeout(60 * 1000);
    }
	
	/**
	 * Requests without a session get only a User-Agent and the timeouts.
	 */
	private static void prepareConnectionPropertiesForAuth(URLConnection urlConn, Context context) {
		urlConn.setRequestProperty("User-Agent", CommonSettingsPreferences.getUserAgent(context));
        setConnectionTimeout(urlConn);
	}
	
	private static Uri normalize(Uri fileUri) {
		Uri newFileUri;
		
	    if (fileUri.getScheme() == null) {
	    	sLogger.debug("uri " + fileUri + " doesn't have a scheme, treat as file path");
	        File file = new File(fileUri.getPath());
	        if (file.canRead()) {
	            newFileUri = Uri.fromFile(file);
	        } else {
	            throw new IllegalArgumentException("Unable to read " + fileUri);
	        }
	    } else if (!"file".equals(fileUri.getScheme()) && !"content".equals(fileUri.getScheme()) && !"android.resource".equals(fileUri.getScheme())) {
	        throw new IllegalArgumentException("I cannot handle " + fileUri);
	    } else {
	    	newFileUri = fileUri;
	    }
	    return newFileUri;
	}
	
	/**
	 * Reads the whole stream into memory, decodes it as UTF-8 and closes the input, ignoring close
	 * errors; a null input gives null.
	 */
	public static String asString(InputStream input) throws IOException {
        if (input == null) {
                return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output, null);
        output.close();
        String rt = new String(output.toByteArray(), "utf-8");
        if(input != null) {
        	try { input.close(); } catch (IOException e) {}
        }
        return rt;
	}
	
	/**
	 * A parse failure becomes CServerInvalidResponseException carrying the raw text, so callers
	 * see one exception type for unreadable bodies.
	 */
	private static JSONArray asJSONArray(String data) {
		try {
			return new JSONArray(data);
		} 
		catch (JSONException e) {
			throw new CServerInvalidResponseException(data, e);
		} 
	}
	
	/**
	 * A null or empty body yields an empty JSONObject instead of a parse error.
	 */
	public static JSONObject asJSONObject(String data) {
		try {
			if(data != null && data.length() > 0) {
				return new JSONObject(data);
			}
			return new JSONObject();
		} 
		catch (JSONException e) {
			throw new CServerInvalidResponseException(data, e);
		} 
	}

    /**
     * Adds retry_count and content_length to the parsed body, replacing any keys of the same name.
     * Example: body {"id":5} after 2 attempts gives {"id":5,"retry_count":2,"content_length":...};
     * an empty body holds only these two keys.
     */
    public static JSONObject asJSONObject(Response resp) {
        try {
            String data = resp.getResponseString();
            JSONObject jsonObject = null;
            if (data != null && data.length() > 0) {
                jsonObject = new JSONObject(data);
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("retry_count", resp.getRetryCount());
            jsonObject.put("content_length", resp.getRequestPayloadSize());
            return jsonObject;
        }
        catch (JSONException e) {
            throw new CServerInvalidResponseException(resp.getResponseString(), e);
        }
    }
}
