/*
 * Extends the order confirmation screen for mailed orders. After the base class reads its intent
 * data, getDataFromIntent parses the ship_address JSON into a ShippingType and fills the shipping
 * section with the address, a ship-to label and the recipient's name. getDeliveryDate maps a
 * delivery method name to an estimated date. The base class offer handler is subscribed in
 * onResume and unsubscribed in onPause, so offer events arrive only while the screen is in front;
 * the other lifecycle overrides only log.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;

import com.branetec.StringIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.util.CLogger;
import com.branetec.util.COrderViewHelper;
import com.branetec.util.BranetecUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CMailOrderConfirmationActivity extends COrderConfirmationActivity
{
    private static final CLogger sLogger = CLogger.getInstance(CMailOrderConfirmationActivity.class.getName());
    
    /**
     * Writes the month name in full, then a two-digit day and a four-digit year, using the default
     * locale.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
    private ShippingType m_shippingType;
 
    @Override
    protected void getDataFromIntent()
    {
        super.getDataFromIntent();
        Intent intent = getIntent();
        String shippingTypebJsonStr = intent.getStringExtra("ship_address");
        m_shippingType = CShippingInfoDisplayUtil.convert2ShippingType(shippingTypebJsonStr);
 
        COrderViewHelper helper = COrderViewHelper.getInstance(m_shippingInfoInclude);
        helper.setAddressDisplay(m_shippingType);
        helper.showSectionLabel(getResources().getString(StringIds.sf_ship_to));
        // Empty name parts become "", so a missing first name leaves only a leading space before
        // the last name.
        String firstName = BranetecUtils.isEmpty(m_shippingType.getFirstname()) ? "" : m_shippingType.getFirstname();
        String lastName = BranetecUtils.isEmpty(m_shippingType.getLastname()) ? "" : m_shippingType.getLastname();
        // The recipient's full name goes through showPickupTime, into the slot the helper uses for
        // pickup time.
        helper.showPickupTime(firstName + " " + lastName);
    }
    
    /**
     * Moves today's date forward by a fixed number of days for each method: Canada 10,
     * International 14, Overnight 0, Standard 7, TwoDay 2. Any other name leaves today's date, and
     * a null name throws NullPointerException at the first equals. For example, "TwoDay" returns
     * the date two days from now.
     */
    public String getDeliveryDate(String deliveryMethod){

        
        Calendar cal = Calendar.getInstance();
        
        if(deliveryMethod.equals("Canada")){
            cal.add(Calendar.DAY_OF_YEAR, 10);
            
        }else if(deliveryMethod.equals("International")){
            
            cal.add(Calendar.DAY_OF_YEAR, 14);
            
        }else if(deliveryMethod.equals("Overnight")){
            
            cal.add(Calendar.DAY_OF_YEAR, 0);
  
        }else if(deliveryMethod.equals("Standard")){
            
            cal.add(Calendar.DAY_OF_YEAR, 7);
  
        }else if(deliveryMethod.equals("TwoDay")){
            
            cal.add(Calendar.DAY_OF_YEAR, 2);
  
        }
        
        sLogger.debug("For the delivery method " + deliveryMethod + " the value of estimated deliver time is "+ format.format(cal.getTime()));
        
        return format.format(cal.getTime());
      
    }
    
  
                
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sLogger.debug("lifecicle debug: " + "OnCreate");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sLogger.debug("lifecicle debug: " + "OnDestroy");
    }

    @Override
    protected void onPause()
    {
        // Unsubscribing before super.onPause mirrors subscribing before super.onResume, so no
        // offer event reaches the handler while the screen is paused.
        CEventManager.unsubscribe(this, COrderConfirmationOfferEvent.class, m_orderConfirmationOfferHandler);
        super.onPause();
        sLogger.debug("lifecicle debug: " + "OnPause");
    }

    @Override
    protected void onResume()
    {
        CEventManager.subscribe(this, COrderConfirmationOfferEvent.class, m_orderConfirmationOfferHandler);
        super.onResume();
        sLogger.debug("lifecicle debug: " + "OnResume");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        sLogger.debug("lifecicle debug: " + "OnStart");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        sLogger.debug("lifecicle debug: " + "OnStop");
    }
    

}
