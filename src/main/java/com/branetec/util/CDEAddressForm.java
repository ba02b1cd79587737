/*
 * Address form variant whose rules call for both street lines, a city and a five-digit postcode,
 * optionally followed by a hyphen and four more digits. initProperties sets these flags on the
 * base form, and getStreetAddr joins the street lines. isCompleted checks the entered fields and
 * caches them into the inherited fields as it reads.
 */
package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CDEAddressForm extends CAddressForm {

    public CDEAddressForm(Context context) {
        super(context);

    }

    public CDEAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CDEAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CDEAddressForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public String getStreetAddr() {
        // Each non-empty line is appended with a trailing space, so "Main St", "" and "Apt 2" give
        // "Main St Apt 2 ", and three empty lines give "".
        StringBuffer addr = new StringBuffer();

        String st1Buf = m_vstreet1.getText().toString();
        String st2Buf = m_vstreet2.getText().toString();

        String st3Buf = m_vstreet3.getText().toString();

        if (!st1Buf.equals("")) {
            addr.append(st1Buf);
            addr.append(" ");
        }

        if (!st2Buf.equals("")) {
            addr.append(st2Buf);
            addr.append(" ");
        }

        if (!st3Buf.equals("")) {
            addr.append(st3Buf);
            addr.append(" ");
        }

        return addr.toString();
    }

    @Override
    protected void initProperties() {
        setCodeRegEx("^\\d{5}(-\\d{4})?$");
        setSt1required(true);
        setSt2required(true);
        setMinzipLen(5);
        setIsProvinceRequired(false);
        setIsNumericalPostCode(true);
        setInternational(false);
        setIsShippingPhoneNumberRequired(false);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(true);
        setIsCityRequired(true);
    }

    @Override
    public boolean isCompleted() {
        // Copies the current texts into the inherited fields, so each call refreshes them as a
        // side effect; completeness here checks only street 1, city and postcode.
        mStreet1 = m_vstreet1.getText().toString();
        mPostCode = m_vpostal.getText().toString();
        mCity =  m_vcity.getText().toString();
        return (!mStreet1.equals("")) && !mCity.equals("") && isValidPostCode(mPostCode);

    }

    @Override
    protected void swapSt1AndSt2() {
        // Swaps only which EditText each field refers to; the texts stay in their views, so later
        // reads of m_vstreet1 come from the view that was street 2.
        EditText tmp = m_vstreet1;
        m_vstreet1 = m_vstreet2;
        m_vstreet2 = tmp;
    }

    @Override
    public IForm submitForm() {
        // Returns null; this variant produces no IForm.
        return null;
    }

}
