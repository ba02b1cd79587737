/*
 * Android Service that runs background tasks on three thread pools, each draining its own static
 * priority queue. It keeps three threads for network tasks, three for transient tasks and one for
 * uploads. Callers use the static enqueueTask and remove, which start the service on first use.
 * onCreate starts the threads, and onDestroy interrupts them and closes the shared database once
 * they end. Because the queues are static, tasks queued before the service exists wait until its
 * threads start, and runners update a static count of tasks in progress.
 */
package com.branetec.internal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.branetec.internal.database.CDatabase;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.concurrent.PriorityBlockingQueue;

public class CTaskService extends Service
{
    /**
     * A single upload thread means uploads run one at a time, in priority order.
     */
    private final int UPLOAD_QUEUE_POOL_SIZE = 1;

    private final int TRANSIENT_QUEUE_POOL_SIZE = 3;

    private final int NETWORK_QUEUE_POOL_SIZE = 3;

    static final CLogger sLogger = CLogger.getInstance(CTaskService.class.getName());

    // Runner pools

    private final Thread[] m_networkRunnerPool;

    private final Thread[] m_uploadPool;

    private final Thread[] m_transientRunnerPool;

    // Queue collections
    private static final PriorityBlockingQueue<ITask> s_networkQueue = new PriorityBlockingQueue<ITask>(
            10, new CTaskService$PriorityComparator());

    /**
     * These capacities are only starting sizes; PriorityBlockingQueue grows as needed, so put
     * never blocks.
     */
    private static final PriorityBlockingQueue<ITask> s_transientQueue = new PriorityBlockingQueue<ITask>(
            5, new CTaskService$PriorityComparator());

    private static final PriorityBlockingQueue<ITask> s_uploadQueue = new PriorityBlockingQueue<ITask>(
            50, new CTaskService$PriorityComparator());

    /**
     * Set as soon as the start intent is sent, not when onCreate runs, and cleared in onDestroy so
     * the next enqueue starts the service again.
     */
    private static boolean s_started = false;

    private static int s_runningCount = 0;

    /**
     * Opened by the first runner thread to call ensureDBInitialized and closed by the thread
     * onDestroy spawns.
     */
    CDatabase m_db;

    /**
     * Threads are only built here; onCreate starts them, each bound to this instance for its
     * database and context.
     */
    public CTaskService()
    {
        super();
        sLogger.debug("CTaskService() is called");

        m_networkRunnerPool = new Thread[NETWORK_QUEUE_POOL_SIZE];
        for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; i++)
        {
            Runnable runnable = new CTaskService$CTaskRunner(this, s_networkQueue);
            m_networkRunnerPool[i] = new Thread(runnable);
        }

