/*
 * Drives periodic delivery of stored events. It derives the batch size and send interval from
 * ConfigKey values, schedules one EventSenderTask at a fixed rate on the given executor, and
 * rebuilds that schedule when relevant config keys change. Scheduling needs the endpoint config to
 * parse into a non-empty, valid JSON array and the module data container to report that it is
 * ready. pause cancels the schedule and resume restarts it, and both forward the state to the
 * current task, while sendEvents, sendExtraEvents and sendBatch run one-off tasks alongside the
 * periodic one.
 */
package com.oracle.cx.mobilesdk;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import com.oracle.cx.mobilesdk.contracts.ConfigValue;
import com.oracle.cx.mobilesdk.utils.LogUtil;

/**
 * Sends the CollectionEvents.
 */
final class EventSender {
    private static final String TAG = "ORAEventSender";

    private final BaseConfig store;
    private final EventManager policy;
    private final HealthStatus transport;
    private final ScheduledExecutorService executor;

    Boolean enabled;

    private boolean paused;
    /**
     * The store size at which sendExtraEvents triggers an extra send; loadConfig derives it.
     */
    private int maxBatchSize;
    private int sendIntervalMillis;
    private EventSenderTask currentTask;
    private ScheduledFuture scheduledFuture;

    /**
     * Initialises the sender, loads config initially, starts sending events and listens to
     * config updates
     *
     * @param store     settings store
     * @param policy    event store
     * @param transport collection status and event submission
     * @param executor executor service
     */
    EventSender(BaseConfig store, EventManager policy, HealthStatus transport, ScheduledExecutorService executor) {
        this.store = store;
        this.policy = policy;
        this.transport = transport;
        this.executor = executor;

        loadConfig();

        // listen to config updates
        this.store.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ConfigValue key = (ConfigValue) arg;

                // An invalid endpoint config stops the periodic send whichever key changed, and
                // the send only restarts on a later update of one of the listed keys made while
                // the config is valid.
                if (!isConfigValid() && null != scheduledFuture) {
                    scheduledFuture.cancel(false);

                    return;
                }

                // An update to any other key leaves the running schedule untouched.
                if (key != ConfigKey.MAX_PERSISTED_EVENTS && key != ConfigKey.AUTO_SEND_THRESHOLD_PERCENT
                        && key != ConfigKey.SEND_INTERVAL_MILLIS && key != ConfigKey.END_POINT_CONFIG
                        && key != ConfigKey.MODULES) {
                    return;
                }

                LogUtil.debug(TAG, "Updating configuration & re-initiating event sender.");
                loadConfig();

                if (null != scheduledFuture) {
                    scheduledFuture.cancel(false);
                }

                // The fresh task takes the current paused flag, so a reload while paused builds a
                // paused task.
                currentTask = new EventSenderTask(false, store, EventSender.this.transport, policy, paused);

                // If the container is not ready, the old schedule stays cancelled and nothing runs
                // periodically until resume or another config update.
                if (ModuleDataContainer.getInstance(EventSender.this.store.getContext()).isReady()) {
                    scheduledFuture = executor.scheduleAtFixedRate(
                            currentTask,
                            0,
                            sendIntervalMillis,
                            TimeUnit.MILLISECONDS
                    );
                }
            }
        });

        currentTask = new EventSenderTask(false, store, EventSender.this.transport, policy, paused);

        if (isConfigValid() && ModuleDataContainer.getInstance(store.getContext()).isReady()) {
            // The first run fires at once (delay 0) and then repeats every sendIntervalMillis;
            // scheduleAtFixedRate rejects a period of zero or less, so the interval setting must
            // be positive.
            scheduledFuture = executor.scheduleAtFixedRate(
                    currentTask,
                    0,
                    sendIntervalMillis,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    private boolean isConfigValid() {
        try {
            final String config = ConfigKey.END_POINT_CONFIG.getValue();
            JSONArray jsonCfg = new JSONArray(config);

            return jsonCfg.length() > 0
                    && ConfigKey.END_POINT_CONFIG.isValid(config);
        } catch (Exception exc) {
            LogUtil.warn(TAG, exc.getMessage());
        }

        return false;
    }

    private void scheduleTask(boolean force, boolean now, int eventsCount) {
        // Builds a one-off task separate from currentTask, so the periodic schedule is not
        // disturbed; eventsCount is forwarded unchanged, with sendEvents passing -1 and
        // sendExtraEvents the surplus over maxBatchSize.
        EventSenderTask task = new EventSenderTask(force, store, transport, policy, paused, eventsCount);
        if (now) {
            BaseDataCollector.getInstance().submitTaskNoResult(task);
        } else {
            task.compute();
        }
    }

    private void loadConfig() {
        // Example: 1000 persisted events and a threshold of 0.75 give 750; the int cast drops any
        // fraction, so 3 and 0.75 give 2.
        maxBatchSize = (int) (ConfigKey.MAX_PERSISTED_EVENTS.getIntValue() * ConfigKey.AUTO_SEND_THRESHOLD_PERCENT.getDoubleValue());
        sendIntervalMillis = ConfigKey.SEND_INTERVAL_MILLIS.getIntValue();
    }

    HealthStatus getTransport() {
        return transport;
    }

    boolean isPaused() {
        return paused;
    }

    void pause() {
        paused = true;

        if (null != scheduledFuture) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            scheduledFuture.cancel(false);
        }

        currentTask.pause();
        LogUtil.debug(TAG, "EventSender paused");
    }

    void resume() {
        // When the modules are not ready this returns before paused is cleared, so the sender
        // stays paused.
        if (!ModuleDataContainer.getInstance(store.getContext()).isReady()) {
            return;
        }

        paused = false;

        if (null != scheduledFuture) {
            scheduledFuture.cancel(false);
        }

        // Reuses currentTask rather than building a new one, and that task stays paused until
        // currentTask.resume below.
        scheduledFuture = executor.scheduleAtFixedRate(
                currentTask,
                0,
                sendIntervalMillis,
                TimeUnit.MILLISECONDS
        );

        currentTask.resume();
        LogUtil.debug(TAG, "EventSender resumed");
    }

    void sendExtraEvents() {
        final int eventCount = policy.count();

        // Example: with maxBatchSize 750 and 900 stored events, a task for the surplus of 150 runs
        // on the calling thread; a store holding exactly 750 passes 0.
        if (eventCount >= maxBatchSize) {
            scheduleTask(false, false, eventCount - maxBatchSize);
            LogUtil.verbose(TAG, "Sending extra events from store.");
        }
    }

    void sendBatch(EventParams batch) {
        // The task is built without the event store and carries only the given batch.
        EventSenderTask task = new EventSenderTask(store, transport, paused, batch);
        BaseDataCollector.getInstance().submitTaskNoResult(task);
    }

    /**
     * Sends events synchronously or asynchronously.
     *
     * @param force force sending events
     * @param now   submit the sending as a separate task instead of running it on the calling thread
     */
    void sendEvents(boolean force, boolean now) {
        scheduleTask(force, now, -1);
    }
}
