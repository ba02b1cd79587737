package com.branetec.mobile.checkout.internal.service;

import android.content.Context;

import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Facilitates processing tasks ({@link ATask} objects) in the order of their priority and providing a priority lock mechanism to
 * break ties among tasks with the same priority.
 *
 * This class is responsible for two thread pools, one which processes transient tasks and the other which processes tasks that
 * involve a network access.
 */
public class CTaskQueue
{
	/**
	 * The different types of priority queues
	 *
	 */
	public enum Type
	{
		/**
		 * Tasks that do not need access to the network. If any access is done to the network, it is only best effort (e.g. images)
		 */
		TRANSIENT,

		/**
		 * Tasks that require network access to operate (e.g. send, get, etc)
		 */
		NETWORK
	}

	/**
	 * Orders two tasks by priority and, if the priorities are the same, by the priority breaker.
	 */
	static class PriorityComparator implements Comparator<ITask>
	{
		/**
		 * Smaller values sort first, so take() returns the task with the lowest priority number.
		 */
		@Override
		public int compare(ITask task1, ITask task2)
		{
			int retval = 0;
			if (task1.getPriority() == task2.getPriority())
			{
				// The breaker is consulted only when priorities are equal.
				retval = task1.getPriorityBreaker() - task2.getPriorityBreaker();
			}
			else
			{
				retval = task1.getPriority() - task2.getPriority();
			}
			return retval;
		}
	}

	/**
	 *  {@link Runnable} for an {@link ATask}
	 */
	private final class CTaskRunner implements Runnable
	{
		private PriorityBlockingQueue<ITask> m_taskQueue;

		public CTaskRunner(PriorityBlockingQueue<ITask> taskQueue)
		{
			m_taskQueue = taskQueue;
		}

			@Override
			public void run()
			{
				// Every runner opens the database lazily on its own thread. The method is
				// synchronized so all runners of one instance share a single m_db.
				ensureDBInitialized();
				while (true)
				{
					sLogger.debug("CTaskQueue TID=" + Thread.currentThread().getId());
					ITask task = null;
					try
					{
						// Blocks until a task arrives. An interrupt from onDestroy ends the loop
						// here.
						task = m_taskQueue.take();
						// The count is raised only after a task is actually taken.
						incrementRunningTaskCount();
						task.runTask(mContext, m_db);
						decrementRunningTaskCount();
					}
					catch (InterruptedException e)
					{
						sLogger.debug( "Exiting thread: " + Thread.currentThread());
						break;
					}
					catch ( final Throwable exc )
                    {
                        sLogger.error( "Error occurred when running task " + task.getClass(), exc );
                        CExceptionManager.notifyException( mContext, exc );
                    }
					finally
					{
						sLogger.debug("CTaskQueue task/thread finishing. Running threads: " + getRunningTaskCount());
					}
				}
			}

	}

	private static CTaskQueue instance;
	private static final CLogger sLogger = CLogger.getInstance(CTaskQueue.class.getName());

	/**
	 * Queues are static, so tasks enqueued before any instance exists are kept and picked up once
	 * runners start. 10 and 5 are initial capacities only. The queues are unbounded, so put never
	 * blocks.
	 */
	private static final PriorityBlockingQueue<ITask> s_networkQueue = new PriorityBlockingQueue<ITask>(10, new PriorityComparator());
	private static final PriorityBlockingQueue<ITask> s_transientQueue = new PriorityBlockingQueue<ITask>(5, new PriorityComparator());

	/**
	 * Keep track of whether the task runners have been started.
	 */
	private static boolean s_started = false;

	/**
	 * Static: every runner uses the context of the most recently constructed instance.
	 */
	private static Context mContext;

	/**
	 * Each init starts 3 network and 3 transient threads, 6 in all.
	 */
	private final int TRANSIENT_QUEUE_POOL_SIZE = 3;
	private final int NETWORK_QUEUE_POOL_SIZE = 3;
	private final Thread[] m_networkRunnerPool = new Thread[NETWORK_QUEUE_POOL_SIZE];
	private final Thread[] m_transientRunnerPool = new Thread[TRANSIENT_QUEUE_POOL_SIZE];

