/*
 * New Zealand variant of the shared address form that maps its fields onto an AddressType and
 * enforces New Zealand input rules. The first street field holds the company name, the second and
 * third hold line1 and line2, and the province text becomes the state. initProperties sets the
 * rules (a 4-digit numeric post code, a required province and phone, a hidden third street line).
 * isCompleted then checks those rules and marks failing fields. populateAddress fills the fields
 * from a model and calls isCompleted, and getAddressSaved reads them back into a new AddressType.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CNZAddressForm extends CAddressForm {

	/**
	 * Region code passed to validatePhoneNumber in isCompleted.
	 */
	private final static String COUNTRY_CODE = "NZ";

	public CNZAddressForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CNZAddressForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CNZAddressForm(Context context) {
		super(context);
	}

	@Override
	public AddressType getAddressSaved() {
		// Builds a new AddressType on every call; the "unVerified" flag is set only when no stored
		// user address was loaded.
		AddressType shippingAddress = new AddressType();

	    if (mUserAddress == null){ //it's not save in storage, so we add this value.
	    	shippingAddress.setVerificationFlag("unVerified");
	    }
	    shippingAddress.setCompanyName(m_vstreet1.getText())
	                   .setLine1(m_vstreet2.getText())
	                   .setLine2(m_vstreet3.getText())
	                   .setCity(m_vcity.getText())
	                   .setZip(m_vpostal.getText())
	                   .setState(m_vprovinceTxt.getText());
	    addPhoneNumber(shippingAddress);

		return shippingAddress;
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
        Locale deviceLocale = CommonSettingsPreferences.getAppLocale(context);
        // Compares against the country of Locale.US ("US"); for any other app locale the country
        // label is shown, and its display name is appended to whatever text the label already
        // holds.
        if(!deviceLocale.getCountry().equals(Locale.US.getCountry())) {
            mCountryName.setVisibility(View.VISIBLE);
            FontUtils.setCustomFontBold(mCountryName);
            mCountryName.append(deviceLocale.getDisplayCountry());
        }
    }

    @Override
    protected void initProperties() {
        // post code is exactly 4 digits
        setCodeRegEx("^(\\d{4})$");
        // Street 1 is the company name here, so it is optional, while street 2 becomes line1 and
        // is required.
        setSt1required(false);
        setSt2required(true);
        setMinzipLen(4);
        setIsStreet3Visible(false);
        setIsProvinceVisible(true);
        setIsProvinceRequired(true);
        setIsNumericalPostCode(true);
        setInternational(false);
        setIsShippingPhoneNumberRequired(true);
        setIsBillingPhoneNumberRequired(true);
        setIsPostCodeRequired(true);
        setIsCityRequired(false);
    }

    @Override
    protected AutocompleteTextInputField  getAutocompleteTextWatcher()
    {
        // Autocomplete attaches to the second street field, the one saved as line1.
        return m_vstreet2;
    }

    @Override
    protected void swapSt1AndSt2() {
        // do nothing to skip swap st1 and st2 fields in New Zealand
    }

    @Override
    public String getStreetAddr() {
        // Joins company, line1 and line2 with each non-empty part followed by a space: "Acme", "1
        // Queen St", "" gives "Acme 1 Queen St " with a trailing space; all empty gives "".
        final StringBuffer streetAddress = new StringBuffer();
        final String companyName = m_vstreet1.getText();
        final String st1 = m_vstreet2.getText();
        final String st2 = m_vstreet3.getText();

        if(!companyName.equals("")) {
            streetAddress.append(companyName);
            streetAddress.append(" ");
        }
        if(!st1.equals("")) {
            streetAddress.append(st1);
            streetAddress.append(" ");
        }
        if(!st2.equals("")) {
            streetAddress.append(st2);
            streetAddress.append(" ");
        }
        return streetAddress.toString();
    }
    
    @Override
    public boolean isCompleted() {
    	// Every check runs and is recorded instead of stopping at the first failure, so each
    	// invalid field shows its error; the form is complete only if no entry is false.
    	ArrayList<Boolean> fieldCompletedStatus = new ArrayList<Boolean>();
        fieldCompletedStatus.add(m_vprovinceTxt.validateFieldInput());
        fieldCompletedStatus.add(m_vstreet2.validateFieldInput());
        fieldCompletedStatus.add(m_vpostal.validateFieldInput());
        fieldCompletedStatus.add(validatePhoneNumber(COUNTRY_CODE));
        // An empty post code field becomes "", and mPostCode is updated here as a side effect of
        // validation.
        String postCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "": m_vpostal.getText();
        mPostCode = postCode; //need to update to save the value.
        
        // With the regex from initProperties, "1234" passes while "123" or "12345" fail, which
        // forces the post code error to show.
        if(!isValidPostCode(postCode)) {
	    	m_vpostal.validateFieldInput();
	    	m_vpostal.forceErrorDisplay();
    		fieldCompletedStatus.add(false);
	    }
        
        return !fieldCompletedStatus.contains(false);
    }
    
	@Override
	public boolean isValidPostCode(String postCode) {
		// Spaces are normalised before matching, so the regex sees the cleaned value.
		return removeExtraSpaces(postCode).matches(getCodeRegEx());
	}
	
	@Override
	protected void populateAddress(AddressType modelAddress) {
		if (modelAddress == null){
			return;
		}
	    
		m_vstreet1.setText(modelAddress.getCompanyName());
		m_vstreet2.setText(modelAddress.getLine1());
		m_vstreet3.setText(modelAddress.getLine2());
	    m_vprovinceTxt.setText(modelAddress.getState());
	    m_vcity.setText(modelAddress.getCity());
	    m_vpostal.setText(modelAddress.getZip());
	    
	    // Only the first phone in the list is copied into the form.
	    if (modelAddress.getPhonesList() != null && !modelAddress.getPhonesList().isEmpty())
	    	m_phone_number.setText(modelAddress.getPhonesList().get(0));
	    
		// Re-runs validation so error states and mPostCode match the newly filled fields.
		isCompleted(); //reset 
	}
	
	@Override
	protected void saveCompanyName(AddressType shippingAdress){
		// Leaves the company name unset when the first street field is empty.
		if (!TextUtils.isEmpty(m_vstreet1.getText()))
			shippingAdress.setCompanyName(m_vstreet1.getText());
	}
	
	@Override
	public IForm submitForm() {
		return null;
	}
}
