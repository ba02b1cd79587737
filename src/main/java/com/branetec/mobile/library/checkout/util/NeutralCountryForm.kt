package com.branetec.mobile.library.checkout.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils

class NeutralCountryForm : CAddressForm {

    // Required constructors
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Returning null gives this form no autocomplete text watcher.
     */
    override fun getAutocompleteTextWatcher(): AutocompleteTextInputField? {
        return null
    }

    /**
     * Each non-empty line is followed by one space, so lines "1 Main St", "" and "Apt 2" give "1
     * Main St Apt 2 " with a trailing space.
     */
    override fun getStreetAddr(): String {
        val sb = StringBuffer()
        val line1 = m_vstreet1.editTextView.text.toString()
        val line2 = m_vstreet2.editTextView.text.toString()
        val line3 = m_vstreet3.editTextView!!.text.toString()
        if (line1 != "") {
            sb.append("$line1 ")
        }
        if (line2 != "") {
            sb.append("$line2 ")
        }
        if (line3 != "") {
            sb.append("$line3 ")
        }
        return sb.toString()
    }

    /**
     * Copies the current configuration with the locale for this form's country and returns the
     * resources of a context created from it, so strings read there come from that locale.
     */
    private fun getLocalizedResources(context: Context): Resources? {
        val locale = BranetecUtils.getLocaleForBranetecCountryCode(CommonSettingsPreferences.getAppLocale(this.context), country)
        val configuration = context.resources.configuration
        val localeConfig = Configuration(configuration)
        localeConfig.setLocale(locale)
        val localizedContext = context.createConfigurationContext(localeConfig)

        return localizedContext.resources
    }

    /**
     * Reset the properties of the address form based on selected country
     */
    override fun setCountry(country: String?) {
        super.setCountry(country)
        initProperties()
    }

    private fun isPhoneNumberRequired(): Boolean {
        return !TextUtils.isEmpty(m_countrySelected) && m_countrySelected.equals("", true)
                || m_countrySelected.equals("", true)
    }

    /**
     * The label changes only when the phone number is required; otherwise the existing label
     * stays.
     */
    private fun setPhoneNumberHint() {
        if (m_phone_number == null) {
            return
        }
        if (isPhoneNumberRequired()) {
            val hint = resources.getString(R.string.sf_address_hint_phone_required)
            m_phone_number.fieldLabel = hint
        }
    }

    protected override fun swapSt1AndSt2() {}

    private fun setZipCodeHintText() {

        if (m_vpostal == null) {
            return
        }
        // The label stays unchanged if no localized string comes back.
        val countryLocal = getLocalizedResources(context)

        val hint = countryLocal?.getString(R.string.sf_address_hint_postalcode)
        if (hint != null) {
            m_vpostal.fieldLabel = hint
        }
    }

    private fun setProvinceHintText() {
        if (m_vprovinceTxt == null) {
            return
        }

        val countryLocal = getLocalizedResources(context)
        val hint = countryLocal?.getString(R.string.sf_address_hint_province)
        if (hint != null) {
            m_vprovinceTxt.fieldLabel = hint
        }
    }

    /**
     * Setup the default properties of the address form
     */
    protected override fun initProperties() {
        // The flags are set before the label methods run; the shipping phone requirement follows
        // isPhoneNumberRequired, while the billing one is always off.
        setSt1required(true)
        setSt2required(false)
        setMinzipLen(4)
        setIsNumericalPostCode(false)
        setIsProvinceRequired(false)
        setGeoCoderEnabled(false)
        setInternational(true)

        setIsShippingPhoneNumberRequired(isPhoneNumberRequired())
        setIsBillingPhoneNumberRequired(false)

        setIsPostCodeRequired(true)
        setIsCityRequired(true)
        setPhoneNumberHint()
        setProvinceHintText()
        setZipCodeHintText()
        setIsProvinceVisible(true)
    }

    override fun isCompleted(): Boolean {
        val isFormCompleted = ArrayList<Boolean>()

        // Every field is validated without short-circuiting, so each invalid field can show its
        // error in one pass.
        isFormCompleted.add(m_vstreet1.validateFieldInput())
        isFormCompleted.add(m_vcity.validateFieldInput())
        isFormCompleted.add(m_vpostal.validateFieldInput())

        // Blank postal text is stored in mPostCode as an empty string before isValidPostCode
        // checks it.
        val postCode = if (m_vpostal.editTextView?.text?.isBlank()!!) "" else m_vpostal.editTextView?.text?.toString()
        mPostCode = postCode
        if (isValidPostCode(postCode)) {
            isFormCompleted.add(true)
        } else {
            m_vpostal.showError()
            isFormCompleted.add(false)
        }

        if (isPhoneNumberRequired()) {
            // A null or empty result from validatePhoneNumber counts as invalid and forces the
            // phone error.
            if (TextUtils.isEmpty(AddressValidationUtils.validatePhoneNumber(country, m_phone_number.getText())) ) {
                m_phone_number.forceErrorDisplay()
                isFormCompleted.add(false)
            }
        }

        // The form is complete only when no check added false.
        return !isFormCompleted.contains(false)
    }

    override fun submitForm(): IForm? {
        return null
    }
}
