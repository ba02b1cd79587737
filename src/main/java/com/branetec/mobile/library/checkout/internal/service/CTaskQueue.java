/*
 * Runs submitted ITask objects on background threads, using two static priority queues, network
 * and transient, each drained by three worker threads. enqueueTask and remove first call
 * ensureSingletonCreated, which builds the singleton or, if workers are not running, calls init to
 * start them. Each worker opens the shared database once through ensureDBInitialized, then
 * repeatedly takes the next task and runs it with the static context and that database. onDestroy
 * interrupts the workers, closes the database and clears the started flag, so a later enqueue
 * starts new workers.
 */
package com.branetec.mobile.library.checkout.internal.service;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.database.CDatabase;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * TaskQueue consists of a queue for tasks and a series of threads consuming from that queue to
 * execute tasks and requires an initialized Android Context
 * 
 *
 */
public class CTaskQueue
{

    /////////////////////////////////////////////////////////////////////////////////
    // INTERNAL CLASSES
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * TYPES
     */
    public enum Type
    {
        /**
         * Chooses which static queue enqueueTask and remove use.
         */
        TRANSIENT, NETWORK
    };

    /**
     * PRIORITY COMPARATOR
     */
    static class PriorityComparator implements Comparator<ITask>
    {
        @Override
        public int compare(ITask lhs, ITask rhs)
        {
            // Lower values come out of the queue first, compared by priority and then by breaker;
            // for priorities 1 and 2, the task with 1 runs first, and at equal priority a breaker
            // of 0x3FFFFFFF beats the default 0x40000000.
            int decision;
            if (lhs.getPriority() == rhs.getPriority())
            {
                decision = lhs.getPriorityBreaker() - rhs.getPriorityBreaker();
            }
            else
            {
                decision = lhs.getPriority() - rhs.getPriority();
            }
            return decision;
        }
    }

    /**
     * TASK RUNNER
     */
    private final class CTaskRunner implements Runnable
    {

        /**
         * The same queue object is shared by every runner of that type, so each task is taken by
         * one thread.
         */
        private PriorityBlockingQueue<ITask> m_taskQueue;

        public CTaskRunner(PriorityBlockingQueue<ITask> queue)
        {
            m_taskQueue = queue;
        }

