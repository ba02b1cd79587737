/*
 * Address form variant whose postal code follows a letter-digit-letter, digit-letter-digit
 * pattern. initProperties configures the base CAddressForm: street 1, province and postal code are
 * required, and phone numbers are optional. No autocomplete field is supplied and street lines are
 * never swapped. getStreetAddr joins the three street lines. isCompleted runs the street 1, city
 * and postal field checks and then the base class's post code check, and fails if any of them
 * fails.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CCAAddressForm extends CAddressForm {

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {
        // No street field is handed to the base class for autocomplete.
        return null;
    }

    @Override
    protected void swapSt1AndSt2() {
        // street lines are not swapped for this form
        return;
    }

    @Override
    public String getStreetAddr() {
        // Each non-empty line is appended with one trailing space, so "12 Main", "" and "Apt 3"
        // give "12 Main Apt 3 "; if all three lines are empty the result is "".
        StringBuffer streetAdr = new StringBuffer();
        final String street1 = m_vstreet1.getText().toString();
        final String street2 = m_vstreet2.getText().toString();
        final String street3 = m_vstreet3.getText().toString();
        if (!street1.equals("")) {
            streetAdr.append(street1);
            streetAdr.append(" ");
        }
        if (!street2.equals("")) {
            streetAdr.append(street2);
            streetAdr.append(" ");
        }
        if (!street3.equals("")) {
            streetAdr.append(street3);
            streetAdr.append(" ");
        }

        return streetAdr.toString();

    }

    public CCAAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCAAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CCAAddressForm(Context context) {
        super(context);

    }

    @Override
    protected void initProperties() {
        // "K1A 0B1" and "K1A0B1" match, because any number of spaces may separate the halves.
        // Lowercase letters and a first letter outside the listed set fail.
        setCodeRegEx("^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$");
        setSt1required(true);
        setSt2required(false);
        // Six characters is the length of the pattern with no space.
        setMinzipLen(6);
        setIsProvinceRequired(true);
        setIsNumericalPostCode(false);
        setInternational(false);
        setIsShippingPhoneNumberRequired(false);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(true);
    }

    @Override
    public IForm submitForm() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        // Results are collected instead of returning early, so every field check runs and every
        // empty field shows its warning at the same time.
        List<Boolean> validityList = new ArrayList<Boolean>();

        validityList.add(m_vstreet1.validateFieldInput());
        validityList.add(m_vcity.validateFieldInput());
        validityList.add(m_vpostal.validateFieldInput());

        // An empty postal field is normalised to "" before the pattern check.
        if (CUiUtils.isEmpty(m_vpostal.getEditTextView())) {
            mPostCode = "";
        } else {
            mPostCode = m_vpostal.getText().toString();
        }

        // When the base class's isValidPostCode rejects the code, the postal field shows its error
        // and a false result is added to the list.
        if (!isValidPostCode(mPostCode)) {
            m_vpostal.showError();
            validityList.add(false);
        }

        if (validityList.contains(false)) {

            return false;
        } else {
            return true;
        }
    }
}