        m_transientRunnerPool = new Thread[TRANSIENT_QUEUE_POOL_SIZE];
        for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; i++)
        {
            Runnable runnable = new CTaskService$CTaskRunner(this, s_transientQueue);
            m_transientRunnerPool[i] = new Thread(runnable);
        }

        m_uploadPool = new Thread[UPLOAD_QUEUE_POOL_SIZE];
        for (int i = 0; i < UPLOAD_QUEUE_POOL_SIZE; i++)
        {
            Runnable runnable = new CTaskService$CTaskRunner(this, s_uploadQueue);
            m_uploadPool[i] = new Thread(runnable);
        }

    }

    static synchronized void decrementRunningTaskCount()
    {
        s_runningCount--;
    }

    /**
     * The enum switch throws NullPointerException for a null type; the default branch matches no
     * current constant.
     */
    public static void enqueueTask(Context context, ITask task, CTaskService$Type type)
    {
        ensureServiceStarted(context);
        sLogger.debug(type + " queue received a task with priority " + task.getPriority());
        switch (type)
        {
        case NETWORK:
            s_networkQueue.put(task);
            break;

        case TRANSIENT:
            s_transientQueue.put(task);
            break;

        case UPLOAD:
            s_uploadQueue.put(task);
            break;

        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Synchronized on the instance because all seven runner threads call this at start; only the
     * first opens the database.
     */
    final synchronized void ensureDBInitialized()
    {
        if (m_db == null)
        {
            m_db = CDatabase.open(this);
        }
    }

    private static synchronized void ensureServiceStarted(Context context)
    {
        if (!isStarted())
        {
            // Uses the application context so the start does not depend on the caller's component.
            context = context.getApplicationContext();
            Intent intent = new Intent(context, CTaskService.class);
            context.startService(intent);
            setStarted(true);
        }
    }

    /**
     * @return running count in synchronized way
     */
    public static synchronized int getRunningTaskCount()
    {

        return s_runningCount;
    }

    /**
     * @return upload queue size in synchronized way
     */
    static synchronized int getUploadJobCount()
    {

        // Counts uploads still waiting in the queue, not the one being run.
        return s_uploadQueue.size();
    }

    static synchronized void incrementRunningTaskCount()
    {
        s_runningCount++;
    }

    private static synchronized boolean isStarted()
    {
        return s_started;
    }

    /**
     * Removes the task from the correct queue.
     */
    public static boolean remove(Context context, ITask task, CTaskService$Type type)
    {
        // Succeeds only while the task is still queued; once a runner has taken it this returns
        // false. Matching uses the task's equals, and the service is started if needed.
        ensureServiceStarted(context);
        boolean removed = false;
        sLogger.debug("Removing a task from " + type + "  with priority " + task.getPriority());
        switch (type)
        {
        case NETWORK:
            removed = s_networkQueue.remove(task);
            break;

        case TRANSIENT:
            removed = s_transientQueue.remove(task);
            break;

        case UPLOAD:
            removed = s_uploadQueue.remove(task);
            break;

        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return removed;
    }

    private static synchronized void setStarted(boolean started)
    {
        sLogger.debug("Setting CTaskService started " + started);
        s_started = started;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        // Initialise BranetecUtils with the application
        BranetecUtils.init(getApplication());
        sLogger.debug("CTaskService.onCreate() is called");
        sLogger.debug("s_uploadQueue has " + s_uploadQueue.size());
        // Threads start here rather than in the constructor, and at once begin on any tasks
        // already waiting in the static queues.
        for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; i++)
        {
            m_networkRunnerPool[i].start();

        }

        for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; i++)
        {
            m_transientRunnerPool[i].start();
        }

        for (int i = 0; i < UPLOAD_QUEUE_POOL_SIZE; i++)
        {
            m_uploadPool[i].start();
        }
        sLogger.debug("CTaskService started");
    }

    @Override
    public void onDestroy()
    {
        sLogger.debug("CTaskService.onDestroy() is called");
        for (int i = 0; i < NETWORK_QUEUE_POOL_SIZE; i++)
        {
            // A thread waiting in take exits at once; one running a task keeps its interrupt flag,
            // so unless the task clears it, the next take throws and the thread exits after that
            // task.
            m_networkRunnerPool[i].interrupt();
        }

        for (int i = 0; i < TRANSIENT_QUEUE_POOL_SIZE; i++)
        {
            m_transientRunnerPool[i].interrupt();
        }

        for (int i = 0; i < UPLOAD_QUEUE_POOL_SIZE; i++)
        {
            m_uploadPool[i].interrupt();
        }

        // The database is closed off the main thread once every pool thread has finished its task.
        final CDatabase db = m_db;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    joinPool(m_networkRunnerPool);
                    joinPool(m_transientRunnerPool);
                    joinPool(m_uploadPool);
                }
                catch (InterruptedException e)
                {
                    // Keeps the interrupt status and skips closing the database.
                    Thread.currentThread().interrupt();
                    return;
                }
                CDatabase.closeDB(db);
            }
        }).start();
        // Runs without waiting for the joins, so a later enqueueTask can start a new instance
        // while old threads still finish their tasks.
        setStarted(false);
    }

    private static void joinPool(Thread[] pool) throws InterruptedException
    {
        for (Thread thread : pool)
        {
            thread.join();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId)
    {
        sLogger.debug("onStartCommand: intent=" + intent + "; flag=" + flag + "; startId="
                + startId);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

}
