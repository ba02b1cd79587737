/*
 * Creates a fixed-size thread pool that runs queued tasks in priority order and can hold its
 * workers between tasks. Every submitted callable must implement PriorityCallable: newTaskFor
 * reads its priority and wraps the future in PriorityFuture, so the priority queue can order it.
 * pause sets a flag under a lock, and workers block in beforeExecute until resume clears the flag
 * and signals them. Tasks that are already running are not stopped.
 */
package com.oracle.cx.mobilesdk.http;

import com.oracle.cx.mobilesdk.ConfigKey;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ExecutorFactory {
    /**
     * Read once when the class loads; it is both the core and the maximum pool size.
     */
    private final static int THREAD_COUNT = ConfigKey.HTTP_THREAD_COUNT.getIntValue();

    private ExecutorFactory()  {
    }

    public static PausableThreadPool newPausableExecutor() {
        return new PausableThreadPool();
    }

    public static class PausableThreadPool extends ThreadPoolExecutor {
        private boolean paused;
        private ReentrantLock lock = new ReentrantLock();
        private Condition resumed = lock.newCondition();

        public PausableThreadPool() {
            super(THREAD_COUNT,
                    THREAD_COUNT,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue(10, PriorityFuture.COMPARATOR));
        }

        @Override
        protected void beforeExecute (Thread t, Runnable r) {
            super.beforeExecute(t, r);
            // The check runs after a worker has already taken a task, so while paused that
            // dequeued task waits on its thread until resume.
            lock.lock();
            try {
                // block worker threads while the pool is paused
                while (paused) {
                    resumed.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then returns, so the task runs even though the pool
                // is still paused.
                t.interrupt();
            } finally {
                lock.unlock();
            }
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            RunnableFuture future = super.newTaskFor(callable);
            // Throws ClassCastException for any Callable that is not a PriorityCallable.
            PriorityCallable priorityCallable = (PriorityCallable) callable;
            int priority = priorityCallable.getPriority();
            return new PriorityFuture<>(future, priority);
        }

        public void pause() {
            lock.lock();
            try {
                paused = true;
            } finally {
                lock.unlock();
            }
        }

        public boolean isPaused() {
            return paused;
        }

        public void resume() {
            lock.lock();
            try {
                paused = false;
                // signalAll wakes every worker waiting in beforeExecute, and each one rechecks the
                // flag in its loop.
                resumed.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }

}
