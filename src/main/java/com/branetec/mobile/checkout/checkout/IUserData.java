/*
 * Serializable contract for a user's name, phone and email, plus a guest flag and a nested enum of
 * four user data types.
 */
package com.branetec.mobile.checkout.checkout;

import java.io.Serializable;

public interface IUserData extends Serializable {
	
	public boolean isGuest();
        
    public enum EUserDataType {
    	BRANETEC, FACEBOOK, PHONEBOOK, UNKNOWN
    }
    
    public String getFirstName() ;
    public String getLastName() ;
    public String getPhoneNumber() ;
    public String getEmailAddress();
}
