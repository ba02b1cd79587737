/*
 * Address form with looser rules: only street 1 is required, and the postcode is optional, not
 * numeric and at least 1 long. Province is flagged as required. initProperties sets those flags on
 * the base form, and getStreetAddr joins the three street lines. isCompleted checks the entered
 * street, postcode, province and city and caches them.
 */
package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

public class CDefaultAddressForm extends CAddressForm {

    public CDefaultAddressForm(Context context) {
        super(context);
    }

    public CDefaultAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public CDefaultAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CDefaultAddressForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public String getStreetAddr() {
        // Non-empty lines are appended, each followed by one space, so empty lines leave no gap:
        // "", "Flat 3", "" gives "Flat 3 ".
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
        setCodeRegEx("(\\w)+(\\s)*[ -|\\\\ ]?(\\s)*(\\w)*");
        setSt1required(true);
        setSt2required(false);
        setMinzipLen(1);
        setIsProvinceRequired(true);
        setIsNumericalPostCode(false);
        setInternational(false);
        setIsShippingPhoneNumberRequired(false);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(false);

    }

    @Override
    public boolean isCompleted() {
        mStreet1 = m_vstreet1.getText().toString();
        mPostCode = m_vpostal.getText().toString();
        mStateOrProvince = m_vprovinceTxt.getText().toString();
        mCity = m_vcity.getText().toString();

        // Province and city are alternatives here: either one non-empty is enough. A city with an
        // empty province passes, as long as street 1 is filled and the postcode validates.
        return (!mStreet1.equals("")) && isValidPostCode(mPostCode) && (!mStateOrProvince.equals("") || !mCity.equals(""));

    }

    @Override
    protected void swapSt1AndSt2() {
    }

    @Override
    public IForm submitForm() {
        return null;
    }

}
