/*
 * Event wrapping a Throwable for RxBus subscribers; makeAndLog logs the throwable and then builds
 * the event.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.commons.logging.Logger;

public class CThrowableEvent implements IEvent {
    public static final String SF_EXCEPTION_IDENTIFIER = "BranetecException";
    private static final long serialVersionUID = 3892086149853251718l;
    private final Throwable m_throwable;

    /**
     * Protected, so non-subclass code in other packages must go through makeAndLog, which logs
     * first.
     */
    protected CThrowableEvent (final Throwable throwable) {
        m_throwable = throwable;
    }

    public static final CThrowableEvent makeAndLog (final Throwable t) {
        Logger.e("error", t);
        return new CThrowableEvent(t);
    }

    public Throwable getThrowable () {
        return m_throwable;
    }
}
