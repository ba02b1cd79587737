/*
 * Shows the confirmation screen for a store-pickup order and fills in the section that tells the
 * customer where to collect it. After the parent activity reads its intent data, the store info is
 * shown at once if it is already set. Otherwise a progress dialog is shown and an async
 * store-address lookup starts. Its result comes back through an event listener that is subscribed
 * only between onResume and onPause. The listener builds the store info from the first returned
 * store and fills in the same pickup section.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CRetailStoreAddressEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.COrderViewHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.List;

public class CRetailOrderConfirmationActivity extends COrderConfirmationActivity {
	private static final CLogger sLogger = CLogger.getInstance(CRetailOrderConfirmationActivity.class.getName());

	/**
	 * Assigned only by the store-address listener; while it is null, the map link opens the bare
	 * place URL with no address.
	 */
	private CRetailerListFragment.StoreRowData m_P2RStoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Unsubscribing here pairs with the subscribe in onResume, so address events that arrive
		// while the screen is paused are not delivered to it.
		CEventManager.unsubscribe(this, CRetailStoreAddressEvent.class, m_storeAddrEvent);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CEventManager.subscribe(this, CRetailStoreAddressEvent.class, m_storeAddrEvent);
	}

	// ==================================================================================================
	// Private
	// ==================================================================================================

	private void createStoreMapAddressIntent(){
		String encodedUri = "http://www.google.com/maps/place/";
		if (m_P2RStoreInfo != null) {
			// Joins the fields as-is after the place path, e.g. "1 Main St, Springfield, IL,
			// 62701", and Uri.parse handles the text without extra encoding.
			String mapAddress = m_P2RStoreInfo.addressLine1 + ", " + m_P2RStoreInfo.city + ", " + m_P2RStoreInfo.state + ", " + m_P2RStoreInfo.zipCode; 
			encodedUri += mapAddress; 
		}
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(Uri.parse(encodedUri));
        startActivity(mapIntent);
	}
	
	private void displayPickupInfo(String retailerName,
			String phoneNum,
			List<String> storeHours,
			String addressLine1,
			String city,
			String state,
			String zipCode) {

		String retailerTitle = retailerName;
		// Title-cases the name, e.g. "ACME FOODS" becomes "Acme foods"; a one-character name is
		// left unchanged.
		if (retailerTitle.length() > 1) {
			retailerTitle = Character.toUpperCase(retailerTitle.charAt(0)) +
							 retailerTitle.substring(1).toLowerCase();
		}

		COrderViewHelper viewHelper = COrderViewHelper.getInstance(m_shippingInfoInclude);
		viewHelper.showSectionLabel(getResources().getString(R.string.sf_store_pickup_at) + " " + retailerTitle);
		viewHelper.showStorePhoneNumber(phoneNum);
		viewHelper.showStoreHours(storeHours);
		viewHelper.showStoreAddress(addressLine1, city, state, zipCode);
		
		// The arrow is shown only once pickup info exists, and tapping it opens the map for the
		// current store info.
		ImageView arrow = (ImageView)m_shippingInfoInclude.findViewById(R.id.arrow);
		arrow.setVisibility(View.VISIBLE);
		arrow.setOnClickListener(
			new View.OnClickListener() {
				
			    @Override
			    public void onClick(View v) {
			    	createStoreMapAddressIntent();
			    }
			}
		);
	}

	@Override
	protected void getDataFromIntent() {

		super.getDataFromIntent();
		// If the store info is already set, no network call or progress dialog is needed.
		if (m_P2RStoreInfo != null) {
			sLogger.debug(CRetailOrderConfirmationActivity.class.getName() + ".displayPickupInfo() - storeData: " + 
				    m_P2RStoreInfo.getStoreId() +  "-- Pickup time --" + m_P2RStoreInfo.getPickupTime());
			displayPickupInfo( m_P2RStoreInfo.retailerName,
					   m_P2RStoreInfo.phoneNum,
					   m_P2RStoreInfo.storeHours,
					   m_P2RStoreInfo.addressLine1,
					   m_P2RStoreInfo.city,
					   m_P2RStoreInfo.state,
					   m_P2RStoreInfo.zipCode);
		} else {
			showProgressDialog(getResources().getString(R.string.sf_please_wait),getResources().getString(R.string.sf_progress_placed_order_details));
			// Requires the order to have at least one ship bin, because its store id and retailer
			// drive the lookup.
			CRetailsAPIManager.asyncGetStoreAddress(getSession(), m_Order.getShipBinsList().get(0).getStoreId(), m_Order.getShipBinsList().get(0).getRetailer());
		}
	}

	private IEventListener<CRetailStoreAddressEvent> m_storeAddrEvent = new IEventListener<CRetailStoreAddressEvent> () {
		@Override
		public void onEvent(final CRetailStoreAddressEvent payload) {

			// Each level of the response is null-checked, and only the first store in the list is
			// used.
			if ((payload != null) && (payload.getResults() != null) && (payload.getResults().getStores() != null)
					&& (payload.getResults().getStores().getStoresList() != null)
					&& (payload.getResults().getStores().getStoresList().size() > 0)) {
				Store store = payload.getResults().getStores().getStoresList().get(0);
				String phoneNum = "";
				List<String> phoneNumbers = store.getPhoneNumbersList();
				if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
					phoneNum = phoneNumbers.get(0); // get phone number
				}
				
				if (store != null) {
					
					ShipBin pickupBin = null;
					// If the order or its ship-bin list is missing, pickupBin stays null and is
					// passed on as null.
					if(m_Order != null && m_Order.getShipBinsList() != null) {
						pickupBin = m_Order.getShipBinsList().get(0);
					}
	
					m_P2RStoreInfo = CRetailerListFragment.StoreRowData.getStoreRowDataFromStoreAndShipBin(
							CommonSettingsPreferences.getAppLocale(CRetailOrderConfirmationActivity.this.getApplicationContext()),
							store,
							pickupBin);
	
					displayPickupInfo(store.getName(),
										phoneNum,
										store.getStoreTimingsList(),
										store.getAddr().getStreet(),
										store.getAddr().getCity(),
										store.getAddr().getProvince(),
										store.getAddr().getZip() + "");
					}
			}
			// This runs even when the result held no store, so the dialog shown in
			// getDataFromIntent is always dismissed.
			hideProgressDialog();
		}
	};
	
	////////////////////////////////////////////////////////
	/////// ANALYTICS API
	////////////////////////////////////////////////////////
	@Override
	protected String getAnalyticsReportScreenCategory() { return "checkout"; }
	@Override
	protected String getAnalyticsReportScreenCategoryValue() { return "receipt"; }
	
	/**
	 * Returns null until an address event has filled in the store info.
	 */
	public CRetailerListFragment.StoreRowData getM_P2RStoreInfo() {
		return m_P2RStoreInfo;
	}
}
