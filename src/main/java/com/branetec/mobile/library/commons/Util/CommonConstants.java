package com.branetec.mobile.library.commons.Util;

/**
 *
 * This class contains constants shared across the library.
 */
public class CommonConstants {

    /**
     * Shared preferences key used to track if we are pointing to the staging servers
     */
    public static final String PREFS_IS_USING_BRANETEC_APIS_STAGING = "prefs_is_using_staging_apis";

    /**
     * Shared preferences key used to track if we are pointing to the production servers
     */
    public static final String PREFS_IS_USING_BRANETEC_APIS_PRODUCTION = "prefs_is_using_production_apis";

    /**
     * SharedPreference file for the application.
     */
    public static final String APP_PREFERENCES_FILENAME = "AppParameters";

    /**
     * HTTP header name for the user agent
     */
    public static final String USER_AGENT_HEADER_KEY = "User-Agent";

    /**
     * Format for a User-Agent value with the app version included.  Fill in
     * the app name and the app version in the formatter.
     *
     * i.e. Branetec-Android/x.x
     */
    public static final String USER_AGENT_VALUE_WITH_VERSION = "%s-Android/%s";

    /**
     * Value used for User-Agent header
     */
    public static final String BRANETEC_USER_AGENT_VALUE = "Branetec-Android";
}
