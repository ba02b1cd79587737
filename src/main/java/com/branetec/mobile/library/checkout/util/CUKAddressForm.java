package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CUKAddressForm extends CAddressForm
{

	public CUKAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CUKAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CUKAddressForm(Context context)
	{
		super(context);
	}

	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher()
	{
		return m_vstreet1;
	}

	@Override
	public String getStreetAddr()
	{
		// Each non-empty line is followed by one space, so the result keeps a trailing space. For
		// example "1 High St", "" and "Flat 2" give "1 High St Flat 2 ", and three empty lines
		// give "".
		StringBuffer streetAddressStringBuffer = new StringBuffer();
		String street1 = m_vstreet1.getText();
		String street2 = m_vstreet2.getText();
		String street3 = m_vstreet3.getText();

		if (!street1.equals(""))
		{
			streetAddressStringBuffer.append(street1);
			streetAddressStringBuffer.append(" ");
		}
		if (!street2.equals(""))
		{
			streetAddressStringBuffer.append(street2);
			streetAddressStringBuffer.append(" ");
		}
		if (!street3.equals(""))
		{
			streetAddressStringBuffer.append(street3);
			streetAddressStringBuffer.append(" ");
		}
		return streetAddressStringBuffer.toString();
	}

	@Override
	protected void swapSt1AndSt2()
	{
	}

	@Override
	protected void init(Context context)
	{
		super.init(context);
		// Only the country code is compared, so any locale whose country is not US shows the
		// label, including a locale with no country.
		Locale appLocale = CommonSettingsPreferences.getAppLocale(context);
		// If locale is international then show the location
		if (!appLocale.getCountry().equals(Locale.US.getCountry()))
		{
			mCountryName.setVisibility(View.VISIBLE);
			FontUtils.setCustomFontBold(mCountryName);
			// The display name is appended to the label's existing text rather than replacing it.
			mCountryName.append(appLocale.getDisplayCountry());
		}
	}

	@Override
	protected void initProperties()
	{
		// The pattern is handed to setCodeRegEx, and isCompleted later checks the entered postcode
		// with isValidPostCode.
		setCodeRegEx("(GIR 0AA)|((([A-Z-[QVX]][0-9][0-9]?)|(([A-Z-[QVX]][A-Z-[IJZ]][0-9][0-9]?)|(([A-Z-[QVX]][0-9][A-HJKSTUW])|([A-Z-[QVX]][A-Z-[IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z-[CIKMOV]]{2})");
		setSt1required(true);
		setSt2required(false);
		setMinzipLen(6);
		setIsProvinceRequired(false);
		setIsProvinceVisible(true);
		setIsNumericalPostCode(false);
		setInternational(true);
		setIsShippingPhoneNumberRequired(false); // Make it non-mandatory
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
		setIsCityRequired(true);
	}

	@Override
	public IForm submitForm()
	{
		return null;
	}

	@Override
	public boolean isCompleted()
	{
		// Results are collected in a list instead of combined with &&, so each field's validation
		// still runs after an earlier one fails.
		ArrayList<Boolean> condArr = new ArrayList<Boolean>();
		boolean isSt1Valid = m_vstreet1.validateFieldInput();
		condArr.add(isSt1Valid);

		boolean isCityValid = m_vcity.validateFieldInput();
		condArr.add(isCityValid);

		boolean isZipValid = m_vpostal.validateFieldInput();
		condArr.add(isZipValid);

		// An empty postal view is treated as "" before the pattern check, and the value is kept in
		// mPostCode.
		String postCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText();
		mPostCode = postCode;
		boolean validZip = isValidPostCode(postCode);
		// A postcode that passes field validation but fails isValidPostCode still shows the field
		// error and fails the form.
		if (!validZip)
		{
			m_vpostal.showError();
			condArr.add(false);
		}
		return !condArr.contains(false);
	}

}
