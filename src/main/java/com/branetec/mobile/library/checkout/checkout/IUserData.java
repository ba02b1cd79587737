/*
 * Serializable user details: first and last name, phone, email and a guest flag, plus a nested
 * EUserDataType enum that none of these getters return.
 */
package com.branetec.mobile.library.checkout.checkout;

import java.io.Serializable;

public interface IUserData extends Serializable {

    public enum EUserDataType
    {
        BRANETEC,
        FACEBOOK,
        PHONEBOOK,
        UNKNOWN
    }

    public String getFirstName();
    public String getLastName();
    public String getPhoneNumber();
    public String getEmailAddress();
    public boolean isGuest();

}
