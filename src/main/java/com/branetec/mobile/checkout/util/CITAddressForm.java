package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CITAddressForm extends CAddressForm
{
    public CITAddressForm( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    public CITAddressForm( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public CITAddressForm( Context context )
    {
        super(context);
    }

    @Override
    public boolean isCompleted() 
    {
        final List<Boolean> requiredListValid = new ArrayList<Boolean>();

        // Every field is validated rather than stopping at the first failure. A phone number is
        // required here whatever the address context.
        requiredListValid.add( m_vstreet2.validateFieldInput() );
        requiredListValid.add( m_vstreet3.validateFieldInput() );
        requiredListValid.add( m_vpostal.validateFieldInput() );
        requiredListValid.add( m_vcity.validateFieldInput() );
        requiredListValid.add( m_vprovinceTxt.validateFieldInput() );
        requiredListValid.add( m_phone_number.validateFieldInput() );

        // An empty postal field is treated as an empty code, so isValidPostCode still decides
        // whether the form passes.
        mPostCode = CUiUtils.isEmpty( m_vpostal.getEditTextView() ) ? "" : m_vpostal.getText().toString();
        // Validate ZipCode
        if( !isValidPostCode(mPostCode) )
        {
            m_vpostal.showError();
            // A badly formatted code adds a failing entry and shows the field's error, even when
            // the field's own validation passed.
            requiredListValid.add( false );
        }

        //check if the requiredListValid has a field that is invalid (holds the value "false")
        return !(requiredListValid.contains(false));
    }

    @Override
    public IForm submitForm() 
    {
        return null;
    }

    @Override
    protected void initProperties() 
    {
        setCodeRegEx( "^\\d{5}(-\\d{4})?$" );
        setSt1required( false );
        setSt2required( true );
        setSt3required( true );
        setIsCityRequired( true );
        setMinzipLen( 5 );
        setIsProvinceRequired( true );
        setIsNumericalPostCode( true );
        setInternational( false );
        setIsShippingPhoneNumberRequired( true );
        setIsBillingPhoneNumberRequired( false );
        setIsPostCodeRequired( true );
    }

    @Override
    protected void swapSt1AndSt2() 
    {
        return;
    }

    @Override
    protected AutocompleteTextInputField getAutocompleteTextWatcher()
    {
        // Returns null, so no field is offered for autocompletion.
        return null;
    }

    @Override
    public String getStreetAddr() 
    {
        StringBuffer strb_addr = new StringBuffer();

        String st2 = m_vstreet2.getText().toString();
        String st3 = m_vstreet3.getText().toString();

        if (!st2.equals("")) {
            strb_addr.append(st2);
            strb_addr.append(" ");
        }

        if (!st3.equals("")) {
            strb_addr.append(st3);
            strb_addr.append(" ");
        }

        return strb_addr.toString();

    }

}
