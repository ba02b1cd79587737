/*
 * Declares lifecycle controls for a service (start, stop, pause, reset), state queries, task
 * submission that returns a Future of a string, and Activity binding.
 */
package com.oracle.cx.mobilesdk.contracts;

import android.app.Activity;

import java.util.concurrent.Future;

public interface ServiceController {
    void startService();

    void stopService();

    void pauseService();

    int getRunningCount();

    boolean isRunning();

    Future<String> submitTask(String task);

    String getStatus(String mode);

    void bindActivity(Activity activity);

    void resetService();
}
