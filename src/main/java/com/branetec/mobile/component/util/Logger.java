/*
 * Wraps android.util.Log so that each call logs only when the private isLogging flag is true; the
 * flag starts false and nothing in this class sets it, so as shown these methods log nothing.
 */
package com.branetec.mobile.component.util;

import android.util.Log;

public class Logger {

    /**
     * 
     * For easier logging/debug purpose
     * 
     */

    private static boolean isLogging = false;

    public static void d(String tag, String message) {
        if (isLogging) {
            Log.d(tag, message);
        }
    }
    public static void e(String tag, String message) {
        if (isLogging) {
            Log.e(tag, message);
        }
    }
    public static void i(String tag, String message) {
        if (isLogging) {
            Log.i(tag, message);
        }
    }
    public static void v(String tag, String message) {
        if (isLogging) {
            Log.v(tag, message);
        }
    }
    public static void w(String tag, String message) {
        if (isLogging) {
            Log.w(tag, message);
        }
    }

    /**
     * Appends only the throwable's message, not its stack trace; when logging is on, a null tr
     * throws a NullPointerException.
     */
    public static void d(String tag, String message, Throwable tr) {
        if (isLogging) {
            Log.d(tag, message + " " + tr.getMessage());
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (isLogging) {
            Log.e(tag, message + " " + tr.getMessage());
        }
    }
    
    
}
