/*
 * Carries the session created by a login and the session that preceded it, both set in the
 * constructor. Listeners can therefore compare old and new sessions; either may be null, since
 * nothing is checked.
 */
package com.branetec.internal.event;

import com.branetec.internal.datamodel.CSFSession;

/**
 * Event signalling a user login, carrying the new and the previous CSFSession.
 *
 */
public class CUserLoggedInEvent implements IEvent {
    private static final long serialVersionUID = -2763541176650656503L;
    private CSFSession m_session;
    private CSFSession m_oldSession;
    
    public CUserLoggedInEvent(final CSFSession session, final CSFSession oldSession) {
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
