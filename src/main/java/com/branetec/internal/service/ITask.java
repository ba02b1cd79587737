package com.branetec.internal.service;

import android.content.Context;

import com.branetec.internal.database.CDatabase;

import org.json.JSONException;

/**
 * Interface for running a Task by {@link CTaskService}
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
     * Method that will be called when CTaskService processes the job
     * @throws JSONException 
     */
    public void runTask(Context context, CDatabase db) throws JSONException;

    /**
     * Helper utility to set a jobs priority
     */
    public void setPriority(int priority);
    
}
