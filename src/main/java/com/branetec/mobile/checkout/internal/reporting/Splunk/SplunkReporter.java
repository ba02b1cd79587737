/*
 * Turns app errors, API calls, order, payment, photo and push-notification activity into JSON
 * payloads and sends each under an event name with a LogLevel and an optional throwable. Most
 * public methods fill a fresh JSONObject with a fixed set of keys. They then reach report,
 * directly or through reportEvent, reportGenericError, reportError or reportIssueToSplunk, and
 * report hands the payload to mSplunkReporterUtils.asyncReport. Paths through reportIssueToSplunk
 * and the session-taking reportError drop the event when no session is present, while methods that
 * call report directly send it anyway. Order payloads get their order fields from
 * mSplunkReporterUtils.addOrderData, whose order id setOrderId keeps current. The shared instance
 * comes from getInstance.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceError;

import com.android.volley.VolleyError;
import com.cymevo.jpegmini.error.JMImageHighlyCompressedException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.checkout.internal.net.Request;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.notification.NotificationUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogLevel, KeyValuePair and asJSON, used below but not declared here, come through AReporter.
 */
public  class  SplunkReporter  extends AReporter {
	/**
	 * Public names that callers can use as event names or "reason" values; the private constants
	 * further down are written only by this class's own helpers.
	 */
	public static final String TRANSACTION_TOO_LARGE = "TransactionTooLargeException";
	public static final String PROMOWALLETERROR = "PromoWalletError";
	public static final String HELPCHATERROR = "HelpChatError";
	public static final String SHOP_ERROR = "ShopError";
	/**
	 * Written as the "reason" of token-registration error reports.
	 */
	public static final String FCM_REGISTRATION_ERROR = "FCMRegistrationError";
	/**
	 * Event name for both push-notification reports; both are sent through reportIssueToSplunk, so
	 * they need an active session.
	 */
	public static final String PUSH_NOTIFICATION_STATS = "PushNotificationReceived";
	public static final String XCID_REQUEST_ERROR = "CrossChannelIdentityError";
	/**
	 * Reason values set by the network, photos, builder API and render-failure helpers; many
	 * reports share the "appError" event name, so this "reason" key is what tells them apart.
	 */
	private static final String NETWORKISSUE = "NetworkIssue";
	private static final String PHOTOSISSUE = "PhotosIssue";
	private static final String BUILDERERROR = "BuilderError";
	private static final String RENDERFAIL = "RenderFailureTrack";

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static SplunkReporter s_instance;
	
	private Context m_context;
	/**
	 * Holds the id last passed to setOrderId, which also updates mSplunkReporterUtils so the two
	 * stay equal.
	 */
	private Long m_orderId;
	
	/**
	 * Field initializers run in declaration order, so this helper is built while m_orderId is
	 * still null; setOrderId updates it afterwards.
	 */
	private SplunkReporterUtils mSplunkReporterUtils = new SplunkReporterUtils(m_orderId);

	private final static CLogger sLogger = CLogger.getInstance(SplunkReporter.class.getSimpleName());


	/**
	 * Event names to suppress, filled once by the static block below and checked by reportAPICall
	 * before any payload is built.
	 */
	private static final Set<String> sNoLogEvents;
	static  {
		sNoLogEvents = new HashSet<String>();
        sNoLogEvents.add("api_call");
        sNoLogEvents.add("refresh_cart");
    }

	/**
	 * Do not construct externally--use static getInstance instead
	 */
	protected SplunkReporter() { }

	/**
	 * Adds builderType, an optional commerceSku and, for the "cards" group only, a layoutId to the
	 * given json. Nothing is added when the project, its type or its surface categories are
	 * missing or empty. The layout id is read from the second surface of the first category, so a
	 * cards project with only one surface gets builderType but no layoutId.
	 */
	private void addProjectData(Project project, JSONObject json) {
		if (project == null || project.getProjectType() == null || 
				project.getSurfaceCategories() == null || project.getSurfaceCategories().size() < 1)
			return;
		if (json == null) {
			json = new JSONObject();
		}
		try {
			String type = project.getProjectType().getGroup();
			json.put("builderType", type);
			if (project.getCommerceSku() != null) {
				json.put("commerceSku", project.getCommerceSku());
			}
			if (type.equals("cards")) {
				SurfaceCategory category = project.getSurfaceCategories().get(0);
				if (category == null || category.getSurfaces() == null || category.getSurfaces().size() <= 1) {
					return;
				}
				// Index 1 is the second surface; the size check just above makes sure it exists.
				Surface surface = category.getSurfaces().get(1);
				if (surface == null || surface.getSurfaceMetadata() == null) {
					return;
				}
				// Searches the surface metadata for the entry named "layoutId"; when none matches,
				// no layoutId key is written.
				Metadata m = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "layoutId");
				if (m != null) {
					json.put("layoutId", m.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static SplunkReporter getInstance() {
        if (s_instance == null) {
            s_instance = new SplunkReporter(); 
        }
        return s_instance;
    }
	
	/**
	 * This overload always reports at INFO.
	 */
	public void report(final String event, ISFSession session,
			JSONObject props, Throwable throwable) {
		report(event, session, props, throwable, LogLevel.INFO);
	}



	/**
	 * Log a the issue and details to splunk 
	 * @param issue
	 * @param data
	 */
	public void reportIssueToSplunk(final String issue, final JSONObject data) {
		//Don't report events if there isn't an associated session.
		if (SFSessionManager.getActiveSession() == null) {
			return;
		}
		// Goes through reportEvent, so the data reaches report with no throwable attached; a null
		// data becomes an empty object there.
		reportEvent(issue, SFSessionManager.getActiveSession(), data, LogLevel.INFO);
	}
	
	/**
	 * Sends an "appError" event with the calling context under "Context" and optional extra_data
	 * and reason keys. Through reportIssueToSplunk it is dropped when there is no active session.
	 */
	public void reportBuilderError(final Context context, final String callingContext,
			final String reason, final String extraData)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("Context", callingContext);
			if (extraData != null) {
				json.put("extra_data", extraData);
			}
			if (reason != null) {
				json.put("reason", reason);
			}

			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			// Any failure, including one thrown while reporting, is only logged here, so callers
			// never receive an exception.
			sLogger.error("Error generating JSON information for issue: " + e.getMessage());
		}
		
	
	}
	
	/**
	 * Same payload as the four-argument form, but the exception travels with it through the
	 * three-argument reportIssueToSplunk at INFO.
	 */
	public void reportBuilderError(final Context context, final String callingContext,
			final String reason, final String extraData, 
			final Throwable exception)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("Context", callingContext);
			if (extraData != null) {
				json.put("extra_data", extraData);
			}
			if (reason != null) {
				json.put("reason", reason);
			}

			reportIssueToSplunk("appError", json, exception);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for issue: " + e.getMessage());
		}
		
	
	}
	
