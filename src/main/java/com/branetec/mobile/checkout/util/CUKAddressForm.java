/*
 * Configures the address form for UK addresses: postcode pattern, required fields, and whether the
 * country name is shown. isCompleted runs the street-line, city and postcode validations and then
 * checks the postcode against the configured pattern. getStreetAddr joins the three street lines
 * into one string.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Address form for UK addresses.
 */
public class CUKAddressForm extends CAddressForm {

	public CUKAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CUKAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CUKAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CUKAddressForm(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);

		Locale locale = CommonSettingsPreferences.getAppLocale(context);
		// For any app locale whose country is not US, the country label is shown and the locale's
		// display country is appended to its existing text.
		if (!locale.getCountry().equals(Locale.US.getCountry())) {
			mCountryName.setVisibility(View.VISIBLE);
			FontUtils.setCustomFontBold(mCountryName);
			mCountryName.append(locale.getDisplayCountry());
		}
	}

	@Override
	public IForm submitForm() {

		return null;
	}

	@Override
	protected void initProperties() {

		// Alternatives are matched with upper-case letters and a single space before the
		// three-character inward part.
		final String UkPostCodeRegex = "(GIR 0AA)|((([A-Z-[QVX]][0-9][0-9]?)|(([A-Z-[QVX]][A-Z-[IJZ]][0-9][0-9]?)|(([A-Z-[QVX]][0-9][A-HJKSTUW])|([A-Z-[QVX]][A-Z-[IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z-[CIKMOV]]{2})";

		setCodeRegEx(UkPostCodeRegex);
		setSt1required(true);
		setSt2required(false);
		// Six characters is the shortest postcode the pattern's letter-digit-space layout allows,
		// for example "A1 1AA".
		setMinzipLen(6);
		setIsProvinceRequired(false);
		// The county or province field stays visible but may be left blank.
		setIsProvinceVisible(true);
		setIsNumericalPostCode(false);
		setInternational(true);
		setIsShippingPhoneNumberRequired(false);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
		setIsCityRequired(true);
	}

	@Override
	public boolean isCompleted() {
		ArrayList<Boolean> isValid = new ArrayList<Boolean>();
		// All three validations run before the result is checked, so each field reports its own
		// state rather than stopping at the first failure.
		isValid.add(m_vstreet1.validateFieldInput());
		isValid.add(m_vcity.validateFieldInput());
		isValid.add(m_vpostal.validateFieldInput());

		String zip = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText();
		// The entered postcode is saved to the shared field even when validation fails; an empty
		// field is saved as "".
		mPostCode = zip;
		if (!isValidPostCode(zip)) {
			m_vpostal.showError();
			isValid.add(false);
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
		// Each non-empty line is followed by a space, so the result ends with one. For example, "1
		// High St", "" and "Flat 2" give "1 High St Flat 2 ".
		StringBuffer strbuf = new StringBuffer();
		String addr1 = "";
		String addr2 = "";
		String addr3 = "";

		addr1 = m_vstreet1.getText();
		addr2 = m_vstreet2.getText();
		addr3 = m_vstreet3.getText();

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
