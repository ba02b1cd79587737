/*
 * Copies contact and address data from a PaymentType or an SFUserData into the ShippingType
 * fields. Each constructor reads its source once, and the object holds no link to that source
 * afterwards. The getter overrides only delegate to the superclass and change no behavior.
 */
package com.branetec.util;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.checkout.SFUserAddressInfo;
import com.branetec.checkout.SFUserData;

/*
*  Adapting user data model to Branetec general data model.
*/
public class CUserDataAdapter extends ShippingType
{
    //------------------------------------------------
    public CUserDataAdapter(PaymentType payType)
    {
        //Note: We have no left/last name on PaymentType so put all into 1st name
        if (payType.getFullname() != null)
        {
            // The whole full name goes into first name, and last name is left unset; a null full
            // name leaves first name unset as well.
            setFirstname(payType.getFullname());
        }
        setStreet1(payType.getStreet1());
        setStreet2(payType.getStreet2());
        setStreet3(payType.getStreet3());
        setCity(payType.getCity());
        setState(payType.getState());
        setPostalcode(payType.getPostalcode());
        setPhone(payType.getPhone());
        setCountry(payType.getCountry());
    }


    //------------------------------------------------

    public CUserDataAdapter(SFUserData userData)
    {
        // validate turns null or "." into "", and trim removes the joining space. Example: "Sam"
        // with a "." last name gives "Sam ", trimmed to "Sam"; if both are missing the result is
        // "".
        setFirstname((validate(userData.getFirstName()) + " " + validate(userData.getLastName())).trim());
        if (userData.isShippingInfoFilled())
        {
            // The address is copied only when shipping info is filled; otherwise those fields keep
            // the ShippingType defaults, while the phone number is always set.
            SFUserAddressInfo addrInfo = userData.getShippingAddress();
            setStreet1(addrInfo.getStreetAddress1());
            setStreet2(addrInfo.getStreetAddress2());
            setStreet3(addrInfo.getStreetAddress3());
            setCity(addrInfo.getCity());
            setState(addrInfo.getProvince());
            setPostalcode(addrInfo.getPostalCode());
            setCountry(addrInfo.getCountry());
        }
        setPhone(userData.getPhoneNumber());
    }

    private String validate(String str)
    {
        // "." is treated the same as a missing value.
        return (str == null || ".".equals(str)) ? "" : str;
    }

    //------------------------------------------------

    @Override
    public String getCity()
    {
        return super.getCity();
    }

    @Override
    public String getCountry()
    {
        return super.getCountry();
    }

    @Override
    public String getFirstname()
    {
        return super.getFirstname();
    }

    @Override
    public String getLastname()
    {
        return super.getLastname();
    }

    @Override
    public String getPhone()
    {
        return super.getPhone();
    }

    @Override
    public String getPostalcode()
    {
        return super.getPostalcode();
    }

    @Override
    public String getState()
    {
        return super.getState();
    }

    @Override
    public String getStreet1()
    {
        return super.getStreet1();
    }

    @Override
    public String getStreet2()
    {
        return super.getStreet2();
    }

    @Override
    public String getStreet3()
    {
        return super.getStreet3();
    }

}
