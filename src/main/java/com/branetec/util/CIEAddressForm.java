/*
 * Configures CAddressForm so the postal code is optional with a loose pattern, while city, both
 * street lines and a shipping phone number are required. isCompleted first rejects a shipping form
 * with an empty phone, then requires city and both street lines. getStreetAddr joins the non-empty
 * street fields, each followed by a space.
 */
package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

public class CIEAddressForm extends CAddressForm {

	public CIEAddressForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public CIEAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CIEAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CIEAddressForm(Context context) {
		super(context);
	}
	
	@Override
	public String getStreetAddr() {
		StringBuffer result = new StringBuffer();

		String str1 = m_vstreet1.getText().toString();
		String str2 = m_vstreet2.getText().toString();
		String str3 = m_vstreet3.getText().toString();

		if (!str1.equals("")) {
			result.append(str1);
			result.append(" ");
		}

		if (!str2.equals("")) {
			result.append(str2);
			result.append(" ");
		}
		
		if (!str3.equals("")) {
			result.append(str3);
			result.append(" ");
		}
		return result.toString();
	}
	
	@Override
	public IForm submitForm() {
		return null;
	}
	
	@Override
	public boolean isCompleted() {
		mStreet1	= m_vstreet1.getText().toString();		
		mStreet2	=	m_vstreet2.getText().toString();
		// The phone is read in every context but only checked when mRunningContext is SHIPPING.
		String phone_number = m_phone_number.getText().toString();
		//if shipping should verify phone number and street address are set
		if( (mRunningContext == AddressContext.SHIPPING && phone_number.equals("")) )
			return false;
		else{
		mCity 		= m_vcity.getText().toString();
		return (!mCity.equals("") && !mStreet1.equals("") && !mStreet2.equals(""));		}
	}
	
	@Override
	protected void initProperties() {
		// The class [ -|\\ ] is a range from space to '|' plus backslash, so nearly any printable
		// ASCII character may sit between the two word runs.
		setCodeRegEx("(\\w)+(\\s)*[ -|\\\\ ]?(\\s)*(\\w)*");

		setSt1required(true);
		setSt2required(true);
		setMinzipLen(1);

		setIsProvinceRequired(false);
		setIsNumericalPostCode(false);
		setInternational(false);
		setIsShippingPhoneNumberRequired(true);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(false);
		setIsCityRequired(true);
		
	}

	@Override
	protected void swapSt1AndSt2() {
	}
}
