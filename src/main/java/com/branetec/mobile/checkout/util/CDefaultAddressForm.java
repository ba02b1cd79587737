/*
 * Sets up the general address form with loose rules and joins its three street lines into one
 * string. It also decides from the current field text whether the form is complete. initProperties
 * only sets rule flags on the parent form. isCompleted copies the street, post code, province and
 * city text into the inherited fields before checking them, so those fields hold the values from
 * the last check even when it fails early.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

public class CDefaultAddressForm extends CAddressForm {

	public CDefaultAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CDefaultAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CDefaultAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CDefaultAddressForm(Context context) {
		super(context);
	}

	/**
	 * <p>
	 * No swapping between Line1 and Line2 in this form.
	 * </p>
	 */
	@Override
	protected void swapSt1AndSt2() {
	}

	@Override
	public IForm submitForm() {
		return null;
	}

	@Override
	protected void initProperties() {
		this.setCodeRegEx("(\\w)+(\\s)*[ -|\\\\ ]?(\\s)*(\\w)*");
		this.setSt1required(true);
		this.setSt2required(false);
		// A minimum length of one plus a post code flagged as not required keeps this form open to
		// codes of any country-specific length.
		this.setMinzipLen(1);
		this.setIsProvinceRequired(true);
		this.setIsNumericalPostCode(false);
		this.setInternational(false);
		this.setIsShippingPhoneNumberRequired(false);
		this.setIsBillingPhoneNumberRequired(false);
		this.setIsPostCodeRequired(false);
	}

	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher() {
		return null;
	}

	@Override
	public String getStreetAddr() {
		// Each non-empty line is followed by one space, so the result keeps a trailing space;
		// lines "12 Main St", "" and "Apt 4" give "12 Main St Apt 4 ". A line holding only spaces
		// is not empty and is kept.
		StringBuffer addr = new StringBuffer();
		String stadd1 = m_vstreet1.getText().toString();
		String stadd2 = m_vstreet2.getText().toString();
		String stadd3 = m_vstreet3.getText().toString();

		if(!stadd1.equals("")) {
			addr.append(stadd1);
			addr.append(" ");
		}
		if(!stadd2.equals("")) {
			addr.append(stadd2);
			addr.append(" ");
		}
		if(!stadd3.equals("")) {
			addr.append(stadd3);
			addr.append(" ");
		}

		return addr.toString();
	}

	@Override
	public boolean isCompleted() {
		// All four values are read before any check, so the stored fields are current even when an
		// early return ends the method.
		mStreet1 = m_vstreet1.getText().toString();
		mPostCode = m_vpostal.getText().toString();
		mStateOrProvince = m_vprovinceTxt.getText().toString();
		mCity = m_vcity.getText().toString();

		if (mStreet1.equals("")) {
			return false;
		}

		// Post code validity is decided by the parent form's isValidPostCode; an invalid code
		// fails the form before the region is looked at.
		if (!isValidPostCode(mPostCode)) {
			return false;
		}

		// either state/province or city is enough
		if (mStateOrProvince.equals("") && mCity.equals("")){
			return false;
		}

		return true;
	}
}
