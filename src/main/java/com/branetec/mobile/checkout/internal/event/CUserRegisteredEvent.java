/*
 * Carries the session produced by a registration together with the session it replaced, storing
 * both references as given without null checks.
 */
package com.branetec.mobile.checkout.internal.event;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

public class CUserRegisteredEvent implements IEvent {
    private static final long serialVersionUID = -5719764606528545811L;

    /**
     * Protected, so subclasses can read or replace the new session directly.
     */
    protected CSFSession m_session;

    protected CSFSession m_oldSession;

    /**
     * Construct CUserRegisteredEvent.
     * @param session the new session.
     * @param oldSession the old session.
     */
    public CUserRegisteredEvent(CSFSession session, CSFSession oldSession) {
        m_session = session;
        m_oldSession = oldSession;
    }

    public CSFSession getOldSession() {
        return m_oldSession;
    }

    public CSFSession getUserSession() {
        return m_session;
    }

}
