/*
 * Builds SFAppCredentials by pairing the Branetec context string stored in preferences with the
 * endpoint saved in settings.
 */
package com.branetec.mobile.ui.logins.branetec;

import android.content.Context;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.ui.settings.SettingsPreferences;

public class BranetecLoginFactory {
    public static final String TAG = "com.branetec.mobile.ui.logins.branetec.BranetecLoginFactory";

    /**
     * Builds credentials from the stored Branetec context and the configured endpoint.
     */
    public static SFAppCredentials getAppCredentials(Context context) {
        // The endpoint is read through the application's global context, not the context passed
        // in.
        String SPAPI_ENDPOINT = getEndPoint();
        String existingContext = CommonSettingsPreferences.getBranetecContext(context);

        SFAppCredentials appCredentials = new SFAppCredentials(existingContext, SPAPI_ENDPOINT);

        return appCredentials;
    }

    private static String getEndPoint() {
        return SettingsPreferences.getEndpoint(HpBranetecApp.getGlobalContext());
    }

}
