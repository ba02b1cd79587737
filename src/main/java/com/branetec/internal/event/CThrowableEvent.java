/*
 * Wraps a Throwable in an event. Construction goes only through makeAndLog, so creating an event
 * always logs the Throwable at error level first.
 */
package com.branetec.internal.event;

import com.branetec.util.CLogger;

/**
 * This class encapsulates an event triggered by a Throwable object.
 */
public class CThrowableEvent implements IEvent {
    private static final long serialVersionUID = 3892086149853251718L;
    private static final CLogger sLogger = CLogger.getInstance(CThrowableEvent.class.getName());

    private final Throwable m_throwable;

    private CThrowableEvent(final Throwable t) {
        m_throwable = t;
    }

    /**
     * The constructor is private, so this is the only way to build the event, and each event made
     * this way adds one error log entry.
     */
    public static final CThrowableEvent makeAndLog(final Throwable t) {
        sLogger.error("error", t);
        return new CThrowableEvent(t);
    }

    public Throwable getThrowable() {
        return m_throwable;
    }
}
