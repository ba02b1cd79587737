/*
 * Reads and writes the default SharedPreferences for upload, auto-upload, notification and
 * data-alert settings, and decides whether an asset upload may start. canUploadAsset combines live
 * network state from CNetworkManager with two separate network rules: one for jobs that only auto
 * upload allows, and another for all other uploads. Stored upload-network values are normalized to
 * PreferredNetwork names, and a legacy Wi-Fi value is rewritten on first read. The getBoolean,
 * getString, getStringSet, save and remove helpers are synchronized on the class, and every write
 * goes through apply.
 */
package com.branetec.internal.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.util.CLogger;

import java.util.Set;

/**
 * Manages the app's shared preferences.
 */
public class CPreferenceManager {
    
    /**
     * Preferred network for uploading order assets.
     * <p>
     * WIFI means we can only upload assets when a Wifi connection exists.
     * <p>
     * ALL means that we can uplaod assets on any network as long as we're connected.
     */
    public enum PreferredNetwork {
        WIFI,
        ALL
    }

    /**
     * Legacy stored value for the Wi-Fi upload network.
     */
    public static final String UPLOAD_NETWORK_WIFI = "WI-FI";

    /**
     * Holds the PreferredNetwork name for ordinary uploads; older stored forms are converted by
     * getUploadNetworkPreference.
     */
    public static final String KEY_UPLOAD_NETWORK_PREF = "sfpref_upload_network";

    /**
     * Used when nothing is stored, so ordinary uploads may use any network by default.
     */
    public static final PreferredNetwork UPLOAD_NETWORK_DEFAULT = PreferredNetwork.ALL;

    public static final String KEY_AUTO_UPLOAD_ENABLED = "auto_upload";

    /**
     * Holds a PreferredNetwork name; when it is unset, isAutoUploadOnWifi treats auto upload as
     * Wi-Fi only.
     */
    public static final String KEY_AUTO_UPLOAD_NETWORK = "auto_upload_network";

    /**
     * This switch and the upload status switch both default to on when unset.
     */
    public static final String KEY_NOTIFY_ORDER_STATUS = "pref_order_status_notification";

    public static final String KEY_NOTIFY_UPLOAD_STATUS = "pref_upload_status_notification";

    public static final String KEY_DATA_USE_NO_ALERT = "pref_data_use_no_alert";

    /**
     * Combined with makeUniqueKey, so each user and locale has its own cached payment JSON.
     */
    public static final String KEY_PAYMENT_INFO_CACHE = "payment_info";

    public static final String KEY_SHIPPING_INFO_CACHE = "shipping_info";

    private static final CLogger sLogger = CLogger.getInstance(CPreferenceManager.class.getName());

    /**
     * Returns false whenever no network is available. Otherwise one of two network rules is
     * chosen, depending on whether the call counts as auto-upload-only.
     */
    public static final synchronized boolean canUploadAsset(Context context, boolean autoUpload, boolean hasPrerequisiteFailure,
            boolean isPendingJob) {
        boolean networkAvailable = CNetworkManager
                .isAnyNetworkAvailable(context);

        boolean canUpload;
        if (!networkAvailable) {
            canUpload = false;
        } else {
            boolean wifiAvailable = CNetworkManager.isWifiAvailable(context);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A call is auto-upload-only when it is a pending job with no prerequisite failure and
            // the autoUpload argument is false.
            boolean isAutoUploadOnly = (isPendingJob && ! hasPrerequisiteFailure && !autoUpload);

            // Such calls need auto upload enabled, plus either a non-Wi-Fi auto network setting or
            // Wi-Fi present. Example: auto upload on, setting WIFI, no Wi-Fi gives false.
            if ((isAutoUploadOnly && isAutoUploadOn(prefs))
                    && (!isAutoUploadOnWifi(context, prefs) || wifiAvailable)) {
                canUpload = true;
            } else if (isAutoUploadOnly) {
                canUpload = false;
            }
            else {
                // All other calls only need the ordinary upload preference to permit the current
                // network.
                canUpload = !isUploadOnWifi(context, prefs) || wifiAvailable;
            }
        }
        return canUpload;

    }

    public static final synchronized boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Logs the requested key on each call.
        sLogger.debug("Getting preference, key=" + key);

