/*
 * Concrete address form whose initProperties sets a four-digit postal code, optionally followed by
 * a hyphen and four more digits, with street1 required and street2 and province hidden.
 * isCompleted checks only street1 and the postal code, and getStreetAddr joins the non-empty
 * street lines with spaces.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

public class CCHAddressForm extends CAddressForm
{

	public CCHAddressForm(Context context)
	{
		super(context);
	}

	public CCHAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CCHAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi") public CCHAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override public String getStreetAddr()
	{
		// Each non-empty street line is followed by a space, which leaves a trailing space at the
		// end.
		StringBuffer street = new StringBuffer();
		String street1 = m_vstreet1.getText().toString();
		String street2 = m_vstreet2.getText().toString();
		String street3 = m_vstreet3.getText().toString();

		if (!street1.equals(""))
		{
			street.append(street1);
			street.append(" ");
		}
		if (!street2.equals(""))
		{
			street.append(street2);
			street.append(" ");
		}
		if (!street3.equals(""))
		{
			street.append(street3);
			street.append(" ");
		}
		return street.toString();
	}

	@Override protected void initProperties()
	{
		// Examples: "8001" and "8001-1234" pass, while "800" fails the minimum length of 4 before
		// the pattern is tried.
		setCodeRegEx("^\\d{4}(-\\d{4})?$");
		setSt1required(true);
		setSt2required(false);
		setMinzipLen(4);
		setIsProvinceRequired(false);
		setIsNumericalPostCode(false);
		setInternational(false);
		setIsShippingPhoneNumberRequired(false);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
	}

	@Override public boolean isCompleted()
	{
		mStreet1 = m_vstreet1.getText().toString();
		mPostCode = m_vpostal.getText().toString();
		// Province is not checked, which matches setIsProvinceRequired(false); with that setting,
		// init hides the province field.
		if (mStreet1.equals("") || !isValidPostCode(mPostCode))
			return false;
		return true;
	}

	@Override public IForm submitForm()
	{
		return null;
	}

	@Override
	protected void swapSt1AndSt2() 
	{
		//NOP
	}
}
