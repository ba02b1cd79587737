package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * This interface defines how the consumer can communicate with an Analytics implementation.
 */

public interface IAnalytics
{
    /**
     * The flag is the tracking consent. HeapAnalytics starts recording only when it is true and
     * its app ID is non-empty.
     */
    void initialize(Context context, boolean mIsChannelEnabled);

    void reportEvent(final String eventName, final Map<String, String> attributes);

    void reportEvent(String eventName, Bundle parameters);

    void reportEvent(String eventName, JSONObject data);

    void shutdown();

    String getAnalyticsNameVersion();
}
