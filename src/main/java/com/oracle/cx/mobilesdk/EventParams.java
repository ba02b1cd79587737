package com.oracle.cx.mobilesdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *
 * Parameters that can be sent with an Event.
 *
 * Not thread safe and does not preserve insertion order.
 */
public final class EventParams {

    /**
     * Keys are always stored in lower case through put(). Values may be null.
     */
    private Map<String, String> values = new HashMap<>();

    /**
     * Result is a copy of the EventParams
     *
     *
     * @return copy
     */
    EventParams copy() {
        EventParams copy = new EventParams();
        // A shallow copy. Adding or removing keys on the copy does not affect the original.
        copy.values = (HashMap<String, String>) ((HashMap<String, String>) values).clone();
        return copy;
    }

    /**
     * Check if EventParams contains the key
     *
     * @param key key
     * @return true if key is present, false otherwise
     */
    boolean containsKey(Object key) {
        // Lower-casing with Locale.ENGLISH makes lookups ignore case the same way on every device
        // locale.
        return key != null && values.containsKey(key.toString().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Get the value mapped to the key.
     * @param key key
     *
     * @return null if key is null or if a value is not mapped to the key or the value, otherwise.
     */
    String get(String key) {
        // An empty or null key returns null rather than looking anything up.
        return TextUtils.isEmpty(key) ? null : values.get(key.toLowerCase(Locale.ENGLISH));
    }

    /**
     * @return the map of codes/values in this EventParams.
     */
    public Map<String, String> getValues() {
        // Returns the live map. Changes made through it affect this object, and keys added
        // directly skip lower-casing.
        return values;
    }

    /**
     * Store this key/value pair
     *
     * NULL key is ignored.
     *
     * @param key key
     * @param value value
     */
    public void put(String key, String value) {
        if(key == null) {
            return;
        }
        values.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    void putAll(Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        Set<Map.Entry<String, String>> entries = settings.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // A null value is stored as the string "null".
            put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Remove the key/value pair.
     *
     * @param key the key to be removed
     */
    void remove(String key) {

        if (TextUtils.isEmpty(key)) {
            return;
        }

        values.remove(key.toLowerCase(Locale.ENGLISH));
    }

    public int size() {
        return values.size();
    }

    public EventParams() {
    }

    public EventParams(String dcsuri, String wtSys, String wtDl, String wtEvent, Map<String, String> params) {
        put("dcsuri", dcsuri);
        put("wt.sys", wtSys);
        put("wt.dl", wtDl);
        put("wt.ev", wtEvent);
        put("user-agent", OraUtils.getUserAgent());
        put("wt.ets", String.valueOf(System.currentTimeMillis()));
        // params is applied last, so it can override dcsuri, wt.ets or any other field set above.
        // Keys are matched ignoring case.
        putAll(params);
    }

    public EventParams(String dcsuri, String wtTi, String wtPi, String wtSys, String wtDl, Map<String, String> params) {
        // wt.ets is the creation time in epoch milliseconds.
        put("wt.ets", String.valueOf(System.currentTimeMillis()));
        put("dcsuri", dcsuri);
        put("wt.ti", wtTi);
        put("wt.pi", wtPi);
        put("wt.sys", wtSys);
        put("wt.dl", wtDl);
        put("user-agent", OraUtils.getUserAgent());
        putAll(params);
    }

    public EventParams(String dcsuri, String wtTi, String wtPi, String wtSys, String wtDl, String eventType, Map<String, String> params) {
        this(dcsuri, wtTi, wtPi, wtSys, wtDl, params);
        // Set after params, so eventType replaces any wt.ev passed in params.
        put("wt.ev", eventType);
    }
}
