package com.branetec.internal.event;

import com.branetec.internal.datamodel.CSFSession;

/**
 * Event signalling a user registration, carrying the new and the previous CSFSession.
 *
 */
public class CUserRegisteredEvent implements IEvent {
    /**
     * The fields are protected, so subclasses can read them directly. The current session is
     * returned by getUserSession, whereas the login event names the same role getSession.
     */
    private static final long serialVersionUID = -5719764606528545811L;
    protected CSFSession m_session;
    protected CSFSession m_oldSession;

    public CUserRegisteredEvent(final CSFSession session, final CSFSession oldSession) {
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
