/*
 * Holds process-wide logging switches and thin wrappers that write to the Android log under one
 * tag. The wrappers log unconditionally, so filtering depends on callers checking the switches
 * first. setLogLevel derives all five switches from a single threshold and aligns the
 * com.amazonaws java.util.logging level with it.
 */
package com.cymevo.jpegmini;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JpegMiniLog {

    private static final String TAG = "JPEGmini";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logInfo(String message) { Log.i(TAG, message); }

    /*
     * type can be one of:
     * VERBOSE = 2;
     * DEBUG = 3;
     * INFO = 4;
     * WARN = 5;
     * ERROR = 6;
     *
     * higher values turn all logging off
     */
    public static void setLogLevel(int type) {
        // Each switch is on when type is at or below its level: type 4 turns info, warning and
        // error on and verbose and debug off, while 7 turns all five off.
        verboseLogging = type <= 2;
        debugLogging = type <= 3;
        infoLogging = type <= 4;
        warningLogging = type <= 5;
        errorLogging = type <= 6;

        // set the AWS SDK logger to the matching level
        switch (type) {
            case 2:
                Logger.getLogger("com.amazonaws").setLevel(Level.FINEST);
                break;
            case 3:
                Logger.getLogger("com.amazonaws").setLevel(Level.FINE);
                break;
            case 4:
                Logger.getLogger("com.amazonaws").setLevel(Level.INFO);
                break;
            case 5:
                Logger.getLogger("com.amazonaws").setLevel(Level.WARNING);
                break;
            case 6:
                Logger.getLogger("com.amazonaws").setLevel(Level.SEVERE);
                // Types outside 2 to 6 leave the com.amazonaws logger level unchanged.
                break;
        }
    }

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logWarning(String message) { Log.w(TAG, message); }


    /**
     * These defaults, in effect before any setLogLevel call, match level 4.
     */
    public static boolean verboseLogging = false;
    public static boolean debugLogging = false;
    public static boolean infoLogging = true;
    public static boolean warningLogging = true;
    public static boolean errorLogging = true;
}
