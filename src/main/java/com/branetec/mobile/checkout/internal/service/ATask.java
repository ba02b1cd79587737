package com.branetec.mobile.checkout.internal.service;

import android.content.Context;

import com.branetec.mobile.checkout.internal.database.CDatabase;

/**
 * The base class for all tasks. Tasks are managed by services, which delegate the task to a Worker thread.
 * Worker threads receive a task and some data to operate on.
 * 
 */
public abstract class ATask implements ITask {

	/**
	 * Where this task falls in the current queue
	 */
	private int	m_priority;

	/**
	 * Default breaker is 2^30. The comparator takes lower values first, so a task given no breaker
	 * runs after same-priority tasks given a smaller breaker.
	 */
	private int	m_priority_breaker	= 1073741824;

	/**
	 * This constructor creates a task of {@link Priority#Normal} priority.
	 */
	public ATask() {
		m_priority = Priority.Normal.getPriority();
	}

	/**
	 * @return the priority
	 */
	@Override
	public int getPriority() {
		return m_priority;
	}

	@Override
	public int getPriorityBreaker() {
		return m_priority_breaker;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	@Override
	public void setPriority(int priority) {
		// Changing priority while the task sits in a queue does not reorder it; the queue orders
		// entries only on insert and removal.
		m_priority = priority;
	}

	@Override
	public void setPriorityBreaker(int priorityBreaker) {
		m_priority_breaker = priorityBreaker;
	}

	/**
	 * This constructor creates a task with a custom priority.
	 * 
	 * @param priority
	 *            represents the priority of the task in the queue.
	 */
	public ATask(int priority) {
		// The breaker keeps its 2^30 default here.
		m_priority = priority;
	}

	/**
	 * This constructor creates a task with a custom priority.
	 * 
	 * @param priority
	 *            represents the priority of the task in the queue.
	 * @param priority_breaker
	 *            acts as a secondary priority metric for tasks with the same priority. This value is used only when other tasks
	 *            have the same priority.
	 */
	public ATask(int priority, int priority_breaker) {
		m_priority = priority;
		m_priority_breaker = priority_breaker;
	}

	/**
	 * This method MUST be overridden in the subclasses.
	 * 
	 * @throws Throwable 
	 */
	@Override
	public abstract void runTask( Context context, CDatabase db ) throws Throwable;
}
