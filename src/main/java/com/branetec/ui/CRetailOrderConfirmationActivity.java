/*
 * Shows an order confirmation for in-store pickup. On top of the base confirmation, it reads the
 * chosen store from the intent's "p2r_selected_store" JSON extra and fills the shipping section
 * with the store's name, phone, hours and address. An arrow in that section opens the store
 * address on a map page in the in-app web view. While in the foreground, the activity subscribes
 * the inherited offer handler to confirmation offer events.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.util.CLogger;
import com.branetec.util.COrderViewHelper;

import org.json.JSONObject;

/**
 * Retail Order Confirmation view Activity
 */
public class CRetailOrderConfirmationActivity extends COrderConfirmationActivity{

  private static final CLogger sLogger =
      CLogger.getInstance(CRetailOrderConfirmationActivity.class.getName());

  /**
   * Null until getDataFromIntent parses the store JSON, and it stays null if parsing fails.
   */
  private CRetailerListFragment.StoreRowData m_P2RStoreInfo;


  /**
   * Joins address line, city, state and zip with commas into a maps place URL, which
   * CLoadWebURLActivity loads.
   */
  final void createStoreMapAddressIntent() {
    Intent i = new Intent(this, CLoadWebURLActivity.class);
    String storeAddress = m_P2RStoreInfo.addressLine1 + ", " + m_P2RStoreInfo.city + ", " + m_P2RStoreInfo.state + ", " + m_P2RStoreInfo.zipCode;
    String url = "http://www.google.com/maps/place/" + storeAddress;

    i.putExtra("WEB_URL_TO_LOAD", url);
    startActivity(i);
  }

  private void displayPickupInfo(){
    sLogger.debug(this.getClass().getName()+".displayPickupInfo() - storeData: "+m_P2RStoreInfo.getStoreId()+"-- Pickup time --"+m_P2RStoreInfo.getPickupTime());
    COrderViewHelper viewHelper = COrderViewHelper.getInstance(m_shippingInfoInclude);
    String storePickAt = getResources().getString(StringIds.sf_store_pickup_at);
    String retailerName = m_P2RStoreInfo.retailerName;
    // Title-cases the name, so "NORTH" becomes "North". Names of one character or fewer are left
    // as they are.
    if ( retailerName.length() > 1 ) {
      retailerName = Character.toUpperCase(m_P2RStoreInfo.retailerName.charAt(0)) + m_P2RStoreInfo.retailerName.substring(1).toLowerCase();
    }
    viewHelper.showSectionLabel(storePickAt +" "+retailerName);
    viewHelper.showStorePhoneNumber(m_P2RStoreInfo.phoneNum);
    viewHelper.showStoreHours(m_P2RStoreInfo.storeHours);
    viewHelper.showStoreAddress(m_P2RStoreInfo.addressLine1,
                                m_P2RStoreInfo.city,
                                m_P2RStoreInfo.state,
                                m_P2RStoreInfo.zipCode);
    ImageView arrow = (ImageView) m_shippingInfoInclude.findViewById(ViewIds.arrow);
    arrow.setVisibility(View.VISIBLE);
    arrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick( View v ) {
        createStoreMapAddressIntent();
      }
    });
  }

  /**
   * Runs the base class intent handling first. A missing or malformed store extra only prints the
   * stack trace, and the pickup section is then left unfilled.
   */
  @Override protected void getDataFromIntent() {
    super.getDataFromIntent();
    Intent i = getIntent();
    String storeData = i.getStringExtra("p2r_selected_store");
    try{
      JSONObject selectedStoreInfo = new JSONObject(storeData);
      m_P2RStoreInfo = CRetailerListFragment.StoreRowData.newFromJSON(selectedStoreInfo);
      displayPickupInfo();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

    /**
     *
     * @return the store from the list that was selected
     */
    public CRetailerListFragment.StoreRowData getM_P2RStoreInfo(){
        return m_P2RStoreInfo;
    }

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
  }



  @Override protected void onResume() {
    // The subscription is made before the base onResume, and in onPause it is removed before the
    // base onPause.
    CEventManager.subscribe( this, COrderConfirmationOfferEvent.class, m_orderConfirmationOfferHandler );
    super.onResume();
  }

  @Override protected void onPause() {
    CEventManager.unsubscribe( this, COrderConfirmationOfferEvent.class, m_orderConfirmationOfferHandler );
    super.onPause();
  }
}
