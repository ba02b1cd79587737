/*
 * Extends CUserRegisteredEvent, passing both sessions up unchanged and adding only the guest
 * e-mail string.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

/**
 * Reregister event for a guest, carrying the guest's e-mail.
 *
 */
public class CGuestReregisterEvent extends CUserRegisteredEvent 
{

	private String mEmail; 
	public CGuestReregisterEvent(CSFSession session, CSFSession oldSession, String email) 
	{
		super(session, oldSession);
		mEmail = email;
		
	}

	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns the email argument as given, or null if null was passed.
	 */
	public String getGuestEmail()
	{
		return mEmail;
	}
	
}
