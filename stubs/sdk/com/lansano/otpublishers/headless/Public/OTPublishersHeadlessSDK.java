// Stand-in for the consent SDK (com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK),
// which no registry serves here. It downloads no consent data and shows no UI. State lives in the
// app's SharedPreferences, so each new instance sees the same consents:
// - startSDK records the start and answers onSuccess; from then on the strictly necessary group
//   C0001 reads 1 (given) and every other group or SDK id reads -1 (not collected) until a
//   consent is saved with saveConsent (what the real banner's buttons would do).
// - setupUI / showPreferenceCenterUI record that the UI was asked for and tell the listeners.
package com.lansano.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {

    static final String PREFS = "consent_sdk_stand_in";
    private static final String KEY_STARTED = "started";
    private static final String KEY_BANNER_SHOWN = "banner_shown";
    private static final String KEY_PREFERENCE_CENTER_SHOWN = "preference_center_shown";
    private static final String GROUP_STRICTLY_NECESSARY = "C0001";

    private static int logLevel = -1;
    private static final List<OTEventListener> listeners = new ArrayList<>();

    private final SharedPreferences prefs;

    public OTPublishersHeadlessSDK(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void enableOTSDKLog(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params,
            OTCallback callback) {
        prefs.edit().putBoolean(KEY_STARTED, true).apply();
        if (callback != null) {
            callback.onSuccess(new OTResponse("OneTrust", 200, "Started without downloaded consent data"));
        }
    }

    public void addEventListener(Context context, OTEventListener listener) {
        synchronized (listeners) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    public void setupUI(Context activity, int uiType, OTConfiguration configuration) {
        prefs.edit().putBoolean(KEY_BANNER_SHOWN, true).apply();
        for (OTEventListener l : snapshot()) {
            l.onShowBanner(new OTUIDisplayReason(101, "Banner requested"));
        }
    }

    public void showPreferenceCenterUI(Context activity, OTConfiguration configuration) {
        prefs.edit().putBoolean(KEY_PREFERENCE_CENTER_SHOWN, true).apply();
        for (OTEventListener l : snapshot()) {
            l.onShowPreferenceCenter(new OTUIDisplayReason(201, "Preference center requested"));
        }
    }

    public boolean isBannerShown(Context context) {
        return prefs.getBoolean(KEY_BANNER_SHOWN, false);
    }

    public int getConsentStatusForGroupId(String groupId) {
        if (!prefs.getBoolean(KEY_STARTED, false)) {
            return -1;
        }
        if (GROUP_STRICTLY_NECESSARY.equals(groupId)) {
            return 1;
        }
        return prefs.getInt("group:" + groupId, -1);
    }

    public int getConsentStatusForSDKId(String sdkId) {
        if (!prefs.getBoolean(KEY_STARTED, false)) {
            return -1;
        }
        return prefs.getInt("sdk:" + sdkId, -1);
    }

    /** Saves the user's choice for one SDK id (1 given, 0 refused), as the banner would. */
    public void saveConsent(String sdkId, boolean given) {
        prefs.edit().putInt("sdk:" + sdkId, given ? 1 : 0).apply();
    }

    private static List<OTEventListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
