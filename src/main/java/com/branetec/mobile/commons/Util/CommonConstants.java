/*
 * String constants shared across the app: a storage path, the preferences file name and keys, and
 * the parts of the User-Agent header.
 */
package com.branetec.mobile.commons.Util;

import android.os.Environment;

public class CommonConstants {
    /**
     * Built once, at class load, from the external storage directory.
     */
    public static final String APPROOT = Environment.getExternalStorageDirectory() + "/Android/data/com.branetec.mobile/";

    // name of the shared preferences file.
    public static final String APP_PREFERENCES_FILENAME = "AppParameters";

    public static final String BRANETEC_USER_AGENT_VALUE = "Branetec-Android";

    public static final String PREFS_IS_USING_BRANETEC_APIS_STAGING = "prefs_is_using_staging_apis";
    public static final String PREFS_IS_USING_BRANETEC_APIS_PRODUCTION = "prefs_is_using_production_apis";

    public static final String USER_AGENT_HEADER_KEY = "User-Agent";

    /**
     * Takes two strings: for example, ("Branetec", "1.2") gives "Branetec-Android/1.2".
     */
    public static final String USER_AGENT_VALUE_WITH_VERSION = "%s-Android/%s";
}
