package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;
import com.branetec.mobile.library.checkout.ui.view.EircodeInfoBubble;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CIEAddressForm extends CAddressForm
{
	public CIEAddressForm( Context context )
	{
		super( context );
	}

	public CIEAddressForm( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public CIEAddressForm( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}
	
	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher()
	{		
		return m_vstreet1;
	}
	
	@Override
	protected void init(final Context context)
	{
		super.init(context);
		Locale locale = CommonSettingsPreferences.getAppLocale(context);
		
		// For any app locale whose country is not the US, the country label is made visible and
		// the locale's display country name is appended to whatever text the label already holds.
		if(locale.getCountry() != Locale.US.getCountry())
		{
			mCountryName.setVisibility(View.VISIBLE);
			FontUtils.setCustomFontBold(mCountryName);
			mCountryName.append(locale.getDisplayCountry());
		}
			
		setupEircodeInfoBubble();
	
	}
	
	@Override
	protected void initProperties()
	{
		// The first part is one listed letter plus two digits, or the literal D6W, followed by an
		// optional space and four letters or digits from the same letter set; for example A65 F4E2
		// matches.
		setCodeRegEx("(([AC-FHKNPRTV-Y][0-9]{2})|(D6W)) ?[0-9AC-FHKNPRTV-Y]{4}");
		setGeoCoderEnabled(false);	// no autocomplete for given address
		setSt1required(true);
		setSt2required(false);
		
		setMinzipLen( 6 );
		setIsProvinceRequired( false );
		setIsProvinceVisible( true );
		setIsNumericalPostCode(false);
		setInternational(true);
		setIsShippingPhoneNumberRequired(true);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired( true );
		setIsCityRequired( true );
		
	}
	
	/* 
	 * Completed only when all relevant fields are filled in and valid
	 */
	@Override
	public boolean isCompleted()
	{
		// Every validateFieldInput call runs before the result is checked, so no field is skipped
		// after an earlier one fails; the form is complete only if none returned false.
		final ArrayList<Boolean> mData = new ArrayList<Boolean>();
		
		if ( getRunningContext() == AddressContext.SHIPPING)
		{
			mData.add(m_phone_number.validateFieldInput());
		}
		
		mData.add(m_vstreet1.validateFieldInput());
		mData.add(m_vcity.validateFieldInput());
		mData.add(m_vpostal.validateFieldInput());

		return !mData.contains(false);
	}

    private void setupEircodeInfoBubble()
	{
		m_eircode_info.setVisibility(View.VISIBLE);
		// Each click builds a new bubble and a new parameter set, then passes the click to the
		// button's own onClick once the new layout is in place.
		m_eircode_info.setOnClickListener( v -> {
				final EircodeInfoBubble eircodeInfoBubble = new EircodeInfoBubble(getContext());
				eircodeInfoBubble.init();
				
				InfoBubbleButton.InfoButtonParameters eircodeInfoParams = m_eircode_info.new InfoButtonParameters(
						eircodeInfoBubble, Gravity.CENTER, 
						getContext().getResources().getDimensionPixelOffset(R.dimen.info_bubble_x_axis_offset_0), 
						getContext().getResources().getDimensionPixelOffset(R.dimen.info_bubble_y_axis_offset_200), 
						false);
				
				m_eircode_info.setInfoBubbleLayout(eircodeInfoParams);
				m_eircode_info.onClick(v);	
		});
	}

	@Override
	protected void swapSt1AndSt2()
	{
		// No swapping needed
		
	}

	@Override
	public String getStreetAddr()
	{
		CharSequence street1;
    	CharSequence street2;
    	CharSequence street3;
    	
    	final StringBuffer sb = new StringBuffer();
    	
    	street1= m_vstreet1.getText().toString();
        street2 = m_vstreet2.getText().toString();
        street3 = m_vstreet3.getText().toString();
        
        // Each non-empty line is followed by one space, so the result ends with a space: lines "1
        // Main St", "" and "Apt 2" give "1 Main St Apt 2 ", and three empty lines give an empty
        // string.
        if ( !street1.equals(""))
        {
        	sb.append(street1);
        	sb.append( " " );
        }
        
        if ( !street2.equals(""))
        {
        	sb.append(street2);
        	sb.append( " " );
        }
        
        if ( !street3.equals(""))
        {
        	sb.append(street3);
        	sb.append( " " );
        }
		return sb.toString();
	}

	@Override
	public IForm submitForm()
	{
		return null;
	}
}
