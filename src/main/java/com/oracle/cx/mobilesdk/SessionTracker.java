package com.oracle.cx.mobilesdk;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/*
 * The session tracker maintains information about the current user session, and populates EventParam
 * objects with the session related parameters.
 */
final class SessionTracker {
    /** Common key names for the session information SharedPreferences store */
    private static final String KEY_LAST_EVENT   = "last event";
    private static final String KEY_VISITOR_ID   = "visitor id";
    private static final String KEY_SESSION_START = "session start";

    private final PreferenceStore store;

    /** Time when last event occurred. */
    private long lastEvent;

    /** Time when current session started. */
    private long sessionStart;

    /** A unique user identifier. */
    private String visitorId;

    private long maxSessionMillis;

    private long sessionTimeoutMillis;

    /**
     * Construct a new session tracker.
     * @param context The application context
     */
    SessionTracker(final Context context, final BaseConfig parameters) {
        store = new PreferenceStore( "ORASession", context);
        loadState();
        maxSessionMillis = ConfigKey.MAX_SESSION_MILLIS.getIntValue();
        sessionTimeoutMillis = ConfigKey.SESSION_TIMEOUT_MILLIS.getIntValue();
        // register configuration listeners to notice changes in setting values
        parameters.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg == ConfigKey.MAX_SESSION_MILLIS) {
                    maxSessionMillis = ConfigKey.MAX_SESSION_MILLIS.getIntValue();
                }
                else if (arg == ConfigKey.SESSION_TIMEOUT_MILLIS) {
                    sessionTimeoutMillis = ConfigKey.SESSION_TIMEOUT_MILLIS.getIntValue();
                }
            }});
    }

    private boolean persist = true;

    private void loadState() {
        // Session times are restored only if both were saved.
        sessionStart = 0L;
        lastEvent = 0L;
        if (store.contains(KEY_SESSION_START) && store.contains(KEY_LAST_EVENT)) {
            sessionStart = Long.parseLong(store.getString(KEY_SESSION_START));
            lastEvent = Long.parseLong(store.getString(KEY_LAST_EVENT));
        }

        // If we do not yet have a visitor id, generate it and save it.
        if (store.contains(KEY_VISITOR_ID)) {
            visitorId = store.getString(KEY_VISITOR_ID);
        } else {
            setVisitorId(UUID.randomUUID().toString());
        }
    }

    long getLastEvent() {
        return lastEvent;
    }

    long getSessionStart() {
        return sessionStart;
    }

    String getVisitorId() {
        return visitorId;
    }

    /**
     * Adds session management headers to the given event parameter map based on event
     * timing. It assumes event time is available in the map with the
     * appropriate header wt.ets. It does not modify an event timestamp
     * @param eventParams a valid reference to an EventParams object
     */
    void decorateEvent(final EventParams eventParams) {
        if (!eventParams.containsKey("wt.ets")) {
            throw new IllegalStateException("Event does not contain wt.ets");
        }
        long eventStamp = Long.parseLong(eventParams.get("wt.ets"));

            // To determine whether this is the first event of a session, check
            // if we have previously saved the session start time or not.
            // If not, it is the first event.
            if (0L == sessionStart) {
                setSessionStart(eventStamp);
                eventParams.put("wt.vt_f", "1");
                eventParams.put("wt.vt_f_s", "1");
                eventParams.put("wt.vt_f_tlh", "0");
            } else {
                eventParams.put("wt.vt_f_tlh", String.valueOf(lastEvent));
                // If the session will time out or max out based on the last event time or the
                // session start time, this is also the first event of a session.
                if (((eventStamp - lastEvent) >= sessionTimeoutMillis) ||
        ((eventStamp - sessionStart) >= maxSessionMillis)) {
                    setSessionStart(eventStamp);
                    eventParams.put("wt.vt_f_s", "1");
                }
            }
        setLastEvent(eventStamp);

        eventParams.put("wt.vtvs", String.valueOf(sessionStart));

        eventParams.put("wt.vt_sid", visitorId + "." + sessionStart);
        eventParams.put("wt.co_f", visitorId);
        eventParams.put("wt.vtid", visitorId);
    }

    @VisibleForTesting
    void reset() {
        store.clear();
        loadState();
    }

    void setLastEvent(final long lastEvent) {
        this.lastEvent = lastEvent;
        if (persist) {
            store.putString(KEY_LAST_EVENT, String.valueOf(lastEvent));
        }
    }

    void setSessionStart(final long sessionStart) {
        this.sessionStart = sessionStart;
        if (persist) {
            store.putString(KEY_SESSION_START, String.valueOf(sessionStart));
        }
    }

    void setPersist(final boolean set) {
        this.persist = set;
    }

    /**
     * Update the visitor ID
     * @param id The new visitor ID
     */
    void setVisitorId(final String id) {
        this.visitorId = id;
        if (persist) {
            store.putString(KEY_VISITOR_ID, id);
        }
    }
}
