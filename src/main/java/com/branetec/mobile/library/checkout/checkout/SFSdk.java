package com.branetec.mobile.library.checkout.checkout;

import android.content.Context;

import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init stores credentials and config flags in preferences, and the getters read the credentials
 * and user data back through the application context.
 */
public class SFSdk {

    /**
     * Returns an {@link SFAppConfig} with features/options set to default configuration.
     * 
     * @return the default configuration.
     */
    private static SFAppConfig createANewSFAppConfig() {

        // Create default config
        final SFAppConfig rtn = new SFAppConfig();
        // Matches SFAppConfig's field defaults. Third-party callers always get these values,
        // whatever config they pass.
        rtn.setIsGuestCheckout(true);
        rtn.setIsCouponFieldEnabled(false);
        return rtn;
    }

    /**
     * Returns an {@link SFNativeAppConfig} with features/options set to default configuration.
     * 
     * @return the default SFNativeAppConfig
     */
    private static SFNativeAppConfig createANewSFNativeAppConfig() {

        // Create default config
        final SFNativeAppConfig rtn = new SFNativeAppConfig();
        rtn.setIsGuestCheckout(false);
        rtn.setIsCouponFieldEnabled(true);
        rtn.setRetailPickupEnabled(true);
        return rtn;
    }

    public static SFAppCredentials getAppCredentials(final Context context) throws SFException {

        Logger.d("getAppCredentials");
        CSessionManager.validateContext(context);

        // Falls back to an empty string when the key is absent. Nothing stored yields null without
        // an error.
        final String appCredentials = CPreferenceManager.getString(context.getApplicationContext(), "app_credentials", "");
        SFAppCredentials appCred = null;
        if (null != appCredentials && !appCredentials.equals("")) {
            try {
                appCred = SFAppCredentials.newFromJSON(new JSONObject(appCredentials), context);
                // The context is checked and repaired on read as well as on save.
                appCred = CSessionManager.validateAndFixBranetecContext(context, appCred);

            }
            catch (JSONException e) {
                // Only malformed stored JSON ends up here. It is reported as an SFException.
                throw CExceptionManager.asSFException(e, "Error occurred while retrieving AppCredentials");
            }
        }
        return appCred;
    }

    /**
     * Retrieve the stored JSON string of <code>SFUserData</code> from the preferences.
     * 
     * @param context current activity
     * @return <code>SFUserData</code> object
     */
    public static SFUserData getUserData(final Context context) throws SFException {

        CSessionManager.validateContext(context);

        // Same pattern as the credentials: null when nothing is stored, and SFException on
        // malformed JSON.
        final String userData = CPreferenceManager.getString(context.getApplicationContext(), "user_data", "");
        SFUserData ud = null;
        if (null != userData && !userData.equals("")) {
            try {
                ud = SFUserData.newFromPersistedJSON(new JSONObject(userData));

            }
            catch (JSONException e) {
                throw CExceptionManager.asSFException(e, "Error occurred while retrieving UserData");
            }
        }
        return ud;
    }

    public static void init(final Context context, final SFAppCredentials appCredentials, final SFAppConfig config) throws SFException {

        // Both checks run before anything is written, so invalid input leaves the preferences
        // untouched.
        CSessionManager.validateContext(context);
        CSessionManager.validateAppCreditials(appCredentials);

        // Writes go through the application context, the same one the getters read from.
        final Context app = context.getApplicationContext();
        
        // Credentials are saved first. If saving them throws, the config is never written.
        saveAppCredentials(app, appCredentials);
        saveAppConfig(app, config);
    }


    /*
     * Helper method determines if the caller is a native app or not
     * 
     * @param appConfig
     */
    private static boolean isCallerABranetecNativeApp(final SFAppConfig appConfig) {

        // A null config counts as not native, so init without a config gets the third-party
        // defaults.
        return appConfig != null && appConfig instanceof SFNativeAppConfig;
    }

    /*
     * Helper method that removes any App Config flags to kind of reset the preferences prior to be set.
     * 
     * @param context
     */
    private static void removeAppConfigFromPreferences(final Context context) {

        CPreferenceManager.remove(context, "is_retail_pickup");
        CPreferenceManager.remove(context, "is_guest_checkout");
        CPreferenceManager.remove(context, "is_coupon_field_enabled");
        CPreferenceManager.remove(context, "is_caller_a_branetec_app");
    }

