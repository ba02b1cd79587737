package com.branetec.internal.event;

/**
 * Event signalling that a session has been closed.
 * 
 */
public class SessionClosedEvent implements IEvent {
    /**
     * Carries nothing; listeners react to the event type itself.
     */
    private static final long serialVersionUID = -5904723431320192511L;

}
