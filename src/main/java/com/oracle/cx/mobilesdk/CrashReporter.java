/*
 * Reports an uncaught exception as collected data when the "ora_dc_error_auto_enabled" setting is
 * on, then passes the exception to the handler that was the default when this reporter was
 * constructed. The report goes to postData with the app name, the exception message and a single
 * "stackTrace" parameter.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Catches uncaught exceptions, reports them with their stacktrace and passes them on to the
 * previous default handler.
 */
class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String KEY_STACK_TRACE = "stackTrace";

    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final BaseConfig reporter;
    private final Context context;

    CrashReporter(Context context) {
        // This is the handler in place at construction time, and forwarding to it keeps whatever
        // handling was registered before this one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.reporter = new BaseConfig(context);
        this.context  = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        boolean shouldCollect = (Boolean) reporter.getValue("ora_dc_error_auto_enabled");

        String appName = DeviceInfo.getAppName(context);

        if (shouldCollect) {
            Map<String, String> params = new HashMap<>();

            params.put(KEY_STACK_TRACE, Log.getStackTraceString(exception));

            BaseDataCollector.getInstance().postData(appName,  exception.getMessage(), params);
        }

        // Runs after the report is posted, so a previous handler that ends the process cannot cut
        // the report short.
        defaultHandler.uncaughtException(thread, exception);
    }
}
