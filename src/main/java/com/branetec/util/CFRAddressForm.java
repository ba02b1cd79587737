/*
 * Configures the shared CAddressForm base in initProperties: a five-digit numeric postal code,
 * city and both street lines required, no province or phone. getStreetAddr joins the non-empty
 * street fields, each followed by a space. isCompleted copies street 1, postal code and city into
 * base state before checking them. swapSt1AndSt2 exchanges the first two street field references.
 */
package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CFRAddressForm extends CAddressForm {

	public CFRAddressForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public CFRAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CFRAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CFRAddressForm(Context context) {
		super(context);
	}
	
	@Override
	public String getStreetAddr() {
		StringBuffer result = new StringBuffer();

		String str1 = m_vstreet1.getText().toString();
		String str2 = m_vstreet2.getText().toString();
		String str3 = m_vstreet3.getText().toString();

		// Empty fields are skipped and each kept field adds a trailing space, so "A", "" and "C"
		// give "A C ".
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
		mStreet1 = m_vstreet1.getText().toString();
		mPostCode = m_vpostal.getText().toString();
		mCity = m_vcity.getText().toString();

		return (!mStreet1.equals("") && !mCity.equals("") && isValidPostCode(mPostCode));
	}
	
	@Override
	protected void initProperties() {
		// Matches exactly five digits; the ? after {5} only makes that fixed count lazy and
		// changes no match.
		setCodeRegEx("^([0-9]){5}?$");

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
	protected void swapSt1AndSt2() {

		//swapping text1 and text2 for France address 
		final EditText temp = m_vstreet1;
        // Only the field references swap, not the views on screen, so later reads of m_vstreet1
        // return what was typed in the second box.
        m_vstreet1 = m_vstreet2;
        m_vstreet2 = temp;

	};
}
