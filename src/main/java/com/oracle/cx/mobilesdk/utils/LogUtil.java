/*
 * Static Android logging wrapper that drops messages below a shared threshold and splits long
 * ones. The level constants match android.util.Log priorities, and the threshold starts at 3, so
 * verbose output is off by default. Setting NO_LOGGING suppresses every level, since no level
 * reaches Integer.MAX_VALUE.
 */
package com.oracle.cx.mobilesdk.utils;

import android.util.Log;

public class LogUtil {
    public static final int DEBUG_LEVEL = 3;
    public static final int ERROR_LEVEL = 6;
    public static final int INFO_LEVEL = 4;
    private static final int MAX_CHUNK_LENGTH = 4000;
    public static final int NO_LOGGING = Integer.MAX_VALUE;
    public static final int VERBOSE_LEVEL = 2;
    public static final int WARN_LEVEL = 5;
    private static int logLevel = 3;

    public static void debug(String tag, String message) {
        printLog(3, tag, message);
    }

    public static void error(String tag, String message) {
        printLog(6, tag, message);
    }

    /**
     * Logs the throwable with its stack trace and, unlike the other methods, never splits a long
     * message.
     */
    public static void errorWithException(String tag, String message, Throwable throwable) {
        if (6 >= logLevel) {
            Log.e(tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        printLog(4, tag, message);
    }

    /**
     * Splits recursively at 4000 characters before calling Log.println. Example: a 9000-character
     * message prints as three entries of 4000, 4000 and 1000 characters.
     */
    private static void printLog(int level, String tag, String message) {
        if (level >= logLevel) {
            if (message.length() > MAX_CHUNK_LENGTH) {
                printLog(level, tag, message.substring(0, MAX_CHUNK_LENGTH));
                printLog(level, tag, message.substring(MAX_CHUNK_LENGTH));
                return;
            }
            Log.println(level, tag, message);
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void verbose(String tag, String message) {
        printLog(2, tag, message);
    }

    public static void warn(String tag, String message) {
        printLog(5, tag, message);
    }
}
