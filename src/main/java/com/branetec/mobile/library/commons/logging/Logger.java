/*
 * Sends log messages through Timber, tagging each one with the simple class name of the code that
 * called the logging method. Each level method first works out that tag in getTag by reading a
 * fresh stack trace, sets it on Timber, then passes the message, arguments and throwable on
 * unchanged. The wtf overloads are the exception and set no tag. Tag derivation strips
 * anonymous-class suffixes and the package prefix, and shortens long names on older Android
 * versions.
 */
package com.branetec.mobile.library.commons.logging;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class Logger {
    private static final Pattern ANONYMOUS_CLASS;
    private static final int CALL_STACK_INDEX = 2;
    private static final int MAX_LOG_LENGTH = 4000;
    /**
     * Cap on tag length, applied only below API 24, where the platform log limits tag length.
     */
    private static final int MAX_TAG_LENGTH = 23;
    private static final String UNKNOWN_SOURCE_TAG = "UnknownSourceTag";

    static {
        // Matches one or more trailing "$<digits>" groups, such as the "$1$2" at the end of
        // "com.example.Foo$1$2".
        ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
    }

    /**
     * Turns a stack frame into a tag: "com.example.Foo$1$2" loses "$1$2", then everything up to
     * and including the last '.' (character code 46), giving "Foo". If any exception is thrown,
     * the tag built up to that point is returned; it starts as an empty string.
     */
    protected static String createStackElementTag(@NotNull StackTraceElement element) {
        String tag = "";
        try {
            tag = element.getClassName();
            Matcher m = ANONYMOUS_CLASS.matcher(tag);
            if (m.find()) {
                tag = m.replaceAll("");
            }
            tag = tag.substring(tag.lastIndexOf(46) + 1);
            if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tag = tag.substring(0, MAX_TAG_LENGTH);
            }
        } catch (Exception e) {
        }
        return tag;
    }

    public static void d(String message, Object... args) {
        // Timber's explicit tag is consumed by the next log call, so it is set immediately before
        // each call rather than once.
        Timber.tag(getTag());
        Timber.d(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.tag(getTag());
        Timber.e(message, args);
    }

    private static String getTag() {
        // Index 0 of this trace is getTag itself and index 1 is the public Logger method, so index
        // 2 is the frame that called Logger. This holds only while getTag is called directly from
        // those methods.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length <= 2) {
            return UNKNOWN_SOURCE_TAG;
        }
        return createStackElementTag(stackTrace[2]);
    }

    public static void i(String message, Object... args) {
        Timber.tag(getTag());
        Timber.i(message, args);
    }

    public static void v(String message, Object... args) {
        Timber.tag(getTag());
        Timber.v(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.tag(getTag());
        Timber.w(message, args);
    }

    public static void wtf(String message, Object... args) {
        // Unlike the other levels, the wtf overloads neither compute nor set a caller tag.
        Timber.wtf(message, args);
    }

    public static void wtf(Throwable tr, String message, Object... args) {
        Timber.wtf(tr, message, args);
    }

    public static void d(Throwable tr, String message, Object... args) {
        Timber.tag(getTag());
        Timber.d(tr, message, args);
    }

    public static void e(Throwable tr, String message, Object... args) {
        Timber.tag(getTag());
        Timber.e(tr, message, args);
    }

    public static void i(Throwable tr, String message, Object... args) {
        Timber.tag(getTag());
        Timber.i(tr, message, args);
    }

    public static void v(Throwable tr, String message, Object... args) {
        Timber.tag(getTag());
        Timber.v(tr, message, args);
    }

    public static void w(Throwable tr, String message, Object... args) {
        Timber.tag(getTag());
        Timber.w(tr, message, args);
    }

    public static void wtf(Throwable tr) {
        Timber.wtf(tr);
    }

    public static void d(Throwable tr) {
        Timber.tag(getTag());
        Timber.d(tr);
    }

    public static void e(Throwable tr) {
        Timber.tag(getTag());
        Timber.e(tr);
    }

    public static void i(Throwable tr) {
        Timber.tag(getTag());
        Timber.i(tr);
    }

    public static void v(Throwable tr) {
        Timber.tag(getTag());
        Timber.v(tr);
    }

    public static void w(Throwable tr) {
        Timber.tag(getTag());
        Timber.w(tr);
    }
}
