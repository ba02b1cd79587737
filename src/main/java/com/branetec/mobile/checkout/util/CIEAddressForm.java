/*
 * Address form variant that configures the shared CAddressForm rules for its region: the postal
 * code pattern, which fields are required and how the street address is assembled. initProperties
 * supplies the settings and isCompleted checks the required fields. init adds the locale's country
 * name to the form.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CIEAddressForm extends CAddressForm
{
	public CIEAddressForm( Context context, AttributeSet attrs, int defStyle )
	{
		super(context, attrs, defStyle);
	}

	
	public CIEAddressForm( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}


	public CIEAddressForm( Context context )
	{
		super(context);
	}
	
	
	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher()
	{
		return m_vstreet1;
	}
	
	@Override
	public IForm submitForm() 
	{
		return null;
	}
	
	@Override
	public boolean isCompleted() 
	{
		final List<Boolean> requiredListValid = new ArrayList<Boolean>();
		if(getRunningContext() == AddressContext.SHIPPING)
		{
			requiredListValid.add( m_phone_number.validateFieldInput() );
		}
		requiredListValid.add( m_vstreet1.validateFieldInput() );
		requiredListValid.add( m_vcity.validateFieldInput() );
				
		
		//check if the requiredListValid has a field that is invalid (holds the value "false")
		return !(requiredListValid.contains(false));
	}
	
	@Override
	protected void initProperties() 
	{
		setCodeRegEx( "(GIR 0AA)|((([A-Z-[QVX]][0-9][0-9]?)|(([A-Z-[QVX]][A-Z-[IJZ]][0-9][0-9]?)|(([A-Z-[QVX]][0-9][A-HJKSTUW])|([A-Z-[QVX]][A-Z-[IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z-[CIKMOV]]{2})" );
		setGeoCoderEnabled( false );  
		setSt1required( true );
		setSt2required( false );
		// A postal code length and pattern are set here, although the code itself is marked not
		// required below.
		setMinzipLen( 6 );
		setIsProvinceRequired( false );
		setIsProvinceVisible( true );
		setIsNumericalPostCode( false );
		setInternational( true );
		setIsShippingPhoneNumberRequired( true );
		setIsBillingPhoneNumberRequired( false );
		setIsPostCodeRequired( false );
		setIsCityRequired( true );
	}
	
	@Override
	protected void swapSt1AndSt2()
	{
		return;
	}

	protected void init( Context aoContext ) 
	{
		super.init(aoContext);
		Locale lobj_currentLocale = CommonSettingsPreferences.getAppLocale( aoContext );
		if( lobj_currentLocale.getCountry() != Locale.US.getCountry() )
		{
			mCountryName.setVisibility( View.VISIBLE );
			FontUtils.setCustomFontBold(mCountryName);
			// The display name is appended to whatever text mCountryName already holds.
			mCountryName.append( lobj_currentLocale.getDisplayCountry() );
		}
	}

	public String getStreetAddr()
	{
		StringBuffer strb_addr = new StringBuffer();

		String st1 = m_vstreet1.getText().toString();
		String st2 = m_vstreet2.getText().toString();
		String st3 = m_vstreet3.getText().toString();

		// Each non-empty street line is followed by a space, so 1 Main St, an empty line and Apt 2
		// give 1 Main St Apt 2 with a trailing space.
		if (!st1.equals(""))
		{
			strb_addr.append(st1);
			strb_addr.append(" ");
		}

		if (!st2.equals(""))
		{
			strb_addr.append(st2);
			strb_addr.append(" ");
		}

		if (!st3.equals(""))
		{
			strb_addr.append(st3);
			strb_addr.append(" ");
		}

		return strb_addr.toString();

	}
	
}
