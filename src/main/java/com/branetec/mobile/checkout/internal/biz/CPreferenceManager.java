/*
 * Wraps one SharedPreferences store, obtained from p.d, with typed static getters and setters, and
 * derives upload decisions from the stored keys. The synchronized accessors lock on the class
 * object, and every write uses apply, so a later read sees the new value at once while the disk
 * write happens in the background. canUploadAsset combines network state from CNetworkManager with
 * the auto-upload switch, the auto-upload network and the general upload network preference.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.preference.p;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.Set;

public class CPreferenceManager
{
  public static final String KEY_AUTO_UPLOAD_ENABLED = "auto_upload";
  public static final String KEY_AUTO_UPLOAD_NETWORK = "auto_upload_network";
  public static final String KEY_DATA_USE_NO_ALERT = "pref_data_use_no_alert";
  /**
   * Contains a %s placeholder, so it is a template to be formatted into a key rather than a key
   * usable as it stands; the same holds for KEY_ONETRUST_CONSENT_VALUE.
   */
  public static final String KEY_ENABLE_ANALYTICS = "enable_analytics_%s";
  public static final String KEY_MOCK_UPLOAD_FAIL = "failed_upload_key";
  public static final String KEY_NOTIFY_ORDER_STATUS = "pref_order_status_notification";
  public static final String KEY_NOTIFY_UPLOAD_STATUS = "pref_upload_status_notification";
  public static final String KEY_ONETRUST_CONSENT_VALUE = "sdk_consent_%s";
  public static final String KEY_PAYMENT_INFO_CACHE = "payment_info";
  public static final String KEY_SHIPPING_INFO_CACHE = "shipping_info";
  public static final String KEY_UPLOAD_NETWORK_PREF = "sfpref_upload_network";
  public static final PreferredNetwork UPLOAD_NETWORK_DEFAULT = PreferredNetwork.ALL;
  /**
   * Same text as the legacy upload-network value that getUploadNetworkPreference rewrites to WIFI.
   */
  public static final String UPLOAD_NETWORK_WIFI = "WI-FI";
  private static final CLogger sLogger = CLogger.getInstance(CPreferenceManager.class.getName());
  
  /**
   * Auto-only requests (auto true, manual and project false) follow the auto_upload switch and
   * auto_upload_network, which defaults to WIFI; every other combination follows
   * sfpref_upload_network, which defaults to ALL. For example, an auto-only request with
   * auto_upload on and no network stored returns false on mobile data, while a manual request with
   * nothing stored returns true on any connection. With no network at all the result is false
   * before any preference is read.
   */
  public static final synchronized boolean canUploadAsset(Context context, boolean isProjectUpload, boolean isManualUpload, boolean isAutoUpload)
  {
    if (!CNetworkManager.isAnyNetworkAvailable(context)) {
      return false;
    }
    boolean isWifi = CNetworkManager.isWifiAvailable(context);
    SharedPreferences sp = p.d(context);
    if ((isAutoUpload) && (!isManualUpload) && (!isProjectUpload)) {
      if (!isAutoUploadOn(sp)) {
        return false;
      } else if ((isAutoUploadOnWifi(context, sp)) && (!isWifi)) {
        return false;
      } else {
        return true;
      }
    } else if ((isUploadOnWifi(context, sp)) && (!isWifi)) {
      return false;
    } else {
      return true;
    }
  }

  public static final synchronized boolean containsKey(Context context, String key)
  {
    return p.d(context).contains(key);
  }
  
  /**
   * Logs the key name only, never the value read.
   */
  public static final synchronized boolean getBoolean(Context context, String key, boolean defValue)
  {
    SharedPreferences sp = p.d(context);
    sLogger.debug("Reading preference, key=" + key);
    return sp.getBoolean(key, defValue);
  }
  
  public static final synchronized int getInt(Context context, String key, int defValue)
  {
      SharedPreferences sp = p.d(context);
      sLogger.debug("Reading preference, key=" + key);
      return sp.getInt(key, defValue);
  }
  
  public static final synchronized String getString(Context context, String key, String defValue)
  {
      SharedPreferences sp = p.d(context);
      return sp.getString(key, defValue);
  }

  public static final synchronized java.util.Set<String> getStringSet(Context context, String key, java.util.Set<String> defValue)
  {
    SharedPreferences sp = p.d(context);
    sLogger.debug("Reading preference, key=" + key);
    return sp.getStringSet(key, defValue);
  }

  public static final PreferredNetwork getUploadNetworkPreference(Context context)
  {
    // The stored text is upper-cased before valueOf, so "wifi" and "all" match their constants in
    // any letter case.
    String network = getString(context, "sfpref_upload_network", UPLOAD_NETWORK_DEFAULT.toString()).toUpperCase();
    try
    {
      return PreferredNetwork.valueOf(network);
    }
    catch (IllegalArgumentException e)
    {
      // Legacy "WI-FI" values are migrated to the enum name
      if ("WI-FI".equalsIgnoreCase(network))
      {
          // After this rewrite, later reads take the valueOf path; any other unrecognised value,
          // such as "CELLULAR", stays stored and is read as ALL.
          save(context, "sfpref_upload_network", PreferredNetwork.WIFI.toString());
          return PreferredNetwork.WIFI;
      }
      if (PreferredNetwork.WIFI.toString().equalsIgnoreCase(network)) {
          return PreferredNetwork.WIFI;
      }
    }
    return PreferredNetwork.ALL;
  }
  
  public static final boolean hasOptOutDataUsageAlert(Context context)
  {
    return getBoolean(context, "pref_data_use_no_alert", false);
  }
  
  public static final boolean isAutoUploadOn(Context context)
  {
    return isAutoUploadOn(p.d(context));
  }
  
  public static final boolean isAutoUploadOnWifi(Context context)
  {
        return isAutoUploadOnWifi(context, p.d(context));
  }
  
  public static final synchronized boolean isNotifyOrderStatusEnabled(Context context)
  {
      SharedPreferences sp = p.d(context);
      // Defaults to true, so order-status notifications stay on until the key is stored as false.
      return sp.getBoolean("pref_order_status_notification", true);
  }
  
  public static final synchronized boolean isNotifyUploadStatusEnabled(Context context)
  {
      SharedPreferences sp = p.d(context);
      return sp.getBoolean("pref_upload_status_notification", true);
  }
  
  public static final boolean isUploadFailureMocked(Context context)
  {
        SharedPreferences sp = p.d(context);
        return sp.getBoolean("failed_upload_key", false);
  }
  
  /**
   * Reads sfpref_upload_network through getUploadNetworkPreference, including its legacy rewrite,
   * rather than reading the preferences argument.
   */
  private static final boolean isUploadOnWifi(Context context, SharedPreferences preferences)
  {
    PreferredNetwork preferredNetwork = getUploadNetworkPreference(context);
    return PreferredNetwork.WIFI.equals(preferredNetwork);
  }

  public static String makeUniqueKey(CSFSession session, String key)
  {
    // Account id, app locale and key are joined with no separator, so account 42, locale en_US and
    // key "shipping_info" give "42en_USshipping_info"; the result changes when the account or app
    // locale changes.
    return session.getAccountId() + CommonSettingsPreferences.getAppLocale(session.getContext()) + key;
  }

  public static final void optInDataAlert(Context context)
  {
    // Removing the key rather than storing false lets hasOptOutDataUsageAlert fall back to its
    // default of false.
    remove(context, "pref_data_use_no_alert");
  }
  
  public static final void optOutDataAlert(Context context)
  {
    save(context, "pref_data_use_no_alert", true);
  }
  
  public static final synchronized void remove(Context context, String key)
  {
    sLogger.debug("Removing preference, key=" + key);
    Editor editor = p.d(context).edit();
    editor.remove(key);
    editor.apply();
  }
  
  public static final synchronized void save(Context context, String key, String value)
  {
    sLogger.debug("Setting preference, key=" + key);
      Editor edit = p.d(context).edit();
      edit.putString(key, value);
      edit.apply();
  }

  public static final void setAppPreference(Context context, String key, String value)
  {
    save(context, key, value);
  }

  public static final void setAutoUpload(Context context, boolean enabled)
  {
    save(context, "auto_upload", enabled);
  }
  
  public static final void setAutoUploadPrefereNetwork(Context context, PreferredNetwork network)
  {
    // A null network leaves the stored value unchanged.
    if (network == null) {
      return;
    }
        save(context, "auto_upload_network", network.toString());
  }

  public static final void setUploadNetworkPreference(Context context, PreferredNetwork network)
  {
      save(context, "sfpref_upload_network", network.toString());
  }
  
  public static final void setAppPreference(Context context, String key, boolean value)
  {
        save(context, key, value);
  }

  public static final void setAppPreference(Context context, String key, java.util.Set<String> value)
  {
      save(context, key, value);
  }
  
  public static final void setAppPreference(Context context, String key, int value)
  {
        save(context, key, value);
  }
  
  private static final synchronized boolean isAutoUploadOn(SharedPreferences preferences)
  {
    boolean enabled = preferences.getBoolean("auto_upload", false);
    sLogger.debug("SharedPreference auto_upload=" + enabled);
    return enabled;
  }
  
  private static final boolean isAutoUploadOnWifi(Context context, SharedPreferences preferences)
  {
    // Compared by exact, case-sensitive string equality, unlike getUploadNetworkPreference; an
    // absent key counts as WIFI, so auto uploads need Wi-Fi until ALL is stored.
    String network = preferences.getString("auto_upload_network", PreferredNetwork.WIFI.toString());
    sLogger.debug("SharedPreferences auto_upload_network=" + network);
    return PreferredNetwork.WIFI.toString().equals(network);
  }


  public static final synchronized void save(Context context, String key, boolean value)
  {
    sLogger.debug("Setting preference, key=" + key + ", value=" + value);
    Editor editor = p.d(context).edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public static final synchronized void save(Context context, String key, java.util.Set<String> value)
  {
    sLogger.debug("Setting preference, key=" + key + ", value=" + value);
    Editor editor = p.d(context).edit();
    editor.putStringSet(key, value);
    editor.apply();
  }
  
  public static final synchronized void save(Context context, String key, int value)
  {
    sLogger.debug("Setting preference, key=" + key + ", value=" + value);
    Editor editor = p.d(context).edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * Each constant's toString is its name, which is the text the setters store and the readers
   * compare against.
   */
  public static enum PreferredNetwork
  {
    WIFI, ALL;
    
    private PreferredNetwork() {}
  }
}
