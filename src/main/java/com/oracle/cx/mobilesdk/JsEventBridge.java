/*
 * Receives URL-encoded JSON messages from JavaScript in an embedded webview and turns each one
 * into a single call on a BaseDataCollector. sendJsEvent is the entry point that JavaScript calls.
 * It passes the raw string to dispatchEvent and logs JSON and encoding failures instead of
 * rethrowing them. dispatchEvent decodes the string, reads a method name at index 0 and a
 * parameter array at index 1, then switches on the name to choose the collector method and the
 * parameter positions it gets. The collector is supplied once through the constructor and is
 * shared by every dispatch.
 */
package com.oracle.cx.mobilesdk;

import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;

import com.oracle.cx.mobilesdk.utils.LogUtil;

/*
 * This class serves as a bridge between JavaScript running in an embedded webview and java code on the Android side.
 * Its one method, sendJsEvent(String <json>), is the hub for the JavaScript -> java event dispatch logic
 */
public class JsEventBridge {
    private static final String LOG_TAG = "ORABaseWebViewJavaScrip";
    protected static final int MODE_NONE = 0;
    protected static final int MODE_ONE = 1;

    protected static final int STATE_ZERO = 0;
    protected static final int STATE_ONE = 1;
    protected static final int STATE_TWO = 2;

    protected static final int KIND_ZERO = 0;
    protected static final int KIND_ONE = 1;
    protected static final int KIND_TWO = 1;

    protected static final int LEVEL_ZERO = 0;
    protected static final int LEVEL_ONE = 1;
    protected static final int LEVEL_TWO = 2;
    protected static final int LEVEL_THREE = 3;
    protected static final int LEVEL_FOUR = 4;
    /**
     * Set equal to LEVEL_TWO, so the limit is 2 and moves with that constant if it changes.
     */
    protected static final int LEVEL_LIMIT = LEVEL_TWO;

    /**
     * Receives every recognised event. It is set only by the constructor and is not checked for
     * null here, so a null collector only fails when an event is dispatched.
     */
    private BaseDataCollector handler;

    JsEventBridge(BaseDataCollector handler) {
        this.handler = handler;
    }

    /**
     * Names the messages that the switch in dispatchEvent matches. The switch repeats them as
     * literals, so renaming a constant here does not change dispatch.
     */
    private static class EventNames {
        static final String APPLICATION_START = "triggerApplicationStartEvent";
        static final String APPLICATION_ENTER_BACKGROUND = "triggerApplicationEnterBackgroundEvent";
        static final String APPLICATION_ENTER_FOREGROUND = "triggerApplicationEnterForegroundEvent";
        static final String APPLICATION_ERROR = "triggerApplicationErrorEvent";
        static final String APPLICATION_TERMINATE = "triggerApplicationTerminateEvent";
        static final String ACTIVITY_START = "triggerActivityStartEvent";
        static final String ACTIVITY_RESUME = "triggerActivityResumeEvent";
        static final String ACTIVITY_PAUSE = "triggerActivityPauseEvent";
        static final String ACTIVITY_STOP = "triggerActivityStopEvent";
        static final String FRAGMENT_START = "triggerFragmentStartEvent";
        static final String FRAGMENT_RESUME = "triggerFragmentResumeEvent";
        static final String FRAGMENT_PAUSE = "triggerFragmentPauseEvent";
        static final String FRAGMENT_STOP = "triggerFragmentStopEvent";
        static final String CUSTOM_EVENT = "triggerCustomEvent";
        static final String SCREEN_VIEW_EVENT = "triggerScreenViewEvent";


