/*
 * Event carrying one final Throwable, set only by its constructor and read through getmThrowable;
 * nothing checks it for null.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CAccountPaymentsFailedEvent implements IEvent
{
    private static final long serialVersionUID = -1L;
    private final Throwable mThrowable;

    public CAccountPaymentsFailedEvent(final Throwable throwable) {
      	 mThrowable = throwable;
    }
    
    public Throwable getmThrowable() {
      return mThrowable;
    }
}
