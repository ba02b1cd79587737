package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;

public class CITAddressForm extends CAddressForm
{

	public CITAddressForm( Context context )
	{
		super( context );

	}

	public CITAddressForm( Context context, AttributeSet attrs )
	{
		super( context, attrs );

	}

	public CITAddressForm( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

	}

	@Override
	protected void swapSt1AndSt2()
	{
		// St1 is Company Name, St2 is Street - no swap is needed

	}

	@Override
	protected AutocompleteTextInputField getAutocompleteTextWatcher()
	{
		// auto complete is operated using the Street2 field
		return  m_vstreet2;
	}

	@Override
	protected void initProperties()
	{
		// Five digits, optionally followed by a hyphen and four more digits: 00118 and 00118-1234
		// match, 0011 does not.
		setCodeRegEx( "^\\d{5}(-\\d{4})?$" );
		setSt1required(false);
		setSt2required(true);
		setSt3required(false);
		setIsStreet3Visible(true);
		setIsCityRequired(true); 
		
		setMinzipLen( 5 );			// minimum postcode length
		setIsProvinceRequired( true );
		setIsNumericalPostCode(true);
		setInternational(false);
		setIsShippingPhoneNumberRequired(true);
		setIsBillingPhoneNumberRequired(false);
		setIsPostCodeRequired( true );
		
		// Runs after the phone-required flags above are set, because it reads them to choose the
		// label.
		setPhoneNumberHint();
	}

	@Override
	public String getStreetAddr()
	{
		CharSequence street1;
    	CharSequence street2;
    	CharSequence street3;
    	
    	final StringBuffer sb = new StringBuffer();
    	
    	street1= m_vstreet1.getText();
        street2 = m_vstreet2.getText();
        street3 = m_vstreet3.getText();
        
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
	protected void populateAddress(final AddressType a)
	{
		if ( a == null )
		{
			return;
		}

		// The company name goes to street 1, line1 to street 2 and line3 to street 3; only the
		// first phone in the list is shown.
		m_vstreet1.setText(a.getCompanyName());
		
		m_vstreet2.setText(a.getLine1());
		m_vstreet3.setText(a.getLine3());
		
		m_vprovinceTxt.setText(a.getState());
		
		m_vcity.setText(a.getCity());
		m_vpostal.setText(a.getZip());
	
		if(a.getPhonesList()!= null && !a.getPhonesList().isEmpty())
		{
			m_phone_number.setText( a.getPhonesList().get(0));
		}
		
		// Runs validation on the values just loaded, which can mark an invalid postcode as an
		// error on the field.
		isCompleted();
	}

	@Override
	public IForm submitForm()
	{
		return null;
	}

	@Override
	public boolean isCompleted()
	{
		// All checks are collected before the result is read, so every field is validated even
		// after one fails; the phone is added only when the required flag for the current context
		// is set.
		final ArrayList<Boolean> mData = new ArrayList<Boolean>();
		
		mData.add(m_vstreet2.validateFieldInput());
		mData.add(m_vcity.validateFieldInput());
		mData.add(m_vprovinceTxt.validateFieldInput());
		if ( getRunningContext() == AddressContext.SHIPPING && isShippingPhoneNumberRequired() )
		{
			mData.add(m_phone_number.validateFieldInput());
		}
		else if ( getRunningContext() == AddressContext.BILLING && isBillingPhoneNumberRequired() )
		{
			mData.add(m_phone_number.validateFieldInput());
		}
		
		mData.add(m_vpostal.validateFieldInput());

		// An empty postal view is checked as the empty string; when the pattern check fails, the
		// error is forced onto the field and a false is added, so completion fails.
		mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText();
		
		if(!isValidPostCode(mPostCode))
		{
			m_vpostal.forceErrorDisplay();
			mData.add(false);
		}
		
		return !mData.contains(false);
	}

	@Override
	protected void saveCompanyName( final AddressType dao )
	{
		
		if(!TextUtils.isEmpty(m_vstreet1.getText()))
		{
			dao.setCompanyName( m_vstreet1.getText() );	
		}
	}
	
	@Override
	public AddressType getAddressSaved()
	{
		AddressType a = new AddressType();
		// A form with no loaded user address marks the new address unVerified, while one built
		// from mUserAddress leaves the flag unset.
		if ( mUserAddress == null )
		{
			a.setVerificationFlag ( "unVerified" );
		}
		a.setCompanyName(m_vstreet1.getText())
		.setLine1(m_vstreet2.getText())
		.setLine3( m_vstreet3.getText() )
		.setCity( m_vcity.getText() )
		.setZip( m_vpostal.getText() )
		.setState( m_vprovinceTxt.getText() );

        addPhoneNumber(a);
		
		return a;
	}
	
	/**
	 * Only switches the phone label to the required hint; when the flag for the current context is
	 * off, the existing label stays.
	 */
	private void setPhoneNumberHint()
	{
		if ( m_phone_number == null )
		{
			return;
		}
		
		if ( getRunningContext() == AddressContext.SHIPPING )
		{
			if ( isShippingPhoneNumberRequired() )
			{
				m_phone_number.setFieldLabel(getResources().getString ( R.string.sf_address_hint_phone_required ) );
			}
		}
		
		if ( getRunningContext() == AddressContext.BILLING )
		{
			if ( isBillingPhoneNumberRequired() )
			{
				m_phone_number.setFieldLabel(getResources().getString ( R.string.sf_address_hint_phone_required ) );
			}
		}
	}
}
