package com.branetec.internal.service;

import android.content.Context;

import com.branetec.internal.database.CDatabase;

import org.json.JSONException;

/**
 * Base task holding a mutable priority. Lower numbers are taken first.
 */
public abstract class ATask implements ITask
{
    private int m_priority;

    /**
     * Defaults to Normal, which is 3.
     */
    public ATask()
    {
        this.m_priority = ITask$Priority.Normal.getPriority();
    }

    /**
     * No range check: any int is accepted and compared as given.
     */
    public ATask(int priority)
    {
        m_priority = priority;
    }

    /**
     * We use priotiry no the lower the number the higher the priority. For
     * example: Priority = 1 is higher priority than Priority = 2;
     * 
     * @return the priority of the current task. Default = 3 (middle).
     */
    public int getPriority()
    {
        return m_priority;
    }

    /**
     * derived class must implement this method
     */
    public abstract void runTask(Context context, CDatabase db) throws JSONException;

    /**
     * Set the task priority.
     */
    public void setPriority(int priority)
    {
        this.m_priority = priority;
    }

}
