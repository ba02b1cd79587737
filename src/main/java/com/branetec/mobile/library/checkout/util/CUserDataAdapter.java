/*
 * Fills an AddressType from SFUserData. The first and last names are joined into the first-name
 * field. The shipping address lines, city, province, postal code and country are copied only when
 * shipping info is filled. The phone number becomes a single-entry phone list, and the getter
 * overrides only delegate to AddressType.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.checkout.SFUserAddressInfo;
import com.branetec.mobile.library.checkout.checkout.SFUserData;

import java.util.ArrayList;
import java.util.List;

public class CUserDataAdapter extends AddressType {

    public CUserDataAdapter(SFUserData userData) {
        // validate turns null or "." into "", and trim drops the joining space when a part is
        // blank, so "Ann" and "." give "Ann". The last-name field is not set here.
        String fName = (validate(userData.getFirstName()) + " " + validate(userData.getLastName())).trim();
        setFirstName(fName);
        if (userData.isShippingInfoFilled()) {
            SFUserAddressInfo shippingAddress = userData.getShippingAddress();

            setLine1(shippingAddress.getStreetAddress1());
            setLine2(shippingAddress.getStreetAddress2());
            setLine3(shippingAddress.getStreetAddress3());
            setCity(shippingAddress.getCity());
            setState(shippingAddress.getProvince());
            setZip(shippingAddress.getPostalCode());
            setCountry(shippingAddress.getCountry());
        }
        List<String> phones = new ArrayList<>();
        // The list always holds exactly one entry, even when the phone number is null.
        phones.add(userData.getPhoneNumber());
        setPhonesList(phones);

    }

    @Override
    public List<String> getPhonesList() {
        return super.getPhonesList();
    }

    @Override
    public String getFirstName() {
        return super.getFirstName();
    }

    @Override
    public String getLastName() {
        return super.getLastName();
    }

    @Override
    public String getLine1() {
        return super.getLine1();
    }

    @Override
    public String getLine2() {
        return super.getLine2();
    }

    @Override
    public String getLine3() {
        return super.getLine3();
    }

    @Override
    public String getCity() {
        return super.getCity();
    }

    @Override
    public String getState() {
        return super.getState();
    }

    @Override
    public String getZip() {
        return super.getZip();
    }

    @Override
    public String getCountry() {
        return super.getCountry();
    }

    /**
     * Maps null and a lone "." to the empty string and returns any other value unchanged.
     */
    private String validate(String str) {
        return str == null || ".".equals(str) ? "" : str;
    }
}
