/*
 * Event with no payload; its type alone is the message to listeners.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CViewTermsAndConditionEvent implements IEvent {
    private static final long serialVersionUID = 1L;

    public CViewTermsAndConditionEvent() {
    }

}
