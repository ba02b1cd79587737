/*
 * Event with no payload; CEventManager subscribers match on its class name alone. Its constructor
 * writes a debug log line each time an instance is created.
 */
package com.branetec.internal.event;

import com.branetec.util.CLogger;

public class COnlineContactsCompleteEvent implements IEvent {

    private static final long serialVersionUID = -7925536885910424574L;

    private static final CLogger sLogger = CLogger.getInstance(COnlineContactsCompleteEvent.class.getSimpleName());

    public COnlineContactsCompleteEvent() {
        sLogger.debug("Online contacts obtained");
    }
}
