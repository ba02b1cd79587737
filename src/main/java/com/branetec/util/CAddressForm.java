/*
 * Base address-entry panel: it inflates one shared address layout, then shows, hides, fills and
 * validates its street, city, province, postal and phone fields according to flags, patterns and
 * limits held in an IProperties object. Each constructor calls init, which creates the properties,
 * lets the subclass fill them through initProperties, and only then reads them to decide field
 * visibility. Addresses come in through setAddress or setAddressSaved and go out through
 * getAddressSaved, while mapErrors marks the fields named in a server error. Focus and key
 * listeners reveal further street lines as the user moves through the form.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PublisherOrderAddress;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.internal.exception.CServerRestErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class CAddressForm extends LinearLayout implements IForm
{

	protected final static CLogger sLogger = CLogger.getInstance(CAddressForm.class.getName());

	protected static Map<String, String> instanceSaved;

	public enum AddressContext {
		SHIPPING, BILLING
	}

	/**
	 * Set only through setRunningContext, which uses it to pick the billing or shipping phone
	 * requirement; null until that call.
	 */
	protected AddressContext mRunningContext;

	protected EditText m_vstreet1, m_vstreet2, m_vstreet3, m_vpostal, m_vcity, m_phone_number;

	protected AutoCompleteTextView m_vprovinceTxt;

	protected TextView m_vcountry;

	//is the street 1 mandatory?
	protected boolean m_isStreet1Required;

	protected Spinner m_vreturnAddressCountry;

	protected Locale parentLocale;

	/**
	 * mStreet1, mPostCode and mStateOrProvince are copied from the field text by the subclasses'
	 * isCompleted; the other plain strings change only through their setters.
	 */
	protected String mName;

	protected String mStreet1;

	protected String mStreet2;

	protected String mStreet3;

	protected String mPostCode;

	protected String mStateOrProvince;

	protected String mCity;

	protected TextView m_zipError;

	protected IForm mAddressForm;

	/**
	 * Starts as the country code of the device's configured locale (see init) and changes only
	 * through setCountry.
	 */
	protected String m_countrySelected;

	/**
	 * Holds every flag, pattern and limit the form reads. It is created in init and can be swapped
	 * through setProperties, which does not recompute visibility already applied.
	 */
	protected IProperties properties;

	public CAddressForm(Context context)
	{
		super(context);
		init(context);
	}

	public CAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi") public CAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Only reveals. A field with text is made visible, but an empty field keeps whatever
	 * visibility it already had, so a hidden street2 stays hidden unless text is loaded into it.
	 */
	private void checkDataToShow()
	{
		if (!CUiUtils.isEmpty(m_vstreet1))
			m_vstreet1.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_vstreet2))
			m_vstreet2.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_vstreet3))
			m_vstreet3.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_phone_number))
			m_phone_number.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_vcity))
			m_vcity.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_vprovinceTxt))
			m_vprovinceTxt.setVisibility(View.VISIBLE);
		if (!CUiUtils.isEmpty(m_vpostal))
			m_vpostal.setVisibility(View.VISIBLE);
	}

	/**
	 * Empties the text of every input field but leaves visibility, errors and the country
	 * untouched; used when a null address is set.
	 */
	private final void clearFields()
	{
		m_vprovinceTxt.setText("");
		m_vstreet1.setText("");
		m_vstreet2.setText("");
		m_vstreet3.setText("");
		m_vpostal.setText("");
		m_vcity.setText("");
		m_phone_number.setText("");
	}

	/**
	 * Called once from every constructor. Each visibility decision below reads flags that
	 * initProperties has just written, so those two steps must stay ahead of the lookups.
	 */
	private void init(Context context)
	{
		properties = new CLocalizedProperties();
		// This subclass override runs from inside the base constructor, before the subclass's own
		// field initializers, so it should only write into properties.
		initProperties();
		View view = inflate(context, LayoutIds.sf_base_address_component, null);
		addView(view);
		// Cached once here. populateAddress(ShippingType) uses this cached value, while
		// populateAddress(PublisherOrderAddress) re-reads the property, so a later setSt1required
		// affects only the latter.
		m_isStreet1Required = isSt1required();
		sLogger.debug("is street1 required: " + m_isStreet1Required);
		boolean isSt2required = isSt2required();
		sLogger.debug("zip code max length: " + getMinzipLen());
		// Example: a device locale of en_GB gives "GB".
		m_countrySelected = context.getResources().getConfiguration().locale.getCountry();
		m_vprovinceTxt = (AutoCompleteTextView) view.findViewById(ViewIds.address_province_txt);
		if (isIsProvinceRequired())
		{
			m_vprovinceTxt.setVisibility(View.VISIBLE);
		}
		else
		{
			m_vprovinceTxt.setVisibility(View.GONE);
		}
		m_vstreet1 = (EditText) view.findViewById(ViewIds.address_street1);
		// Places the caret after any existing text so typing appends.
		moveCursor2End(m_vstreet1);
		m_vstreet2 = (EditText) view.findViewById(ViewIds.address_street2);
		moveCursor2End(m_vstreet2);
		if (isSt2required)
		{
			m_vstreet2.setVisibility(View.VISIBLE);
		}
		else
		{
			m_vstreet2.setVisibility(View.GONE);
		}
		m_vstreet3 = (EditText) view.findViewById(ViewIds.address_street3);
		moveCursor2End(m_vstreet3);
		m_vcity = (EditText) view.findViewById(ViewIds.address_city);
		if (isCityRequired())
		{
			m_vcity.setVisibility(View.VISIBLE);
		}
		else
		{
			m_vcity.setVisibility(View.GONE);
		}
		moveCursor2End(m_vcity);
		m_vpostal = (EditText) view.findViewById(ViewIds.address_postalcode);
		// The phone field gets no listener and no visibility decision here; setRunningContext
		// decides whether it shows.
		m_phone_number = (EditText) view.findViewById(ViewIds.address_phone_number);
		moveCursor2End(m_vpostal);
		m_zipError = (TextView) view.findViewById(ViewIds.sf_error_billng_zip);
		// The listener fields are instance initializers, so they are already assigned when init
		// runs after super(...) returns. Street3 and phone get no listeners, and city gets only
		// the focus listener.
		m_vstreet1.setOnKeyListener(m_keyActionListener);
		m_vstreet1.setOnFocusChangeListener(m_focusListener);
		m_vstreet2.setOnKeyListener(m_keyActionListener);
		m_vstreet2.setOnFocusChangeListener(m_focusListener);
		m_vpostal.setOnKeyListener(m_keyActionListener);
		m_vpostal.setOnFocusChangeListener(m_focusListener);
		m_vcity.setOnFocusChangeListener(m_focusListener);
		// Has an effect only if the postal field already has focus; see setKeyboardActionDone.
		setKeyboardActionDone();
		// Runs last so a subclass can rearrange the street fields after all of them are found and
		// wired. CCAAddressForm and CCHAddressForm leave it empty.
		swapSt1AndSt2();
	}

	/**
	 * Key handler for street1, street2 and postal. Returning false lets the field also handle the
	 * key as usual.
	 */
	protected View.OnKeyListener m_keyActionListener = new View.OnKeyListener()
	{
		public boolean onKey(View view, int keyCode, KeyEvent event)
		{
			sLogger.debug("OnKeyListener - keyCode: " + keyCode);
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					m_vstreet1.requestFocus();
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Focus moves first so that the isFocused check in setKeyboardActionDone can
					// pass for the postal field.
					m_vpostal.requestFocus();
					setKeyboardActionDone();
					m_vstreet2.setVisibility(View.VISIBLE);
			}
			return false;
		}
	};

	/**
	 * Shared by street1, street2, postal and city. Each of them must be a CClearableEditText for
	 * the cast below to succeed.
	 */
	protected View.OnFocusChangeListener m_focusListener = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View view, boolean hasFocus)
		{
			CClearableEditText textField = (CClearableEditText) view;
			sLogger.debug("onClick event detected, textField: " + textField.getHint());
			// Fires on both gaining and losing focus. Touching street1 reveals street2 and
			// touching street2 reveals street3, adding one street line at a time.
			if (view.getId() == m_vstreet1.getId())
			{
				m_vstreet2.setVisibility(View.VISIBLE);
			}
			else if (view.getId() == m_vstreet2.getId())
			{
				m_vstreet3.setVisibility(View.VISIBLE);
			}
			// Forwards the event to the field's own onFocusChange.
			textField.onFocusChange(view, hasFocus);
		}
	};

	private void moveCursor2End(EditText edit)
	{
		edit.setSelection(edit.getText().length());
	}

	/**
	 * When street1 is not required, a lone street goes into the street2 field. {street1 "1 Main
	 * St", street2 null} puts "1 Main St" in street2 and leaves street1 as it was, while {street1
	 * "Unit 4", street2 "1 Main St"} fills both. When street1 is required, both values are copied
	 * as is, nulls included.
	 */
	private final void populateAddress(PublisherOrderAddress address)
	{
		if (address != null)
		{
			if (!isSt1required())
			{
				if (address.getStreet2() == null)
				{
					m_vstreet2.setText(address.getStreet1());
				}
				else
				{
					m_vstreet2.setText(address.getStreet2());
					if (address.getStreet1() != null)
					{
						m_vstreet1.setText(address.getStreet1());
					}
				}
			}
			else
			{
				m_vstreet1.setText(address.getStreet1());
				m_vstreet2.setText(address.getStreet2());
			}
			m_vstreet3.setText(address.getStreet3());
			if (address.getCity() != null)
			{
				m_vcity.setVisibility(View.VISIBLE);
			}
			// City text is always overwritten, even with null, but the field is revealed only for
			// a non-null city.
			m_vcity.setText(address.getCity());
			m_vpostal.setText(address.getPostalCode());
			// An empty or null phone leaves any earlier phone text in place.
			if (address.getPhone() != null && !address.getPhone().equals(""))
			{
				m_phone_number.setText(address.getPhone());
			}
			// Reveals every field that now holds text.
			checkDataToShow();
		}
	}

	/**
	 * Uses the same street placement as the PublisherOrderAddress version but with the flag cached
	 * in init. Unlike that version, a null city keeps the previous city text, and the city field
	 * is also shown whenever city is required.
	 */
	private final void populateAddress(ShippingType shippingAddress)
	{
		if (shippingAddress != null)
		{
			if (!m_isStreet1Required)
			{
				if (shippingAddress.getStreet2() == null)
				{
					m_vstreet2.setText(shippingAddress.getStreet1());
				}
				else
				{
					m_vstreet2.setText(shippingAddress.getStreet2());
					if (shippingAddress.getStreet1() != null)
					{
						m_vstreet1.setText(shippingAddress.getStreet1());
					}
				}
			}
			else
			{
				m_vstreet1.setText(shippingAddress.getStreet1());
				m_vstreet2.setText(shippingAddress.getStreet2());
			}
			m_vstreet3.setText(shippingAddress.getStreet3());
			if (shippingAddress.getCity() != null)
			{
				m_vcity.setText(shippingAddress.getCity());
				m_vcity.setVisibility(View.VISIBLE);
			}
			if (isCityRequired())
			{
				m_vcity.setVisibility(View.VISIBLE);
			}
			m_vpostal.setText(shippingAddress.getPostalcode());
			if (shippingAddress.getPhone() != null && !shippingAddress.getPhone().equals(""))
			{
				m_phone_number.setText(shippingAddress.getPhone());
			}
			checkDataToShow();
		}
	}

	public IForm getAddressForm()
	{
		return mAddressForm;
	}

	/**
	 * Builds a fresh bean from the current field text through CUiUtils.getValue; province and
	 * country are not copied. The chained calls depend on each setter returning the bean.
	 */
	public final PublisherOrderAddress getAddressSaved()
	{
		PublisherOrderAddress addr = new PublisherOrderAddress();
		return addr.setStreet1(CUiUtils.getValue(m_vstreet1)).setStreet2(CUiUtils.getValue(m_vstreet2))
				.setStreet3(CUiUtils.getValue(m_vstreet3)).setCity(CUiUtils.getValue(m_vcity))
				.setPostalCode(CUiUtils.getValue(m_vpostal)).setPhone(CUiUtils.getValue(m_phone_number));
	}

	public String getCity()
	{
		return mCity;
	}

	public String getCodeRegEx()
	{
		return properties.getStringProperty("sf_regex_postalcode");
	}

	public String getCountry()
	{
		return m_countrySelected;
	}

	public View getFirstView()
	{
		return m_vstreet1;
	}

	public EditText getM_phone_number()
	{
		return m_phone_number;
	}

	public EditText getM_vcity()
	{
		return m_vcity;
	}

	public TextView getM_vcountry()
	{
		return m_vcountry;
	}

	public EditText getM_vpostal()
	{
		return m_vpostal;
	}

	public AutoCompleteTextView getM_vprovinceTxt()
	{
		return m_vprovinceTxt;
	}

	public EditText getM_vstreet1()
	{
		return m_vstreet1;
	}

	public EditText getM_vstreet2()
	{
		return m_vstreet2;
	}

	public EditText getM_vstreet3()
	{
		return m_vstreet3;
	}

	public TextView getM_zipError()
	{
		return m_zipError;
	}

	/**
	 * Stored as a string by setMinzipLen and parsed back here, so setMinzipLen(6) stores "6" and
	 * this returns 6.
	 */
	public int getMinzipLen()
	{
		return Integer.valueOf(properties.getStringProperty("sf_postal_code_min_length"));
	}

	public String getName()
	{
		return mName;
	}

	public String getPostCode()
	{
		return mPostCode;
	}

	public IProperties getProperties()
	{
		return properties;
	}

	public AddressContext getRunningContext()
	{
		return mRunningContext;
	}

	public String getStateOrProvince()
	{
		return mStateOrProvince;
	}

	public abstract String getStreetAddr();

	public String getStreet1()
	{
		return mStreet1;
	}

	public String getStreet2()
	{
		return mStreet2;
	}

	public String getStreet3()
	{
		return mStreet3;
	}

	protected abstract void initProperties();

	public boolean isBillingPhoneNumberRequired()
	{
		return properties.getBooleanProperty("sf_is_billing_phone_number_required");
	}

	/**
	 * Only this getter and isPopulatedFromZipCode treat a null property as false.
	 */
	public boolean isCityRequired()
	{
		return properties.getBooleanProperty("sf_is_city_required") == null ? false : properties
				.getBooleanProperty("sf_is_city_required").booleanValue();
	}

	public boolean isInternational()
	{
		return properties.getBooleanProperty("sf_is_i18n_shipping_support");
	}

	public boolean isIsNumericalPostCode()
	{
		return properties.getBooleanProperty("sf_is_postalcode_type_numeric");
	}

	public boolean isIsProvinceRequired()
	{
		return properties.getBooleanProperty("sf_is_province_required");
	}

	public boolean isPopulatedFromZipCode()
	{
		return properties.getBooleanProperty("sf_populate_from_zip_code") == null ? false : properties
				.getBooleanProperty("sf_populate_from_zip_code").booleanValue();
	}

	public boolean isPostCodeRequired()
	{
		return properties.getBooleanProperty("sf_is_post_code_required");
	}

	public boolean isShippingPhoneNumberRequired()
	{
		return properties.getBooleanProperty("sf_is_shipping_phone_number_required");
	}

	public boolean isSt1required()
	{
		return properties.getBooleanProperty("sf_address_is_street_required");
	}

	public boolean isSt2required()
	{
		return properties.getBooleanProperty("sf_address_street2_required");
	}

	protected abstract void swapSt1AndSt2();

	/**
	 * First rejects a code shorter than the minimum length, then requires the whole string to
	 * match the pattern, because String.matches must match the entire input. With CCAAddressForm's
	 * settings, "K1A 0B1" passes the length check (7 against 6) and the pattern, while "K1A0B"
	 * fails on length (5). The empty check changes the result only when the minimum is 0.
	 */
	public boolean isValidPostCode(String postCode)
	{
		if (postCode.length() < this.getMinzipLen() || postCode.equals(""))
			return false;
		return postCode.matches(this.getCodeRegEx());
	}

	/**
	 * Zip errors and both state error keys all land on the postal field. It is made focusable
	 * first because requestFocus is refused for a non-focusable view, and then m_zipError is
	 * shown. A street error puts the input-failed message on street1, and other error keys change
	 * nothing.
	 */
	public final void mapErrors(CServerRestErrorException error)
	{
		sLogger.debug("error description: " + error.getErrorDescription());
		List<EditText> viewsWithError = new ArrayList<EditText>();
		if (error.hasError("zip") || error.hasError("state")
				|| error.hasError("statebilling"))
		{
			sLogger.debug("has error: " + error.getError());
			m_vpostal.setFocusable(true);
			m_vpostal.requestFocus();
			m_zipError.setVisibility(View.VISIBLE);
		}
		if (error.hasError("street"))
		{
			viewsWithError.add(m_vstreet1);
		}
		// Each field the server named shows its error on itself.
		for (EditText view : viewsWithError)
		{
			view.setError(getResources().getString(StringIds.sf_input_failed_txt));
		}
	}

	/**
	 * Applies only a hint stored through setZipHintText. With none stored, the current hint stays.
	 */
	public void resetZipHintTextIfRequired()
	{
		String hintText = properties.getStringProperty("sf_reset_zip_hint_text");
		if (hintText != null)
		{
			m_vpostal.setHint(hintText);
		}
	}

	/**
	 * A null address clears the text fields; otherwise the fields are filled as in
	 * populateAddress.
	 */
	public final void setAddress(ShippingType address)
	{
		if (address == null)
		{
			clearFields();
		}
		else
		{
			populateAddress(address);
		}
	}

	public void setAddressForm(IForm addressForm)
	{
		mAddressForm = addressForm;
	}

	public final void setAddressSaved(PublisherOrderAddress address)
	{
		if (address == null)
		{
			clearFields();
		}
		else
		{
			populateAddress(address);
		}
	}

	public void setCity(String city)
	{
		this.mCity = city;
	}

	public void setCodeRegEx(String string)
	{
		properties.addStringProperty("sf_regex_postalcode", string);
	}

	public void setCountry(String country)
	{
		this.m_countrySelected = country;
	}

	public void setInternational(boolean value)
	{
		properties.addBooleanProperty("sf_is_i18n_shipping_support", value);
	}

	public void setIsBillingPhoneNumberRequired(boolean value)
	{
		properties.addBooleanProperty("sf_is_billing_phone_number_required", value);
	}

	public void setIsCityRequired(boolean isCityRequired)
	{
		properties.addBooleanProperty("sf_is_city_required", isCityRequired);
	}

	public void setIsNumericalPostCode(boolean value)
	{
		properties.addBooleanProperty("sf_is_postalcode_type_numeric", value);
	}

	public void setIsPostCodeRequired(boolean value)
	{
		properties.addBooleanProperty("sf_is_post_code_required", value);
	}

	public void setIsProvinceRequired(boolean value)
	{
		properties.addBooleanProperty("sf_is_province_required", value);
	}

	public void setIsShippingPhoneNumberRequired(boolean value)
	{
		properties.addBooleanProperty("sf_is_shipping_phone_number_required", value);
	}

	/**
	 * Acts only while the postal field has focus. It hides the zip error, makes the keyboard offer
	 * Done for that field, and for a CUSAddressForm resets the zip hint to the default text.
	 */
	public void setKeyboardActionDone()
	{
		if (m_vpostal.isFocused())
		{
			if (m_zipError.isShown())
			{
				m_zipError.setVisibility(GONE);
			}
			m_vpostal.setImeOptions(EditorInfo.IME_ACTION_DONE);
			if (this instanceof CUSAddressForm)
			{
				((CUSAddressForm) this).setZipCodeHintText(StringIds.sf_address_hint_postalcode_default);
			}
		}
	}

	public void setMinzipLen(int i)
	{
		// Kept as a string property; see getMinzipLen.
		properties.addStringProperty("sf_postal_code_min_length", "" + i);
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public void setPopulateFromZipCode(boolean value)
	{
		properties.addBooleanProperty("sf_populate_from_zip_code", value);
	}

	public void setPostCode(String postCode)
	{
		this.mPostCode = postCode;
	}

	public void setProperties(IProperties properties)
	{
		this.properties = properties;
	}

	/**
	 * Billing and shipping each have their own phone flag. The phone field shows only when the
	 * flag for the given context is true, and a null context hides it.
	 */
	public void setRunningContext(AddressContext context)
	{
		mRunningContext = context;
		if (mRunningContext == AddressContext.BILLING && isBillingPhoneNumberRequired())
			m_phone_number.setVisibility(View.VISIBLE);
		else if (mRunningContext == AddressContext.SHIPPING && isShippingPhoneNumberRequired())
			m_phone_number.setVisibility(View.VISIBLE);
		else
			m_phone_number.setVisibility(View.GONE);
	}

	public void setSt1required(boolean st1required)
	{
		properties.addBooleanProperty("sf_address_is_street_required", st1required);
	}

	public void setSt2required(boolean st2required)
	{
		properties.addBooleanProperty("sf_address_street2_required", st2required);
	}

	public void setStateOrProvince(String stateOrProvince)
	{
		this.mStateOrProvince = stateOrProvince;
	}

	public void setStreet1(String street1)
	{
		this.mStreet1 = street1;
	}

	public void setStreet2(String street2)
	{
		this.mStreet2 = street2;
	}

	public void setStreet3(String street3)
	{
		this.mStreet3 = street3;
	}

	/**
	 * A null code is written as an empty string. Focus is requested only when newFocus is true,
	 * after the field is made focusable in both touch and non-touch modes.
	 */
	public void setTempZipCode(boolean newFocus, String zipCode)
	{
		if (zipCode == null)
		{
			zipCode = "";
		}
		if (m_vpostal != null)
		{
			m_vpostal.setText(zipCode);
		}
		if (newFocus)
		{
			m_vpostal.setFocusable(true);
			m_vpostal.setFocusableInTouchMode(true);
			m_vpostal.requestFocus();
		}
	}

	public void setZipHintText(String hinttext)
	{
		properties.addStringProperty("sf_reset_zip_hint_text", hinttext);
	}
}
