/*
 * Runs the registered listener mutations over an event's parameters, then hands the event to
 * EventTask. Listeners are looked up under the type EventTypes derives from the event's dcsuri
 * value. Each one runs on the executor against a copy of the current params, and a non-null result
 * replaces params, so every listener sees the output of the one before it. The task waits for each
 * submitted listener before starting the next, so listeners run one at a time in list order.
 * EventTask is then built from the final params and computed on this same thread.
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.event.Event;
import com.oracle.cx.mobilesdk.event.EventSendTask;
import com.oracle.cx.mobilesdk.event.EventTypes;
import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class EventListenerTask extends DebugTask {

    private final static String LOG_TAG = "ORATaskEventListeners";
    private EventParams params;
    private final BaseConfig settings;
    private final SessionTracker sessionStore;
    private final EventManager eventManager;
    private final EventSender tracker;
    private final boolean sendImmediately;
    /**
     * The map's keys are event type strings and its values are the ordered listeners for that
     * type. It may be null or empty, in which case no listener runs.
     */
    private HashMap<String, ArrayList<Event>> listenerMap;
    private final ExecutorService executor;

    EventListenerTask(final EventParams params, BaseConfig settings,
                      SessionTracker sessionStore,
                      EventManager eventManager,
                      EventSender tracker,
                      ExecutorService executor,
                      HashMap<String, ArrayList<Event>> listenerMap,
                      boolean sendImmediately) {
        this.params = params;
        this.settings = settings;
        this.sessionStore = sessionStore;
        this.eventManager = eventManager;
        this.tracker = tracker;
        this.sendImmediately = sendImmediately;
        this.listenerMap = listenerMap;
        this.executor = executor;
    }

    private void processListeners(final ArrayList<Event> listeners) {
        for (Event event : listeners) {
            LogUtil.verbose(LOG_TAG, "Processing event mutation - " + event.getName());
            // Giving each listener a copy means a listener that throws leaves params unchanged.
            EventSendTask sendTask = new EventSendTask(event, params.copy());
            final Future future = executor.submit(sendTask);
            try {
                // This blocks the calling thread until the listener finishes. A null result keeps
                // the current params.
                EventParams result = (EventParams) future.get();
                if (result != null) {
                    params = result;

                }

            } catch (InterruptedException exception) {
                LogUtil.errorWithException(LOG_TAG, "processListeners : InterruptedException", exception);
                future.cancel(false);
                // The interrupt flag is restored, and the loop goes on to the next listener with
                // the flag still set.
                Thread.currentThread().interrupt();

            } catch (ExecutionException exception) {
                LogUtil.errorWithException(LOG_TAG, "processListeners : ExecutionException", exception);
                // On failure the listener's output is discarded and the previous params carry on
                // to the next listener.
                future.cancel(false);

            }
        }
    }

    private void dispatchEvents() {
        if (null != listenerMap && listenerMap.size() > 0) {
            ArrayList<Event> eventList = listenerMap.get(EventTypes.typeForPath(params.get("dcsuri")));
            if (eventList != null && !eventList.isEmpty()) {
                processListeners(eventList);
            }
        }
        // EventTask runs even when there are no listeners or all of them failed, so the event is
        // never dropped at this stage.
        EventTask eventTask = new EventTask(params, settings, sessionStore, eventManager, tracker, sendImmediately);
        eventTask.compute();
    }

    @Override
    protected boolean shouldSkip() {
        return true;
    }

    @Override
    protected EventNotifier.EventType createDebugInfo() {
        return EventNotifier.EventType.PROCESS_EVENT;
    }

    @Override
    protected Void compute() {
        dispatchEvents();
        return null;
    }

}
