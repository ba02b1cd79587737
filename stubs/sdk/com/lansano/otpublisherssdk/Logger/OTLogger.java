// Stand-in for the consent SDK's logger (com.lansano.otpublisherssdk.Logger), which no registry
// serves here. Writes to android.util.Log under the given tag.
package com.lansano.otpublisherssdk.Logger;

import android.util.Log;

public final class OTLogger {

    private OTLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