        return prefs.getBoolean(key, defValue);
    }

    public static final synchronized String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defValue);
    }

    public static final synchronized Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        sLogger.debug("Getting preference, key=" + key);

        return prefs.getStringSet(key, defValue);
    }

    /**
     * Returns the <code>PreferredNetwork</code> value for uploading order assets.
     * <p>
     * @param context
     * @return The <code>PreferredNetwork</code> object constant.
     */
    public static final PreferredNetwork getUploadNetworkPreference(Context context) {
        String value = getString(context, KEY_UPLOAD_NETWORK_PREF,
                UPLOAD_NETWORK_DEFAULT.toString());
        // Upper-casing first lets lowercase stored names match, e.g. "wifi" becomes WIFI.
        value = value.toUpperCase();

        PreferredNetwork result;
        try {
            // An unmatched value falls into the catch, e.g. a legacy "Wi-Fi" becomes "WI-FI",
            // which is not a constant name.
            result = PreferredNetwork.valueOf(value);
        } catch (IllegalArgumentException e) {
            // Convert the old stored values.
            if (UPLOAD_NETWORK_WIFI.equalsIgnoreCase(value) || PreferredNetwork.WIFI.toString().equalsIgnoreCase(value)) {
                result = PreferredNetwork.WIFI;
                // Saving "WIFI" back means the next read parses directly. Any other unknown value
                // yields ALL and is left as stored.
                save(context, CPreferenceManager.KEY_UPLOAD_NETWORK_PREF,
                        PreferredNetwork.WIFI.toString());
            } else {
                result = PreferredNetwork.ALL;
            }
        }

        return result;
    }

    public static final boolean hasOptOutDataUsageAlert(Context context) {
        return getBoolean(context, CPreferenceManager.KEY_DATA_USE_NO_ALERT, false);
    }

    public static final boolean isAutoUploadOn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return isAutoUploadOn(prefs);
    }

    private static final synchronized boolean isAutoUploadOn(SharedPreferences prefs) {
        // Auto upload stays off until it is explicitly enabled.
        boolean autoUpload = prefs.getBoolean(KEY_AUTO_UPLOAD_ENABLED, false);
        sLogger.debug("SharedPreference " + KEY_AUTO_UPLOAD_ENABLED + "=" + autoUpload);

        return autoUpload;
    }

    public static final boolean isAutoUploadOnWifi(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return isAutoUploadOnWifi(context, prefs);
    }

    private static final boolean isAutoUploadOnWifi(Context context, SharedPreferences prefs) {
        String autoUploadNetwork = prefs.getString(KEY_AUTO_UPLOAD_NETWORK, PreferredNetwork.WIFI.toString());

        sLogger.debug("SharedPreferences " + KEY_AUTO_UPLOAD_NETWORK + "=" + autoUploadNetwork);

        // Exact, case-sensitive comparison with "WIFI"; any other stored value, e.g. "ALL", allows
        // auto upload on any network.
        return PreferredNetwork.WIFI.toString().equals(autoUploadNetwork);
    }

    public static final synchronized boolean isNotifyOrderStatusEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_NOTIFY_ORDER_STATUS, true);
    }

    public static final synchronized boolean isNotifyUploadStatusEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_NOTIFY_UPLOAD_STATUS, true);
    }

    private static final boolean isUploadOnWifi(Context context, SharedPreferences prefs) {
       // Ordinary uploads are Wi-Fi only exactly when the normalized preference is WIFI; ALL and
       // unknown values allow any network.
       PreferredNetwork preferred = getUploadNetworkPreference(context);
        return PreferredNetwork.WIFI.equals(preferred);
    }

    public static String makeUniqueKey(CSFSession mSFSession, String mKey) {
        // Concatenates user id, locale and key with no separator, e.g. user "u1", locale en_US and
        // key payment_info give "u1en_USpayment_info".
        return mSFSession.getNamespaceUserId() + mSFSession.getAppCredentials().getLocale() + mKey;
    }

    public static final void optInDataAlert(Context context) {
        // Removing the flag makes hasOptOutDataUsageAlert fall back to its default of false.
        remove(context, KEY_DATA_USE_NO_ALERT);
    }

    public static final void optOutDataAlert(Context context) {
        CPreferenceManager.save(context, CPreferenceManager.KEY_DATA_USE_NO_ALERT,
                true);
    }

    public static final synchronized void remove(Context context, String key) {
        sLogger.debug("Removing preference, key=" + key);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // callers do not wait on storage.
        editor.apply();
    }

    public static final synchronized void save(Context context, String key, int value) {
        sLogger.debug("Setting preference, key=" + key + ", value=" + value);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static final synchronized void save(Context context, String key, String value) {
        sLogger.debug("Setting preference, key=" + key + ", value=" + value);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static final synchronized void save(Context context, String key, Set<String> value) {
        sLogger.debug("Setting preference, key=" + key + ", value=" + value);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static final synchronized void save(Context context, String key, boolean value) {
        sLogger.debug("Setting preference, key=" + key + ", value=" + value);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Sets an application preference.
     * 
     * @param context The context of the app.
     * @param key The key for the preference.
     * @param value The value of the preference.
     */
    public static final void setAppPreference(Context context, String key, String value) {
        save(context, key, value);
    }

    /**
     * Sets an application preference.
     * 
     * @param context The context of the app.
     * @param key The key for the preference.
     * @param value The value of the preference.
     */
    public static final void setAppPreference(Context context, String key, Set<String> value) {
        save(context, key, value);
    }

    /**
     * Sets an application preference.
     * 
     * @param context The context of the app.
     * @param key The key for the preference.
     * @param value The value of the preference.
     */
    public static final void setAppPreference(Context context, String key, boolean value) {
        save(context, key, value);
    }

    public static final void setAutoUpload(Context context, boolean bAutoUpload) {
        // The flag is saved before pending assets are processed; disabling only saves the flag and
        // starts nothing.
        save(context, KEY_AUTO_UPLOAD_ENABLED, bAutoUpload);
        if (bAutoUpload) {
            CAcctAssetManager.asyncProcessPendingAssets(context);
        }
    }

    public static final void setAutoUploadPrefereNetwork(Context context, PreferredNetwork value) {
        // A null value is ignored, and the stored setting is kept.
        if (value != null) {
            save(context, KEY_AUTO_UPLOAD_NETWORK, value.toString());
        }
    }

    /**
     * Sets the <code>PreferredNetwork</code> for uploading order assets.
     * <p>
     * @param context
     * @param value The <code>PreferredNetwork</code> object constant.
     */
    public static final void setUploadNetworkPreference(Context context, PreferredNetwork value) {
        // value must not be null, because toString is called on it.
        save(context, KEY_UPLOAD_NETWORK_PREF, value.toString());
    }
}
