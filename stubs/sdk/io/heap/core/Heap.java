// Stand-in for the Heap analytics SDK entry point (io.heap.core.Heap), which no registry serves
// here. Records the app id, identity and events it is given; sends nothing.
package io.heap.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Heap {

    /** One tracked event: its name and a copy of its properties. */
    public static final class TrackedEvent {
        public final String event;
        public final Map<String, Object> properties;

        TrackedEvent(String event, Map<String, ?> properties) {
            this.event = event;
            this.properties = properties == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(properties));
        }
    }

    private static String environmentId;
    private static String identity;
    private static final List<TrackedEvent> events = new ArrayList<>();

    private Heap() {
    }

    public static synchronized void startRecording(Context context, String envId) {
        environmentId = envId;
    }

    public static synchronized void stopRecording() {
        environmentId = null;
    }

    public static synchronized void identify(String userId) {
        identity = userId;
    }

    public static synchronized void resetIdentity() {
        identity = null;
    }

    public static synchronized void track(String event, Map<String, ?> properties) {
        if (environmentId != null) {
            events.add(new TrackedEvent(event, properties));
        }
    }

    // What was recorded.
    public static synchronized String getEnvironmentId() {
        return environmentId;
    }

    public static synchronized String getIdentity() {
        return identity;
    }

    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
