/*
 * One task class handles three operations, chosen by a type string that a static factory sets:
 * writing a config setting, restoring visitor session values from event params, and appending
 * session values to a URL. Each factory uses a different private constructor, so only the fields
 * that operation needs are filled in. compute dispatches on type, and createDebugInfo maps the
 * same type to a notifier event type. T is an unchecked cast: setConfig yields null or a Pair,
 * buildUrl a String, and restoreSession null.
 */
package com.oracle.cx.mobilesdk;

import android.text.TextUtils;
import android.util.Pair;

final class SessionTask<T> extends DebugTask<T> {

    /**
     * Example: a stored value of 1500000000 is below this threshold, so it is treated as seconds
     * and becomes 1500000000000 milliseconds.
     */
    private static final long MILLIS_THRESHOLD = 1000000000000L;
    /**
     * The switch statements in createDebugInfo and compute repeat these strings as literals, so a
     * value changed here must be changed there too.
     */
    private static final String SET_CONFIG_SETTING_TYPE = "setConfigSetting";
    private static final String SET_SESSION_INFO_TYPE = "setSessionInfo";
    private static final String APPEND_URL_TYPE = "appendUrl";

    private String url;
    private String key;
    private String value;
    private boolean persist;
    private String type;
    private BaseConfig settings;
    private SessionTracker sessionStore;
    private EventParams params;

    static SessionTask createAppendUrl(SessionTracker sessionStore, String url) {
        SessionTask task = new SessionTask(sessionStore);
        task.url = url;
        task.type = APPEND_URL_TYPE;
        return task;
    }

    static SessionTask createSetConfigSetting(BaseConfig settings, String key, String value, boolean persist) {
        SessionTask task = new SessionTask(settings, key, value, persist);
        task.type = SET_CONFIG_SETTING_TYPE;
        return task;
    }

    static SessionTask createSetSessionInfo(SessionTracker sessionStore, EventParams params) {
        SessionTask task = new SessionTask(sessionStore, params);
        task.type = SET_SESSION_INFO_TYPE;
        return task;
    }

    private T setConfig() {

        // When setValue returns true the result is null; otherwise it is the key paired with the
        // value the settings now hold.
        if (settings.setValue(key, value, persist)) {
            return null;
        }
        return (T) new Pair<String, Object>(key, settings.getValue(key));
    }

    private T buildUrl() {
        EventParams params = new EventParams();
        // These are the same three keys restoreSession reads, so a URL built here carries values
        // that can be restored later.
        params.put("ora_vtid", sessionStore.getVisitorId());
        params.put("ora_vt_f_tlh", String.valueOf(sessionStore.getLastEvent()));
        params.put("ora_vtvs", String.valueOf(sessionStore.getSessionStart()));

        String resultUrl = OraUtils.appendQueryParams(url, params);

        // The visitor id is also added as an encoded fragment after the query parameters.
        return (T) OraUtils.appendEncodedFragment(resultUrl, sessionStore.getVisitorId());
    }

    private T restoreSession() {
        String visitor = this.params.get("ora_vtid");
        // Long.parseLong throws NumberFormatException when a key is missing or not numeric, and
        // nothing here catches it.
        long lastEvent = Long.parseLong(this.params.get("ora_vt_f_tlh"));
        long sessionStart = Long.parseLong(this.params.get("ora_vtvs"));

        // Values below the threshold are taken as seconds and converted to milliseconds
        if (MILLIS_THRESHOLD > lastEvent) {
            lastEvent = 1000 * lastEvent;
        }
        if (MILLIS_THRESHOLD > sessionStart) {
            sessionStart = 1000 * sessionStart;
        }

        // The values are applied only when the visitor is non-empty and both times are
        // non-negative; otherwise the session stays unchanged.
        if (!TextUtils.isEmpty(visitor) && 0 <= lastEvent && 0 <= sessionStart) {
            sessionStore.setPersist(false);
            sessionStore.setLastEvent(lastEvent);
            sessionStore.setVisitorId(visitor);
            sessionStore.setSessionStart(sessionStart);
        }
        return null;
    }

    @Override
    EventNotifier.EventType createDebugInfo() {
        switch (type) {
            case "setConfigSetting":
                return EventNotifier.EventType.SET_CONFIG_SETTING;
            case "setSessionInfo":
                return EventNotifier.EventType.SET_SESSION_INFO;
            case "appendUrl":
                return EventNotifier.EventType.APPEND_SESSION_INFO;
            default:
                return EventNotifier.EventType.UNKNOWN;
        }
    }

    @Override
    T compute() {
        switch (type) {
            case "setConfigSetting":
                return setConfig();
            case "setSessionInfo":
                return restoreSession();
            case "appendUrl":
                return buildUrl();
            default:
                // An unrecognised type does nothing and returns null.
                return null;
        }

    }

    /**
     * Used only by createSetSessionInfo, which leaves settings and url null.
     */
    private SessionTask(SessionTracker store, EventParams params) {
        this.sessionStore = store;
        this.params = params;
    }

    private SessionTask(SessionTracker sessionStore) {
        this.sessionStore = sessionStore;
    }

    private SessionTask(BaseConfig settings, String key, String value, boolean persist) {
        this.settings = settings;
        this.key = key;
        this.value = value;
        this.persist = persist;
    }
}
