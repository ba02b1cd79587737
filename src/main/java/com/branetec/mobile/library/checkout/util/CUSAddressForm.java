package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;

public class CUSAddressForm extends CAddressForm
{

	public CUSAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CUSAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CUSAddressForm(Context context)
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
		StringBuffer streetAddressStringBuffer = new StringBuffer();
		String street1 = m_vstreet1.getText();
		String street2 = m_vstreet2.getText();
		String street3 = m_vstreet3.getText().toString();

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
	protected void initProperties()
	{
		// Accepts exactly five digits, optionally followed by a hyphen and four digits. "12345"
		// and "12345-6789" match, while "1234" and "12345-67" do not.
		setCodeRegEx("^\\d{5}(-\\d{4})?$");
		setSt1required(true);
		setSt2required(false);
		setMinzipLen(5);
		setIsProvinceRequired(true);
		setIsNumericalPostCode(true);
		setInternational(true);
		setIsShippingPhoneNumberRequired(false);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired(true);
		setGeoCoderEnabled(true);
		setIsCityRequired(true);
		// The postal field's hint comes from a string resource here, and setZipCodeHintText can
		// set another one later.
		setZipHintText(getResources().getString(R.string.sf_address_hint_postalcode_default));
	}

	@Override
	public IForm submitForm()
	{
		return null;
	}

	@Override
	public boolean isCompleted()
	{
		// All five results go into the list before it is tested, so each field's validation runs
		// and can flag its own error.
		ArrayList<Boolean> condArr = new ArrayList<Boolean>();
		boolean isSt1Valid = m_vstreet1.validateFieldInput();
		condArr.add(isSt1Valid);

		boolean isCityValid = m_vcity.validateFieldInput();
		condArr.add(isCityValid);

		boolean isZipValid = m_vpostal.validateFieldInput();
		condArr.add(isZipValid);

		boolean isStateValid = m_vprovinceTxt.validateFieldInput();
		condArr.add(isStateValid);

		String postCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText();
		mPostCode = postCode;
		boolean validZip = isValidPostCode(postCode);
		if (!validZip)
		{
			m_vpostal.showError();
			condArr.add(false);
		}
		else
		{
			// Adding true changes nothing, because only a false entry fails the form.
			condArr.add(true);
		}
		return !condArr.contains(false);
	}

	/**
	 * The argument is a string resource id, resolved through getResources before it is set as the
	 * postal field's hint.
	 */
	public void setZipCodeHintText(int zipCode)
	{
		m_vpostal.setHint(getResources().getString(zipCode));
	}

}
