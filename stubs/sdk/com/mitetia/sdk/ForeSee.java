// Stand-in for the ForeSee survey SDK (com.mitetia.sdk.ForeSee), which no registry serves here.
// Records that it was started and the CPP values it is given; sends nothing, shows no survey.
package com.mitetia.sdk;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ForeSee {

    private static boolean started;
    private static final Map<String, String> cppValues = new LinkedHashMap<>();

    private ForeSee() {
    }

    public static synchronized void start(Application application) {
        started = true;
    }

    public static synchronized void addCPPValue(String key, String value) {
        cppValues.put(key, value);
    }

    // What was recorded.
    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized Map<String, String> getCPPValues() {
        return new LinkedHashMap<>(cppValues);
    }
}
