/*
 * Turns a Payment into an AddressType. The line, city, state, zip and country fields are copied as
 * they are, the name is folded into the first name, and the single phone becomes a one-item phone
 * list. The getter overrides only delegate to OrderAddress.
 */
package com.branetec.mobile.checkout.util;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.OrderAddress;
import com.branetec.android.generated.v2.bean.Payment;

import java.util.ArrayList;

public class CAddressConverterUtil extends OrderAddress{


    /**
     * paymentAddr must not be null, since its getters are called without a check.
     */
    public static AddressType convertPaymentAddress(Payment paymentAddr)
    {
        AddressType addressType = new AddressType();
        // First and last names are joined into the first name with a space between them, and a
        // last name of "." counts as empty. "Ann" and "." give "Ann".
        String firstName = BranetecUtils.isEmpty(paymentAddr.getFirstName())? "": paymentAddr.getFirstName();
        String lastName = BranetecUtils.isEmpty(paymentAddr.getLastName())? "": paymentAddr.getLastName();
        lastName = lastName.equals(".") ? "" : lastName;
        addressType.setFirstName((firstName + " " + lastName).trim());
        // The last name is always the fixed ".", and the full name is kept in the first name; this
        // matches the "." that is read as an empty last name above.
        addressType.setLastName(".");
        addressType.setLine1(paymentAddr.getLine1());
        addressType.setLine2(paymentAddr.getLine2());
        addressType.setLine3(paymentAddr.getLine3());
        addressType.setCity(paymentAddr.getCity());
        addressType.setState(paymentAddr.getState());
        addressType.setZip(paymentAddr.getZip());
        ArrayList<String> phones = new ArrayList<>();
        // The list always holds exactly one entry, even when the payment has no phone.
        phones.add(paymentAddr.getPhone());
        addressType.setPhonesList(phones);
        addressType.setCountry(paymentAddr.getCountry());
        return addressType;
    }

    @Override
    public String getCity() {
        return super.getCity();
    }

    @Override
    public String getCountry() {
        return super.getCountry();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public String getPhone() {
        return super.getPhone();
    }

    @Override
    public String getPostalCode() {
        return super.getPostalCode();
    }

    @Override
    public String getProvince() {
        return super.getProvince();
    }

    @Override
    public String getStreet1() {
        return super.getStreet1();
    }

    @Override
    public String getStreet2() {
        return super.getStreet2();
    }

    @Override
    public String getStreet3() {
        return super.getStreet3();
    }
}