	/**
	 * Log a builder error to splunk 
	 * @param context
	 * @param callingContext
	 * @param reason
	 */
	public void reportBuilderError(final Context context, final String callingContext,
			final String reason)
	{
		// Same shape as the other overloads, without the extra_data key.
		JSONObject json = new JSONObject();
		try {
			json.put("Context", callingContext);
			if (reason != null) {
				json.put("reason", reason);
			}

			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for issue: " + e.getMessage());
		}
		
	
	}

	/**
	 * Log a Network error to splunk 
	 * @param callingClass
	 * @param statusCode
	 * @param errorResponse
	 * @param networkTime
	 */
	public void reportNetworkIssue(final String callingClass, final int statusCode,
			final String errorResponse, final long networkTime)
	{
		// Status code and time are stored as text: a status of 404 and a time of 1200 become "404"
		// and "1200". The time goes under NetworkTime, while the String overload below uses
		// NetworkTime-ms, so a query has to look for both keys.
		JSONObject json = new JSONObject();
		try {
			json.put("CallingClass", callingClass);
			if (errorResponse != null) {
				json.put("ErrorResponse", errorResponse.toString());
			}
			json.put("StatusCode", String.valueOf(statusCode));
			json.put("NetworkTime", String.valueOf(networkTime));
			json.put("reason", NETWORKISSUE);
			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}

	public void reportNetworkIssue(final String callingClass, final String statusCode,
			final String errorResponse, final long networkTime)
	{
		// errorResponse must be non-null: calling toString on null throws inside the try, and the
		// catch only logs, so nothing is sent. A null statusCode is written as the text "null" by
		// String.valueOf.
		JSONObject json = new JSONObject();
		try {
			json.put("CallingClass", callingClass);
			json.put("ErrorResponse", errorResponse.toString());
			json.put("StatusCode", String.valueOf(statusCode));
			json.put("NetworkTime-ms", String.valueOf(networkTime));
			json.put("reason", NETWORKISSUE);
			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}

	/**
	 * Log a local photos error event to splunk
	 * @param callingClass
	 * @param t
	 * @param imagePath
	 */
	public void reportLocalPhotosIssue(final String callingClass, final Throwable t, final String imagePath)
	{
		// The throwable's message becomes ErrorResponse, and the throwable itself is also passed
		// on, so the report carries both; a null t just leaves the key out.
		JSONObject json = new JSONObject();
		try {
			if (t != null) {
				json.put("ErrorResponse", t.getMessage());
			}
				
			json.put("CallingClass", callingClass);
			json.put("reason", PHOTOSISSUE);
			if (imagePath != null) {
				json.put("extra_data", imagePath);
			}
			
	
			reportIssueToSplunk("appError", json, t);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}

	/**
	 * Log a Photo error event to splunk
	 * @param callingClass
	 * @param t
	 * @param imagePath
	 * @param columns
	 */
	public void reportLocalPhotosIssue(final String callingClass, final Throwable t, final String imagePath,
			final String columns)
	{
		// Same as the three-argument form, plus a Columns value when one is given.
		JSONObject json = new JSONObject();
		try {
			if (t != null) {
				json.put("ErrorResponse", t.getMessage());
			}
				
			json.put("CallingClass", callingClass);
			json.put("reason", PHOTOSISSUE);
			if (imagePath != null) {
				json.put("extra_data", imagePath);
			}
			
			if (columns != null) {
				json.put("Columns", columns);
			}
	
			reportIssueToSplunk("appError", json, t);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}

	/**
	 * Log a Volley photos error to splunk
	 * @param callingClass
	 * @param error
	 * @param extraData
	 * @param dataSent
	 */
	public void reportPhotosIssue(final String callingClass, final VolleyError error, final String extraData,
			final String dataSent)
	{
		// When the server answered, the body bytes are decoded with the platform default charset,
		// and the status code and network time come from that response. Without a response, only
		// the error's own network time and message are kept. The VolleyError is not passed on as a
		// throwable.
		JSONObject json = new JSONObject();
		try {
			if (error != null) {
				if (error.networkResponse != null) {
					json.put("ErrorResponse", new String(error.networkResponse.data));
					json.put("StatusCode", String.valueOf(error.networkResponse.statusCode));
					json.put("NetworkTime", String.valueOf(error.networkResponse.networkTimeMs));
				} else {
					json.put("NetworkTime", String.valueOf(error.getNetworkTimeMs()));
					json.put("ErrorResponse", error.getMessage());
				}
			}
			json.put("CallingClass", callingClass);
			json.put("reason", PHOTOSISSUE);
			if (extraData != null) {
				json.put("extra_data", extraData);
			}
			if (dataSent != null) {
				json.put("data_sent", dataSent);
			}
			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}

	/**
	 * Log a photos error to splunk, interrupted work is not reported
	 * @param callingClass
	 * @param t
	 * @param extraData
	 * @param dataSent
	 */
	public void reportPhotosIssue(final String callingClass, final Throwable t, final String extraData,
			final String dataSent)
	{
		// An InterruptedException is skipped before anything is built. A null t fails the
		// instanceof test and is reported without an Error key. Otherwise the throwable object
		// itself is stored under Error and becomes text only when the JSON is serialized.
		JSONObject json = new JSONObject();
		try {
			if (t instanceof InterruptedException) {
				return;
			}
			if (t != null) {
				json.put("Error", t);
			}
			json.put("CallingClass", callingClass);
			json.put("reason", PHOTOSISSUE);
			if (extraData != null) {
				json.put("extra_data", extraData);
			}
			if (dataSent != null) {
				json.put("data_sent", dataSent);
			}
			reportIssueToSplunk("appError", json, t);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for Network issue: " + e.getMessage());
		}
	}
	
	
	
	/**
	 * Log Jpeg compression errors to Splunk
	 * @param t
	 * @param imageUrl
	 * @param callingClass
	 */

	public void reportJpegCompressionError(final Throwable t, final String imageUrl, final String callingClass)
	{	
		//Don't report the special case for highly compressed image 
		String errorResponse = "unknown";
		// errorResponse stays "unknown" only when t is null. A throwable with no message sets it
		// to null, and the ErrorResponse key is then left out.
		if (t != null)   {			
			errorResponse = t.getMessage();  
			// The highly compressed case is matched first by exception type and then by message
			// text, ignoring case; either match ends the method without a report.
			if (t instanceof JMImageHighlyCompressedException) {
				return;
			}
			if (errorResponse != null) {
				if (errorResponse.equalsIgnoreCase("The image can not be further optimized")) {
					return;
				}
			}
		}
		
		// A failure here is only printed, and the report below still goes out with whatever json
		// holds.
		JSONObject json = new JSONObject();
		try {
			json.put("imageUrl", imageUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Goes to the five-argument reportAppErrorEvent, which sends "appError" at ERROR with
		// reason JPEGMiniError and does not require an active session.
		reportAppErrorEvent("JPEGMiniError",  callingClass, errorResponse, t, json	);
		
        

	}
	
	/**
	 * Translation values are sent as given; a null value leaves its key out, because
	 * JSONObject.put with a null value removes the key.
	 */
	public void reportRenderFailureIssue(final String methodName, final String tx, final String ty)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("MethodName", methodName);
			json.put("TranslateX", tx);
			json.put("TranslateY", ty);
			
			json.put("reason", RENDERFAIL);
			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for RenderFail issue: " + e.getMessage());
		}
	
	}
	
	public void reportRenderFailureScale(final String methodName, final String scale)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("MethodName", methodName);
			json.put("Scale", scale);
			
			json.put("reason", RENDERFAIL);
			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for RenderFail issue: " + e.getMessage());
		}
	
	}
	

    /**
     * The smallest "appError" report, with only the calling class and the reason; it is dropped
     * when there is no active session.
     */
    public void reportAppErrorEvent(String reason, String callingClass) {
    	JSONObject json = new JSONObject();
        try {
            json.put("CallingClass", callingClass);
            json.put("reason", reason);
            reportIssueToSplunk("appError", json);
        } catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + reason + ", error message: " + e.getMessage());
		}

    }

    /**
     * The caller's object is modified: it gains or overwrites its "reason" key. A null json is
     * replaced by a fresh object.
     */
    public void reportAppErrorEvent(String reason, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("reason", reason);
            reportIssueToSplunk("appError", json);
        } catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + reason + ", error message: " + e.getMessage());
		}
    }

	/**
	 * Unlike the overloads around it, this calls report directly at ERROR, so the event is sent
	 * even when getActiveSession returns null. json must be non-null: a null makes the first put
	 * throw, and the catch only logs.
	 */
	public void reportAppErrorEvent(final String reason, final String callingClass,
    		final String errorResponse, final Throwable t, final JSONObject json) {
    	JSONObject parsedData = json;

        try {

            parsedData.put("CallingClass", callingClass);
            if (errorResponse != null) {
            	parsedData.put("ErrorResponse", errorResponse);
            }
            parsedData.put("reason", reason);
            
            report("appError", SFSessionManager.getActiveSession(), parsedData, t, LogLevel.ERROR);
        } catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + reason + ", error message: " + e.getMessage());
		}

    }
	
    /**
     * Convenience form that starts from an empty payload.
     */
    public void reportAppErrorEvent(final String reason, final String callingClass,
    		final String errorResponse, final Throwable t) {
    	reportAppErrorEvent(reason, callingClass, errorResponse,t, new JSONObject());

    }

	
	/**
	 * Same keys as the int reportNetworkIssue, but with the caller's reason; it is sent at INFO
	 * through reportIssueToSplunk.
	 */
	public void reportAppErrorEvent(final String reason, final String callingClass,
			final int statusCode, final String errorResponse, final long networkTime)
	{

        try {
          JSONObject data = new JSONObject();
          data.put("CallingClass", callingClass);
          if (errorResponse != null) {
        	  data.put("ErrorResponse", errorResponse);
          }
          data.put("StatusCode", String.valueOf(statusCode));
          data.put("NetworkTime", String.valueOf(networkTime));
          data.put("reason", reason);
          reportIssueToSplunk("appError", data);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + reason + ", error message: " + e.getMessage());
		}
	}

	/**
	 * Free-form event at VERBOSE under the caller's own event name; it is not gated on an active
	 * session.
	 */
	public void reportAppEvent(String event, String callingClass, String eventData) {
		JSONObject json = new JSONObject();
		try {
			json.put("CallingClass", callingClass);
			if (eventData != null) {
				json.put("EventData", eventData);
			}
			report(event, SFSessionManager.getActiveSession(), json, null, LogLevel.VERBOSE);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + event + ", error message: " + e.getMessage());
		}
	}

	/**
	 * Sends only the calling class, with the caller's event name and level.
	 */
	public void reportEventToSplunk(String callingClass, String event, LogLevel level) {
		JSONObject json = new JSONObject();
		try {
			json.put("CallingClass", callingClass);
			reportEvent(event, SFSessionManager.getActiveSession(), json, level);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + event + ", error message: " + e.getMessage());
		}
	}

	/**
	 * opinion and comments are each optional; the event name comes from the caller and the level
	 * is INFO.
	 */
	public void reportFeedback(Context context, String event, String opinion, String comments) {
		JSONObject json = new JSONObject();
		try {
			if (opinion != null) {
				json.put("opinion", opinion);
			}
			if (comments != null) {
				json.put("comments", comments);
			}
			reportEvent(event, SFSessionManager.getActiveSession(), json, LogLevel.INFO);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for issue: " + e.getMessage());
		}
	}

	/**
	 * The caller's json gains CallingClass and reason ShopError and is sent at ERROR. A null json
	 * throws on the first put, and that is only logged.
	 */
	public void reportShopError(String callingClass, JSONObject json) {
		try {
			json.put("CallingClass", callingClass);
			json.put("reason", SHOP_ERROR);
			report("appError", SFSessionManager.getActiveSession(), json, null, LogLevel.ERROR);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for event= ShopError, error message: " + e.getMessage());
		}
	}

	/**
	 * Copies each map entry as a string value, then calls report in every case, even when the copy
	 * stopped part way because of an exception.
	 */
	public void reportLowMemoryEvent(String event, ISFSession session, String className, Map<String, String> data) {
		JSONObject json = new JSONObject();
		try {
			if (data != null) {
				for (String key : data.keySet()) {
					json.put(key, data.get(key));
				}
			}
			if (className != null) {
				json.put("class_name", className);
			}
		} catch (Exception e) {
			//ignore
		}
		report(event, session, json, null, LogLevel.VERBOSE);
	}

	public void reportEvent(final String event, ISFSession session, JSONObject props) {
		reportEvent(event, session, props, LogLevel.INFO);
	}

	/**
	 * Reports geocoder calls to Splunk
	 * @param geocoderResult
	 * @param geocoderType
	 * @param session
	 * @param exception
	 */
	public void reportGeocoderEvent(final String geocoderResult, final String geocoderType ,ISFSession session,
									final Throwable exception)
	{
		// The report goes out at VERBOSE with the throwable attached, even if building the JSON
		// failed.
		JSONObject json = new JSONObject();
		try {
			json.put("geocoder_result", geocoderResult);
			json.put("geocoder_type", geocoderType);
		} catch (JSONException e) {
			//ignore json exception
		}
		report("geocoder_request", session, json, exception, LogLevel.VERBOSE);
	}

	/**
	 * Reports a failed preference update to Splunk
	 * @param session
	 * @param channel
	 */
	public void reportMessagingPreferencesError(ISFSession session, PreferenceChannel channel){
		try {
			// The channel is turned into text by PreferenceChannel.toString and parsed back into a
			// JSONObject. Text that is not a JSON object throws, the failure is only printed, and
			// nothing is sent.
			JSONObject jsonObject = new JSONObject(PreferenceChannel.toString(channel));
			reportEvent("preference_update_failed",session, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log Api info to Splunk
	 * @param request
	 * @param response
	 */
	public void reportAPICall(Request request, Response response) {
		// Returns while "api_call" is in sNoLogEvents, which the static block adds it to, so no
		// payload is built in that case.
		if (sNoLogEvents.contains("api_call"))
		{
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			// No session is given, so the api_call event carries none.
			mSplunkReporterUtils.addAPIData(request, response, json, false);
			report("api_call", null, json, null, LogLevel.VERBOSE);
		} catch (JSONException e) {
			//ignore
		}
	}

	public void reportAPICall(ISFSession session, Request request, Response response) {
		if (sNoLogEvents.contains("api_call"))
		{
			return;
		}

		JSONObject json = new JSONObject();
		try {
			mSplunkReporterUtils.addAPIData(request, response, json, false);
			report("api_call", session, json, null, LogLevel.VERBOSE);
		} catch (JSONException e) {
			//ignore
		}
	}

	public void reportAPIError(ISFSession session, Request request, Response response, Throwable throwable)


	{
		// API failures are sent as api_error at ERROR, with the same request and response fields
		// as api_call plus the throwable.
		JSONObject json = new JSONObject();
		try {
			mSplunkReporterUtils.addAPIData(request, response, json, false);
			report("api_error", session, json, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}
	
	public void reportAPIError(ISFSession session, Request request, Response response, Throwable throwable, int callPerformedCount)
	{
		JSONObject json = new JSONObject();
		try {
			
			mSplunkReporterUtils.addAPIData(request, response, json, false);
			
			// The attempt count supplied by the caller is added as a number after the API fields.
			json.put("call_performed_count", callPerformedCount);
			report("api_error", session, json, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * Builds the request summary from separate values instead of Request and Response objects and
	 * sends it as "appError" through reportIssueToSplunk, so it is dropped without an active
	 * session; a null url leaves the URL key out.
	 */
	public void reportAPIError(Context context, final String reason, 
			   final String callingClass, final String callingContext, 
			   final String url, final int statusCode, final long networkTime )
	{
		JSONObject json = new JSONObject();
		try {
			json.put("CallingClass", callingClass);	
			json.put("CallingContext", callingContext);
			if (url != null) {
				json.put("URL", url);
			}
			
			json.put("StatusCode", String.valueOf(statusCode));
			json.put("NetworkTime", String.valueOf(networkTime));
			json.put("reason", reason);

			reportIssueToSplunk("appError", json);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for issue: " + e.getMessage());
		}
	
		
	}
	
	public void reportBuilderAPIError(Context context, final String callingClass, 
			   final String callingContext, final String url, final int statusCode, 
			   final long networkTime )
	{
		// Builder API failures share reportAPIError's payload, with the fixed reason BUILDERERROR.
		reportAPIError(context, BUILDERERROR, callingClass, callingContext,
				url, statusCode, networkTime );
	
	} 
	


	/**
	 * project must be non-null. addProjectData accepts null, but project.getId() below would throw
	 * a NullPointerException, which the JSONException catch does not handle.
	 */
	public void reportAddToCart(ISFSession session, String orderId, Project project) {
		JSONObject jsonObj = new JSONObject();
		try {
			addProjectData(project, jsonObj);
			mSplunkReporterUtils.addOrderData(orderId, project.getId(), null, jsonObj);
			report("add_to_cart", session, jsonObj, null, LogLevel.INFO);
		} catch (JSONException e) {
			//ignore
		}
	}

	public void reportOrderUploadError(ISFSession session, String orderId, Throwable throwable) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Only the order id is known here, so project and pay type are passed as null.
			mSplunkReporterUtils.addOrderData(orderId, null, null, jsonObj);
			report("order_upload_failed", session, jsonObj, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * Report order details
	 *
	 * @param event
	 * @param session
	 * @param order
	 * @param projectId
	 * @param promotionIds
	 * @param payType
	 * @param throwable
	 */
	public void reportOrderEvent(final String event, ISFSession session, Order order, String projectId,
								 String promotionIds, String payType, Throwable throwable) {
		// session must be non-null whenever order is, because its context supplies the locale. The
		// total is formatted to two decimals in that locale, so 12.5 becomes "12.50" in an English
		// locale and "12,50" in a German one. The event is reported at ERROR whatever its name.
		JSONObject jsonObj = new JSONObject();
		try {
			if (order != null) {
				float orderTotal = CUiUtils.getOrderTotal(order);
				Locale appLocale = CommonSettingsPreferences.getAppLocale(session.getContext());
				String totalAmtStr = String.format(appLocale, "%.2f", orderTotal);
				JSONUtils.putString(jsonObj, "orderTotal", totalAmtStr);
				mSplunkReporterUtils.addOrderData(order.get_id().toString(), projectId, payType, jsonObj);
			}
			if(promotionIds != null) {
				JSONUtils.putString(jsonObj, "promotionIds", promotionIds);
			}
			report(event, session, jsonObj, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	public void reportOrderDetailFailed(ISFSession session, String orderId) {
		JSONObject jsonObj = new JSONObject();
		try {
			mSplunkReporterUtils.addOrderData(orderId, null, null,jsonObj);
			// This reason marks the report as an order-details failure among the "appError"
			// events.
			jsonObj.put("reason", "details_on_order_failed");
			report("appError", session, jsonObj, null, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}
	
	public void reportShoppingCartLaunched(ISFSession session, String orderId, String projectId) {
		JSONObject jsonObj = new JSONObject();
		try {
			mSplunkReporterUtils.addOrderData(orderId, projectId, null, jsonObj);
			report("shopping_cart_launched", session, jsonObj, null, LogLevel.INFO);
		} catch (JSONException e) {
			//ignore
		}
	}
	
	public void reportSkuUnavailable(ISFSession session, String orderId, String skuId, String skuUnavailableReason ) {
		JSONObject jsonObj = new JSONObject();
		try {
			// orderId must be numeric text: Long.valueOf("abc") throws a NumberFormatException,
			// which escapes the JSONException catch. The id is stored as a number, not as text.
			if (orderId != null) {
				jsonObj.put("orderId", Long.valueOf(orderId));
			}
			if (skuId != null) {
				jsonObj.put("sku_id", skuId);
			}
			if (skuUnavailableReason != null) {
				jsonObj.put("sku_unavailable_reason", skuUnavailableReason);
			}
			jsonObj.put("reason", "sku_unavailable");
			report("appError", session, jsonObj, null, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * Report payment exceptions.
	 * @param session
	 * @param event
	 * @param orderId
	 * @param throwable
	 */
	public void reportPaymentError(ISFSession session, String event, String orderId, Throwable throwable)
	{
		JSONObject jsonObj = new JSONObject();
		try {
			// The pay type is CREDIT_CARD only for a CCreditCardProcessException; any other
			// throwable, including null, is labelled PAYPAL.
			mSplunkReporterUtils.addOrderData(orderId, null, 
					throwable instanceof CCreditCardProcessException ? "CREDIT_CARD" : "PAYPAL", jsonObj);
			report(event, session, jsonObj, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}

	}
	
	public void reportOrderFailed(ISFSession session, String orderId, String projectId, Throwable cause, String reasonCode) {
		// For a COrderFailedException the exception's own reason code is reported and the
		// reasonCode argument is ignored; in every other case the argument is used.
		if (cause !=null && cause instanceof  COrderFailedException) {
			reportCartOrOrderFailure(session, orderId, projectId, null, cause, "order_failed", ((COrderFailedException)cause).getReasonCode());
		} else {
			reportCartOrOrderFailure(session, orderId, projectId, null, cause, "order_failed", reasonCode);
		}
	}
	
	public void reportCartFailure(ISFSession session, String orderId, String projectId, String action, Throwable cause) {
		// Cart failures go out as "appError" with reason cart_failure and the caller's action.
		reportCartOrOrderFailure(session, orderId, projectId, action, cause, "appError", "cart_failure");
	}
	
	/**
	 * reportType becomes the event name and reason becomes the "reason" value. Both callers above
	 * pass these at ERROR.
	 */
	public void reportCartOrOrderFailure(ISFSession session, String orderId, String projectId, String action, Throwable cause, String reportType, String reason) {
		JSONObject data = new JSONObject();
		try {
			mSplunkReporterUtils.addOrderData(orderId, projectId, null, data);
			// When cause wraps another throwable, the inner class is recorded with Class.toString,
			// for example "class java.io.IOException". Otherwise the outer class name alone is
			// recorded, for example "java.lang.IllegalStateException", so the two forms differ by
			// the "class " prefix.
			if (cause != null && cause.getCause()!=null && cause.getCause().getClass() != null ) {
				data.put("throwable_cause", cause.getCause().getClass().toString());
			} else if (cause != null ) {
				data.put("throwable_cause", cause.getClass() != null ? cause.getClass().getName() + "" : "");
			}
			
			if (reason != null) {
				data.put("reason", reason);
			}
			if (action != null) {
				data.put("action", action);
			}
			report(reportType, session, data, cause, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * Shares the payment_3ds_status event name with reportThreeDSStatus, but reports at ERROR with
	 * the throwable attached, while the status form uses VERBOSE.
	 */
	public void reportThreeDSError(ISFSession session,  Throwable throwable) {

		JSONObject json = new JSONObject();
		try {
			if (throwable != null) {
				json.put("ThreeDSecureInfoError", throwable.getMessage());
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		reportGenericError("payment_3ds_status",
				session, throwable, json);
	}

	public void reportThreeDSStatus(ISFSession session,  String stringifiedResponse) {
	
		JSONObject json = new JSONObject();
		try {
			json.put("ThreeDSecureInfoStatus", stringifiedResponse);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		report("payment_3ds_status", session, json, null, LogLevel.VERBOSE);
	}

	/**
	 * errorKey becomes the event name, the throwable's message goes under reason, and hasNonce is
	 * stored exactly as given. The report goes at ERROR through the shared instance.
	 */
	public void reportPaymentErrorHandler(String errorKey, ISFSession session, Throwable throwable, boolean hasNonce) {

		JSONObject json = new JSONObject();
		try {
			if (throwable != null) {
				json.put("reason", throwable.getMessage());
			}
			json.put("hasNonce", hasNonce);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		getInstance().reportGenericError(errorKey,
				session, throwable, json);
	}

	/**
	 * Sends fixed reason and error labels at ERROR, with the throwable attached.
	 */
	public final void reportRateAppError(ISFSession session, Throwable throwable) {
		JSONObject json = new JSONObject();
		try {
			json.put("reason", "rate_app_request_fail");
			json.put("error", "launch_playstore_error");
			report("appError", session, json, throwable, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * error must be non-null on API 23 and later, where its description is read.
	 */
	public final void reportShippingTrackingAppError(ISFSession session, WebResourceError error) {
		JSONObject json = new JSONObject();
		try {
			json.put("reason", "shipping_tracking_website_fail");
			// WebResourceError#getDescription needs API 23
			if (Build.VERSION.SDK_INT >= 23) {
				json.put("error", error.getDescription());
			}
			report("appError", session, json, null, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	}
	
	
	/**
	 * projectType is the only payload key; the event name and level come from the caller.
	 */
	public void reportSavedProjectsEvent(String event, String projectType, LogLevel level) {
    	JSONObject json = new JSONObject();
        try {
            json.put("projectType", projectType);
            reportEvent(event, SFSessionManager.getActiveSession(), json, level);
        } catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + event + ", error message: " + e.getMessage());
		}

    }

	/**
	 * Report promo grant event to splunk.
	 *
	 * @param session
	 * @param ids
	 */
	public void reportPromoGrant(ISFSession session, List<Long> ids)
	{
		// A null list leaves out promoIds, but the event is still sent at INFO.
		JSONObject json = new JSONObject();
		try {
			if (ids != null) {
				json.put("promoIds", new JSONArray(ids));
			}
			report("promo_grant", session, json, null, LogLevel.INFO);
		} catch (JSONException e) {
			//ignore json exception
		}
	}



	/**
	 * Log Error to Splunk
	 * @param event
	 * @param session
	 * @param throwable
	 * @param jsonObject
	 */
	public void reportError(final String event, ISFSession session, Throwable throwable, JSONObject jsonObject) {
		// Without a session, nothing is sent.
		if (session == null) {
			return;
		}
		reportGenericError(event, session, throwable, jsonObject, LogLevel.ERROR);
	}

	/**
	 * The context does not choose the session: this path ends in reportGenericError, which reads
	 * CSessionManager's active session.
	 */
	public void reportError(Context context, final String event, Throwable throwable, JSONObject jsonObject) {
		reportError(context, event, throwable, jsonObject, LogLevel.ERROR);
	}

	public void reportError(Context context, final String event, Throwable throwable, JSONObject jsonObject, LogLevel logLevel) {
		reportGenericError(event, jsonObject, throwable, logLevel);
	}

	
	public void reportError(final String event, ISFSession session, Throwable throwable, Set<KeyValuePair> keyValuePairs) {
		reportError(event, session, throwable, keyValuePairs, LogLevel.ERROR);
	}
	/**
	 *
	 * Sends the event to splunk asynchronously
	 *
	 * @param event
	 * @param session
	 * @param data
	 * @param throwable
	 * @param logLevel
	 */
	public void report(final String event, ISFSession session, JSONObject data,Throwable throwable, LogLevel logLevel) {
		// Central sink that nearly every method here ends in. A null payload becomes an empty
		// object; otherwise the caller's own object is handed on.
		JSONObject jsonObject = data == null ? new JSONObject() : data;
		mSplunkReporterUtils.asyncReport(event, session, jsonObject, throwable, logLevel);
	}
	public void reportError(String event, ISFSession session,
			Throwable throwable, Set<KeyValuePair> keyValuePairs, LogLevel logLevel) {
		if (session == null) {
			return;
		}
		// asJSON turns the key-value pairs into the JSON payload.
		reportGenericError(event, session, throwable, asJSON(keyValuePairs), logLevel);
	}
	
	public void reportGenericError(final String event, ISFSession session, Throwable throwable, JSONObject jsonObject) {
		reportGenericError(event, session, throwable, jsonObject, LogLevel.ERROR);
	}
	
	public void reportGenericError(final String event, ISFSession session, Throwable throwable, JSONObject jsonObject, LogLevel logLevel) {
		report(event, session, jsonObject, throwable, logLevel);
	}
	
	/**
	 * These two overloads take the session from CSessionManager, while the reportIssueToSplunk
	 * paths check SFSessionManager.
	 */
	public void reportGenericError(final String event, JSONObject jsonObject, Throwable throwable) {
		reportGenericError(event, CSessionManager.getActiveSession(), throwable, jsonObject);
	}
	
	public void reportGenericError(final String event, JSONObject jsonObject, Throwable throwable, LogLevel logLevel) {
		reportGenericError(event, CSessionManager.getActiveSession(), throwable, jsonObject, logLevel);
	}

	/**
	 * Updates this field and the helper's copy together so later order reports use the new id.
	 */
	public void setOrderId(Long orderId) {
		sLogger.debug("updating orderId=" + orderId);
		m_orderId =  orderId;
		mSplunkReporterUtils.setOrderId(orderId);
	}

	/**
	 * A null throwable counts as loggable, and a CServerErrorResponseException decides for itself
	 * through shouldLogToSplunk. Any other throwable is logged.
	 */
	public boolean shouldLogException(Throwable throwable){
		if (throwable == null) {
			return true;
		}

		if( throwable instanceof CServerErrorResponseException) {
			return ((CServerErrorResponseException)throwable).shouldLogToSplunk();
		}
		return true;
	}


	/**
	 * Reports the result of the missing images check
	 *
	 * @param session
	 * @param orderId
	 * @param missingImagesCount
	 */
	public void reportMissingFileCheckResult(ISFSession session, String orderId, String
			missingImagesCount) {
		// orderId must be numeric text, as in reportSkuUnavailable. The count is stored as text,
		// and the result is sent at ERROR.
		JSONObject jsonObj = new JSONObject();
		try {
			if (orderId != null) {
				jsonObj.put("orderId", Long.valueOf(orderId));
			}
			if(missingImagesCount != null) {
				jsonObj.put("missing_image_count",  missingImagesCount);
			}
			report("missing_images_check", session, jsonObj, null, LogLevel.ERROR);
		} catch (JSONException e) {
			//ignore
		}
	};



	
	/**
	 * serverErrorCode and action are added after the order fields; a null value leaves its key
	 * out.
	 */
	public void reportTryToFixOrder(ISFSession session, String orderId, String serverErrorCode, String action)
	{
		JSONObject json = new JSONObject();
		try {
			mSplunkReporterUtils.addOrderData(orderId, null, null, json);
			json.put("serverErrorCode", serverErrorCode );
			json.put("action", action);
			
			report("tryToFixOrder",session, json, null, LogLevel.INFO);
		} catch (JSONException e) {
			//ignore
		}
	}

	/**
	 * Report events to splunk
	 * @param ctx
	 * @param session
	 * @param event
	 * @param data
	 */
	public void reportEvent(Context ctx, ISFSession session, final String event, JSONObject data) {
		// ctx is only checked for null: a null drops the event, and otherwise it is not passed on.
		if (ctx == null) {
			return;
		}

		reportEvent(event, session, data, LogLevel.INFO);
	}
	
	public void reportEvent(Context ctx, ISFSession session, final String event, JSONObject data, AReporter.LogLevel logLevel) {
		if (ctx == null) {
			return;
		}

		reportEvent(event, session, data, logLevel);
	}

	
	/**
	 * Events sent this way carry no throwable.
	 */
	public void reportEvent(final String event, ISFSession session, JSONObject data, AReporter.LogLevel logLevel) {
		report(event, session, data, null, logLevel);
	}
	
	/**
	 * Report error with throwable class name + cause
	 * @param session
	 * @param className
	 * @param throwable
	 */
	public void reportThrowable(ISFSession session, String className, Throwable throwable) {
		reportThrowable(session, className, throwable, LogLevel.ERROR);
	}

	
	/**
	 * throwable must be non-null, since getCause is called on it. throwable_cause names the
	 * cause's class when there is one, else the throwable's own class; a null className is written
	 * as "null". The pairs go through reportError, so a null session drops the event.
	 */
	public void reportThrowable(ISFSession session, String className, Throwable throwable,
			AReporter.LogLevel logLevel) {
		Set<KeyValuePair> keyValuePairs = new HashSet<AReporter.KeyValuePair>();
		keyValuePairs.add(new KeyValuePair("class_name", className + ""));
		if (throwable.getCause() != null) {
			keyValuePairs.add(new KeyValuePair("throwable_cause", throwable.getCause().getClass()
					.getName()
					+ ""));
		} else {

			keyValuePairs.add(new KeyValuePair("throwable_cause", throwable.getClass().getName()
					+ ""));
		}
		reportError("throwable_event", session, throwable, keyValuePairs, logLevel);
	}

	/**
	 *
	 * @param key
	 * @param jsonData
	 * @param throwable
	 */
	public void reportIssueToSplunk(String key, JSONObject jsonData, Throwable throwable) {
		// Same session check as the two-argument form, but the report goes through
		// reportGenericError at INFO with the throwable attached.
		if (SFSessionManager.getActiveSession() == null) {
			return;
		}
		reportGenericError(key, SFSessionManager.getActiveSession(), throwable, jsonData, LogLevel.INFO);
	}

	public void reportTokenRegistrationError(String extraData, long duration, Throwable throwable) {
		JSONObject jsonObj = new JSONObject();
		// Stays -2 when the availability lookup throws, for example when there is no active
		// session and getContext is called on null.
		int GoogleApiStatus = -2;
		try {
			GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
			GoogleApiStatus = googleApi.isGooglePlayServicesAvailable(SFSessionManager.getActiveSession().getContext());
		}catch (Exception e) {
			e.printStackTrace();
			sLogger.error("Error getting google play status");
		}

		try {
			jsonObj.put("token_registration_duration(ms)", duration);
			jsonObj.put("extra_data", extraData);
			jsonObj.put("reason", FCM_REGISTRATION_ERROR);
			jsonObj.put("GooglePlayStatus", GoogleApiStatus);
			// Sent at ERROR even when no session is active, because report itself does not check
			// the session.
			report("appError", SFSessionManager.getActiveSession(), jsonObj, throwable, LogLevel.ERROR);
		} catch (Exception e) {
			sLogger.error("Error generating JSON information for event= " + FCM_REGISTRATION_ERROR + ", error message: " + e.getMessage());
		}

	}
	/************************************************
	 * Push Notifications Methods
	 ************************************************/

	/**
	 * Log Push Notification info to Splunk
	 * @param notificationClicked was  a push notification clicked?
	 */
	public void reportPushNotificationClicked(boolean notificationClicked){
		try {
			JSONObject pushNotificationJsonObj = new JSONObject();
			// The application id is a fixed string; the clicked flag is stored as a boolean.
			pushNotificationJsonObj.put("applicationId", "com.branetec.mobile");
			pushNotificationJsonObj.put("notificationClicked", notificationClicked);
			reportIssueToSplunk(PUSH_NOTIFICATION_STATS, pushNotificationJsonObj);
		} catch (JSONException e) {
			sLogger.error("Error generating JSON information for Push Notification report: " + e.getMessage());
		}
	}

	/**
	 * Log Push Notification info to Splunk
	 * @param pushNotificationMessage push notification message payload
	 * @param pushNotificationProperties channel properties of the notification
	 */
	public void reportPushNotificationReceived(String pushNotificationMessage, NotificationUtil.NotificationProperties
			pushNotificationProperties){

		try {
			JSONObject pushNotificationJsonObj = new JSONObject();
			pushNotificationJsonObj.put("applicationId", "com.branetec.mobile");
			pushNotificationJsonObj.put("notificationMessage", pushNotificationMessage);
			// pushNotificationProperties must be non-null; the NullPointerException it would cause
			// is not caught by the JSONException handler.
			pushNotificationJsonObj.put("notificationChannelId", pushNotificationProperties.getNotificationChannelId());
			pushNotificationJsonObj.put("notificationChannelName", pushNotificationProperties.getNotificationChannelName());
			reportIssueToSplunk(PUSH_NOTIFICATION_STATS, pushNotificationJsonObj);
			sLogger.debug("On message arrival, sending Splunk report: " + pushNotificationProperties
					.getNotificationChannelId());
		} catch (JSONException e) {
			sLogger.error("Error generating JSON information for Push Notification report: " + e.getMessage());
		}
	}


	/**
	 * Reports firebase token subscription to splunk.
	 *
	 * @param fcmTokenRefreshed
	 * 		true: whether the fcm token has been refreshed
	 * @param fcmToken
	 * 		This is the  identifier used for push messages
	 * @param notificationsOptIn
	 * 		true: user wants to receive push notifications.  false: user opts out of receiving push notifications.
	 */
	public void reportPushNotificationRegistrationStatus(final boolean fcmTokenRefreshed, String fcmToken, boolean notificationsOptIn) {
		// Sent under the event name fcm_subscription through reportIssueToSplunk, so it is dropped
		// when there is no active session.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("applicationId", "com.branetec.mobile");
			jsonObj.put("fcm_token_updated", fcmTokenRefreshed);

			jsonObj.put("fcm_token", fcmToken);

			jsonObj.put("notifications_opt_in", notificationsOptIn);
			reportIssueToSplunk("fcm_subscription", jsonObj);
			sLogger.debug("fcm_subscription reportPushNotificationRegistrationStatus, fcm_token_updated: " + fcmTokenRefreshed);
		} catch (JSONException e) {
			sLogger.error("Error generating JSON information for token_subscription: " + e.getMessage());
		}
	}

}
