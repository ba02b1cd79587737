package com.branetec.mobile.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Contract for analytics channels. initialize receives the consent flag, and the three reportEvent
 * overloads accept the same event with its properties in different shapes.
 */
public interface IAnalytics {

    public void initialize(Context context, boolean trackingEnabled);
    /**
     * Report an event with a JSON object of properties.
     *
     * @param event      The event name.
     * @param properties A JSONObject of properties for this event.
     */
    public void reportEvent(String event, JSONObject properties);

    /**
     * Report an event with a set of properties.
     *
     * @param event      The event name.
     * @param properties A map of properties for this event.
     */
    public void reportEvent(String event, Map<String, String> properties);

    /**
     * Report an event as a Bundle of properties.
     *
     * @param event            The event name.
     * @param propertiesBundle A Bundle of properties for this event.
     */
    public void reportEvent(String event, Bundle propertiesBundle);

    /**
     * Close any connection that the analytics might have to any external network service.
     */
    public void shutdown();

    /**
     * May return null; HeapAnalytics does.
     */
    public String getAnalyticsNameVersion();
}
