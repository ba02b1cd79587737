/*
 * Forwards d, e, i, v and w calls to android.util.Log with the same tag and text, but only while
 * the shared static isLogging flag is true.
 */
package com.branetec.mobile.commons.logging;

import android.util.Log;

public class Logger{
    /**
     * A static boolean starts false, so nothing is logged until it becomes true.
     */
    private static boolean isLogging;
    public static void d(String tag, String string) {
        if (isLogging) Log.d(tag, string);
    }
    public static void e(String tag, String string) {
        if (isLogging) Log.e(tag, string);
    }
    public static void i(String tag, String string) {
        if (isLogging) Log.i(tag, string);
    }
    public static void v(String tag, String string) {
        if (isLogging) Log.v(tag, string);
    }
    public static void w(String tag, String string) {
        if (isLogging) Log.w(tag, string);
    }

    public static void d(String tag, String string, Exception e) {
        // Only the exception's message follows a space, with no stack trace: "upload failed" plus
        // message "timeout" logs "upload failed timeout".
        if (isLogging) Log.d(tag, string + " " + e.getMessage());
    }

    public static void e(String tag, String string, Exception e) {
        if (isLogging) Log.e(tag, string + " " + e.getMessage());
    }
}
