/*
 * Address form variant whose postal code is four digits, optionally followed by a hyphen and four
 * more digits. initProperties configures the base CAddressForm with street 1 and the postal code
 * required, and province and phone numbers optional. No autocomplete field is supplied and the
 * street lines stay in order. isCompleted checks street 1 and the postal field, then the post code
 * pattern. Unlike the other forms here, a rejected code is shown through the base class's zip
 * error view rather than on the field itself.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CCHAddressForm extends CAddressForm {

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {

        return null;
    }

    @Override
    protected void swapSt1AndSt2() {
        // street lines are not swapped for this form

        return;
    }

    @Override
    public String getStreetAddr() {
        // Non-empty lines are joined, each followed by one space, so the result ends with a space;
        // when every line is empty the result is "".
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

    public CCHAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCHAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CCHAddressForm(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        // "8001" and "8001-1234" match; "800" and "80011" fail.
        setCodeRegEx("^\\d{4}(-\\d{4})?$");
        setSt1required(true);
        setSt2required(false);
        // The minimum length equals the four-digit form that the pattern requires.
        setMinzipLen(4);
        setIsProvinceRequired(false);
        // Set to false even though the pattern allows only digits and a hyphen.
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
        // Every check runs before the result is decided, so each empty required field is flagged
        // at once; city is not checked in this form.
        List<Boolean> validityList = new ArrayList<Boolean>();

        validityList.add(m_vstreet1.validateFieldInput());
        validityList.add(m_vpostal.validateFieldInput());

        // An empty postal field becomes "" so the pattern check below receives a string.
        if (CUiUtils.isEmpty(m_vpostal.getEditTextView())) {
            mPostCode = "";
        } else {
            mPostCode = m_vpostal.getText().toString();
        }

        if (!isValidPostCode(mPostCode)) {
            // The base class's zip error view is made visible here; this method never hides it
            // again.
            getM_zipError().setVisibility(View.VISIBLE);
            validityList.add(false);
        }

        if (validityList.contains(false)) {

            return false;
        } else {
            return true;
        }
    }

}
