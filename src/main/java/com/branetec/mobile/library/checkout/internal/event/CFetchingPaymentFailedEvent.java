/*
 * Event carrying one final Throwable, set by its constructor and read through getmThrowable, with
 * no null check.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CFetchingPaymentFailedEvent implements IEvent {
    private static final long serialVersionUID = -1L;
    private final Throwable mThrowable;

    public CFetchingPaymentFailedEvent(final Throwable throwable) {
        mThrowable = throwable;
    }

    public Throwable getmThrowable() {
        return mThrowable;
    }
}
