package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CDEAddressForm extends CAddressForm {

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {
        return m_vstreet1;
    }

    @Override
    protected void swapSt1AndSt2() {
        // street lines are not swapped for this form
        return;
    }

    @Override
    public String getStreetAddr() {
        // Non-empty lines are joined, each followed by one space; "Hauptstr. 5", "" and "" give
        // "Hauptstr. 5 ".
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

    public CDEAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CDEAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CDEAddressForm(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        // "10115" and "10115-1234" match; "1011" and "101155" fail.
        setCodeRegEx("^\\d{5}(-\\d{4})?$");
        setSt1required(true);
        setSt2required(false);
        // The minimum length equals the five-digit form that the pattern requires.
        setMinzipLen(5);
        setIsProvinceRequired(false);
        setIsProvinceVisible(true);
        setIsNumericalPostCode(true);
        setInternational(false);
        // Shipping phone is required here, while billing phone stays optional.
        setIsShippingPhoneNumberRequired(true);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(true);
        setIsCityRequired(true);
    }

    @Override
    public IForm submitForm() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        // Every field check runs before the result is decided, so all empty required fields are
        // flagged together.
        List<Boolean> validityList = new ArrayList<Boolean>();

        validityList.add(m_vstreet1.validateFieldInput());
        validityList.add(m_vpostal.validateFieldInput());
        validityList.add(m_vcity.validateFieldInput());

        // An empty postal field becomes "" so the pattern check below receives a string.
        if (CUiUtils.isEmpty(m_vpostal.getEditTextView())) {
            mPostCode = "";
        } else {
            mPostCode = m_vpostal.getText().toString();
        }

        // A code the base class rejects shows the postal field's error and adds a false result, so
        // the form fails.
        if (!isValidPostCode(mPostCode)) {
            m_vpostal.showError();
            validityList.add(false);
        }

        if (validityList.contains(false)) {
            return false;
        }
        else {
            return true;
        }

    }
}
