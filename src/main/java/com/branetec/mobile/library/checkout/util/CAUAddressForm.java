/*
 * Implements the Australian address form: it sets the field rules for that country, maps form
 * fields to and from an AddressType, and validates input. The rules set in initProperties drive
 * validation: a four-digit numeric post code, and a required second street line, state, city and
 * shipping phone. isCompleted runs every field check before combining them, so each invalid field
 * can show its error. The first street line holds the company name and the second and third hold
 * address lines one and two, both when saving and when populating.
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
import java.util.List;
import java.util.Locale;

public class CAUAddressForm extends CAddressForm
{
    private final static String COUNTRY_CODE = "AU";

    public CAUAddressForm(Context context)
    {
        super(context);
    }

    public CAUAddressForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CAUAddressForm(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public IForm submitForm()
    {
        return null;
    }

    @Override
    protected String formatProvinceNameForSave(String provinceDisplayName)
    {
        return provinceDisplayName;
    }

    @Override
    protected String getDisplayName(String countryName, String provinceName)
    {
        // Only the country name is shown, and the province argument is ignored.
        return countryName;
    }

    @Override
    protected void init(Context context)
    {
        super.init(context);

        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        // When this check passes, the country label is made visible and bold, and the locale's
        // display country is appended to its existing text instead of replacing it.
        if (locale.getCountry() != Locale.US.getCountry())
        {
            mCountryName.setVisibility(View.VISIBLE);
            FontUtils.setCustomFontBold(mCountryName);
            mCountryName.append(locale.getDisplayCountry());
        }
    }

    @Override
    protected void initProperties()
    {
        // The pattern takes exactly four digits, so "2000" passes while "200" and "20000" fail;
        // isValidPostCode applies it after removeExtraSpaces.
        setCodeRegEx("^(\\d{4})$");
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
    public String getStreetAddr()
    {
        StringBuffer address = new StringBuffer();
        String st1 = m_vstreet1.getText();
        String st2 = m_vstreet2.getText();
        String st3 = m_vstreet3.getText();

        // Each non-empty line is followed by one space, so "A", "B" and "" give "A B " with a
        // trailing space, and an empty form gives "".
        if (!st1.equals(""))
        {
            address.append(st1).append(" ");
        }
        if (!st2.equals(""))
        {
            address.append(st2).append(" ");
        }
        if (!st3.equals(""))
        {
            address.append(st3).append(" ");
        }

        return address.toString();
    }

    @Override
    public AddressType getAddressSaved()
    {
        AddressType newAddress = new AddressType();
        if (mUserAddress == null)
        {
            // Only a form with no loaded address marks the result unverified; an edited existing
            // address gets no flag here.
            newAddress.setVerificationFlag("unVerified");
        }

        // Street one maps to the company name and streets two and three to lines one and two; the
        // state comes from the free-text province field.
        newAddress.setCompanyName(m_vstreet1.getText()).setLine1(m_vstreet2.getText()).setLine2(m_vstreet3.getText())
                .setCity(m_vcity.getText()).setZip(m_vpostal.getText()).setState(m_vprovinceTxt.getText());
        addPhoneNumber(newAddress);
        return newAddress;
    }

    @Override
    public boolean isValidPostCode(String code)
    {
        boolean isValid = false;
        // Spaces are normalised first, and then the whole string must match the pattern set in
        // initProperties.
        code = removeExtraSpaces(code);
        if (code.matches(getCodeRegEx()))
        {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public boolean isCompleted()
    {
        // Every validator runs instead of stopping at the first failure, so each bad field marks
        // itself; the result is true only when no entry is false.
        List<Boolean> mListOfValidations = new ArrayList<Boolean>();
        mListOfValidations.add(m_vprovinceTxt.validateFieldInput());
        mListOfValidations.add(m_vstreet2.validateFieldInput());
        mListOfValidations.add(m_vpostal.validateFieldInput());
        mListOfValidations.add(m_vcity.validateFieldInput());
        mListOfValidations.add(validatePhoneNumber(COUNTRY_CODE));
        // An empty post code becomes "", which fails the regex and puts the field into its error
        // state.
        String code = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();
        mPostCode = code;
        if (!isValidPostCode(mPostCode))
        {
            m_vpostal.showError();
            mListOfValidations.add(Boolean.FALSE);

        }
        return !mListOfValidations.contains(Boolean.FALSE);
    }

    @Override
    protected void populateAddress(AddressType aShippingAddress)
    {
        if (aShippingAddress == null)
        {
            return;
        }
        m_vstreet1.setText(aShippingAddress.getCompanyName());
        m_vstreet2.setText(aShippingAddress.getLine1());
        m_vstreet3.setText(aShippingAddress.getLine2());
        m_vprovinceTxt.setText(aShippingAddress.getState());
        m_vcity.setText(aShippingAddress.getCity());
        m_vpostal.setText(aShippingAddress.getZip());
        // Only the first phone is shown; a null or empty list leaves the phone field unchanged.
        if (aShippingAddress.getPhonesList() != null && !aShippingAddress.getPhonesList().isEmpty())
        {
            m_phone_number.setText(aShippingAddress.getPhonesList().get(0));
        }
        // Validating right after filling shows errors on any loaded field that breaks the
        // Australian rules.
        isCompleted();
    }

    @Override
    protected void swapSt1AndSt2()
    {
        // No implementation.
    }

    @Override
    protected void saveCompanyName(AddressType aNewUserAddress)
    {
        // The company name is set only when street one has text, and the existing value is kept
        // otherwise.
        if (!TextUtils.isEmpty(m_vstreet1.getText()))
        {
            aNewUserAddress.setCompanyName(m_vstreet1.getText());
        }
    }

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher()
    {
        // Autocomplete runs from street two, the first real address line in this form.
        return m_vstreet2;
    }
}