        /**
         * Throwing here stops instantiation of this constant holder, even by reflection or from
         * inside the class.
         */
        private EventNames() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Expects statement to be URL-encoded JSON shaped as [name, [params...]]. getString(0) or
     * getJSONArray(1) throw JSONException when those slots are missing or hold the wrong type, and
     * sendJsEvent logs that exception.
     */
    private void dispatchEvent(String statement) throws JSONException, UnsupportedEncodingException {

        // Decoding happens before parsing, so '+' becomes a space and %XX escapes become UTF-8
        // characters; for example %5B turns into [ before the JSON parser sees it.
        JSONArray jsonArray = new JSONArray(URLDecoder.decode(statement, "UTF-8"));
        String methodName = jsonArray.getString(0);
        JSONArray jsonParams = jsonArray.getJSONArray(1);
        // Built for every message from parameters 0 to 3, before the method name is checked. Only
        // the custom-event and screen-view cases pass it on.
        RequestConfig requestConfig = new RequestConfig(
                OraUtils.getStringOrNull(jsonParams, 0),
                OraUtils.getStringOrNull(jsonParams, 1),
                OraUtils.getStringOrNull(jsonParams, 2),
                OraUtils.toStringMap(jsonParams, 3));

        // Each case reads parameters by position. Two-argument calls take a string at 0 and a map
        // at 1, and three-argument calls take strings at 0 and 1 and a map at 2. For example,
        // ["triggerActivityStartEvent",["a",{"k":"v"}]] calls fetchToken with "a" and toStringMap
        // of index 1.
        switch(methodName) {
            case "triggerApplicationStartEvent": {
                handler.fetchConfig(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerApplicationEnterForegroundEvent": {
                handler.fetchSettings(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerApplicationEnterBackgroundEvent": {
                handler.fetchList(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerApplicationTerminateEvent": {
                handler.getResponse(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerApplicationErrorEvent": {
                handler.postData(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.getStringOrNull(jsonParams, 1),
                        OraUtils.toStringMap(jsonParams, 2));
                break;
            }
            case "triggerActivityStartEvent": {
                handler.fetchToken(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerActivityResumeEvent": {
                handler.deleteResource(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerActivityPauseEvent": {
                handler.fetchProfile(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerActivityStopEvent": {
                handler.fetchStatus(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.toStringMap(jsonParams, 1));
                break;
            }
            case "triggerFragmentStartEvent": {
                handler.uploadRecord(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.getStringOrNull(jsonParams, 1),
                        OraUtils.toStringMap(jsonParams, 2));
                break;
            }
            case "triggerFragmentResumeEvent": {
                handler.putData(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.getStringOrNull(jsonParams, 1),
                        OraUtils.toStringMap(jsonParams, 2));
                break;
            }
            case "triggerFragmentPauseEvent": {
                handler.sendBatch(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.getStringOrNull(jsonParams, 1),
                        OraUtils.toStringMap(jsonParams, 2));
                break;
            }
            case "triggerFragmentStopEvent": {
                handler.fetchHeaders(
                        OraUtils.getStringOrNull(jsonParams, 0),
                        OraUtils.getStringOrNull(jsonParams, 1),
                        OraUtils.toStringMap(jsonParams, 2));
                break;
            }
            case "triggerCustomEvent": {
                handler.buildLegacyRequest(requestConfig);
                break;
            }
            // Passes the shared RequestConfig plus a fifth parameter read from index 4.
            case "triggerScreenViewEvent": {
                handler.buildLegacyPost(
                        requestConfig,
                        OraUtils.getStringOrNull(jsonParams, 4));
                break;
            }
            // An unknown name is only logged, so the JavaScript caller gets no error back.
            default:
                LogUtil.error(LOG_TAG, "Unrecognized event method: " + methodName);
        }

    }

    /**
     * Called from page JavaScript through the webview's JavaScript interface. The unused warning
     * is suppressed because its caller is JavaScript, not Java.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void sendJsEvent(String statement) {
        // Only JSON and encoding exceptions are caught and logged together with the raw statement.
        // Other runtime exceptions from decoding or from the collector pass through.
        try {
            dispatchEvent(statement);
        } catch (JSONException e) {
            LogUtil.errorWithException(
                    LOG_TAG,
                    OraUtils.join("JSONException parsing JSON from embedded webview: ", statement, " ", e.toString()),
                    e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.errorWithException(LOG_TAG,
                    OraUtils.join("UnsupportedEncodingException decoding JSON from embedded webview: ", statement, " ", e.toString()),
                    e);
        }
    }
}
