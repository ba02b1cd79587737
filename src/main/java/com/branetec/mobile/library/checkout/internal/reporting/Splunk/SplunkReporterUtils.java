/*
 * Builds JSON key-value payloads that describe the device, app, session, order, API call and
 * error, and sends them to a remote logging endpoint through LoggingResource. The main path is
 * asyncReport. It checks the session and the configured log level, then either writes a console
 * line or queues a low-priority network task. That task fills the data object step by step and
 * passes it to debug, which sends only when consent is given. The static info, warn and error
 * methods wrap caller data with a fixed level and send it directly. Response and server-error text
 * pass through the shared filter and safeString, and each instance keeps a cached order id that
 * every report reuses.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import androidx.annotation.WorkerThread;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.api.v2.LoggingResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.database.CDatabase;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CCreditCardProcessException;
import com.branetec.mobile.library.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.library.checkout.internal.exception.IServerErrorResponse;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.internal.net.Request;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.service.ATask;
import com.branetec.mobile.library.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.library.checkout.internal.service.ITask;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SplunkReporterUtils {

    /**
     * Maximum length, in characters, of text returned by safeString; longer encoded text is cut to
     * this size.
     */
    public static final int LIMIT = 6000;
    private static final String ID = "MobileReporter";
    /**
     * One filter shared by every instance, applied to response bodies and server error messages
     * before they are added to a payload.
     */
    private static CPIIFilter filter = new CPIIFilter();
    /**
     * Cached order id that addOrderId writes into payloads; null means it is loaded from the
     * shopping cart on the next report for a non-client session.
     */
    private Long m_orderId;

    protected SplunkReporterUtils(Long orderId) {
        m_orderId = orderId;
    }

    /**
     * Writes log level, a fixed source group and the app key, plus guest flag, context and the
     * configured level setting when a session exists; "not_set" is used when metadata or its level
     * is null. Any exception is logged and swallowed, so the object may be left partly filled.
     */
    static void addAppData(Context context, ISFSession session, JSONObject data, AReporter.LogLevel logLevel) {
        try {
            JSONUtils.putString(data, "logLevel", logLevel.getStringValue());
            JSONUtils.putString(data, "sourceGroup", "sf-mobile-android");
            JSONUtils.putString(data, "appKey", CommonSettingsPreferences.getApiKey(context));
            if (session != null) {
                JSONUtils.putBoolean(data, "is_guest", session.isGuest());
                JSONUtils.putString(data, "context", CommonSettingsPreferences.getBranetecContext(session.getContext()));
                JSONUtils.putString(data, "splunkLogLevel", ((session.getApplicationMetaData() == null) || (session.getApplicationMetaData().getSplunkLogLevel() == null)) ? "not_set" : session.getApplicationMetaData().getSplunkLogLevel());
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Null data is ignored, and a failed put is dropped so reporting goes on.
     */
    private void addNetworkInfo(JSONObject data, Context context) {
        if (data == null)
            return;

        try {
            data.put("active_network", CNetworkManager.getNetworkType(context));
        } catch (JSONException ignored) {
        }

    }

    /**
     * Climbs parent thread groups up to the root so activeCount estimates threads across the whole
     * process rather than only the caller's group.
     */
    private static int getTheadCount() {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        while (true) {
            ThreadGroup parent = tg.getParent();
            if (parent == null) {
                break;
            }
            tg = parent;
        }
        return tg.activeCount();
    }

    /**
     * Stores data by reference under "keyValuePairs", so later changes to data also appear in the
     * message.
     */
    private static JSONObject createLoggingMessage(JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("keyValuePairs", data);
        } catch (JSONException e) {
            Logger.e("Error parsing adding data to the logging body", e);
        }
        return message;
    }

    /**
     * Sends {"message": {"keyValuePairs": data, "logLevel": "INFO"}} directly; no consent or level
     * check happens here, unlike debug. JSON errors are only logged.
     */
    public static void info(Context context, JSONObject data, String endpoint) {
        JSONObject message = new JSONObject();
        JSONObject body = createLoggingMessage(data);

        try {
            body.put("logLevel", "INFO");
            message.put("message", body);
            LoggingResource.getInstance().log(context, endpoint, message);
        } catch (JSONException e) {
            Logger.d("Error reporting to mobilelog.", e);
        }
    }

    /**
     * Same message shape as info, with level WARN.
     */
    public static void warn(Context context, JSONObject data, String endpoint) {
        JSONObject message = new JSONObject();
        JSONObject body = createLoggingMessage(data);
        try {
            body.put("logLevel", "WARN");
            message.put("message", body);
            LoggingResource.getInstance().log(context, endpoint, message);
        } catch (JSONException e) {
            Logger.e("Error parsing adding data to the logging body", e);
        }
    }

    /**
     * Same message shape as info, with level ERROR.
     */
    public static void error(Context context, JSONObject data, String endpoint) {
        JSONObject message = new JSONObject();
        JSONObject body = createLoggingMessage(data);

        try {
            body.put("logLevel", "ERROR");
            message.put("message", body);
            LoggingResource.getInstance().log(context, endpoint, message);
        } catch (JSONException e) {
            Logger.d("Error reporting to mobilelog.", e);
        }
    }

    /**
     * Sink for asyncReport and logLoggerError at every level. It always writes the full message to
     * the local debug log, then sends it only when ConsentTracker reports consent for the fixed
     * identifier; without consent nothing is sent.
     */
    private void debug(Context context, JSONObject data, String endpoint) {
        JSONObject message = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("logLevel", "DEBUG");
            body.put("keyValuePairs", data);
            message.put("message", body);
            Logger.d("Splunk reporting: " + message.toString());

            if (ConsentTracker.INSTANCE.isConsentGiven(context, "1384434e-d69d-4f75-8ce1-d55ed07e526a")) {
                LoggingResource.getInstance().log(context, endpoint, message);
            }
        } catch (JSONException e) {
            Logger.d("Error reporting to mobilelog.", e);
        }
    }

    /**
     * Written as the "reporter" field of every queued report.
     */
    public String getId() {
        return ID;
    }

    /**
     * Adds method, URL, status code and elapsed time from an API exchange, then the filtered
     * response body and, if asked, the headers. A null data object throws IllegalArgumentException
     * before request or response is read.
     */
    protected void addAPIData(Request request, Response response, JSONObject data, boolean includeHeaders) throws JSONException {
        if (data == null)
            throw new IllegalArgumentException("No KeyValuePair set to start with.");

		JSONUtils.putString(data, "method", request.getMethod().toString());
		JSONUtils.putString(data, "requestUrl", request.getTarget().toString());

        int responseCode = response.getResponseCode();
    	JSONUtils.putInteger(data, "response_code", responseCode);
		JSONUtils.putLong(data, "response_time", response.getElapsedTime());

        String body = response.getResponseString();
        // The filter runs on the raw text, before it is encoded and truncated.
        body = safeString(BranetecUtils.isEmpty(body) ? body : filter.doFilterLog(body));
        // safeString returns "" for empty input, so an empty body leaves response_body out
        // entirely.
        if (body != null && body.length() > 0) {
        		JSONUtils.putString(data, "response_body", body);
        }

        if (includeHeaders) {
            JSONObject header = headerToJSON(response.getHeaderFields());
            JSONUtils.putJSONObject(data, "response_header", header);
        }
    }

    /**
     * Collects locale, app version, device, memory and thread facts. The memory figures are
     * Runtime snapshots taken at call time. When called from the queued task, thread_id is the
     * worker thread's, not the original caller's.
     */
    protected void addDeviceData(Context context, JSONObject data) throws JSONException {
        JSONUtils.putString(data, "device_locale", CommonSettingsPreferences.getSystemLocale().toString());
        JSONUtils.putString(data, "app_locale", CommonSettingsPreferences.getAppLocale(context).toString());
        LocaleList localeList = CommonSettingsPreferences.getSystemLocaleList(context);
        if (localeList != null) {
            String localeStr = localeList.toString();
            JSONUtils.putString(data, "device_locale_list", localeStr);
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

        // The carrier name is added only when the telephony service reports a non-empty operator
        // name.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        if (!BranetecUtils.isEmpty(carrierName)) {
            JSONUtils.putString(data, "carrier_name", carrierName);
        }
    }

    /**
     * Event codes are lower-cased, so "CHECKOUT_FAIL" becomes "checkout_fail". A null code is
     * written as the literal string "null", so the field is always present.
     */
    protected final void addEventCode(String eventCode, JSONObject data) throws JSONException{
		if (eventCode != null){
            JSONUtils.putString(data, "event", eventCode.toLowerCase());
        } else {
            JSONUtils.putString(data, "event", "null");
        }
    }

    /**
     * Stores orderId as a long. A non-numeric id makes Long.valueOf throw NumberFormatException,
     * which is caught and logged; since the jump skips the rest, projectIds is then left out too.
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
            Logger.e(e);
        }
    }

    /**
     * Stores orderId as a string, unlike the private variant, and adds each field only when it is
     * non-null.
     */
    protected void addOrderData(String orderId, String projectIds, String paymentMethod, JSONObject data) throws JSONException {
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

    protected void addReporterId(String id, JSONObject data) throws JSONException{
        JSONUtils.putString(data, "reporter", id);
    }

    /**
     * When the session or its context is missing, or the level is above the configured one, the
     * event goes only to the console. Otherwise the work runs later on the network queue, so the
     * caller's data object is filled in on a worker thread after this method returns.
     */
    void asyncReport(final String eventCode, final ISFSession session, final JSONObject data, final Throwable th, final AReporter.LogLevel logLevel) {
        if ((session == null) || (session.getContext() == null) || (!canLogToSplunk(session.getApplicationMetaData(), logLevel))) {
            logToConsole(eventCode, session, data, th);
            return;
        }

        final Context context = session.getContext();
        CTaskQueue.enqueueTask(context, new ATask(ITask.Priority.Low.getPriority()) {

            @Override
            public void runTask(Context context, CDatabase db) throws Throwable {
                try {
                    // getEndpoint is marked @WorkerThread, so it is resolved here inside the task
                    // rather than on the caller's thread.
                    String endpoint = getEndpoint(session);
                    addDeviceData(context, data);
                    addAppData(context, session, data, logLevel);
                    // addOrderId leaves an orderId already in data untouched, so a caller-supplied
                    // order id wins over the cached one.
                    addOrderId(session, data);
                    addReporterId(getId(), data);
                    addEventCode(eventCode, data);
                    addNetworkInfo(data, session.getContext());

                    if (session.getContext() != null) {
                        addUserData(session, data);
                    }
                    // Only reports carrying a throwable get a stack trace and server error fields;
                    // addServerErrorData may overwrite response_code and requestUrl already in
                    // data.
                    if (th != null) {
                        JSONUtils.putString(data, "stack_trace", getStackTrace(th));
                        addServerErrorData(th, data);
                    }

                    // Used for every level; the real level was already stored as logLevel by
                    // addAppData, while the outer body is labelled DEBUG.
                    debug(session.getContext(), data, endpoint);
                } catch (Throwable t) {
                    // Don't throw here.
                    logLoggerError(session, t, eventCode, data);
                    // The failure is also logged locally, so it stays visible even when consent or
                    // the level setting blocks the remote error report.
                    Logger.e("Error reporting to mobilelog.", t);
                }
            }
        }, CTaskQueue.Type.NETWORK );
    }

    /**
     * Maps the configured level string, ignoring case, to a threshold and allows a message whose
     * numeric value does not exceed it. Missing metadata, a missing setting or an unknown string
     * all default to INFO. With setting "error", an INFO message passes only if INFO's value is at
     * most ERROR's in AReporter.LogLevel.
     */
    public boolean canLogToSplunk(ApplicationMetadata applicationMetadata, AReporter.LogLevel logLevel) {
        AReporter.LogLevel appInstallLevel = AReporter.LogLevel.INFO;
        if ((applicationMetadata != null) && (applicationMetadata.getSplunkLogLevel() != null)) {
            String splunkLogLevel = applicationMetadata.getSplunkLogLevel().toLowerCase();
            switch (splunkLogLevel) {
                case "off":
                    appInstallLevel = AReporter.LogLevel.OFF;
                    break;
                case "error":
                    appInstallLevel = AReporter.LogLevel.ERROR;
                    break;
                case "verbose":
                // "debug" is treated the same as "verbose".
                case "debug":
                    appInstallLevel = AReporter.LogLevel.VERBOSE;
                    break;
                case "info":
                default:
                    break;
            }
        }

        if (logLevel.getValue() <= appInstallLevel.getValue()) {
            return true;
        } else {
            Logger.d("Log level too high for Splunk: " + logLevel);
            return false;
        }
    }

    /**
     * Sends a small separate payload for a failure inside the reporting task: event, account, a
     * loggerError flag and the stack trace, but not the original data. It needs consent and a
     * setting that admits VERBOSE. Its own failures are logged locally and dropped, so it never
     * throws.
     */
    private void logLoggerError(ISFSession session, Throwable th, String eventCode, JSONObject data) {
        if ((session == null) || (!ConsentTracker.INSTANCE.isConsentGiven(session.getContext(), "1384434e-d69d-4f75-8ce1-d55ed07e526a"))) {
            return;
        }

        if (!canLogToSplunk(session.getApplicationMetaData(), AReporter.LogLevel.VERBOSE)) {
            return;
        }

        try {
            String endpoint = getEndpoint(session);
            JSONObject errorData = new JSONObject();
            addEventCode(eventCode, errorData);
            addUserData(session, errorData);
            JSONUtils.putString(errorData, "loggerError", "true");
            if (th != null) {
                JSONUtils.putString(errorData, "stack_trace", getStackTrace(th));
            }
            debug(session.getContext(), errorData, endpoint);
        } catch (Exception e) {
            Logger.d("Error reporting logger error", e);
        }
    }

    /**
     * Fallback when a report is not sent. Only the throwable's toString is written, not its stack
     * trace.
     */
    final void logToConsole(String eventCode, ISFSession session, JSONObject data, Throwable th) {
        StringBuilder log = new StringBuilder("Event not sent to Splunk.  ");
        if (eventCode != null) {
            log.append("eventCode=" + eventCode);
        }

        if (data != null) {
            log.append(", data=" + data.toString());
        }

        if (th != null) {
            log.append(", exception=" + th.toString());
        }

        log.append("\n");
        Logger.d(log.toString());
    }

    /**
     * Returns the create endpoint from CEndpointsManager for the session. The cast to CSFSession
     * throws ClassCastException for other ISFSession types, which is caught. A null session, null
     * endpoints or any exception falls through to the fixed URL below.
     */
    @WorkerThread
    final String getEndpoint(ISFSession session) {
    	if (session != null) {
	        try {
	            CEndpoints endpoints = CEndpointsManager.getEndpoints(session);
	            if (endpoints != null){
	            	return endpoints.getCreateEndpoint((CSFSession)session);
	            }
	        } catch (Exception e) {
	            Logger.e(e);
	        }
    	}

        Logger.d("endpoints are null or error getting endpoints");
        return "https://www.printshop.example/create";
    }

    /**
     * Renders the full trace, including the cause chain, as text.
     */
    private String getStackTrace(Throwable t) {
    	StringWriter sw = new StringWriter();
    	t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Writes each header as the list's toString, such as ["text/html"]. Null lists are skipped and
     * a null map gives an empty object.
     */
    JSONObject headerToJSON(Map<String, List<String>> header) {
    	JSONObject ret = new JSONObject();
        if (header == null)
            return ret;

        Set<String> keys = header.keySet();
        for (String k : keys) {
            List<String> val = header.get(k);
            if (val == null)
                continue;

            try {
            	JSONUtils.putString(ret, k, val.toString());
            } catch (JSONException ignored) {
            }
        }
        return ret;
    }

    /**
     * Text longer than LIMIT first loses line breaks, backslashes and all other whitespace, then
     * is URL-encoded as US-ASCII and cut to LIMIT. Encoding can grow text, since "{" becomes
     * "%7B", so the cut comes after encoding and may split an escape at the end. Short text keeps
     * its spaces, which encode as "+".
     */
    final String safeString(String str) {
		if (BranetecUtils.isEmpty(str)) { return "";}
		if (str.length() > LIMIT) {
			str = str.replace("\n", "").replace("\r", "").replaceAll("\\\\", "").replaceAll("\\s", "");
		}
		try {
			str = URLEncoder.encode(str, "US-ASCII");
			if (str.length() > LIMIT) {
				str = str.substring(0, LIMIT);
			}
			return str;
		} catch (UnsupportedEncodingException e) {
			return "UnsupportedEncodingException while creating safeString";
		}
    }

    /**
     * Replaces the cached order id; passing null forces a cart lookup on the next report.
     */
    public void setOrderId(Long orderId) {
        m_orderId = orderId;
    }

    /**
     * Synchronized so one thread at a time checks and fills m_orderId. Client sessions and a null
     * session only log a debug line. On first use the cart id is loaded and cached; if anything
     * throws, the cache is set to a fixed fallback value that later reports reuse instead of
     * retrying the lookup.
     */
    private synchronized void addOrderId(ISFSession session, JSONObject data) {
        try {
            if (session != null && !session.isClient()) {
                if (!data.has("orderId")) {
                    if (m_orderId == null) {
                        ShoppingCartDataManager cartDataManager = new ShoppingCartDataManager();
                        m_orderId = cartDataManager.getShoppingCart((CSFSession) session).get_id();
                    }
                    JSONUtils.putLong(data, "orderId", m_orderId);
                }
            } else {
                Logger.d("Detected a client token");
            }
        } catch (Exception e) {
            m_orderId = 666L;
            Logger.e(e);
        }
    }

    /**
     * Uses the first IServerErrorResponse in the cause chain and adds nothing if there is none.
     * The error text is filtered and passed through safeString before it is logged locally, and it
     * is attached as serverError only for non-payment errors.
     */
    void addServerErrorData(Throwable th, JSONObject data) throws JSONException {
        AReporter.ServerErrorData serverError = getServerError(th);
        if (serverError == null) {
            return;
        }

        Logger.e("Error response code: " + serverError.getResponseCode());
        String errorMsg = safeString(filter.doFilterLog(serverError.getErrorResponse()));
        Logger.e("Error Message: " + errorMsg);

        //If the error is a credit card processing exception or an order failure, dont send the response data since it can contain
        //credit card information
        if (isPaymentError(th)) {
            JSONUtils.putString(data, "serverError", "credit_card_response_removed");
        } else {
            JSONUtils.putString(data, "serverError", errorMsg);
        }
        // These overwrite any response_code or requestUrl already set, for example by addAPIData.
        JSONUtils.putInteger(data, "response_code", serverError.getResponseCode());
        JSONUtils.putString(data, "requestUrl", serverError.getUrl());
        if (!BranetecUtils.isEmpty(serverError.getNoodle())) {
            JSONUtils.putString(data, "noodle", serverError.getNoodle());
        }
    }

    /**
     * Walks the whole cause chain, so a payment exception wrapped inside another exception still
     * counts.
     */
    private static boolean isPaymentError(Throwable th) {
        for (Throwable cause = th; cause != null; cause = cause.getCause()) {
            if ((cause instanceof CCreditCardProcessException) || (cause instanceof COrderFailedException)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks th itself first, then each cause, and copies URL, code, response text and noodle from
     * the first match; returns null when there is no match.
     */
    private AReporter.ServerErrorData getServerError(Throwable th) {
        while (th != null) {
            if (th instanceof IServerErrorResponse) {
                IServerErrorResponse r = (IServerErrorResponse) th;
                return new AReporter.ServerErrorData(r.getRequestUrl(), r.getResponseCode(), r.getResponseString(), r.getNoodle());
            }
            th = th.getCause();
        }
        return null;
    }

    /**
     * Adds only the account id, and only when it is non-null.
     */
    void addUserData(ISFSession session, JSONObject data) throws JSONException{
        if (session == null) {
            return;
        }

        if (session.getAccountId() != null) {
            JSONUtils.putString(data, "accountOid", session.getAccountId());
        }
    }
}
