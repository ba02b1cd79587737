/*
 * Wraps the app's default SharedPreferences: typed getters with caller-supplied defaults, and
 * typed save overloads keyed by plain strings. Each accessor fetches the default preferences from
 * the context, and writes finish with apply, which updates memory at once and persists in the
 * background. Most methods are static synchronized, so they serialize on the class object.
 * getUploadNetworkPreference and setAppPreference are not synchronized themselves but call methods
 * that are. getUploadNetworkPreference also rewrites the "WI-FI" spelling of the network setting
 * to the enum name.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Set;

public class CPreferenceManager {

    public static final String KEY_AUTO_UPLOAD_ENABLED = "auto_upload";
    public static final String KEY_AUTO_UPLOAD_NETWORK = "auto_upload_network";
    public static final String KEY_DATA_USE_NO_ALERT = "pref_data_use_no_alert";
    public static final String KEY_UPLOAD_NETWORK_PREF = "sfpref_upload_network";
    /**
     * Used both as the stored default for the network setting and, through toString, as the
     * default string "ALL".
     */
    public static final PreferredNetwork UPLOAD_NETWORK_DEFAULT = PreferredNetwork.ALL;
    public static final String KEY_MOCK_UPLOAD_FAIL = "failed_upload_key";
    /**
     * getUploadNetworkPreference accepts this spelling and replaces it in storage with "WIFI".
     */
    public static final String UPLOAD_NETWORK_WIFI = "WI-FI";
    public static final String KEY_NOTIFY_ORDER_STATUS = "pref_order_status_notification";
    public static final String KEY_NOTIFY_UPLOAD_STATUS = "pref_upload_status_notification";
    public static final String KEY_SHIPPING_INFO_CACHE = "shipping_info";
    public static final String KEY_PAYMENT_INFO_CACHE = "payment_info";
    /**
     * These keys contain a %s placeholder, so each is a format template rather than a usable key
     * as it stands.
     */
    public static final String KEY_ONETRUST_CONSENT_VALUE = "sdk_consent_%s";
    public static final String KEY_ENABLE_ANALYTICS = "enable_analytics_%s";

    public static enum PreferredNetwork {WIFI, ALL}

    /**
     * Returns true when the key is stored with any value type.
     */
    public static final synchronized boolean containsKey(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    /**
     * Returns defVal when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a non-boolean value.
     */
    public static final synchronized boolean getBoolean(final Context context, final String key, final boolean defVal) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.d("Reading preference, key=" + key);
        return prefs.getBoolean(key, defVal);
    }


    public static final synchronized int getInt(final Context context, final String key, final int defVal) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.d("Reading preference, key=" + key);
        return prefs.getInt(key, defVal);
    }

    /**
     * Unlike getBoolean and getInt, this read is not logged.
     */
    public static final synchronized String getString(final Context context, final String key, final String defVal) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defVal);
    }

    /**
     * Traced cases: a stored "wifi" is upper-cased to "WIFI" and parsed to WIFI. A stored "WI-FI"
     * makes valueOf throw, matches UPLOAD_NETWORK_WIFI, and is saved back as "WIFI" so the next
     * read parses directly. An absent key reads as "ALL". Any other value yields ALL and is left
     * unchanged in storage.
     */
    public static final PreferredNetwork getUploadNetworkPreference(final Context context) {

        final String setting = getString(context, KEY_UPLOAD_NETWORK_PREF, UPLOAD_NETWORK_DEFAULT.toString()).toUpperCase();
        try {
            return PreferredNetwork.valueOf(setting);
        } catch (IllegalArgumentException e) {
            if (UPLOAD_NETWORK_WIFI.equalsIgnoreCase(setting) || PreferredNetwork.WIFI.toString().equalsIgnoreCase(setting)) {
                final PreferredNetwork pn = PreferredNetwork.WIFI;
                save(context, KEY_UPLOAD_NETWORK_PREF, pn.toString());
                return pn;
            }
        }
        return PreferredNetwork.ALL;
    }



    /**
     * Checks app preferences to see if the option to notify the user when
     * an order fails is enabled or disabled
     *
     * @param context Any implementing application context
     * @return true if notifying the user is enabled (the default), false if
     * notifying the user is disabled.
     */
    public static final synchronized boolean isNotifyOrderStatusEnabled(final Context context) {
        // Defaults to true, so the option counts as enabled until it is explicitly stored as
        // false.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_NOTIFY_ORDER_STATUS, true);
    }

    public static final synchronized void remove(final Context context, final String key) {

        Logger.d("Removing preference, key=" + key);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // apply returns before the change reaches disk. Later reads in this process still see the
        // removal.
        editor.apply();
    }

    public static final synchronized void save(final Context context, final String key, final String value) {

        // Logs only the key, while the other save overloads also log the value.
        Logger.d("Setting preference, key=" + key);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Each overload calls the save with the same parameter type, so the stored type follows the
     * static type of val. A later read must use the matching getter; for example, an int saved
     * here cannot be read with getBoolean.
     */
    public static final void setAppPreference(final Context context, final String key, final String val) {
        save(context, key, val);
    }

    public static final void setAppPreference(final Context context, final String key, final boolean val) {
        save(context, key, val);
    }

    public static final void setAppPreference(final Context context, final String key, final Set<String> val) {
        save(context, key, val);
    }

    public static final void setAppPreference(final Context context, final String key, final int val) {
        save(context, key, val);
    }

    public static final synchronized void save(final Context context, final String key, final boolean value) {
        Logger.d("Setting preference, key=" + key + ", value=" + value);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static final synchronized void save(final Context context, final String key, final Set<String> value) {
        Logger.d("Setting preference, key=" + key + ", value=" + value);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static final synchronized void save(final Context context, final String key, final int value) {

        Logger.d("Setting preference, key=" + key + ", value=" + value);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

}
