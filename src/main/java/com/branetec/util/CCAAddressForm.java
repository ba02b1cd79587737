/*
 * Concrete address form whose initProperties sets up the base class for a postal code of letter,
 * digit, letter, optional spaces, digit, letter, digit, with street1 and province required and
 * street2 hidden. isCompleted copies the field text into the base fields and accepts the form only
 * when street1, a valid postal code and a province are all present.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

public class CCAAddressForm extends CAddressForm
{

	public CCAAddressForm(Context context)
	{
		super(context);
	}

	public CCAAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CCAAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi") public CCAAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Joins the non-empty street fields, each followed by one space, so "12 Oak" and "Apt 3" give
	 * "12 Oak Apt 3 " and three empty fields give an empty string.
	 */
	@Override public String getStreetAddr()
	{
		StringBuffer address = new StringBuffer();
		String street1 = m_vstreet1.getText().toString();
		String street2 = m_vstreet2.getText().toString();
		String street3 = m_vstreet3.getText().toString();
		if (!street1.equals(""))
		{
			address.append(street1);
			address.append(" ");
		}
		if (!street2.equals(""))
		{
			address.append(street2);
			address.append(" ");
		}
		if (!street3.equals(""))
		{
			address.append(street3);
			address.append(" ");
		}
		return address.toString();
	}

	@Override protected void initProperties()
	{
		// A minimum of 6 fits the code written without a space, and the pattern's " *" also allows
		// spaces between the two halves.
		setCodeRegEx("^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$");
		setSt1required(true);
		setSt2required(false);
		setMinzipLen(6);
		setIsProvinceRequired(true);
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
		mStateOrProvince = m_vprovinceTxt.getText().toString();
		if (mStreet1.equals("") || !isValidPostCode(mPostCode) || mStateOrProvince.equals(""))
			return false;
		return true;
	}

	@Override public IForm submitForm()
	{
		return null;
	}

	@Override protected void swapSt1AndSt2()
	{
		//NOP
	}
}
