/*
 * Runs as a debug task that wipes the SDK's local state: the private "ORAEvents" directory and
 * five named shared-preferences files. createDebugInfo tags the task with the RESET event type.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class ResetTask extends DebugTask {
    private static final String TAG = "ORATaskSdkReset";

    private final static String[] PREF_NAMES = new String[]{
        "ORACLE_STATE_VARIABLES", "ORACLE_SETTINGS", "OraclePrefFile", "OracleConfig", "OracleMeta"
    };

    private final Context context;

    ResetTask(Context context) {
        this.context = context;
    }

    @Override
    protected EventNotifier.EventType createDebugInfo() {
        return EventNotifier.EventType.RESET;
    }

    // Delete stored event files and all shared preferences
    @Override
    protected Void compute() {
        // Each deletion sits in its own try, so a failure while clearing the event files still
        // lets the preferences be removed; getDir creates the directory if it is absent, so it
        // exists before deleteRecursively runs.
        try {
            OraUtils.deleteRecursively(context.getDir("ORAEvents", Context.MODE_PRIVATE));
        } catch (RuntimeException exc) {
            LogUtil.errorWithException(TAG, "RuntimeException while deleting previous event files:", exc);
        }

        try {
            OraUtils.deleteSharedPreferences(context, PREF_NAMES);
        } catch (RuntimeException exc) {
            LogUtil.errorWithException(TAG, "RuntimeException while deleting previous shared preferences: ", exc);
        }

        // compute is typed Void, so null is the only value it can return.
        return null;
    }
}
