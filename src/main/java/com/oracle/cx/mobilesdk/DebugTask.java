/*
 * Runs a subclass's compute() step either as a Callable that returns its result or as a Runnable
 * that discards it, then posts the event type from createDebugInfo() to EventNotifier. Subclasses
 * supply compute() and may override shouldSkip() and createDebugInfo().
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.concurrent.Callable;

abstract class DebugTask<T> implements Callable<T>, Runnable {

    private static final String logTag = "ORATask";
    private boolean cancelled;

    abstract T compute();

    private T execute() {
        T result = null;
        try {
            // compute() is skipped only when ENABLED is false and shouldSkip() returns true.
            if (ConfigKey.ENABLED.getBoolValue() || !shouldSkip()) {
                result = compute();
                EventNotifier.EventType eventType = createDebugInfo();
                if (eventType != null) {
                    // cancel() only suppresses the notification; the computed result is still
                    // returned.
                    if (!cancelled) {
                        EventNotifier.getInstance().notifyEvent(eventType, null);
                    }
                }
            }
        } catch (RuntimeException re) {
            // Runtime failures are logged, and null is returned instead of being thrown.
            LogUtil.errorWithException(logTag, "RuntimeException: Unable to run debug task", re);
        }
        return result;
    }

    boolean shouldSkip() {
        return false;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public T call() throws Exception {
        return execute();
    }

    EventNotifier.EventType createDebugInfo() {
        return null;
    }

    @Override
    public void run() {
        execute();
    }
}
