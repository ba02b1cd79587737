/*
 * Adds only a distinct type to CThrowableEvent and passes the throwable to its constructor.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CPaymentNonceSaveErrorEvent extends CThrowableEvent {
    private static final long serialVersionUID = 1L;

    public CPaymentNonceSaveErrorEvent(Throwable throwable) {
        super(throwable);
    }
}
