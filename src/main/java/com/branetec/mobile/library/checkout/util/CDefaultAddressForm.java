/*
 * Configures a general address form on top of CAddressForm. initProperties sets the validation
 * flags and post code pattern that the base class uses, getStreetAddr joins the street fields, and
 * isCompleted applies a loose completeness check. Submitting, swapping street lines and
 * autocomplete are switched off by returning null or doing nothing.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

public class CDefaultAddressForm extends CAddressForm {
    @Override
    protected void initProperties() {

        // Pairs a permissive word-character pattern with a minimum length of 1 and non-numeric
        // codes, while the post code itself is marked not required.
        this.setCodeRegEx("(\\w)+(\\s)*[ -|\\\\ ]?(\\s)*(\\w)*");
        this.setSt1required(true);
        this.setSt2required(false);
        this.setMinzipLen(1);
        this.setIsProvinceRequired(true);
        this.setIsNumericalPostCode(false);
        this.setInternational(false);
        this.setIsShippingPhoneNumberRequired(false);
        this.setIsBillingPhoneNumberRequired(false);
        this.setIsPostCodeRequired(false);


    }

    public CDefaultAddressForm(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CDefaultAddressForm(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CDefaultAddressForm(Context context) {
        super(context);
    }

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {
        // Returning null leaves this form without an autocomplete street field.
        return null;
    }

    @Override
    public String getStreetAddr() {
        final String street1;
        String street2;
        String street3;
        StringBuffer addrAfterFix;
        street1 = m_vstreet1.getText().toString();
        street2 = m_vstreet2.getText().toString();
        street3 = m_vstreet3.getText().toString();

        // Each non-empty line is followed by one space, so the result keeps a trailing space. For
        // example, "12 Main St", "" and "Apt 4" give "12 Main St Apt 4 "; three empty lines give
        // "".
        addrAfterFix = new StringBuffer();

        if (!street1.equals("")) {
            addrAfterFix.append(street1);
            addrAfterFix.append(" ");
        }
        if (!street2.equals("")) {
            addrAfterFix.append(street2);
            addrAfterFix.append(" ");
        }

        if (!street3.equals("")) {
            addrAfterFix.append(street3);
            addrAfterFix.append(" ");
        }
        return addrAfterFix.toString();
    }

    @Override
    public IForm submitForm() {
        // Submitting produces no form object.
        return null;
    }

    @Override
    protected void swapSt1AndSt2() {

    }

    @Override
    public boolean isCompleted() {
        // Copies the current field text into the stored m-fields before checking, so every call
        // overwrites those values even when the result is false.
        mStreet1 = m_vstreet1.getText().toString();
        mPostCode = m_vpostal.getText().toString();
        mStateOrProvince = m_vprovinceTxt.getText().toString();
        mCity = m_vcity.getText().toString();

        if (mStreet1.equals("")) {
            return false;
        }

        if (!isValidPostCode(mPostCode)) {
            return false;
        }

        // Province and city count as one requirement: either one being filled is enough, e.g. city
        // "Lyon" with an empty province still passes.
        if (mStateOrProvince.equals("") && mCity.equals("")) {
            return false;
        }

        return true;
    }
}
