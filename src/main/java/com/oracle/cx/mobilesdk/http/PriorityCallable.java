/*
 * Callable that reports a priority; the pausable pool casts every submitted callable to this type
 * to order its queue.
 */
package com.oracle.cx.mobilesdk.http;

import java.util.concurrent.Callable;

public interface PriorityCallable<T> extends Callable<T> {
    int getPriority();
}
