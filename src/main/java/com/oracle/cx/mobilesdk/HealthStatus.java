/*
 * Decides whether data may be sent by combining a cached battery check with a network check made
 * on every call. The battery result is refreshed once BATTERY_CHECK_MILLIS have passed since the
 * last check, or at once when the config observer reports a change to the battery threshold.
 * Configuration can limit the network check to Wi-Fi.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.Observable;
import java.util.Observer;

class HealthStatus {

    private static final String LOG_TAG = "ORAHealthStatus";

    private final Context context;

    /**
     * Starts at 0, so in practice the first canSendData call always re-checks the battery;
     * volatile because the config observer also writes it.
     */
    private volatile long lastCheckTime;

    /**
     * False until the first battery check.
     */
    private volatile boolean cachedReady;

    HealthStatus(Context context, BaseConfig config) {
        this.context = context;
        config.addObserver(new Observer() {
            @Override
            public void update(final Observable observable, final Object o) {
                ConfigValue value = (ConfigValue) o;
                if (value == ConfigKey.BATTERY_MIN_CHG_PERCENT) {
                    cachedReady = isBatteryAboveThreshold();
                    lastCheckTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * A null receiver only reads the last sticky battery broadcast. For example, level 45 of scale
     * 100 gives 45.0, which is below a threshold of 50, so the result is false. A missing intent
     * or a level of 0 or less also gives false.
     */
    private boolean isBatteryAboveThreshold() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        if (level <= 0) {
            LogUtil.error(LOG_TAG, "Unable to determine battery level.");
            return false;
        }
        double chargePct = ((double) level / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)) * 100;
        LogUtil.debug(LOG_TAG, "Battery level: " + chargePct);
        return chargePct >= ConfigKey.BATTERY_MIN_CHG_PERCENT.getIntValue();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Below API 29 the deprecated NetworkInfo path is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isNetworkAvailableLegacy(cm);
        }
        return isNetworkAvailableModern(cm);
    }

    @RequiresApi(api = 23)
    private boolean isNetworkAvailableModern(ConnectivityManager cm) {
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        return ConfigKey.ONLY_SEND_OVER_WIFI.getBoolValue() ? cm.getNetworkCapabilities(network)
                .hasTransport(NetworkCapabilities.TRANSPORT_WIFI) : true;
    }

    /**
     * Any RuntimeException from the manager counts as no network.
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailableLegacy(ConnectivityManager cm) {
        try {
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            boolean isAvailable = info != null && info.isConnectedOrConnecting();
            if (ConfigKey.ONLY_SEND_OVER_WIFI.getBoolValue()) {
                return isAvailable && info.getType() == ConnectivityManager.TYPE_WIFI;
            } else {
                return isAvailable;
            }
        } catch (RuntimeException e) {
            LogUtil.errorWithException(LOG_TAG, "Unable to determine network connectivity: ", e);
            return false;
        }
    }

    /**
     * Synchronized so that the time check and the cache refresh happen together; the battery is
     * read only once per interval, while the network is checked on every call.
     */
    synchronized boolean canSendData() {
        if (System.currentTimeMillis() - lastCheckTime >= ConfigKey.BATTERY_CHECK_MILLIS.getIntValue()) {
            lastCheckTime = System.currentTimeMillis();
            cachedReady = isBatteryAboveThreshold();
        }
        return cachedReady && isNetworkAvailable();
    }
}
