/*
 * Configures an address form on top of CAddressForm that requires a five-digit numeric post code,
 * a first street line and a city, and uses the first street field for autocomplete. isCompleted
 * validates street, post code and city together so each field can show its own error, then applies
 * the post code pattern. Submitting and street swapping are disabled.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;

public class CFRAddressForm extends CAddressForm {


    public CFRAddressForm(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CFRAddressForm(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CFRAddressForm(Context context) {
        super(context);
    }

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {
        // The first street field also serves as the autocomplete source, unlike
        // CDefaultAddressForm, which returns null here.
        return m_vstreet1;
    }


    @Override
    public IForm submitForm() {
        // Submitting produces no form object.
        return null;
    }

    @Override
    protected void swapSt1AndSt2() {
        //no op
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

        // Each non-empty line is followed by a space, so "5 rue Verte" and "Bât B" give "5 rue
        // Verte Bât B " with a trailing space.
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
    protected void initProperties() {
        // The pattern requires exactly five digits, consistent with the minimum length of 5 and
        // the numeric post code flag.
        this.setCodeRegEx("^([0-9]){5}?$");
        this.setSt1required(true);
        this.setSt2required(false);
        this.setMinzipLen(5);
        this.setIsProvinceVisible(true);
        this.setIsProvinceRequired(false);
        this.setIsNumericalPostCode(true);
        this.setInternational(false);
        this.setIsShippingPhoneNumberRequired(false);
        this.setIsBillingPhoneNumberRequired(false);
        this.setIsPostCodeRequired(true);
        // The city is required here, whereas the province is visible but optional.
        this.setIsCityRequired(true);

    }

    @Override
    public boolean isCompleted() {

        // Storing results in a list lets every validateFieldInput call run, so all three fields
        // show their errors at once instead of stopping at the first failure.
        ArrayList<Boolean> validationComplete = new ArrayList<>();

        validationComplete.add(m_vstreet1.validateFieldInput());
        validationComplete.add(m_vpostal.validateFieldInput());
        validationComplete.add(m_vcity.validateFieldInput());

        // An empty edit text is treated as "" before the pattern check. For example, "7500" fails
        // the five-digit pattern, shows the post code error and adds a false.
        mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();

        if (!isValidPostCode(mPostCode)) {
            m_vpostal.showError();
            validationComplete.add(false);
        }

        //street 1, post code and city must all be valid
        return !validationComplete.contains(false);
    }

}
