package com.branetec.mobile.library.checkout.internal.service;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.database.CDatabase;

/**
 * A simple implementation of ITask holding a priority and a priority breaker used for
 * TaskQueue insertion
 */
public abstract class ATask implements ITask {

    //////////////////////////////////////
    // PRIVATE PROPERTIES
    //////////////////////////////////////
    private int m_priority_breaker = 0x40000000;
    /**
     * Tasks of equal priority are ordered by this value, lowest first, so a task given a breaker
     * below this default runs ahead of tasks left at the default.
     */
    private int m_priority;

    //////////////////////////////////////
    // GETTERS/SETTERS
    //////////////////////////////////////
    @Override
    public int getPriority() {
        return m_priority;
    }

    @Override
    public int getPriorityBreaker() {
        return m_priority_breaker;
    }

    @Override
    public void setPriority(int priority) {
        m_priority = priority;
    }

    /**
     * Changing either value after the task is in a PriorityBlockingQueue does not move it; the
     * order is fixed when it is inserted.
     */
    @Override
    public void setPriorityBreaker(int priority_breaker) {
        m_priority_breaker = priority_breaker;
    }

    //////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////
    /**
     * The Task will use default priority of Normal
     */
    public ATask() {

        // Set the priority based upon the default priority
        m_priority = Priority.Normal.getPriority();
    }

    /**
     * The Task will evaluate its own priority for queue insertion
     * 
     * @param priority
     */
    public ATask(int priority) {

        // Set the priority based upon the given priority
        m_priority = priority;
    }

    /**
     * The Task will evaluate its own priority for queue insertion based on 2 nested levels of
     * priorities
     * 
     * @param priority
     * @param priority_breaker
     */
    public ATask(int priority, int priority_breaker) {

        // Set the priority based upon the given priority
        m_priority = priority;

        // Set the priority breaker
        m_priority_breaker = priority_breaker;
    }

    /**
     * Anything thrown here is caught and reported by the runner thread, which then takes the next
     * task.
     */
    @Override
    public abstract void runTask(Context context, CDatabase db) throws Throwable;
}
