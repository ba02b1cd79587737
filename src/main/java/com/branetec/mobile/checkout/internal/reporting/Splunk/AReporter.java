/*
 * Shared building blocks for reporters: a log-level enum that pairs each level with a numeric rank
 * and a display name, an immutable key/value pair, a holder for the details of a failed server
 * call, and a final helper that turns a set of pairs into a JSON object. The class has no instance
 * state, and its only static field is a logger, which the JSON helper uses when a pair cannot be
 * added.
 */
package com.branetec.mobile.checkout.internal.reporting.Splunk;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.internal.reporting.IReporterConstants;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AReporter implements IReporterConstants {

    private static final CLogger sLogger = CLogger.getInstance(AReporter.class.getName());

    public static enum LogLevel {

        /**
         * Ranks rise with verbosity, from OFF at 0 to VERBOSE at 3.
         */
        OFF(0), ERROR(1), INFO(2), VERBOSE(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public String getStringValue() {
            // The name comes from the stored number, not the constant's name, so the default
            // "UNKNOWN" branch is reached only by a value outside 0 to 3, which none of the four
            // constants has.
            switch (this.value) {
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

        public int getValue() {
            return this.value;
        }

    }

    /**
     * Neither equals nor hashCode is overridden, so a Set treats two pairs with equal key and
     * value as separate entries.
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
     * Every field is set once in the constructor and read only through getters.
     */
    public static class ServerErrorData {

        private String m_url;
        private int m_respCode;
        private String m_resp;
        private String m_noodle;

        public ServerErrorData(String url, int respCode, String resp, String noodle) {
            m_url = url;
            m_respCode = respCode;
            m_resp = resp;
            m_noodle = noodle;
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
     * Puts every key/value pair into a new JSON object; pairs that cannot be added are logged and skipped.
     *
     * @return JSONObject
     * @param pairs
     */
    public final JSONObject asJSON(Set<KeyValuePair> pairs) {
        JSONObject jsonObject = new JSONObject();
        for(KeyValuePair eachPair : pairs){
            try {
                JSONUtils.putString(jsonObject, eachPair.key, eachPair.value);
            } catch (JSONException e) {
                // The loop goes on to the next pair, so the returned object can hold fewer keys
                // than the set has pairs.
                sLogger.debug("Error adding " + eachPair.key + " " + eachPair.value);
            }
        }

        return jsonObject;
    }

}