    /*
     * Helper method that saved SFAppConfig values to preferences
     * 
     * @param context
     * @param sfAppConfig
     */
    private static void saveAppConfig(final Context context, final SFAppConfig sfAppConfig) {

        Logger.d("saveAppConfig, appConfig: " + sfAppConfig);

        // The caller flag is stored on both paths, before the other flags.
        final boolean isCallerABranetecApp = isCallerABranetecNativeApp(sfAppConfig);
        setIsCallerABranetecApp(context, isCallerABranetecApp);
        Logger.d("isCallerABranetecApp: " + isCallerABranetecApp);

        if (isCallerABranetecApp) {
            setAppPreferencesForBranetecApps(context, (SFNativeAppConfig) sfAppConfig);
        }
        else {
            // The config passed in is not used here. The flags become guest checkout on and coupon
            // field off, with retail pickup and merge cart off.
            setAppPreferencesFor3rdParties(context, createANewSFAppConfig());
        }
    }

    /*
     * Helper method that saved SFAppCredentials to preferences
     * 
     * @param context
     * @param appCredentials
     */
    private static void saveAppCredentials(final Context context, final SFAppCredentials appCredentials) throws SFException {

        try {
            // The context is repaired before storing. A JSONException from toJSON surfaces as an
            // SFException.
            final SFAppCredentials validatedAppCredentials = CSessionManager.validateAndFixBranetecContext(context, appCredentials);
            CPreferenceManager.setAppPreference(context, "app_credentials", validatedAppCredentials.toJSON().toString());

        }
        catch (JSONException e) {
            throw CExceptionManager.asSFException(e, "Error occurred while saving AppCredentials");
        }
    }

    /*
     * Helper method that saves flags values to preferences.
     * 
     * @param context
     * @param isGuestCheckout
     * @param isRetailPickup
     * @param isCouponFieldEnabled
     * @param isMergeCartRequired
     */
    private static void setAppPreferences(final Context context, final boolean isGuestCheckout, final boolean isRetailPickup,
            final boolean isCouponFieldEnabled, final boolean isMergeCartRequired) {

        // All four flags are written on every save, so values from an earlier init are
        // overwritten.
        CPreferenceManager.setAppPreference(context, "is_guest_checkout", isGuestCheckout);
        CPreferenceManager.setAppPreference(context, "is_retail_pickup", isRetailPickup);
        CPreferenceManager.setAppPreference(context, "is_coupon_field_enabled", isCouponFieldEnabled);
        CPreferenceManager.setAppPreference(context, "is_merge_cart_required", isMergeCartRequired);
    }

    /*
     * Helper method setting all the flags to their default values for third parties
     * 
     * @param context
     * @param appConfig
     */
    private static void setAppPreferencesFor3rdParties(final Context context, final SFAppConfig appConfig) {

        // Retail pickup and cart merging are always false for third parties.
        setAppPreferences(context, appConfig.isGuestCheckout(), false, appConfig.isCouponFieldEnabled(), false);
    }

    /*
     * Helper method that set flag values save to the preferences for native apps
     * 
     * @param context
     * @param appConfig
     */
    private static void setAppPreferencesForBranetecApps(final Context context, final SFNativeAppConfig appConfig) {

        Logger.d("setAppPreferencesForBranetecApps, config: " + appConfig);
        setAppPreferences(context, appConfig.isGuestCheckout(), appConfig.isRetailPickupEnabled(), appConfig.isCouponFieldEnabled(),
                appConfig.isMergeCartEnabled());
    }

    /*
     * Helper method set if the caller is a native app or not
     * 
     * @param context
     * @param value
     */
    private static void setIsCallerABranetecApp(final Context context, final boolean value) {

        CPreferenceManager.setAppPreference(context, "is_caller_a_branetec_app", value);
    }

    /**
     * Same as passing a null config, which stores the third-party defaults.
     */
    public static void init(final Context context, final SFAppCredentials appCredentials) throws SFException {

        init(context, appCredentials, null);
    }

}
