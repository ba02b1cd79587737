// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which no registry serves
// here. There is no remote service: every value comes from the defaults it was given (a map or
// an XML defaults resource: <defaultsMap><entry><key/><value/></entry></defaultsMap>), and
// fetchAndActivate completes with false (nothing new was activated).
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /**
     * The Firebase class has no such getter (its settings are read through getInfo()), so callers
     * of this method work only against this stub.
     */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new LinkedHashMap<>();
        try {
            parseDefaults(applicationContext(), resourceId, parsed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
        String v = value.trim().toLowerCase(java.util.Locale.ROOT);
        // The Firebase class also reads "t" and "y" (in any case) as true, but here only true, 1,
        // yes and on do after trimming and lower-casing, so a default of "t" or "y" gives false in
        // this stub.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    public long getLong(String key) {
        String value = value(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    public double getDouble(String key) {
        String value = value(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }
    }

    private String value(String key) {
        synchronized (defaults) {
            return defaults.get(key);
        }
    }

    private static void parseDefaults(Context context, int resourceId, Map<String, String> out)
            throws Exception {
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        out.put(key.trim(), value == null ? "" : value.trim());
                    }
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
    }

    private static Context applicationContext() throws Exception {
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        if (app == null) {
            throw new IllegalStateException("No application to read the defaults from");
        }
        return app;
    }
}
