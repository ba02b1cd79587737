/*
 * Wraps EventDatabase as an event store capped at ConfigKey.MAX_PERSISTED_EVENTS. It tells its
 * observers about each event it adds. The cap is re-read whenever the config reports that key has
 * changed. Every method except clear is synchronized on the manager, so addEvent's count, trim and
 * insert happen as one step with respect to other callers.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.Observable;
import java.util.Observer;

final class EventManager extends Observable {

    private static final String LOG_TAG = "ORAEventManager";

    private final EventDatabase database;
    private int maxPersistedEvents;

    EventManager(Context context, BaseConfig config) {
        database = new EventDatabase(context);
        maxPersistedEvents = ConfigKey.MAX_PERSISTED_EVENTS.getIntValue();
        config.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // The changed key is compared by identity, which works because ConfigKey constants
                // are single instances; updates for other keys are ignored.
                if (o == ConfigKey.MAX_PERSISTED_EVENTS) {
                    maxPersistedEvents = ConfigKey.MAX_PERSISTED_EVENTS.getIntValue();
                }
            }
        });
    }

    private void notifyEvent(EventParams event) {
        // Observable only notifies observers while the changed flag is set, and clearChanged
        // resets it for the next event.
        setChanged();
        notifyObservers(event);
        clearChanged();
    }

    synchronized EventBatch loadNext() {
        return loadEvents(1);
    }

    synchronized int count() {
        return database.count();
    }

    synchronized EventBatch loadEvents(int maxEvents) {
        return database.loadEvents(maxEvents);
    }

    synchronized void addEvent(EventParams event) {
        if (count() >= maxPersistedEvents) {
            // For example, with a cap of 100 and 100 stored, 1 row is removed and the insert
            // brings the count back to 100. If the cap drops to 80 while 100 are stored, 21 are
            // removed, leaving 79 and then 80.
            int eventsToRemove = count() - maxPersistedEvents + 1; //One to make room for current event
            trimEvents(eventsToRemove);
        }
        database.insertEvent(event);
        notifyEvent(event);
    }

    synchronized void removeOne() {
        removeEvents(1);
    }

    synchronized void removeSent(EventBatch sentEvents) {
        if (sentEvents == null || sentEvents.size() == 0) {
            return;
        }

        // This deletes the oldest N rows rather than the ids in the batch, which matches only
        // because batches are loaded oldest first.
        database.deleteOldest(sentEvents.size());
    }

    synchronized void removeEvents(int number) {
        if (number == 0) {
            return;
        }
        database.deleteOldest(number);
    }

    void clear() {
        database.reset();
    }

    synchronized void trimEvents(int number) {

        try {
            // A failed trim is logged and swallowed, so addEvent still inserts, even if that goes
            // over the cap.
            database.deleteOldest(number);
        } catch (RuntimeException e) {
            LogUtil.errorWithException(LOG_TAG, "RuntimeException while trimming event store to: ", e);
        }
    }

}
