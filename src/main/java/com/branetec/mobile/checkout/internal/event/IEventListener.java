package com.branetec.mobile.checkout.internal.event;

/**
 * T is bounded by IEvent, so only event types can be listened for.
 */
public interface IEventListener<T extends IEvent> {
    /**
     * Handles events that the listener has registered interest in.
     * @param event - given the specifics types of events that we register
     *            interest in; clients must ensure that the argument is of the
     *            expected type, and cast it.
     */
    public void onEvent(T event);
}
