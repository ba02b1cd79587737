/*
 * Shows the callback phone number in a retail-pickup order screen and keeps it in the customer
 * record. The constructor looks up the section's widgets and then fills them; setPhoneNumber
 * writes a new number to the customer and refreshes the same widgets. Each time the section is
 * filled with a non-empty number, that number is also passed to the pickup view through
 * handlePhoneNumberEntry.
 */
package com.branetec.ui.utils;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ViewIds;
import com.branetec.StringIds;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;

public class CPhoneNumberDisplayUtil extends AInfoSectionUtil
{    
    /**
     * Every call builds a new instance, which reads and displays the number straight away.
     */
    public static CPhoneNumberDisplayUtil getInstance(AOrderDetailView orderView, ViewGroup parentView, CBranetecCustomer consumer)
    {
        return new CPhoneNumberDisplayUtil(orderView, parentView, consumer);
    }
    
    private CPhoneNumberDisplayUtil(AOrderDetailView orderView, ViewGroup parentView, CBranetecCustomer consumer)
    {
        super(orderView, parentView);
        mConsumer = consumer;
        // The order view must be a CRetailPickupOrderView, or this cast throws ClassCastException.
        mActivity = ((CRetailPickupOrderView)getParentView()).getParentActivity();
        
        // The widgets are looked up before initWidgets, which writes to them.
        mEditNumberIcon = (ImageView)getIncludeContainer().findViewById(ViewIds.editDetailIcon);
        mSectionTitle = (TextView)getIncludeContainer().findViewById(ViewIds.sectionTitle);
        mPhoneNoDisplay = (TextView)getIncludeContainer().findViewById(ViewIds.sectionDescription);
        
        initWidgets();
    }
    
    /**
     * The callback number wins; without it the shipping phone is used, and with neither the result
     * is "". A null shipping phone gives null, which initWidgets treats like empty.
     */
    public static String getUserPhoneNumber(CBranetecCustomer consumer)
    {
        String phoneNumber = "";
        
        if(null == consumer.getCallBackPnoneNumber())
        {
            if(null != consumer.getShippingType())
            {
                phoneNumber = consumer.getShippingType().getPhone();
            }
        }
        else
        {
            phoneNumber = consumer.getCallBackPnoneNumber();
        }
        
        return phoneNumber;
    }
    
    private void initWidgets()
    {   
        String phoneNumber = getUserPhoneNumber(mConsumer);
        
        sLogger.debug("phone number: "+phoneNumber);
        
        // With no number, the default title is shown and the description is hidden but keeps its
        // space.
        if((null == phoneNumber) ||
           phoneNumber.equals(""))
        {
            mSectionTitle.setText(StringIds.sf_order_phone_number_default_text);
            mPhoneNoDisplay.setVisibility(View.INVISIBLE);
        }
        else
        {            
            phoneNumber = phoneNumber.trim();
            
            ((CRetailPickupOrderView)getParentView()).handlePhoneNumberEntry(false, phoneNumber);

            mEditNumberIcon.setImageResource(DrawableIds.ic_edit_alt);
            mSectionTitle.setText(StringIds.sf_order_phone_number_entered_text);
            mPhoneNoDisplay.setVisibility(View.VISIBLE);
            
            // Only a number with exactly ten digits after stripping separators is reformatted,
            // e.g. "555.123.4567" becomes "(555) 123-4567"; any other length is shown as the
            // trimmed input.
            String strippedPhoneNum = PhoneNumberUtils.stripSeparators(phoneNumber);

            phoneNumber = strippedPhoneNum.length() == 10 ? String.format("(%s) %s-%s",
                                                                           strippedPhoneNum.substring(0,3),
                                                                           strippedPhoneNum.substring(3,6),
                                                                           strippedPhoneNum.substring(6,10)) :
                                                            phoneNumber;            
            mPhoneNoDisplay.setText(phoneNumber);
        }        
    }
    
    public void setPhoneNumber(String phoneNumber)
    {
        // The number is written to both the callback number and the shipping phone, so
        // getUserPhoneNumber returns it on the refresh below.
        mConsumer.setCallBackPnoneNumber(phoneNumber);
        if(null != mConsumer.getShippingType())
        {
            mConsumer.getShippingType().setPhone(phoneNumber);
        }
        initWidgets();
    }
    
    private static final CLogger sLogger = CLogger.getInstance(CPhoneNumberDisplayUtil.class.getName());
    
    private CBranetecCustomer mConsumer;
    private Activity mActivity;
    
    private TextView mSectionTitle;
    private TextView mPhoneNoDisplay;
    private ImageView mEditNumberIcon;
}
