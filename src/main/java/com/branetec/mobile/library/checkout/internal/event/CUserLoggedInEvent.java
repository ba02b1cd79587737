package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

/******************************************************************************
 * This is the CUserLoggedInEvent class which holds the session object of the
 * logged-in user and the session it replaced.
 *
 *
 *****************************************************************************/
public class CUserLoggedInEvent implements IEvent
{
    /**
     * Changing this value breaks deserialization of events serialized earlier.
     */
    private static final long serialVersionUID = -2763541176650656503l;



    /**
     * Both sessions are stored as given without checks, so a null old session is kept as null.
     */
    private CSFSession m_session;
	private CSFSession m_oldSession;

    public CUserLoggedInEvent(CSFSession session, CSFSession oldSession)
    {
        m_session = session;
        m_oldSession = oldSession;
    }

    public CSFSession getOldSession() {
		return m_oldSession;
	}

	public CSFSession getSession()
    {
        return m_session;
    }

}
