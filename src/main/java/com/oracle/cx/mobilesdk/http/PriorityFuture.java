package com.oracle.cx.mobilesdk.http;

import java.util.Comparator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The task that ExecutorFactory.PausableThreadPool queues for each PriorityCallable: it runs the
 * wrapped future and carries the callable's priority, so that COMPARATOR puts
 * Request2.PRIORITY_HIGH tasks ahead of PRIORITY_LOW ones in the pool's queue.
 */
public class PriorityFuture<T> implements RunnableFuture<T> {

    /** Higher priority first. */
    public static final Comparator<Runnable> COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable r1, Runnable r2) {
            return Integer.compare(((PriorityFuture<?>) r2).getPriority(),
                    ((PriorityFuture<?>) r1).getPriority());
        }
    };

    private final RunnableFuture<T> future;
    private final int priority;

    public PriorityFuture(RunnableFuture<T> future, int priority) {
        this.future = future;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        future.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
