package com.oracle.cx.mobilesdk;

import android.content.Context;

import java.util.Map;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;

/**
 * VideoSettings is the enum storing each item of the video configuration.
 *
 *   <pre>{@code
 *   //an example
 *   VideoSettings.VIDEO_LOAD_AUTO_ENABLED.getValue();
 *   //return the value of the config item
 *   VideoSettings.VIDEO_LOAD_AUTO_ENABLED.setValue("true");
 *   //Set the value of the config item if it passes validation
 *   }
 *   </pre>
 */
public enum VideoSettings implements ConfigValue {
    /**
     * VIDEO_LOAD_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is false.
     */
    VIDEO_LOAD_AUTO_ENABLED ("ora_dc_video_load_auto_enabled",            // keyName
            "Video Load Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "false",                                // defaultValue
            new ConfigValidator() {
                // Matching ignores case, so "TRUE" and "False" are accepted. Anything else,
                // including "1" or "yes", is rejected and setValue leaves the current value
                // unchanged.
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_LOAD_META_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_LOAD_META_AUTO_ENABLED ("ora_dc_video_load_meta_auto_enabled",            // keyName
            "Video Load Meta Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_PLAY_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_PLAY_AUTO_ENABLED ("ora_dc_video_play_auto_enabled",            // keyName
            "Video Play Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_RESUME_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_RESUME_AUTO_ENABLED ("ora_dc_video_resume_auto_enabled",            // keyName
            "Video Resume Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_PAUSE_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_PAUSE_AUTO_ENABLED ("ora_dc_video_pause_auto_enabled",            // keyName
            "Video Pause Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_SEEK_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_SEEK_AUTO_ENABLED ("ora_dc_video_seek_auto_enabled",            // keyName
            "Video Seek Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_COMPLETION_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is false.
     */
    VIDEO_COMPLETION_AUTO_ENABLED ("ora_dc_video_completion_auto_enabled",            // keyName
            "Video Completion Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "false",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_VOLUME_CHANGE_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_VOLUME_CHANGE_AUTO_ENABLED ("ora_dc_video_volume_change_auto_enabled",            // keyName
            "Video Volume Change Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_QUARTILE_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_QUARTILE_AUTO_ENABLED ("ora_dc_video_quartile_auto_enabled",            // keyName
            "Video Quartile Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_PCT_INC is the percentage increment, valid from 1 to 100.
     * <br>
     * The default value is 25.
     */
    VIDEO_PCT_INC ("ora_dc_video_pct_inc",            // keyName
            "Video Pct Inc",      // keyDescription
            Integer.class.getSimpleName(),             // configType -  may be Integer

            "25",                                // defaultValue
            new ConfigValidator() {
                // Accepts integers 1 through 100. For example, "25" passes, while "0", "101",
                // "2.5" and "abc" fail. A null value makes parseInt throw NumberFormatException,
                // which is reported as invalid.
                @Override
                public boolean isPositiveInteger(String value) {
                    try {
                        int intval = Integer.parseInt(value);
                        return intval > 0 && intval <= 100;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_BEACON_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is true.
     */
    VIDEO_BEACON_AUTO_ENABLED ("ora_dc_video_beacon_auto_enabled",            // keyName
            "Video Beacon Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "true",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_BEACON_RATE is the video beacon rate, valid from 1 to 65000.
     * <br>
     * The default value is 60.
     */
    VIDEO_BEACON_RATE ("ora_dc_video_beacon_rate",            // keyName
            "Video Beacon Rate",      // keyDescription
            Integer.class.getSimpleName(),             // configType -  may be Integer

            "60",                                // defaultValue
            new ConfigValidator() {
                // Accepts integers 1 through 65000. For example, "65000" passes and "65001" fails.
                // Non-numeric or null input is treated as invalid through the
                // NumberFormatException catch.
                @Override
                public boolean isPositiveInteger(String value) {
                    try {
                        int intval = Integer.parseInt(value);
                        return intval > 0 && intval <= 65000;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_BIN is the video bin, valid from 1 to 65000.
     * <br>
     * The default value is 15.
     */
    VIDEO_BIN ("ora_dc_video_bin",            // keyName
            "Video Bin",      // keyDescription
            Integer.class.getSimpleName(),             // configType -  may be Integer

            "15",                                // defaultValue
            new ConfigValidator() {
                // Same 1 to 65000 range as the beacon rate; the default of 15 lies within it.
                @Override
                public boolean isPositiveInteger(String value) {
                    try {
                        int intval = Integer.parseInt(value);
                        return intval > 0 && intval <= 65000;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            },
            new ConfigParserConverter()),

    /**
     * VIDEO_ERROR_AUTO_ENABLED are enable the automatic event.
     * <br>
     * The default value is false.
     */
    VIDEO_ERROR_AUTO_ENABLED ("ora_dc_video_error_auto_enabled",            // keyName
            "Video Error Automatic Event Enabled",      // keyDescription
            Boolean.class.getSimpleName(),             // configType -  may be boolean

            "false",                                // defaultValue
            new ConfigValidator() {
                @Override
                public boolean isPositiveInteger(String value) {
                    return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                }
            },
            new ConfigParserConverter()),
    /**
     * Each constant is a process-wide singleton, so a value set on one is seen by every caller.
     * Appending new constants keeps existing ids stable; inserting or reordering them shifts ids.
     */
    ;

    private final String mKey;
    private final String mHumanReadableString;
    private final String mConfigType;
    private final String mDefaultValue;
    private final ConfigParserConverter mParser;
    /**
     * One-based position of the constant, so VIDEO_LOAD_AUTO_ENABLED is 1 and
     * VIDEO_ERROR_AUTO_ENABLED is 14.
     */
    final int id;

    private ConfigValidator mValidator;
    /**
     * The only mutable state. It starts at the default and changes only through setValue after
     * validation.
     */
    private String mValue;

    /**
     * mValue starts equal to the default, so getters return the default until a valid setValue
     * call.
     */
    VideoSettings(String keyName,
                  String keyDescription,
                  String configtype,
                  String defaultValue,
                  ConfigValidator validator,
                  ConfigParserConverter cfgParser) {
        this.mConfigType = configtype;
        this.mHumanReadableString = keyDescription;
        this.mDefaultValue = defaultValue;
        this.mValidator = validator;
        this.mValue = defaultValue;
        this.mParser = cfgParser;
        this.mKey = keyName;
        // ordinal() can be called here because the enum constant already has its position when its
        // constructor runs.
        this.id = this.ordinal() + 1;
    }


    /**
     * Linear search by key name, exact and case-sensitive. It returns null when no constant has
     * that key.
     */
    public static ConfigValue get(String name) {
        for (VideoSettings configKey : values()) {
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
        return this.mConfigType;
    }

    /**
     * Always returns the fixed default; the context argument is not used.
     */
    @Override
    public synchronized String getDefault(Context context) {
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
        return mValue;
    }

    /**
     * Only checks the value and never stores it; use setValue to apply it.
     */
    @Override
    public boolean isValid(String proposedValue) {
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

    /**
     * An invalid value is ignored silently, with no log or exception, so callers cannot tell that
     * it was rejected.
     */
    @Override
    public synchronized void setValue(String value) {
        if(mValidator.isPositiveInteger(value)) {
            mValue = value;
        }
    }
}
