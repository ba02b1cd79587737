/*
 * Sends events to each configured collection endpoint in turn. When built with an EventManager, it
 * loads a batch from the store, sends it to every endpoint, and after the last endpoint removes
 * those rows and, if useStoredCount is set, loads the next batch. When built with a pending event,
 * it sends just that event and never touches the store. Endpoints are popped from configs one at a
 * time: trySend pops the first, and SendCallback pops the next after a success or a data
 * exception. Each endpoint gets up to its retry count of attempts through the recursive send. Any
 * other outcome ends the chain, so stored events stay queued.
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.config.CollectionEndpoint;
import com.oracle.cx.mobilesdk.contracts.ErrorCallback;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendDataException;
import com.oracle.cx.mobilesdk.exceptions.ORAEventSendException;
import com.oracle.cx.mobilesdk.http.Request2;
import com.oracle.cx.mobilesdk.http.Response2;
import com.oracle.cx.mobilesdk.http.ResponseListener;
import com.oracle.cx.mobilesdk.utils.LogUtil;
import com.oracle.cx.mobilesdk.utils.ObjectStack;

import java.io.IOException;
import java.util.Date;

final class EventSenderTask extends DebugTask<Void> {

    private static final String LOG_TAG = "ORATaskEventSender";

    private static final String ACCEPT_HEADER = "Accept";

    private static final String CLIENT_TIME_HEADER = "ORA-Client-Time";

    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    private static final String CONNECTION_HEADER = "Connection";
    private final BaseConfig appConfig;
    /**
     * Filled by loadConfigs and popped once per endpoint. A null pop is treated as "no endpoints
     * left".
     */
    private ObjectStack<CollectionEndpoint> configs;
    private HealthStatus networkMonitor;
    private boolean paused;
    private EventBatch batch;
    private boolean useStoredCount;
    private EventManager eventManager;
    /**
     * A value of -1 from the shorter constructor means the EVENTS_PER_SEND setting decides the
     * batch size.
     */
    private int batchSize;
    private EventParams pendingEvent = null;

    EventSenderTask(boolean useStoredCount,
                    final BaseConfig appConfig,
                    HealthStatus networkMonitor,
                    EventManager store,
                    boolean paused) {
        // Passing -1 makes prepareBatch fall back entirely to EVENTS_PER_SEND.
        this(useStoredCount, appConfig, networkMonitor, store, paused, -1);
    }

    EventSenderTask(boolean useStoredCount,
                    final BaseConfig appConfig,
                    HealthStatus networkMonitor,
                    EventManager store,
                    boolean paused,
                    int batchSize) {
        this.useStoredCount = useStoredCount;
        this.eventManager = store;
        this.networkMonitor = networkMonitor;
        this.appConfig = appConfig;
        this.paused = paused;
        this.batchSize = batchSize;
        loadConfigs();
        batch = new EventBatch(appConfig.getContext());
    }

    /**
     * This constructor leaves eventManager null, useStoredCount false and batchSize 0. Every path
     * that reads the store is skipped, because pendingEvent is non-null.
     */
    EventSenderTask(final BaseConfig appConfig,
                    HealthStatus networkMonitor,
                    boolean paused,
                    EventParams pendingEvent) {
        this.appConfig = appConfig;
        this.networkMonitor = networkMonitor;
        this.paused = paused;
        this.pendingEvent = pendingEvent;
        loadConfigs();
        batch = new EventBatch(appConfig.getContext());
    }

    private void addHeaders(Request2 request) {
        request.addHeader(ACCEPT_HEADER, "*/*");
        // The client time is in epoch milliseconds, taken when the headers are built for each
        // attempt.
        request.addHeader(CLIENT_TIME_HEADER, String.valueOf(new Date().getTime()));
        request.addHeader(CONNECTION_HEADER, "Close");
        // The gzip content type matches setCompress(true) on the request.
        request.addHeader(CONTENT_TYPE_HEADER, "application/gzip");

    }

    private EventBatch prepareBatch(boolean fromStore) {
        if (fromStore) {
            // The pending event is added only while the batch is empty. Later calls from
            // SendCallback therefore reuse the same single-event batch for every endpoint. Its key
            // is the current time rather than a row id.
            if (batch.size() == 0) {
                String connectionType = DeviceInfo.getConnectionType(this.appConfig.getContext());
                pendingEvent.put("wt.ct", connectionType);
                batch.addEvent(System.currentTimeMillis(), pendingEvent);
            }
        } else {
            // Example: batchSize -1 and EVENTS_PER_SEND 50 give 50. With useStoredCount and 12
            // stored, availableCount becomes 12 and 12 are loaded; with 120 stored it is capped
            // back to 50. The amount loaded never goes above EVENTS_PER_SEND.
            int batchCount = batchSize;
            batchCount = Math.max(batchCount, ConfigKey.EVENTS_PER_SEND.getIntValue());
            int availableCount = batchCount;
            if (useStoredCount) {
                availableCount = eventManager.count();
            }
            availableCount = Math.min(availableCount, ConfigKey.EVENTS_PER_SEND.getIntValue());
            batch = eventManager.loadEvents(availableCount);


        }
        return batch;
    }

    private void loadConfigs() {
        configs = new ObjectStack<>();

        // A null endpoint list leaves configs empty, so trySend pops null and sends nothing.
        if (appConfig.loadEndPoints() == null) {
            return;
        }

        for (CollectionEndpoint value : appConfig.loadEndPoints()) {
            configs.push(value);
        }
    }

    private void trySend() {
        boolean fromStore = pendingEvent != null;
        // When pendingEvent is set the store count is not read, which matters because eventManager
        // is null in that mode.
        boolean shouldSend = (fromStore || eventManager.count() > 0) && networkMonitor.canSendData();
        if (!shouldSend) {

            LogUtil.debug(LOG_TAG, "Skipping send window due to no events, low battery, or no network connection");
            return;
        }

        EventBatch batch = prepareBatch(fromStore);

        if (batch != null && batch.size() > 0) {
            // Only the first endpoint is popped here; SendCallback pops each later one after the
            // previous endpoint finishes.
            CollectionEndpoint config = configs.pop();
            if (config != null) {
                sendAttempt(config, batch, new SendCallback(fromStore));
            }
        }
    }

    private void send(final CollectionEndpoint config, final EventBatch batch, final int retryCount, final ErrorCallback callback) {

        // retryCount counts down once per ORAEventSendException. For example, a retry count of 3
        // allows 3 requests, and the fourth call ends here. An endpoint whose retry count is 0
        // fails at once without any request. SendCallback ignores this ORA_SEND_EXCEPTION outcome,
        // so the chain stops.
        if (retryCount == 0) {
            callback.onError(Outcome.ResultStatus.FAIL, Outcome.ErrorType.ORA_SEND_EXCEPTION, null);
            return;
        }

        if (config == null) {
            // This starts the collector service and reports INVALID_CONFIG, which SendCallback
            // also ignores.
            DataCollector.getInstance().startService();
            callback.onError(Outcome.ResultStatus.FAIL, Outcome.ErrorType.INVALID_CONFIG, null);
            return;
        }


        String connectionType = DeviceInfo.getConnectionType(this.appConfig.getContext());

        // Every event is stamped with the current connection type on each attempt, retries
        // included, changing the batch's own params.
        for (int i = 0; i < batch.size(); i++) {
            batch.getEvent(i).put("wt.ct", connectionType);
        }

        Request2 request = new Request2(config.getUrl().toString(), batch.toJson());
        request.setRequestType(2);
        request.setCompress(true);
        // The request is set not to retry inside RequestTask, so only this method's retryCount
        // governs retries.
        request.setRetryCount(0);//Custom Retry count
        addHeaders(request);

        // compute runs the request on the current thread, so the listener and any follow-on sends
        // run inline; the call stack grows with each retry and each endpoint.
        new RequestTask(request, new ResponseListener() {
            @Override
            public void onResponse(Response2 response) {

                // A null response does not invoke the callback, which ends the chain for this
                // batch.
                if (response == null) {
                    return;
                }

                LogUtil.debug(LOG_TAG, "ORA Events Response " + response.getResponseCode() + "  --- " + response.getBody());
                if (response.getException() == null) {
                    callback.onError(Outcome.ResultStatus.SUCCESS, null, null);
                } else if (response.getException() instanceof ORAEventSendDataException) {
                    callback.onError(Outcome.ResultStatus.FAIL, Outcome.ErrorType.ORA_SEND_DATA_EXCEPTION, response.getException());
                } else if (response.getException() instanceof ORAEventSendException) {
                    // This retries the same endpoint with one fewer attempt. Any other exception
                    // type calls nothing, which ends the chain.
                    EventSenderTask.this.send(config, batch, retryCount - 1, callback);
                }
            }
        }).compute();
    }

    private void validateAndSend(final CollectionEndpoint config, final EventBatch batch, final ErrorCallback callback) {

        // Used only in pending-event mode. An endpoint with no retries or no URL ends the chain
        // without calling finish; a missing URL also starts the collector service.
        if (config.getRetryCount() == 0) {
            return;
        }

        if (config.getUrl() == null) {
            DataCollector.getInstance().startService();
            return;
        }

        sendAttempt(config, batch, callback);

    }

    private void sendAttempt(final CollectionEndpoint config, final EventBatch batch, final ErrorCallback callback) {
        int attemptCount = config.getRetryCount();
        send(config, batch, attemptCount, callback);
    }

    @Override
    protected boolean shouldSkip() {
        return true;
    }

    @Override
    protected EventNotifier.EventType createDebugInfo() {
        return EventNotifier.EventType.INITIATE_EVENT_SEND;
    }

    void pause() {
        this.paused = true;
    }

    void resume() {
        this.paused = false;
    }

    @Override
    public Void compute() {

        if (!paused) {
            trySend();
        }

        return null;
    }

    private class SendCallback implements ErrorCallback {

        /**
         * This is true when a pending event is being sent rather than a stored batch.
         */
        boolean fromStore;

        SendCallback(boolean fromStore) {
            this.fromStore = fromStore;
        }

        /**
         * In store mode this removes as many oldest rows as the batch holds. In both modes the
         * batch is then cleared. With useStoredCount, trySend runs again to drain the store one
         * batch at a time.
         */
        private void finish() {
            if (!fromStore) {
                eventManager.removeSent(batch);
            }
            batch.clear();
            if (useStoredCount) {
                EventSenderTask.this.trySend();
            }
        }

        @Override
        public void onError(Outcome.ResultStatus status, Outcome.ErrorType errorType, Exception error) {
            // An IOException only logs a warning. No further endpoint is tried, and the batch is
            // neither removed nor cleared.
            if (error instanceof IOException) {
                LogUtil.warn(LOG_TAG, "Events transmission paused due to Network unavailability.");

            } else if (status == Outcome.ResultStatus.SUCCESS || errorType == Outcome.ErrorType.ORA_SEND_DATA_EXCEPTION) {
                CollectionEndpoint config = configs.pop();
                if (config != null) {
                    if (fromStore) {
                        // prepareBatch(true) returns the same non-empty batch, so the pending
                        // event is not added a second time.
                        validateAndSend(config, prepareBatch(true), this);
                    } else {
                        sendAttempt(config, batch, this);
                    }

                } else {
                    finish();
                }
            }

        }

    }
}
