// Stand-in for the push SDK's logger (com.evdenor.manager), which no registry serves here. Writes
// verbose lines to android.util.Log.
package com.evdenor.manager;

import android.util.Log;

public final class PIOLogger {

    private static final String TAG = "pushio";

    private PIOLogger() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
