/*
 * Event with no payload; listeners learn only, through its type, that it happened.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class SessionClosedEvent implements IEvent {
    private static final long serialVersionUID = -5904723431320192511L;

    public SessionClosedEvent() {
    }
}
