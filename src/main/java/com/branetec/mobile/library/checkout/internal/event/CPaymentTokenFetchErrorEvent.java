/*
 * Subclass of CThrowableEvent that only gives the throwable a separate event type.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CPaymentTokenFetchErrorEvent extends CThrowableEvent {
    private static final long serialVersionUID = 1L;

    public CPaymentTokenFetchErrorEvent(Throwable throwable) {
        super(throwable);
    }
}
