/*
 * Event carrying one Throwable, fixed at construction and returned by getThrowable; a null
 * argument is stored and returned as null.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.util.CLogger;

public class COrderPaymentUpdateFailedEvent implements IEvent 
{
    private static final CLogger sLogger = CLogger.getInstance(COrderPaymentUpdateFailedEvent.class.getName());
    
    private static final long serialVersionUID = 1L;
    private final Throwable m_throwable;
    /**
     * Constructor.
     */
    public COrderPaymentUpdateFailedEvent(Throwable throwable) {
        m_throwable = throwable;
    }	
    public Throwable getThrowable() {
        return (m_throwable);
    }
}
