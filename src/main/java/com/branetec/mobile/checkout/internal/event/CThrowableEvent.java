package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.util.CLogger;

/**
 * Constructor is protected; code outside the package builds instances through makeAndLog. The
 * throwable is serialized along with the event.
 */
public class CThrowableEvent implements IEvent {
    private static final long serialVersionUID = 3892086149853251718L;

    private static final CLogger sLogger = CLogger.getInstance(CThrowableEvent.class.getName());

    private final Throwable m_throwable;

    protected CThrowableEvent(final Throwable throwable) {
        m_throwable = throwable;
    }

    /**
     * Logs the passed error, then makes and returns an event representing it.
     * @param throwable the error to wrap
     * @return the event carrying the error
     */
    public static final CThrowableEvent makeAndLog(final Throwable throwable) {
        // Logs at error level before wrapping, so every event made here has already been reported
        // once.
        sLogger.error("error", throwable);
        return new CThrowableEvent(throwable);
    }

    public Throwable getThrowable() {
        return m_throwable;
    }
}
