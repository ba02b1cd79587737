/*
 * Australian address form that sets the validation rules and maps its fields onto AddressType. The
 * first street field holds the company name, the second the first address line and the third the
 * second line. getAddressSaved, populateAddress and saveCompanyName all follow that mapping.
 * isCompleted runs every field check, a four-digit postcode test and the phone check.
 * populateAddress reruns it after filling the fields, so a loaded address shows its errors at
 * once.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.Locale;

public class CAUAddressForm extends CAddressForm {

	private static final String COUNTRY_CODE = "AU";

    public CAUAddressForm(Context context) {

        super(context);
    }

    public CAUAddressForm(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public CAUAddressForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CAUAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initProperties() {

        // Exactly four digits: "2000" passes, while "200" and "20000" fail.
        setCodeRegEx("^(\\d{4})$");

        // Street 1 is the optional company field, and street 2 is the required first address line.
        setSt1required(false);

        setSt2required(true);

        setMinzipLen(4);

        setIsProvinceVisible(true);

        setIsProvinceRequired(true);

        setIsNumericalPostCode(true);

        setInternational(false);

        setIsShippingPhoneNumberRequired(true);

        setIsBillingPhoneNumberRequired(false);

		setIsPostCodeRequired(true);

		setIsCityRequired(true);
    }


    @Override
    protected void swapSt1AndSt2() {

    }



    @Override
    protected void saveCompanyName(AddressType saveAddress) {
        if (!TextUtils.isEmpty(m_vstreet1.getText())) {
            saveAddress.setCompanyName(m_vstreet1.getText());
        }
    }

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher() {

        return m_vstreet2;
    }

    @Override
    public boolean isValidPostCode(String zipcode) {
        // The text is passed through removeExtraSpaces before it is matched against the four-digit
        // pattern.
        zipcode = removeExtraSpaces(zipcode);
        return (zipcode.matches(getCodeRegEx()));
    }

    @Override
    public String getStreetAddr() {

        // Each non-empty field is followed by one space, so "Acme", "1 Main St" and "" give "Acme
        // 1 Main St " with a trailing space.
        StringBuffer sb = new StringBuffer();
        String st1 = m_vstreet1.getText();
        String st2 = m_vstreet2.getText();
        String st3 = m_vstreet3.getText();

        if (!st1.equals("")) {
            sb.append(st1);
            sb.append(" ");
        }
        if (!st2.equals("")) {
            sb.append(st2);
            sb.append(" ");
        }
        if (!st3.equals("")) {
            sb.append(st3);
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    public IForm submitForm() {

        return null;
    }

    @Override
    public boolean isCompleted() {
    	// All results are collected before deciding, so every failing field shows its error
    	// instead of the check stopping at the first.
    	ArrayList<Boolean> boolArray = new ArrayList<>();

    	boolArray.add(m_vprovinceTxt.validateFieldInput());

    	boolArray.add(m_vstreet2.validateFieldInput());

		boolArray.add(m_vpostal.validateFieldInput());

		boolArray.add(m_vcity.validateFieldInput());

		boolArray.add(validatePhoneNumber(COUNTRY_CODE));

		// An empty postal field becomes "", which fails the pattern, so the postal error is shown.
		mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();

		if (!isValidPostCode(mPostCode)) {
			m_vpostal.showError();
			boolArray.add(false);
		}

		if (boolArray.contains(false)) {
			return false;
		} else {
			return true;
		}
    }

    @Override
    public AddressType getAddressSaved() {
        // A new address is created and flagged "unVerified" only when none exists; later calls
        // overwrite the fields of the same object.
        if (mUserAddress == null) {
            mUserAddress = new AddressType();
            mUserAddress.setVerificationFlag("unVerified");
        }
        mUserAddress.setCompanyName(m_vstreet1.getText()).setLine1(m_vstreet2.getText())
                    .setLine2(m_vstreet3.getText()).setCity(m_vcity.getText()).setZip(m_vpostal.getText())
                    .setState(m_vprovinceTxt.getText());
        addPhoneNumber();
        return mUserAddress;
    }

    @Override
    protected void populateAddress(AddressType address) {
        if (address == null) {
            return;
        }
        m_vstreet1.setText(address.getCompanyName());
        m_vstreet2.setText(address.getLine1());
        m_vstreet3.setText(address.getLine2());
        m_vprovinceTxt.setText(address.getState());
        m_vcity.setText(address.getCity());
        m_vpostal.setText(address.getZip());

        // Only the first phone in the list is loaded into the phone field.
        if (address.getPhonesList() != null && !address.getPhonesList().isEmpty()) {
            m_phone_number.setText(address.getPhonesList().get(0));
        }
        // Validation runs after filling so that missing or bad fields are flagged right away.
        isCompleted();
    }

	@Override
	protected void init(Context context) {
		super.init(context);
		// Bolds the country label and appends the app locale's display country to the label's
		// current text.
		Locale locale = CommonSettingsPreferences.getAppLocale(context);
		if (locale.getCountry() != Locale.US.getCountry()) {
			mCountryName.setVisibility(View.VISIBLE);
			FontUtils.setCustomFontBold(mCountryName);
			mCountryName.append(locale.getDisplayCountry());
		}
	}


}
