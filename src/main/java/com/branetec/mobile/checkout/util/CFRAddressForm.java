/*
 * Sets up the address form for France with strict rules: both street lines, the city and a
 * five-digit numeric post code are required. isCompleted runs each field's own validation before
 * it decides, so every failing field is flagged rather than just the first one. It also stores the
 * post code text in the inherited field.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;

public class CFRAddressForm extends CAddressForm {

	public CFRAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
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

	/**
	 * <p>No swapping between street lines in the FR form</p>
	 */
	@Override
	protected void swapSt1AndSt2() {
	}

	@Override
	public IForm submitForm() {
		return null;
	}

	/**
	 * <p>FR only accept numeric postcode, and postcode is required</p>
	 */
	@Override
	protected void initProperties() {
		// Accepts exactly five digits, which matches the minimum length of 5; "75008" passes,
		// while "7500" and "75A08" fail.
		this.setCodeRegEx("^([0-9]){5}?$");
		this.setSt1required(true);
		this.setSt2required(true);
		this.setMinzipLen(5);
		this.setIsProvinceRequired(false);
		this.setIsNumericalPostCode(true);
		this.setInternational(false);
		this.setIsShippingPhoneNumberRequired(false);
		this.setIsBillingPhoneNumberRequired(false);
		this.setIsPostCodeRequired(true);
		this.setIsCityRequired(true);
	}

	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher() {
		return null;
	}

	@Override
	public String getStreetAddr() {
		// Each non-empty line is followed by one space, so "3 Rue X" and "Bat B" give "3 Rue X Bat
		// B ".
		StringBuffer addr = new StringBuffer();
		String stadd1 = m_vstreet1.getText().toString();
		String stadd2 = m_vstreet2.getText().toString();
		String stadd3 = m_vstreet3.getText().toString();

		if (!stadd1.equals("")) {
			addr.append(stadd1);
			addr.append(" ");
		}
		if (!stadd2.equals("")) {
			addr.append(stadd2);
			addr.append(" ");
		}
		if (!stadd3.equals("")) {
			addr.append(stadd3);
			addr.append(" ");
		}

		return addr.toString();
	}

	@Override
	public boolean isCompleted() {
		// Results are collected instead of returned early, so every validateFieldInput call still
		// runs and can mark its own field.
		ArrayList<Boolean> couldContinue = new ArrayList<>();

		couldContinue.add(m_vstreet1.validateFieldInput());
		couldContinue.add(m_vstreet2.validateFieldInput());
		couldContinue.add(m_vpostal.validateFieldInput());
		couldContinue.add(m_vcity.validateFieldInput());

		// An empty post code view is read as an empty string, and that value is both stored and
		// validated.
		String postCode = CUiUtils.isEmpty(m_vpostal.getEditTextView())? "" : m_vpostal.getText().toString();

		mPostCode = postCode;

		if (!isValidPostCode(postCode)) {
			// The post code view is shown in error even if its own field validation passed,
			// because the format check here is separate from that validation.
			m_vpostal.showError();
			couldContinue.add(false);
		}
		// The form is complete only when none of the collected results is false.
		return !couldContinue.contains(false);
	}
}
