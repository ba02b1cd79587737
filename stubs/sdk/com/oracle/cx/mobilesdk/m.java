// Stand-in for the Oracle Infinity data collector's entry point, which the app imports under its
// minified name com.oracle.cx.mobilesdk.m (the vendor folder beside it holds this class as
// BaseDataCollector, but started from the app it stops at once: its settings container needs an
// oracle.json asset that the app does not ship; no registry serves the SDK). h0(application) starts it, c0() gives the instance, j0 sets a
// configuration value, o records an event and k1 asks for the queued events to be sent. It
// records what it is given and sends nothing; while "ora_dc_enabled" is "false" no event is kept.
package com.oracle.cx.mobilesdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class m {

    /** One recorded event: its name and a copy of its data. */
    public static final class Event {
        public final String name;
        public final Map<String, String> data;

        Event(String name, Map<String, String> data) {
            this.name = name;
            this.data = data == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }
    }

    private static m instance;

    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<Event> queued = new ArrayList<>();
    private int flushRequests;

    private m() {
    }

    public static synchronized void h0(Application application) {
        if (instance == null) {
            instance = new m();
        }
    }

    public static synchronized m c0() {
        if (instance == null) {
            throw new IllegalStateException("The data collector must be started with h0(Application) first");
        }
        return instance;
    }

    /** Sets a configuration value (persist: kept for later runs by the real SDK). */
    public synchronized boolean j0(String key, String value, boolean persist) {
        config.put(key, value);
        return true;
    }

    /** Records an event. */
    public synchronized void o(String eventName, Map<String, String> data) {
        if (!"false".equals(config.get("ora_dc_enabled"))) {
            queued.add(new Event(eventName, data));
        }
    }

    /** Asks for the queued events to be sent: there is no collection server, so they stay. */
    public synchronized void k1() {
        flushRequests++;
    }

    // What was recorded.
    public synchronized String getConfigValue(String key) {
        return config.get(key);
    }

    public synchronized List<Event> getQueuedEvents() {
        return new ArrayList<>(queued);
    }

    public synchronized int getFlushRequests() {
        return flushRequests;
    }
}
