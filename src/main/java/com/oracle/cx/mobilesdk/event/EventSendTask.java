/*
 * Callable that passes the payload to the event's sender through intercept and returns its result;
 * a null sender makes call throw NullPointerException.
 */
package com.oracle.cx.mobilesdk.event;

import com.oracle.cx.mobilesdk.EventParams;

import java.util.concurrent.Callable;

public class EventSendTask implements Callable<EventParams> {
    private EventParams payload;
    private Event event;

    public EventSendTask(Event event, EventParams payload) {
        this.payload = payload;
        this.event = event;
    }


    @Override
    public EventParams call() {
        return event.getSender().intercept(payload);
    }
}
