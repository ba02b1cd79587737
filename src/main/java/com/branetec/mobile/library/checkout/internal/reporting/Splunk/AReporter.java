/*
 * Defines the calls every reporter must answer: events, errors, generic errors, app errors and API
 * errors, several of them offered both with and without a LogLevel. The only concrete logic is
 * asJSON. It turns a set of KeyValuePair into a flat JSONObject of string values, for callers that
 * build their data as pairs. ServerErrorData and LogLevel are plain value types that travel with
 * those calls.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Splunk;

import android.content.Context;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AReporter implements IReporterConstants {

    /**
     * Helper method to convert collection of KeyValuePairs to JSONObject
     * @param data {@link Set} of {@link KeyValuePair}
     * @return {@link JSONObject} representing the collection
     */
    public final JSONObject asJSON(Set<KeyValuePair> data) {

        JSONObject obj = new JSONObject();

        for (KeyValuePair pair : data) {
            try {
                JSONUtils.putString(obj, pair.key, pair.value);
            } catch (JSONException e) {
                Logger.d("Error adding " + pair.key + " " + pair.value);
            }
        }

        return obj;
    }

    /**
     * An immutable pair that sets its key and value once. It does not override equals or hashCode,
     * so a HashSet keeps two pairs with the same key and value as separate elements.
     */
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return "KeyValuePair [key=" + key + ", value=" + value + "]";
        }
    }

    /**
     * A wrapper object to hold info about a server error, as opposed to a client error.
     */
    public static class ServerErrorData {
        private String m_url;
        private int m_respCode;
        private String m_resp;
        private String m_noodle;

        public ServerErrorData(final String strUrl, final int respCode,
                final String strResp, final String strNoodle) {
            m_url = strUrl;
            m_respCode = respCode;
            m_resp = strResp;
            m_noodle = strNoodle;
        }

        public String getErrorResponse() {
            return m_resp;
        }

        public String getNoodle() {
            return m_noodle;
        }

        public int getResponseCode() {
            return m_respCode;
        }

        public String getUrl() {
            return m_url;
        }
    }

    /**
     * Enum used to describe the log level: OFF, ERROR, INFO, VERBOSE.
     */
    
    public static enum LogLevel {
        OFF(0),
        ERROR(1),
        INFO(2),
        VERBOSE(3);

        private final int value;

        private LogLevel(int val) {
            value = val;
        }
        
        public int getValue() {
            return value;
        }

        /**
         * The text is chosen by the numeric value and matches each constant's name. The UNKNOWN
         * branch is not reached by any of the four constants.
         */
        public String getStringValue() {
            switch (value) {

                case 0:
                    return "OFF";
                case 1:
                    return "ERROR";
                case 2:
                    return "INFO";
                case 3:
                    return "VERBOSE";
                default:
                    return "UNKNOWN";
            }
        }
    }

    // The reporting calls a reporter answers (SplunkReporter overrides each).
    public abstract void report(String eventName, ISFSession session, JSONObject jsonObject, Throwable t);

    /**
     * Each overload that takes a LogLevel has a shorter form without it. The level that form uses
     * is left to the subclass.
     */
    public abstract void report(String eventName, ISFSession session, JSONObject jsonObject, Throwable t, LogLevel logLevel);

    public abstract void reportError(Context context, String eventName, Throwable t, JSONObject jsonObject);

    public abstract void reportError(Context context, String eventName, Throwable t, JSONObject jsonObject, LogLevel logLevel);

    public abstract void reportError(String eventName, ISFSession session, Throwable t, Set<KeyValuePair> values);

    public abstract void reportError(String eventName, ISFSession session, Throwable t, Set<KeyValuePair> values, LogLevel logLevel);

    public abstract void reportEvent(Context context, ISFSession session, String eventName, JSONObject jsonObject);

    public abstract void reportEvent(Context context, ISFSession session, String eventName, JSONObject jsonObject, LogLevel logLevel);

    public abstract void reportEvent(String eventName, ISFSession session, JSONObject jsonObject);

    public abstract void reportEvent(String eventName, ISFSession session, JSONObject jsonObject, LogLevel level);

    public abstract void reportGenericError(String eventName, JSONObject jsonObject, Throwable t, LogLevel level);

    public abstract void reportAppErrorEvent(String reason, String callingClass, String errorResponse, Throwable t);

    public abstract void reportAppErrorEvent(String eventName, String callingClass, String errorResponse, Throwable t, JSONObject jsonObject);

    public abstract void reportAPIError(Context context, String errorKey, String callingClass, String callingContext, String url,
                                        int responseCode, long elapsedTime);
}
