package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

public class CITAddressForm extends CAddressForm {

	public CITAddressForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public CITAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CITAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CITAddressForm(Context context) {
		super(context);
	}
	
	@Override
	public String getStreetAddr() {
		StringBuffer result = new StringBuffer();


		// Street 1 text is never part of the returned address.
		String str2 = m_vstreet2.getText().toString();
		String str3 = m_vstreet3.getText().toString();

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
		mStreet2	=	m_vstreet2.getText().toString();
		mPostCode = m_vpostal.getText().toString();
		return  (!mStreet2.equals("") && isValidPostCode(mPostCode));
	}
	
	@Override
	protected void initProperties() {
		// Five digits with an optional dash and four more, so "00100" and "00100-1234" match but
		// "0010" does not.
		setCodeRegEx("^\\d{5}(-\\d{4})?$");

		setSt1required(false);
		setSt2required(true);
		setMinzipLen(5);

		setIsProvinceRequired(true);
		setIsNumericalPostCode(true);
		setInternational(false);
		setIsShippingPhoneNumberRequired(false);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
	}

	@Override
	protected void swapSt1AndSt2() {
	}
}
