/*
 * Holds the live value of each data-collection setting on a process-wide enum constant. Every
 * constant starts at its default. setValue replaces that value only when the constant's validator
 * accepts it, and the typed getters convert the current text through the constant's own
 * ConfigParserConverter. get finds a constant from its key name. setValue and most getters
 * synchronize on the constant itself, so a value written on one thread is read whole on another.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import java.util.Map;

import com.oracle.cx.mobilesdk.constants.DataCollectionKeys;
import com.oracle.cx.mobilesdk.contracts.ConfigValue;

/**
 * ConfigKey is the enum storing each item of the core data-collection configuration, in the form
 * of {@link VideoSettings} beside it. The key names are those of {@link DataCollectionKeys}.
 * Written from how this folder reads each key: its type from the getter called on it, its
 * validator from the values the code gives it. Defaults that the code shows are used (APP_NAME
 * and APP_VERSION empty, so DeviceInfo falls back to the package's own; MODULES empty, so
 * CoreDataContainer sets "[]"; END_POINT_CONFIG an empty array: no collection endpoint); the
 * others are neutral: false, empty, 0, except 1 for HTTP_THREAD_COUNT and SEND_INTERVAL_MILLIS,
 * which ExecutorFactory's pool and EventSender's schedule reject at 0.
 */
