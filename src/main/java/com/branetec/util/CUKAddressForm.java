package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

public class CUKAddressForm extends CAddressForm
{
    public CUKAddressForm(Context context)
    {
        super(context);
    }

    public CUKAddressForm(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CUKAddressForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CUKAddressForm(Context context, AttributeSet attrs, int defStyle, int defRes)
    {
        super(context, attrs, defStyle, defRes);
    }

    @Override
    protected void initProperties()
    {
        // Accepts either the literal "GIR 0AA" or an outward code, then one space, then a digit
        // and two letters; the literal space means a postcode typed without it fails.
        setCodeRegEx("(GIR 0AA)|((([A-Z-[QVX]][0-9][0-9]?)|(([A-Z-[QVX]][A-Z-[IJZ]][0-9][0-9]?)|(([A-Z-[QVX]][0-9][A-HJKSTUW])|([A-Z-[QVX]][A-Z-[IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z-[CIKMOV]]{2})");
        setSt1required(true);
        setSt2required(true);
        // A minimum of 6 characters accepts short postcodes such as "A1 1AA", which counts the
        // space.
        setMinzipLen(6);
        setIsProvinceRequired(false);
        setIsNumericalPostCode(false);
        setInternational(false);
        setIsShippingPhoneNumberRequired(false);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(true);
        setIsCityRequired(true);
    }

    @Override
    public String getStreetAddr()
    {
        StringBuffer returnVal = new StringBuffer();

        String addr1 = m_vstreet1.getText().toString();
        String addr2 = m_vstreet2.getText().toString();
        String addr3 = m_vstreet3.getText().toString();

        if (!addr1.equals(""))
        {
            // Each non-empty line is followed by a space, so the result has a trailing space, and
            // all-empty lines give "".
            returnVal.append(addr1).append(" ");
        }

        if (!addr2.equals(""))
        {
            returnVal.append(addr2).append(" ");
        }

        if (!addr3.equals(""))
        {
            returnVal.append(addr3).append(" ");
        }

        return returnVal.toString();
    }

    @Override
    public IForm submitForm()
    {
        // Returns null, so no further form is chained.
        return null;
    }

    @Override
    protected void swapSt1AndSt2()
    {
        // Not needed for UK address form
    }

    @Override
    public boolean isCompleted()
    {
        // Check street1
        if (CUiUtils.isEmpty(m_vstreet1))
        {
            // The street and city checks return early, so mPostCode keeps its earlier value when
            // one of them is empty.
            return false;
        }

        // Check street2
        if (CUiUtils.isEmpty(m_vstreet2))
        {
            return false;
        }

        // Check city
        if (CUiUtils.isEmpty(m_vcity))
        {
            return false;
        }

        // Check Postal
        if (CUiUtils.isEmpty(m_vpostal))
        {
            // An empty field stores "" so isValidPostCode still decides the outcome for a missing
            // postcode.
            mPostCode = "";
        }
        else
        {
            mPostCode = m_vpostal.getText().toString();
        }

        if (!isValidPostCode(mPostCode))
        {
            return false;
        }

        return true;
    }

}
