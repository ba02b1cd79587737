// Stand-in for the Heap analytics SDK entry point (io.heap.core.Heap), which no registry serves
// here. Records the app id, identity, events, pageviews, interactions, properties and runtime
// bridges it is given; sends nothing. While recording it has one session (a random id made at
// startRecording); the user id is a random id made at the first startRecording.
package io.heap.core;

import android.content.Context;

import io.heap.core.api.model.InteractionProperty;
import io.heap.core.api.model.InteractionTarget;
import io.heap.core.api.plugin.contract.RuntimeBridge;
import io.heap.core.api.plugin.model.Pageview;
import io.heap.core.api.plugin.model.PageviewProperties;
import io.heap.core.api.plugin.model.SourceInfo;
import io.heap.core.common.proto.TrackProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
    private static String userId;
    private static String sessionId;
    private static Options options;
    private static final List<TrackedEvent> events = new ArrayList<>();
    private static final List<Pageview> pageviews = new ArrayList<>();
    private static final List<String> interactions = new ArrayList<>();
    private static final Map<String, Object> userProperties = new LinkedHashMap<>();
    private static final Map<String, Object> eventProperties = new LinkedHashMap<>();
    private static final Set<RuntimeBridge> bridges = new LinkedHashSet<>();

    private Heap() {
    }

    public static synchronized void startRecording(Context context, String envId) {
        startRecording(context, envId, null);
    }

    public static synchronized void startRecording(Context context, String envId, Options recordingOptions) {
        environmentId = envId;
        options = recordingOptions != null ? recordingOptions : new Options();
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        sessionId = UUID.randomUUID().toString();
    }

    public static synchronized void stopRecording() {
        environmentId = null;
        sessionId = null;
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

    public static synchronized void track(String event, Map<String, ?> properties, Date timestamp,
                                          SourceInfo sourceLibrary, Pageview pageview) {
        track(event, properties);
    }

    /** Records the pageview and returns it, or null when not recording. */
    public static synchronized Pageview trackPageview(PageviewProperties properties, Date timestamp,
                                                      SourceInfo sourceLibrary, Object bridge,
                                                      String pageviewKey) {
        if (environmentId == null) {
            return null;
        }
        Pageview pageview = new Pageview(
                TrackProtos.SessionInfo.newBuilder().setId(sessionId).build(),
                TrackProtos.PageviewInfo.newBuilder().setId(UUID.randomUUID().toString()).build(),
                null, null, properties, null);
        pageviews.add(pageview);
        return pageview;
    }

    public static synchronized void trackInteraction(InteractionTarget interaction,
                                                     List<InteractionProperty> nodes, String callbackName,
                                                     Date timestamp, SourceInfo sourceLibrary,
                                                     Pageview pageview, Object activity,
                                                     Map<String, ?> sourceProperties) {
        trackInteraction(interaction.name().toLowerCase(java.util.Locale.ROOT), nodes, callbackName,
                timestamp, sourceLibrary, pageview, activity, sourceProperties);
    }

    public static synchronized void trackInteraction(String interaction,
                                                     List<InteractionProperty> nodes, String callbackName,
                                                     Date timestamp, SourceInfo sourceLibrary,
                                                     Pageview pageview, Object activity,
                                                     Map<String, ?> sourceProperties) {
        if (environmentId != null) {
            interactions.add(interaction);
        }
    }

    public static synchronized void addUserProperties(Map<String, ?> properties) {
        userProperties.putAll(properties);
    }

    /**
     * Only stored here: track does not merge these into TrackedEvent.properties, whereas the Heap
     * SDK attaches event properties to each event tracked after they are added.
     */
    public static synchronized void addEventProperties(Map<String, ?> properties) {
        eventProperties.putAll(properties);
    }

    public static synchronized void removeEventProperty(String name) {
        eventProperties.remove(name);
    }

    public static synchronized void clearEventProperties() {
        eventProperties.clear();
    }

    public static synchronized void addRuntimeBridge(RuntimeBridge bridge) {
        bridges.add(bridge);
    }

    public static synchronized void removeRuntimeBridge(RuntimeBridge bridge) {
        bridges.remove(bridge);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String fetchSessionId() {
        return sessionId;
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

    public static synchronized List<Pageview> getTrackedPageviews() {
        return new ArrayList<>(pageviews);
    }

    public static synchronized List<String> getTrackedInteractions() {
        return new ArrayList<>(interactions);
    }

    public static synchronized Map<String, Object> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    public static synchronized Map<String, Object> getEventProperties() {
        return new LinkedHashMap<>(eventProperties);
    }

    public static synchronized Set<RuntimeBridge> getRuntimeBridges() {
        return new LinkedHashSet<>(bridges);
    }

    public static synchronized Options getOptions() {
        return options;
    }
}
