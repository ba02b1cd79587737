/*
 * Event carrying the ForgotPassword bean passed to its constructor; getForgotPassword returns that
 * same object, or null if null was given.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.ForgotPassword;

public class CForgotPasswordEvent implements IEvent 
{

	private static final long serialVersionUID = 1321415522799738297L;

	private ForgotPassword m_forgotPassword;

	public CForgotPasswordEvent(ForgotPassword result) 
	{
		m_forgotPassword = result;
	}

	public ForgotPassword getForgotPassword() 
	{
		return m_forgotPassword;
	}

	
	
}
