/*
 * Builds diagnostic log events for the checkout code and sends them to a remote logging endpoint.
 * asyncReport is the main path: it checks the session and the configured level through
 * canLogToSplunk, then queues a low-priority network task. That task checks consent, fills the
 * caller's JSONObject with device, app, order, reporter, event, network, user and error fields,
 * and posts it through debug. The static debug, info, warn and error helpers wrap key-value data
 * in a message with a level and pass it to LoggingResource. When reporting is not allowed, the
 * event goes to the local logger through logToConsole instead.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import androidx.annotation.y0;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.api.v2.LoggingResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.checkout.internal.exception.IServerErrorResponse;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.internal.net.Request;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.util.CDeviceContext;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplunkReporterUtils {

	/**
	 * Maximum length in characters of a safeString result; it also decides when safeString strips
	 * whitespace before encoding.
	 */
	public static final int LIMIT = 6000;

	/**
	 * Shared by every instance; addAPIData and addServerErrorData run response text through
	 * doFilterLog before safeString encodes and caps it.
	 */
	private static CPIIFilter filter = new CPIIFilter();

	private static final String ID = "MobileReporter";

	private static final CLogger sLogger = CLogger.getInstance(SplunkReporterUtils.class.getSimpleName());

	/**
	 * Cached order id, null until the constructor, setOrderId or the first cart lookup in
	 * addOrderId sets it; later reports reuse it without querying the cart again.
	 */
	private Long m_orderId;

	protected SplunkReporterUtils(Long orderId) {
		m_orderId = orderId;
	}

	/**
	 * Writes the level, a fixed source group and the API key, and adds session fields only for a
	 * non-null session. splunkLogLevel falls back to "not_set" when the metadata or its level is
	 * missing. Any exception is printed and swallowed, so data can be left partly filled.
	 */
	static void addAppData(Context context, ISFSession session, JSONObject data, AReporter.LogLevel logLevel) {
		try {
			JSONUtils.putString(data, "logLevel", logLevel.getStringValue());
			JSONUtils.putString(data, "sourceGroup", "sf-mobile-android");
			JSONUtils.putString(data, "appKey", CommonSettingsPreferences.getApiKey(context));
			if (session != null) {
				JSONUtils.putBoolean(data, "is_guest", session.isGuest());
				JSONUtils.putString(data, "context", CommonSettingsPreferences.getBranetecContext(
						session.getContext()));

				String splunkLogLevel = "not_set";
				if (session.getApplicationMetaData() != null && session.getApplicationMetaData()
						.getSplunkLogLevel() != null) {
					splunkLogLevel = session.getApplicationMetaData().getSplunkLogLevel();
				}
				JSONUtils.putString(data, "splunkLogLevel", splunkLogLevel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null data object is skipped, and a JSONException is ignored, so active_network is simply
	 * absent on failure.
	 */
	private void addNetworkInfo(JSONObject data, Context context) {
		if (data == null) {
			return;
		}
		try {
			data.put("active_network", CNetworkManager.getNetworkType(context));
		} catch (JSONException e) {}
	}

    /**
     * Acts only for non-client sessions and only when data has no orderId yet, so an id the caller
     * already put in wins. The cart is read only while the cache is null. Synchronized because
     * queued tasks from asyncReport share this instance's cache.
     */
    private synchronized void addOrderId(ISFSession session, JSONObject data) {
		try {
			if ((session != null) && !(session.isClient())) {
				if (!data.has("orderId")) {
					if (m_orderId == null) {
						// look up the user's order id from the shopping cart
						final ShoppingCartDataManager mgr;
						mgr = new ShoppingCartDataManager();

						m_orderId = mgr.getShoppingCart((CSFSession) session).get_id();
					}
					JSONUtils.putLong(data, "orderId", m_orderId);
				}
			} else {
				sLogger.debug("Detected a client token");
			}
		} catch (Exception e) { //like npe
			e.printStackTrace();
			// After any failure the cache holds this fixed value, so later reports send it rather
			// than retrying the cart lookup.
			m_orderId = 666L; //lets report this
		}
	}

	/**
	 * The ceiling defaults to INFO, and the metadata string is matched case-insensitively. "debug"
	 * and "verbose" both map to VERBOSE, and an unknown string leaves INFO. A level passes when
	 * its getValue is at most the ceiling's getValue.
	 */
	public boolean canLogToSplunk(ApplicationMetadata metadata, AReporter.LogLevel logLevel) {

		AReporter.LogLevel maxLogLevel = AReporter.LogLevel.INFO;
		if (metadata != null && metadata.getSplunkLogLevel() != null) {
			switch (metadata.getSplunkLogLevel().toLowerCase()) {
				case "info":
					maxLogLevel = AReporter.LogLevel.INFO;
					break;
				case "error":
					maxLogLevel = AReporter.LogLevel.ERROR;
					break;
				case "debug":
				case "verbose":
					maxLogLevel = AReporter.LogLevel.VERBOSE;
					break;
				case "off":
					maxLogLevel = AReporter.LogLevel.OFF;
					break;
			}
		}

		if (logLevel.getValue() <= maxLogLevel.getValue()) {
			return true;
		}

		sLogger.debug("Log level too high for Splunk: " + logLevel);
		return false;
	}

	/**
	 * Puts data under keyValuePairs. On a JSONException the error is logged and a possibly empty
	 * object is still returned, so info, warn and error always get a message to add their level
	 * to.
	 */
	private static JSONObject createLoggingMessage(JSONObject data) {
		JSONObject result = new JSONObject();

		try {
			result.put("keyValuePairs", data);
		} catch (JSONException e) {
			sLogger.error("Error parsing adding data to the logging body", e);
		}

		return result;
	}

	/**
	 * Builds its message inline and also writes the whole body to the local debug log. asyncReport
	 * and logLoggerError always send through here, so the message level is "DEBUG" while the
	 * caller's level travels in the logLevel key-value set by addAppData.
	 */
	public static void debug(Context context, JSONObject data, String endpoint) {
		JSONObject body = new JSONObject();
		JSONObject message = new JSONObject();

		try {
			message.put("logLevel", "DEBUG");
			message.put("keyValuePairs", data);

			body.put("message", message);

			LoggingResource.getInstance().log(context, endpoint, body);
			sLogger.debug("Splunk reporting: " + body.toString());
		} catch (JSONException e) {
			sLogger.debug("Error reporting to mobilelog.", e);
		}
	}

	/**
	 * Same shape as info at ERROR level; a failure is only logged locally, never rethrown.
	 */
	public static void error(Context context, JSONObject data, String endpoint) {
		JSONObject body = new JSONObject();
		JSONObject message = createLoggingMessage(data);

		try {
			message.put("logLevel", "ERROR");

			body.put("message", message);

			LoggingResource.getInstance().log(context, endpoint, body);
		} catch (JSONException e) {
			sLogger.debug("Error reporting to mobilelog.", e);
		}
	}

	/**
	 * Walks the cause chain from t outward and returns data from the first link that is an
	 * IServerErrorResponse, or null when no link is one.
	 */
	private AReporter.ServerErrorData getServerError(Throwable t) {
		Throwable cause = t;
		while (cause != null) {
			if (cause instanceof IServerErrorResponse) {
				final IServerErrorResponse e;
				e = (IServerErrorResponse) cause;
				return new AReporter.ServerErrorData(e.getRequestUrl(),
						e.getResponseCode(),
						e.getResponseString(),
						e.getNoodle());
			}
			cause = cause.getCause();
		}
		return null;
	}

	/**
	 * Returns true if any link in the chain is either payment exception, even when the server
	 * error response sits on a different link.
	 */
	private static boolean isPaymentError(Throwable t) {
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if ((cause instanceof CCreditCardProcessException) ||
					(cause instanceof COrderFailedException)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Captures the full printed trace, including causes, as one string; it is not filtered or
	 * passed through safeString.
	 */
	private String getStackTrace(Throwable throwable) {
		final StringWriter writer;
		final PrintWriter printer;

		writer = new StringWriter();
		printer = new PrintWriter(writer);
		throwable.printStackTrace(printer);
		return writer.toString();
	}

	/**
	 * Climbs to the root thread group, so activeCount is an estimate over the whole group tree
	 * rather than only the current thread's group.
	 */
	private static int getTheadCount() {
		ThreadGroup tg;

		tg = Thread.currentThread().getThreadGroup();
		while(true) {
			ThreadGroup ptg;

			ptg = tg.getParent();
			if (ptg == null) {
				break;
			}
			tg = ptg;
		}
		return tg.activeCount();
	}

	/**
	 * Same shape as error but at INFO level.
	 */
	public static void info(Context context, JSONObject data, String endpoint) {
		JSONObject body = new JSONObject();
		JSONObject message = createLoggingMessage(data);

		try {
			message.put("logLevel", "INFO");

			body.put("message", message);

			LoggingResource.getInstance().log(context, endpoint, body);
		} catch (JSONException e) {
			sLogger.debug("Error reporting to mobilelog.", e);
		}
	}

	/**
	 * Reports a failure of the reporting task itself. It needs consent and the VERBOSE level to
	 * pass, and builds a fresh object holding only the event, account id, a marker and the trace,
	 * so none of the failed report's fields are sent.
	 */
	private void logLoggerError(ISFSession session, Throwable throwable, String eventCode, JSONObject data) {
		if (session == null) {
			return;
		}

		if (!ConsentTracker.getInstance().isConsentGiven(session.getContext(), "1384434e-d69d-4f75-8ce1-d55ed07e526a") ||
			!canLogToSplunk(session.getApplicationMetaData(), AReporter.LogLevel.VERBOSE)) {
			return;
		}

		try {
			String endpoint = getEndpoint(session);
			JSONObject loggingData = new JSONObject();
			addEventCode(eventCode, loggingData);
			addUserData(session, loggingData);
			JSONUtils.putString(loggingData, "loggerError", "true");
			if (throwable != null) {
				JSONUtils.putString(loggingData, "stack_trace", getStackTrace(throwable));
			}

			debug(session.getContext(), loggingData, endpoint);
		} catch (Exception e) {
			sLogger.debug("Error reporting logger error", e);
		}
	}

	/**
	 * Same shape as info at WARN level, but a JSONException is logged at error level here.
	 */
	public static void warn(Context context, JSONObject data, String endpoint) {
		JSONObject body = new JSONObject();
		JSONObject message = createLoggingMessage(data);

		try {
			message.put("logLevel", "WARN");
			body.put("message", message);

			LoggingResource.getInstance().log(context, endpoint, body);
		} catch (JSONException e) {
			sLogger.error("Error parsing adding data to the logging body", e);
		}
	}

	/**
	 * Rejects a null data object with IllegalArgumentException. The stored body is filtered,
	 * URL-encoded and at most LIMIT characters long, and an empty body is left out. Headers are
	 * added only when debug is true.
	 */
	protected void addAPIData(Request request, Response response, JSONObject data, boolean debug)
			throws JSONException {
		if (data == null) {
			throw new IllegalArgumentException("No KeyValuePair set to start with.");
		}

		JSONUtils.putString(data, "method", request.getMethod().toString());
		JSONUtils.putString(data, "requestUrl", request.getTarget().toString());

		JSONUtils.putInteger(data, "response_code", response.getResponseCode());

		JSONUtils.putLong(data, "response_time", response.getElapsedTime());

		// The filter runs on the raw text, before it is encoded and capped.
		String responseString = response.getResponseString();
		// An empty or null body skips the filter; safeString turns it into "", which the check
		// below then drops.
		final String filteredResponse = safeString(BranetecUtils.isEmpty(responseString) ? responseString : filter.doFilterLog(responseString));

		if ((filteredResponse != null) && (filteredResponse.length() > 0)) {
			JSONUtils.putString(data, "response_body", filteredResponse);
		}

		if (!debug) {
			return;
		}

		JSONUtils.putJSONObject(data, "response_header", headerToJSON(response.getHeaderFields()));
	}

	/**
	 * Memory figures come from this process's Runtime at call time. The thread id and count
	 * describe the thread running the call, which under asyncReport is the queue's worker thread.
	 */
	protected void addDeviceData(Context context, JSONObject data) throws JSONException {
		JSONUtils.putString(data, "device_locale", CommonSettingsPreferences.getSystemLocale(context).toString());
		JSONUtils.putString(data, "app_locale", CommonSettingsPreferences.getAppLocale(context).toString());
		LocaleList systemLocaleList = CommonSettingsPreferences.getSystemLocaleList(context);
		if (systemLocaleList != null) {
			JSONUtils.putString(data, "device_locale_list", systemLocaleList.toString());
		}
		JSONUtils.putString(data, "app_version_code", CDeviceContext.getAppVersionCode(context));
		JSONUtils.putString(data, "brand", CDeviceContext.getBrand());
		JSONUtils.putString(data, "android_version", CDeviceContext.getAndroidVersion());
		JSONUtils.putLong(data, "total_mem_size", Runtime.getRuntime().totalMemory());
		JSONUtils.putLong(data, "max_mem_size", Runtime.getRuntime().maxMemory());
		JSONUtils.putLong(data, "free_mem_size", Runtime.getRuntime().freeMemory());
		JSONUtils.putString(data, "device_id", String.valueOf(CDeviceContext.getUuid(context)));
		JSONUtils.putString(data, "phone_model", CDeviceContext.getDeviceModel());
		JSONUtils.putLong(data, "thread_id", Thread.currentThread().getId());
		JSONUtils.putInteger(data, "thread_count", getTheadCount());
		// The carrier comes from the network operator name and is written only when non-empty.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = telManager.getNetworkOperatorName();
		if (!BranetecUtils.isEmpty(carrierName)) {
			JSONUtils.putString(data, "carrier_name", carrierName);
		}
	}

    /**
     * Stores the code lowercased; a null code becomes the string "null", so the event key is
     * always present.
     */
    protected final void addEventCode(String eventCode, JSONObject data)
     throws JSONException {

	    if (eventCode != null) {
		    JSONUtils.putString(data, "event", eventCode.toLowerCase());
	    } else {
		    JSONUtils.putString(data, "event", "null");
	    }
    }

	/**
	 * Writes each field only when it is non-null; unlike the private overload below, the order id
	 * is kept as a string.
	 */
	protected void addOrderData(String orderId, String projectIds, String paymentMethod, JSONObject data)
			throws JSONException {

		if (orderId != null) {
			JSONUtils.putString(data, "orderId", orderId);
		}
		if (projectIds != null) {
			JSONUtils.putString(data, "projectIds", projectIds);
		}
		if (paymentMethod != null) {
			JSONUtils.putString(data, "payment_method", paymentMethod);
		}

	}

	protected void addReporterId(String id, JSONObject data) throws JSONException {
		JSONUtils.putString(data, "reporter", id);
	}

	/**
	 * Acts only when the cause chain holds a server error response. The filtered message is logged
	 * locally at error level in every case, and response_code and requestUrl overwrite any values
	 * addAPIData set earlier. noodle is added only when non-empty.
	 */
	void addServerErrorData(Throwable t, JSONObject data) throws JSONException {
		final AReporter.ServerErrorData errorData;

		errorData = getServerError(t);
		if (errorData != null) {
			String responseMessage;

			sLogger.error("Error response code: " + errorData.getResponseCode());
			responseMessage = safeString(filter.doFilterLog(errorData.getErrorResponse()));
			sLogger.error("Error Message: " + responseMessage);


			// The whole cause chain is checked for the two payment types.
			// For these two types the response body is replaced by a marker.
			if (isPaymentError(t)) {
				JSONUtils.putString(data, "serverError", "credit_card_response_removed");
			} else {
				JSONUtils.putString(data, "serverError", responseMessage);
			}
			JSONUtils.putInteger(data, "response_code", errorData.getResponseCode());
			JSONUtils.putString(data, "requestUrl", errorData.getUrl());
            if (!BranetecUtils.isEmpty(errorData.getNoodle())) {
	            JSONUtils.putString(data, "noodle", errorData.getNoodle());
            }
		}
	}

	/**
	 * The null check is on getUserId, but the value written as accountOid is getAccountId.
	 */
	void addUserData(ISFSession session, JSONObject data) throws JSONException {
		if (session == null) {
			return;
		}
		if (session.getUserId() != null) {
			JSONUtils.putString(data, "accountOid", session.getAccountId());
		}
	}

	/**
	 * The level gate runs on the caller's thread, but consent is checked and data is filled later
	 * on the queue's thread, after this method has returned. Events that fail either check end up
	 * in logToConsole.
	 */
	void asyncReport(final String eventCode, final ISFSession session, final JSONObject data,
	 final Throwable throwable, final AReporter.LogLevel logLevel) {
		if ((session == null) || (session.getContext() == null) ||
		 !canLogToSplunk(session.getApplicationMetaData(), logLevel)) {
			logToConsole(eventCode, session, data, throwable);
			return;
		}

		// Queued at low priority on the NETWORK queue. runTask's context feeds the device and app
		// data, while sending uses the session's context.
		CTaskQueue.enqueueTask(session.getContext(), new ATask(ITask.Priority.Low.getPriority()) {

			@Override
			public void runTask(Context context, CDatabase db) throws Throwable {
				try {
					if (session == null ||
					 !ConsentTracker.getInstance().isConsentGiven(session.getContext(), "1384434e-d69d-4f75-8ce1-d55ed07e526a")) {
						logToConsole(eventCode, session, data, throwable);
						return;
					}

					// The endpoint is resolved first and falls back to a fixed URL, so a lookup
					// failure never stops the report.
					String endpoint = getEndpoint(session);

					addDeviceData(context, data);

					addAppData(context, session, data, logLevel);

					addOrderId(session, data);

					//and add the reporter identification
					addReporterId(SplunkReporterUtils.this.getId(), data);

					addEventCode(eventCode, data);

					addNetworkInfo(data, session.getContext());

					if (session != null) {
						addUserData(session, data);
					}

					// The stack trace and server error fields are added only when a throwable was
					// passed in.
					if (throwable != null) {
						JSONUtils.putString(data, "stack_trace", getStackTrace(throwable));
						addServerErrorData(throwable, data);
					}

					debug(session.getContext(), data, endpoint);
				} catch (Throwable throwable) {
					logLoggerError(session, throwable, eventCode, data);
					sLogger.debug("Error reporting to mobilelog.", throwable);
				}
			}

		}, CTaskQueue.Type.NETWORK);
	}

	/**
	 * Returns the session's create endpoint; the cast needs a CSFSession. A null session, null
	 * endpoints or any exception leads to the fixed fallback URL below.
	 */
	@y0
	final String getEndpoint(ISFSession session) {
		try {
			if (session != null) {
				CEndpoints endpoints = CEndpointsManager.getEndpoints(session);
				if (endpoints != null) {
					return endpoints.getCreateEndpoint((CSFSession) session);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sLogger.debug("endpoints are null or error getting endpoints");
		return "https://www.photo-prints.example/create";
	}

	/**
	 * A null map gives an empty object, and null value lists are skipped. Each list is stored as
	 * its toString, so values a and b become "[a, b]". A failed put is ignored and the loop goes
	 * on.
	 */
	JSONObject headerToJSON(Map<String, List<String>> headers) {
		JSONObject result;

		result = new JSONObject();
		if (headers == null) {
			return result;
		}
		for (String key : headers.keySet()) {
			List<String> values;

			values = headers.get(key);
			if (values == null) {
				continue;
			}
			try {
				JSONUtils.putString(result, key, values.toString());
			} catch (JSONException e) {
				//just ignore it
			}
		}
		return result;
	}

	/**
	 * Each part is appended only when non-null, so with a null eventCode the data part starts
	 * directly with ", ".
	 */
	final void logToConsole(String eventCode, ISFSession session, JSONObject data, Throwable t) {
		StringBuilder messageBuilder = new StringBuilder("Event not sent to Splunk.  ");
		if (eventCode != null) {
			messageBuilder.append("eventCode=" + eventCode);
		}
		if (data != null) {
			messageBuilder.append(", data=" + data.toString());
		}
		if (t != null) {
			messageBuilder.append(", exception=" + t.toString());
		}
		messageBuilder.append("\n");
		sLogger.debug(messageBuilder.toString());
	}

	/**
	 * Sent as the reporter field by asyncReport.
	 */
	public String getId() {
		return ID;
	}

	// strips whitespace from oversized input, URL-encodes it and truncates to LIMIT
	final String safeString(String input) {
		String output;

		// Null or empty input returns "", so callers never get null back.
		if (BranetecUtils.isEmpty(input)) {
			return "";
		}

		// Whitespace and backslashes are stripped only from input longer than LIMIT; a
		// 5000-character input keeps its spaces, which encoding turns into "+".
		if (input.length() > LIMIT) {
			input = input.replace("\n", "");
			input = input.replace("\r", "");
			input = input.replaceAll("\\\\", "");
			input = input.replaceAll("\\s", "");
		}

		try {
			output = URLEncoder.encode(input, "US-ASCII");
			// Encoding can lengthen the text; 5000 characters with 1000 of them escaped as %XX
			// grow to 7000, and are cut here to the first 6000.
			if (output.length() > LIMIT) {
				output = output.substring(0, LIMIT);
			}
			return output;
		} catch (UnsupportedEncodingException e) {
			// The fixed message stands in for the encoded text, so callers still receive a
			// non-empty string.
			return "UnsupportedEncodingException while creating safeString";
		}
	}

	/**
	 * Replaces the cached id used by addOrderId; unlike that method it is not synchronized.
	 */
	public void setOrderId(Long orderId) {
		m_orderId = orderId;
	}

	/**
	 * Parses orderId as a Long. Non-numeric input makes Long.valueOf throw NumberFormatException,
	 * which is printed and swallowed, so projectIds is then not written either.
	 */
	private void addOrderData(String orderId, String projectIds, JSONObject data) throws JSONException {
		try {
			if (orderId != null) {
				JSONUtils.putLong(data, "orderId", Long.valueOf(orderId));
			}
			if (projectIds != null) {
				JSONUtils.putString(data, "projectIds", projectIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
