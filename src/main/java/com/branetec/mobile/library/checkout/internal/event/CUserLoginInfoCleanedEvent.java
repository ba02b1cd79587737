package com.branetec.mobile.library.checkout.internal.event;

/**
 * Event signalling that the user login info has been cleared.
 *
 *
 */
public class CUserLoginInfoCleanedEvent implements IEvent {
    /**
     * Has no fields; receiving this event type is the whole message.
     */
    private static final long serialVersionUID = 7426006672237473324L;

}
