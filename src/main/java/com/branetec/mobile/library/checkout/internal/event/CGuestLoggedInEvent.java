package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

/**
 * An event, which will be triggered when guest has logged in; it carries the new session and the previous one.
 *
 */
public class CGuestLoggedInEvent implements IEvent
{
	private static final long serialVersionUID = -2570700156862608275L;
	private CSFSession m_session;
	private CSFSession m_oldSession;
	
	/**
	 * Both sessions are kept as given and neither is checked for null.
	 */
	public CGuestLoggedInEvent(CSFSession session, CSFSession oldSession)
	{
		m_session = session;
		m_oldSession = oldSession;
	}
	
	public CSFSession getOldSession()
	{
		return m_oldSession;
	}
	
	public CSFSession getSession()
	{
		return m_session;
	}
}
