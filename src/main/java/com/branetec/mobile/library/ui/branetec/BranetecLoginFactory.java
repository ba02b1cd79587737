/*
 * Builds the app credentials from two stored settings: the endpoint name picked by
 * SettingsPreferences.getEndpoint and the context string read from CommonSettingsPreferences.
 */
package com.branetec.mobile.library.ui.branetec;

import android.content.Context;

import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

/**
 * 
 *         Branetec's prod and stg login credentials and methods to connect
 */
public class BranetecLoginFactory {

    public static SFAppCredentials getAppCredentials(Context context) {
        // Reading the endpoint can also write preferences, because getEndpoint stores production
        // and returns "prod" when no environment flag is set yet.
        String endPoint = getEndPoint(context);
        String sfContext = CommonSettingsPreferences.getBranetecContext(context);

        Logger.d("Locale sfContext=" + sfContext);
        return new SFAppCredentials(sfContext, endPoint);
    }

    private static String getEndPoint(Context context) {
        return SettingsPreferences.getEndpoint(context);
    }
}
