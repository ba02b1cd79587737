package com.branetec.internal.event;

/**
 * This event fires when a user requests to view Terms and Conditions
 */
public class CViewTermsAndConditionEvent implements IEvent {
    /**
     * No payload; the event's type alone is the request.
     */
    private static final long serialVersionUID = 1L;
}
