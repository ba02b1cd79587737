/*
 * Converts a Payment's billing address into an AddressType, putting the full name into the
 * first-name field and setting the last name to "."; the other methods only pass through to the
 * OrderAddress getters.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.OrderAddress;
import com.branetec.android.generated.v2.bean.Payment;

import java.util.ArrayList;

public class CAddressConverterUtil extends OrderAddress
{
    /**
     * Converts Billing type Address to {@link AddressType}
     *
     * @param aAddress payment holding the billing address
     * @return AddressType
     */
    public static AddressType convertPaymentAddress(Payment aAddress)
    {
        AddressType addressFromPaymentAddress = new AddressType();
        // Names judged empty by BranetecUtils.isEmpty are replaced by "" before they are joined.
        String firstName = BranetecUtils.isEmpty(aAddress.getFirstName()) ? "" : aAddress.getFirstName();
        String lastName = BranetecUtils.isEmpty(aAddress.getLastName()) ? "" : aAddress.getLastName();
        // A last name of "." is treated as empty.
        addressFromPaymentAddress.setFirstName(
                (firstName + (lastName.equals(".") ? 
                ""
                        : " " + lastName))
                        .trim());
        // Example: first name "Ann" and last name "Lee" give the first name "Ann Lee", and last
        // name "." gives "Ann". An empty first name with last name "Lee" gives "Lee" after trim.
        // The result's last name is always ".".
        addressFromPaymentAddress.setLastName(".");
        addressFromPaymentAddress.setLine1(aAddress.getLine1());
        addressFromPaymentAddress.setLine2(aAddress.getLine2());
        addressFromPaymentAddress.setLine3(aAddress.getLine3());
        addressFromPaymentAddress.setCity(aAddress.getCity());
        addressFromPaymentAddress.setState(aAddress.getState());
        addressFromPaymentAddress.setZip(aAddress.getZip());
        // The phone list always holds exactly one entry, which is the payment's phone as returned.
        ArrayList<String> list = new ArrayList<String>();
        list.add(aAddress.getPhone());
        addressFromPaymentAddress.setPhonesList(list);
        addressFromPaymentAddress.setCountry(aAddress.getCountry());
        return addressFromPaymentAddress;
    }

    /**
     * These overrides only call the superclass and do not change behaviour.
     */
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
    public String getName()
    {
        return super.getName();
    }

    @Override
    public String getPhone()
    {
        return super.getPhone();
    }

    @Override
    public String getPostalCode()
    {
        return super.getPostalCode();
    }

    @Override
    public String getProvince()
    {
        return super.getProvince();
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