        @Override
        public void run()
        {
            // All six runners share m_db; this synchronized check lets the first runner open it
            // and the rest reuse it.
            ensureDBInitialized();

            while (true)
            {
                Logger.d("CTaskQueue TID=" + Thread.currentThread().getId());
                ITask currentTask = null;
                try
                {
                    // Blocks until a task is available; an interrupt while waiting lands in the
                    // InterruptedException handler below and ends the thread.
                    currentTask = m_taskQueue.take();
                    incrementRunningTaskCount();
                    // The decrement below runs only if runTask returns normally.
                    currentTask.runTask(mContext, m_db);
                    decrementRunningTaskCount();
                }
                catch (InterruptedException e)
                {
                    // Thread is interrupted, exiting...
                    Logger.d("Exiting thread: " + Thread.currentThread());
                    // Ends this worker for good; only init creates replacement threads.
                    return; // Thread finishing when interrupted
                }
                catch (Throwable e)
                {
                    // Catch any and all errors
                    Logger.e("Error occurred when running task " + currentTask.getClass(), e);
                    // After reporting, the loop continues, so one failing task does not stop its
                    // worker.
                    CExceptionManager.notifyException(mContext, e);
                }
                finally
                {
                    Logger.d("CTaskQueue task/thread finishing. Running threads: " + getRunningTaskCount());
                }
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    /////////////////////////////////////////////////////////////////////////////////
    private final int TRANSIENT_QUEUE_POOL_SIZE = 3;
    /**
     * The constructor sizes the thread arrays from these, and init and onDestroy loop over them.
     */
    private final int NETWORK_QUEUE_POOL_SIZE = 3;

    /////////////////////////////////////////////////////////////////////////////////
    // PRIVATE
    /////////////////////////////////////////////////////////////////////////////////
    private static CTaskQueue instance;
    /**
     * Static and overwritten by each constructor call, so every runner uses the latest context
     * passed in.
     */
    private static Context mContext;
    private CDatabase m_db;

    /**
     * The numbers are initial capacities only; PriorityBlockingQueue grows as needed, so put never
     * blocks. The queues are static, so tasks already queued survive a restart and are picked up
     * by the new workers.
     */
    private static final PriorityBlockingQueue<ITask> s_networkQueue = new PriorityBlockingQueue<ITask>(10, new PriorityComparator());
    private static final PriorityBlockingQueue<ITask> s_transientQueue = new PriorityBlockingQueue<ITask>(5, new PriorityComparator());
    private final Thread[] m_networkRunnerPool;
    private final Thread[] m_transientRunnerPool;

    /**
     * Read and written only through the synchronized accessors below, which lock on the class.
     */
    private static boolean s_started = false;
    private static int s_runningCount = 0;

    /////////////////////////////////////////////////////////////////////////////////
    // GETTERS / SETTERS
    /////////////////////////////////////////////////////////////////////////////////

    private static synchronized boolean isStarted()
    {
        return s_started;
    }

    private static synchronized void setStarted(boolean started)
    {
        s_started = started;
    }

    public static synchronized int getRunningTaskCount()
    {
        return s_runningCount;
    }

    private static synchronized void incrementRunningTaskCount()
    {
        ++s_runningCount;
    }

    private static synchronized void decrementRunningTaskCount()
    {
        --s_runningCount;
    }

    /**
     * Gets the singleton instance, creating it with the given context if needed
     * 
     * @param context
     * @return
     */
    public static CTaskQueue getInstance(Context context)
    {

        // Builds the singleton only when none exists; otherwise the given context is ignored.
        if (instance == null)
        {
            instance = new CTaskQueue(context);
        }

        return instance;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // METHODS
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor to start queue-based execution of submitted {@link ITask} objects that
     * requires an initialized Android Context
     * 
     * @param context
     */
    public CTaskQueue(Context context)
    {
        Logger.d("CTaskQueue() is called");
        // Runners read this static field when calling runTask and reporting errors.
        mContext = context;
        m_networkRunnerPool = new Thread[NETWORK_QUEUE_POOL_SIZE];
        m_transientRunnerPool = new Thread[TRANSIENT_QUEUE_POOL_SIZE];
        // Workers start here, so constructing an instance begins consuming the queues at once.
        init();
    }

    /**
     * Static method to add a task to the queue that requires an initialized Context
     * 
     * @param c
     * @param task
     * @param type
     */
    public static void enqueueTask(Context c, ITask task, Type type)
    {
        // Makes sure workers are running before the task is queued.
        ensureSingletonCreated(c);
        Logger.d(type + " queue received a task with priority " + task.getPriority());
        switch (type)
        {
            case NETWORK:
                s_networkQueue.put(task);
                break;
            case TRANSIENT:
                s_transientQueue.put(task);
                break;
            default:
                // Reached only if Type gains a value not listed here.
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    private static synchronized void ensureSingletonCreated(Context c)
    {
        // If queueing is already enabled, get out of the way
        if (isStarted())
        {
            return;
        }

        // An instance that exists but is not started, such as after onDestroy, is restarted by
        // init instead of being rebuilt.
        if (instance == null)
        {
            instance = new CTaskQueue(c);
            Logger.d("Late creation of task service");
        }
        else
        {
            instance.init();
        }
    }

    /**
     * Remove a task from the queue of the given type
     * 
     * @param c
     * @param task
     * @param type
     * @return
     */
    public static boolean remove(Context c, ITask task, Type type)
    {
        ensureSingletonCreated(c);
        Logger.d("Removing a task from " + type + "  with priority " + task.getPriority());
        boolean result = false;
        switch (type)
        {
            case NETWORK:
                // Succeeds only if the task is still waiting; once a worker has taken it, this
                // returns false.
                result = s_networkQueue.remove(task);
                break;
            case TRANSIENT:
                result = s_transientQueue.remove(task);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return result;
    }

    private synchronized void ensureDBInitialized()
    {
        if (m_db != null)
        {
            return;
        }

        // Runs at most once per open database, since onDestroy nulls m_db to force a reopen.
        m_db = CDatabase.open(mContext);
    }

    /**
     * Initialize the queue for processing
     */
    public void init()
    {
        Logger.d("CTaskQueue.onCreate() is called");
        Logger.d("s_networkQueue has " + s_networkQueue.size());
        Logger.d("s_transientQueue has " + s_transientQueue.size());

        // Each thread gets its own runner wrapping the shared queue, and the array slots are
        // replaced with the new threads.
        for (int n = 0; n < NETWORK_QUEUE_POOL_SIZE; n++)
        {
            m_networkRunnerPool[n] = new Thread(new CTaskRunner(s_networkQueue));
            m_networkRunnerPool[n].start();
        }
        for (int n = 0; n < TRANSIENT_QUEUE_POOL_SIZE; n++)
        {
            m_transientRunnerPool[n] = new Thread(new CTaskRunner(s_transientQueue));
            m_transientRunnerPool[n].start();
        }
        // Set after all threads have started, so ensureSingletonCreated treats the queue as
        // running from here on.
        setStarted(true);
    }

    /**
     * Stop the runner threads and close the database
     */
    public void onDestroy()
    {
        Logger.d("CTaskQueue.onDestroy() is called");
        for (int n = 0; n < NETWORK_QUEUE_POOL_SIZE; n++)
        {
            // A worker blocked in take exits; a worker busy in runTask sees the interrupt only
            // through the task's own code or at its next take.
            m_networkRunnerPool[n].interrupt();
        }
        for (int n = 0; n < TRANSIENT_QUEUE_POOL_SIZE; n++)
        {
            m_transientRunnerPool[n].interrupt();
        }

        // Close the DB
        CDatabase.closeDB(m_db);
        // Cleared so the next ensureDBInitialized call opens a fresh database.
        m_db = null;

        // Lets the next enqueueTask or remove call init again.
        setStarted(false);
    }
}
