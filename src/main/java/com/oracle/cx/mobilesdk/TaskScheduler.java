package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.http.ExecutorFactory;

/**
 * The data collector's own background task pool, written from its one caller,
 * ActivityLifecycleHandler: when the application does not run HTTP background tasks itself
 * (HTTP_BACKGROUND_TASK_ENABLED false), start() lets the pool's queued tasks run while the app is
 * in the background and stop() holds them again when it returns. The pool is
 * ExecutorFactory's pausable, priority-ordered executor.
 */
final class TaskScheduler {

    private static TaskScheduler instance;

    private final ExecutorFactory.PausableThreadPool pool = ExecutorFactory.newPausableExecutor();

    private TaskScheduler() {
    }

    static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    void start() {
        pool.resume();
    }

    void stop() {
        pool.pause();
    }
}
