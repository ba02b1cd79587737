/*
 * Event carrying the session of a newly registered user together with the earlier session passed
 * as oldSession, both set at construction.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

/******************************************************************************
 * This is the CUserRegisteredEvent class which holds the session object of the
 * registered user.
 *
 *
 *****************************************************************************/
public class CUserRegisteredEvent implements IEvent
{
    private static final long serialVersionUID = -5719764606528545811l;

    /**
     * Protected, so subclasses and classes in this package can read or replace both sessions
     * directly.
     */
    protected CSFSession m_session;
	protected CSFSession m_oldSession;

    public CUserRegisteredEvent(CSFSession session, CSFSession oldSession)
    {
        m_session = session;
        m_oldSession = oldSession;
    }

    public CSFSession getOldSession() {
		return m_oldSession;
	}

	/**
	 * Returns the new session; the earlier one comes from getOldSession.
	 */
	public CSFSession getUserSession()
    {
        return m_session;
    }

}
