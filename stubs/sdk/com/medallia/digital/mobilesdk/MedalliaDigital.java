// Stand-in for the Medallia survey SDK (com.medallia.digital.mobilesdk.MedalliaDigital), which no
// registry serves here. Records the token, stop state and forms asked for; sends nothing and
// shows no form. init answers onSuccess; showForm answers onError (code 10001, no form can be
// loaded without the service), or 10032 (not initialized) before init.
package com.medallia.digital.mobilesdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class MedalliaDigital {

    public static final int ERROR_FORM_NOT_AVAILABLE = 10001;
    public static final int ERROR_NOT_INITIALIZED = 10032;

    private static String apiToken;
    private static boolean stopped;
    private static final List<String> formsRequested = new ArrayList<>();

    private MedalliaDigital() {
    }

    public static synchronized void init(Application application, String token, MDResultCallback callback) {
        apiToken = token;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static synchronized void showForm(String formId, MDResultCallback callback) {
        formsRequested.add(formId);
        if (callback == null) {
            return;
        }
        if (apiToken == null) {
            callback.onError(new MDExternalError(ERROR_NOT_INITIALIZED, "SDK is not initialized"));
        } else {
            callback.onError(new MDExternalError(ERROR_FORM_NOT_AVAILABLE, "Form is not available"));
        }
    }

    public static synchronized void stopSDK(boolean clearData) {
        stopped = true;
    }

    public static synchronized void revertStopSDK() {
        stopped = false;
    }

    // What was recorded.
    public static synchronized String getApiToken() {
        return apiToken;
    }

    public static synchronized boolean isStopped() {
        return stopped;
    }

    public static synchronized List<String> getFormsRequested() {
        return new ArrayList<>(formsRequested);
    }
}
