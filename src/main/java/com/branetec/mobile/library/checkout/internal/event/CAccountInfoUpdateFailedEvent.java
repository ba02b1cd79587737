/*
 * Event carrying one Throwable, final and set only by the constructor; getThrowable returns it as
 * given, including null.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CAccountInfoUpdateFailedEvent implements IEvent {
    private static final long serialVersionUID = 1L;
    private final Throwable mThrowable;
    /**
     * Constructor.
     */
    public CAccountInfoUpdateFailedEvent(Throwable throwable) {
        mThrowable = throwable;
    }	
    public Throwable getThrowable() {
        return (mThrowable);
    }
}