	private CDatabase m_db;
	private static int s_runningCount = 0;

	public CTaskQueue(Context context)
	{
		sLogger.debug("CTaskQueue() is called");
	    mContext = context;
	    init();
	}

	private static synchronized void decrementRunningTaskCount()
	{
		s_runningCount--;
	}

	/**
	 * Add a new task to be run by the Service the given priority
	 *
	 * @param task
	 */
	public static void enqueueTask(Context context, ITask task, Type type) {
		// Starts the runner threads on first use if none are running.
		ensureSingletonCreated(context);

		sLogger.debug(type + " queue received a task with priority " + task.getPriority());
		switch( type ) {
			case NETWORK:
				s_networkQueue.put(task);
				break;

			case TRANSIENT:
				s_transientQueue.put( task );
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	private synchronized void ensureDBInitialized()
	{
		if (m_db != null)
		{
			return;
		}

		m_db = CDatabase.open(mContext);
	}

	private static synchronized void ensureSingletonCreated(Context context)
	{
		// True between init and onDestroy.
		if (isStarted())
		{
			return;
		}

		if (instance == null)
		{
			instance = new CTaskQueue(context);
			sLogger.debug("Late creation of task service");
		}
		else
		{
			instance.init();
		}
	}

	public static CTaskQueue getInstance( Context context )
	{
			if ( instance == null)
			{
				instance = new CTaskQueue( context );
			}
		    return instance;
	}

	public static synchronized int getRunningTaskCount() {
		return s_runningCount;
	}

	private static synchronized void incrementRunningTaskCount() {
			s_runningCount++;
	}

	private static synchronized boolean isStarted() {
	    return s_started;
	}

	/**
	 * Remove a task
	 * @param context
	 *
	 * @param task The task to be removed
	 * @param type The Type of the task to remove
	 * @return True if the task is found in the queue (and thus removed)
	 */
	public static boolean remove(Context context, ITask task,Type type ) {
		ensureSingletonCreated(context);

		boolean retValue = false;
		sLogger.debug("Removing a task from " + type + "  with priority " + task.getPriority());
		switch (type) {
			case NETWORK:
				// Removal matches by the task's equals, not by priority.
				retValue = s_networkQueue.remove(task);
				break;
			case TRANSIENT:
				retValue = s_transientQueue.remove(task);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return retValue;
	}

	private static synchronized void setStarted(boolean executed) {
	    s_started = executed;
	}

	/**
	 * Set up this service
	 */
	public void init()
	{
		sLogger.debug("CTaskQueue.onCreate() is called");
		sLogger.debug("s_networkQueue has " + s_networkQueue.size());
		sLogger.debug("s_transientQueue has " + s_transientQueue.size());
		for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; ++i)
		{
			m_networkRunnerPool[i] = new Thread(new CTaskRunner(s_networkQueue));
			m_networkRunnerPool[i].start();
		}
		for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; ++i)
		{
			m_transientRunnerPool[i] = new Thread(new CTaskRunner(s_transientQueue));
			m_transientRunnerPool[i].start();
		}
		setStarted(true);
	}

	public void onDestroy()
	{
		sLogger.debug("CTaskQueue.onDestroy() is called");
		for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; ++i)
		{
			// Interrupt wakes threads blocked in take(). A thread busy in a task keeps the flag
			// set, so its next take() throws and the thread exits.
			m_networkRunnerPool[ i ].interrupt();
		}
		for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; ++i)
		{
			m_transientRunnerPool[ i ].interrupt();
		}
		for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; ++i)
		{
			joinRunner(m_networkRunnerPool[ i ]);
		}
		for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; ++i)
		{
			joinRunner(m_transientRunnerPool[ i ]);
		}

		CDatabase.closeDB(m_db);
		m_db = null;
		setStarted(false);
	 }

	private static void joinRunner(Thread runner)
	{
		try
		{
			runner.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
