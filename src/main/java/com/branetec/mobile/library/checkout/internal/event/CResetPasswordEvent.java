/*
 * Event carrying a new and an old CSFSession; the constructor takes the new one first, so swapping
 * the arguments swaps what getSession and getOldSession return.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

public class CResetPasswordEvent implements IEvent {
	private static final long serialVersionUID = -4435716234393355468L;
	private CSFSession m_session;
	private CSFSession m_oldSession;
	
	
	public CResetPasswordEvent(CSFSession session, CSFSession oldSession) {
		this.m_session = session;
		this.m_oldSession = oldSession;
	}
	public CSFSession getOldSession() {
		return m_oldSession;
	}
	public CSFSession getSession() {
		return m_session;
	}
	
}
