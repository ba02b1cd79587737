package com.branetec.checkout;

import java.io.Serializable;

/** Interface that all user data implementations must conform to. */
public interface IUserData extends Serializable {

    /**
     * Because this interface extends Serializable, implementations need serializable fields.
     */
    public String getFirstName();

    public String getLastName();

    public String getEmailAddress();

    public String getPhoneNumber();

}
