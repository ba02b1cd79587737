package com.branetec.mobile.library.checkout.internal.service;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.database.CDatabase;

/**
 * Interface for running a Task by {@link CTaskQueue}
 * 
 */
public interface ITask
{
    /**
     * Read by the queue comparator, and lower values run first. The queue does not re-sort if the
     * priority changes while the task is queued.
     */
    public int getPriority();

    /**
     * Method that will be called when CTaskQueue processes the job
     */
    public void runTask(Context context, CDatabase db) throws Throwable;

    /**
     * Helper utility to set a jobs priority
     */
    public void setPriority(int priority);

    /**
     * Orders tasks of equal priority, lower values first.
     */
    public int getPriorityBreaker();

    public void setPriorityBreaker(int priority_breaker);

    /**
     * 1 is the highest priority. These values are what the comparator orders by.
     */
    public enum Priority
    {
        Critical(1), High(2), Normal(3), Low(4);

        private final int priority;

        private Priority(int priority) {
           this.priority = priority;
        }

        public int getPriority() {
           return priority;
        }
    }
}
