package com.branetec.internal.event;

/**
 * Callback interface for receiving events.
 *
 */
public interface IEventListener<T extends IEvent> {
   /**
    * Callback received when an event is fired.
    * @param event
    */
    public void onEvent(final T event);
}