public enum ConfigKey implements ConfigValue {
    /**
     * Arguments in order: key name, readable description, value class (only its simple name is
     * kept), default text, validator. The constructor stores the default without running the
     * validator, so each default shown is one its own validator accepts, such as "false" for
     * bool() or "" for any().
     */
    ENABLED(DataCollectionKeys.ENABLED, "Data Collection Enabled", Boolean.class, "false", bool()),
    ONLY_SEND_OVER_WIFI(DataCollectionKeys.ONLY_SEND_OVER_WIFI, "Only Send Over WiFi", Boolean.class, "false", bool()),
    MAX_PERSISTED_EVENTS(DataCollectionKeys.EVENT_TABLE_SIZE_MAXIMUM, "Event Table Size Maximum", Integer.class, "0", new ConfigValidator()),
    EVENTS_PER_SEND(DataCollectionKeys.EVENT_SEND_MAXIMUM, "Events Per Send Maximum", Integer.class, "0", new ConfigValidator()),
    HTTP_CONNECT_TIMEOUT_MILLIS(DataCollectionKeys.HTTP_CONNECT_TIMEOUT_MILLIS, "HTTP Connect Timeout", Integer.class, "0", new ConfigValidator()),
    HTTP_READ_TIMEOUT_MILLIS(DataCollectionKeys.HTTP_READ_TIMEOUT_MILLIS, "HTTP Read Timeout", Integer.class, "0", new ConfigValidator()),
    HTTP_THREAD_COUNT(DataCollectionKeys.HTTP_THREAD_COUNT, "HTTP Thread Count", Integer.class, "1", new ConfigValidator()),
    HTTP_BACKGROUND_TASK_ENABLED(DataCollectionKeys.HTTP_BACKGROUND_TASK_ENABLED, "HTTP Background Task Enabled", Boolean.class, "false", bool()),
    EXTRA_PARAMS(DataCollectionKeys.EXTRA_PARAMS, "Extra Parameters", String.class, "", any()),
    SEND_INTERVAL_MILLIS(DataCollectionKeys.SEND_INTERVAL_MILLIS, "Send Interval", Integer.class, "1", new ConfigValidator()),
    MODULES(DataCollectionKeys.MODULES, "Modules", String.class, "", new JsonArrayValidator()),
    /**
     * The default "0" lies inside fraction()'s closed range 0 to 1. A later setValue("50") is
     * refused because 50 > 1, while "0.5" is kept.
     */
    AUTO_SEND_THRESHOLD_PERCENT(DataCollectionKeys.AUTO_SEND_THRESHOLD_PERCENT, "Auto Send Threshold", Double.class, "0", fraction()),
    BATTERY_CHECK_MILLIS(DataCollectionKeys.BATTERY_CHECK_MILLIS, "Battery Check Interval", Integer.class, "0", new ConfigValidator()),
    /**
     * percent() keeps "100" and refuses "101", so this threshold never leaves 0 to 100 once set
     * through setValue.
     */
    BATTERY_MIN_CHG_PERCENT(DataCollectionKeys.BATTERY_MIN_CHARGE_PERCENT, "Battery Minimum Charge", Integer.class, "0", percent()),
    IMMEDIATE_EVENT_STORING_ENABLED(DataCollectionKeys.IMMEDIATE_EVENT_STORING_ENABLED, "Immediate Event Storing Enabled", Boolean.class, "false", bool()),
    SEND_UNIQUE_ID_ENABLED(DataCollectionKeys.SEND_UNIQUE_ID_ENABLED, "Send Unique Id Enabled", Boolean.class, "false", bool()),
    REPORT_LOCATION_ENABLED(DataCollectionKeys.REPORT_LOCATION_ENABLED, "Report Location Enabled", Boolean.class, "false", bool()),
    MASK_IP_ENABLED(DataCollectionKeys.MASK_IP_ENABLED, "Mask IP Enabled", Boolean.class, "false", bool()),
    FLUSH_EVENTS_IN_APP_BACKGROUND(DataCollectionKeys.FLUSH_EVENTS_IN_APP_BACKGROUND, "Flush Events In App Background", Boolean.class, "false", bool()),
    END_POINT_CONFIG(DataCollectionKeys.END_POINT_CONFIG, "End Point Configuration", String.class, "[]", new EndpointConfigValidator()),
    REFERRER_CHECK_TIMEOUT_MILLIS(DataCollectionKeys.REFERRER_CHECK_TIMEOUT_MILLIS, "Referrer Check Timeout", Integer.class, "0", new ConfigValidator()),
    SESSION_TIMEOUT_MILLIS(DataCollectionKeys.SESSION_TIMEOUT_MILLIS, "Session Timeout", Integer.class, "0", new ConfigValidator()),
    MAX_SESSION_MILLIS(DataCollectionKeys.MAX_SESSION_MILLIS, "Maximum Session Length", Integer.class, "0", new ConfigValidator()),
    APP_START_AUTO_ENABLED(DataCollectionKeys.APP_START_AUTO_ENABLED, "App Start Automatic Event Enabled", Boolean.class, "false", bool()),
    FOREGROUND_AUTO_ENABLED(DataCollectionKeys.FOREGROUND_AUTO_ENABLED, "Foreground Automatic Event Enabled", Boolean.class, "false", bool()),
    ERROR_AUTO_ENABLED(DataCollectionKeys.ERROR_AUTO_ENABLED, "Error Automatic Event Enabled", Boolean.class, "false", bool()),
    ACTIVITY_AUTO_ENABLED(DataCollectionKeys.ACTIVITY_AUTO_ENABLED, "Activity Automatic Event Enabled", Boolean.class, "false", bool()),
    FRAGMENT_AUTO_ENABLED(DataCollectionKeys.FRAGMENT_AUTO_ENABLED, "Fragment Automatic Event Enabled", Boolean.class, "false", bool()),
    PUSH_AUTO_ENABLED(DataCollectionKeys.PUSH_AUTO_ENABLED, "Push Automatic Event Enabled", Boolean.class, "false", bool()),
    SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED(DataCollectionKeys.SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED, "Send Screen View With Activity View", Boolean.class, "false", bool()),
    APP_NAME(DataCollectionKeys.APP_NAME, "Application Name", String.class, "", any()),
    APP_VERSION(DataCollectionKeys.APP_VERSION, "Application Version", String.class, "", any());

    /**
     * The exact, case-sensitive text that get compares against.
     */
    private final String mKey;
    private final String mHumanReadableString;
    /**
     * Holds the class's simple name, for example "Integer" for Integer.class, which getConfigType
     * returns.
     */
    private final String mConfigType;
    private final String mDefaultValue;
    private final ConfigValidator mValidator;
    /**
     * Each constant gets its own parser instance when the enum class initializes.
     */
    private final ConfigParserConverter mParser = new ConfigParserConverter();
    /**
     * The only mutable field. An enum constant exists once per class loader, so a value set
     * anywhere is what every reader of that constant sees; it is guarded by the constant's
     * monitor.
     */
    private String mValue;

