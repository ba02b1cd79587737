/*
 * Holds the session in effect after a login together with the session it replaced. Both references
 * are stored as given, with no null check and no setters.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

public class CUserLoggedInEvent implements IEvent {
    private static final long serialVersionUID = -2763541176650656503L;
    private CSFSession m_session;
    private CSFSession m_oldSession;

    public CUserLoggedInEvent(CSFSession session, CSFSession oldSession) {
        m_session = session;
        m_oldSession = oldSession;

    }
    
    public CSFSession getOldSession() {
        return m_oldSession;
    }

    public CSFSession getSession() {
        return m_session;
    }
}
