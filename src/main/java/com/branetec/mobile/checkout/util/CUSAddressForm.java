/*
 * Configures the address form for US addresses: a numeric ZIP pattern, a required state field and
 * geocoding. isCompleted runs the street, city, ZIP and state validations and then checks the ZIP
 * against the pattern. getStreetAddr joins the street lines with spaces.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;

public class CUSAddressForm extends CAddressForm {

	public CUSAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CUSAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CUSAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CUSAddressForm(Context context) {
		super(context);
	}

	@Override
	public IForm submitForm() {

		return null;
	}

	@Override
	protected void initProperties() {

		// Accepts five digits with an optional four-digit extension, for example "12345" or
		// "12345-6789", and nothing around them.
		final String USPostCodeRegex = "^\\d{5}(-\\d{4})?$";

		setCodeRegEx(USPostCodeRegex);
		setSt1required(true);
		setSt2required(false);
		// Five is the length of a plain ZIP without the extension.
		setMinzipLen(5);
		setIsProvinceRequired(true);
		setIsNumericalPostCode(true);
		setInternational(true);
		setIsShippingPhoneNumberRequired(false);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
		setGeoCoderEnabled(true);
		setIsCityRequired(true);

		// Sets the default postal-code hint; setZipCodeHintText can replace it later with another
		// string resource.
		setZipHintText(this.getResources().getString(R.string.sf_address_hint_postalcode_default));
	}

	public void setZipCodeHintText(int resId) {
		m_vpostal.setHint(this.getResources().getString(resId));
	}

	@Override
	public boolean isCompleted() {

		ArrayList<Boolean> isValid = new ArrayList<Boolean>();
		isValid.add(m_vstreet1.validateFieldInput());

		isValid.add(m_vcity.validateFieldInput());
		isValid.add(m_vpostal.validateFieldInput());
		// Unlike the UK form, the province (state) field must also pass its validation.
		isValid.add(m_vprovinceTxt.validateFieldInput());

		String zip = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText();
		// The entered ZIP is saved to the shared field before the pattern check; an empty field is
		// saved as "".
		mPostCode = zip;
		if (!isValidPostCode(zip)) {
			m_vpostal.showError();
			isValid.add(false);

		} else {
			isValid.add(true);
		}

		if (isValid.contains(false)) {
			return false;
		}

		return true;
	}

	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher() {
		return m_vstreet1;
	}

	@Override
	protected void swapSt1AndSt2() {
	}

	@Override
	public String getStreetAddr() {
		// Street lines are joined in order, skipping empty ones. Each kept line is followed by a
		// space, so the result is either empty or ends with a space.
		StringBuffer strbuf = new StringBuffer();
		String addr1 = "";
		String addr2 = "";
		String addr3 = "";

		addr1 = m_vstreet1.getText();
		addr2 = m_vstreet2.getText();
		addr3 = m_vstreet3.getText().toString();

		if (!addr1.equals("")) {
			strbuf.append(addr1);
			strbuf.append(" ");
		}
		if (!addr2.equals("")) {
			strbuf.append(addr2);
			strbuf.append(" ");
		}
		if (!addr3.equals("")) {
			strbuf.append(addr3);
			strbuf.append(" ");
		}

		return strbuf.toString();
	}

}