    ConfigKey(String keyName, String keyDescription, Class<?> configType, String defaultValue,
              ConfigValidator validator) {
        this.mKey = keyName;
        this.mHumanReadableString = keyDescription;
        this.mConfigType = configType.getSimpleName();
        this.mDefaultValue = defaultValue;
        // Because mValue starts as the default, the getters return the default before any
        // setValue.
        this.mValue = defaultValue;
        this.mValidator = validator;
    }

    /** "true" or "false", in any case, as VideoSettings accepts. */
    private static ConfigValidator bool() {
        // equalsIgnoreCase lets "TRUE" and "False" pass, while "1", "yes" and null fail (null
        // through the first test).
        return new ConfigValidator() {
            @Override
            boolean isPositiveInteger(String value) {
                return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
            }
        };
    }

    /** A share between 0 and 1: EventSender multiplies MAX_PERSISTED_EVENTS by it. */
    private static ConfigValidator fraction() {
        return new ConfigValidator() {
            @Override
            boolean isPositiveInteger(String value) {
                // Double.parseDouble trims surrounding whitespace and throws NullPointerException
                // on null, which is why there are two catches. "NaN" parses but fails both
                // comparisons, "Infinity" fails d <= 1, and "0.25" is kept.
                try {
                    double d = Double.parseDouble(value);
                    return d >= 0 && d <= 1;
                } catch (NumberFormatException | NullPointerException e) {
                    return false;
                }
            }
        };
    }

    /** A whole percentage, 0 to 100: HealthStatus compares the battery charge with it. */
    private static ConfigValidator percent() {
        return new ConfigValidator() {
            @Override
            boolean isPositiveInteger(String value) {
                try {
                    // Integer.parseInt throws NumberFormatException for null and for text such as
                    // "5%", so one catch covers both. "+40" parses to 40 and passes, and "-1"
                    // fails.
                    int i = Integer.parseInt(value);
                    return i >= 0 && i <= 100;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        };
    }

    /** Any text. */
    private static ConfigValidator any() {
        return new ConfigValidator() {
            @Override
            boolean isPositiveInteger(String value) {
                // The empty string passes; only null is refused.
                return value != null;
            }
        };
    }

    /**
     * Linear search by key name, exact and case-sensitive. It returns null when no constant has
     * that key.
     */
    public static ConfigKey get(String name) {
        // values() returns a fresh copy on each call, and the loop checks all 32 constants in
        // declaration order. A null name matches nothing, since String.equals(null) is false.
        for (ConfigKey configKey : values()) {
            if (configKey.keyName().equals(name)) return configKey;
        }
        return null;
    }

    @Override
    public synchronized boolean getBoolValue() {
        return mParser.toBoolean(mValue);
    }

    @Override
    public String getConfigType() {
        return mConfigType;
    }

    @Override
    public synchronized String getDefault(Context context) {
        // The context is unused. The result is the constructor's default whatever setValue has
        // stored since, unlike getValue.
        return mDefaultValue;
    }

    @Override
    public synchronized double getDoubleValue() {
        return mParser.toDouble(mValue);
    }

    @Override
    public synchronized int getIntValue() {
        return mParser.toInt(mValue);
    }

    @Override
    public synchronized Map getMapValue() {
        return mParser.toMap(mValue);
    }

    @Override
    public String[] getStringArray() {
        return mParser.toStringArray(mValue);
    }

    @Override
    public synchronized String getStringValue() {
        return mParser.toStr(mValue);
    }

    @Override
    public synchronized String getValue() {
        // The raw stored text, not passed through the parser.
        return mValue;
    }

    @Override
    public boolean isValid(String proposedValue) {
        // Runs the same test as setValue but stores nothing, so a caller can check a value before
        // setting it.
        return mValidator.isPositiveInteger(proposedValue);
    }

    @Override
    public String keyDescription() {
        return mHumanReadableString;
    }

    @Override
    public String keyName() {
        return mKey;
    }

    /** An invalid value is ignored, as in VideoSettings. */
    @Override
    public synchronized void setValue(String value) {
        // The check and the store run under one lock, so concurrent setValue calls each leave a
        // validated value.
        if (mValidator.isPositiveInteger(value)) {
            mValue = value;
        }
    }
}
