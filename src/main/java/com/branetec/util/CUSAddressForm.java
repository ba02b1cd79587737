package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.StringIds;

public class CUSAddressForm extends CAddressForm
{

    public CUSAddressForm(Context context)
    {
        super(context);
    }

    public CUSAddressForm(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CUSAddressForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CUSAddressForm(Context context, AttributeSet attrs, int defStyle, int defRes)
    {
        super(context, attrs, defStyle, defRes);
    }

    @Override
    protected void initProperties()
    {
        // Anchored full match of five digits with an optional hyphen and four digits, e.g. "12345"
        // or "12345-6789"; "1234" or "12345 6789" fail.
        setCodeRegEx("^\\d{5}(-\\d{4})?$");
        setSt1required(true);
        setSt2required(false);
        // Five matches the shortest form the pattern accepts.
        setMinzipLen(5);
        setIsProvinceRequired(false);
        setIsNumericalPostCode(true);
        setInternational(true);
        setIsShippingPhoneNumberRequired(false);
        setIsBillingPhoneNumberRequired(false);
        setIsPostCodeRequired(true);
        setPopulateFromZipCode(true);
        setIsCityRequired(false);
        // This default hint can later be replaced through setZipCodeHintText.
        setZipHintText(getResources().getString(StringIds.sf_address_hint_postalcode_default));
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
            // Each non-empty line is followed by a space, so the result ends with a space.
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
    protected void swapSt1AndSt2()
    {
        // Not needed for US address form
    }

    @Override
    public boolean isCompleted()
    {
        // Check province
        if (CUiUtils.isEmpty(m_vprovinceTxt))
        {
            // This check needs province text no matter what setIsProvinceRequired was given, and
            // it returns before mPostCode is updated.
            return false;
        }

        // Check street1
        if (CUiUtils.isEmpty(m_vstreet1))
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

    @Override
    public IForm submitForm()
    {
        // Returns null, so no further form is chained.
        return null;
    }

    public void setZipCodeHintText(int resId)
    {
        // resId must name a string resource, or Resources throws NotFoundException.
        String text = getResources().getString(resId);
        m_vpostal.setHint(text);
    }

}
