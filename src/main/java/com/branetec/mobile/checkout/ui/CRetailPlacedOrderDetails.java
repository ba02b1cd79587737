/*
 * Shows the store where a placed order will be picked up. The store is fetched using the first
 * ship bin's store id and retailer, and the first store returned is handed to the view model.
 * setStoreInfoView then fills the phone, retailer label and address from the view model's pickup
 * location, and makes an arrow open the address as a maps page. onResume reuses a pickup location
 * already held by the view model and fetches only when it is null. A progress dialog covers each
 * fetch and is hidden once the view is filled or the call fails.
 */
package com.branetec.mobile.checkout.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.Addr;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CRetailsAPIManager;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.f_2;

public class CRetailPlacedOrderDetails extends PlacedOrderDetailsActivity {
	
	   /**
	    * Joins the parts as "street, city, province, zip", e.g. "1 Main St, Springfield, IL,
	    * 62701", appends that to a maps place URL and fires an ACTION_VIEW intent so an app that
	    * handles the URL shows it.
	    */
	   private void createStoreMapAddressIntent(Addr addr) {
	 		String street = addr.getStreet();
	 	   	String city = addr.getCity();
	 		String province = addr.getProvince();
	 		String zip = addr.getZip();

	 		String address = street+", "+city + ", "+province + ", " + zip;
	 	    String map = "http://www.google.com/maps/place/"+address;
	 	    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	 	 	intent.setData(Uri.parse(map));
	 	 	startActivity(intent);
	 	}
	   
	   private void getRetailerStoreAddress() {
			showProgressDialog( getResources().getString(R.string.sf_please_wait),getResources().getString(R.string.sf_progress_placed_order_details));
			// Only the first ship bin is read, so the order must have at least one.
			String storeId = this.mViewModel.getOrder().getShipBinsList().get(0).getStoreId();
			String retailer = this.mViewModel.getOrder().getShipBinsList().get(0).getRetailer();
			// The subscription is added to mDisposables, and its result arrives in the observer
			// below.
			mDisposables.b(CRetailsAPIManager.getStoreAddress(getSession(), storeId, retailer) 
                    .b1(b_2.d())
                    .G0(a_2.c())
                    .c1(new f_2<CRetailsAPIManager.RetailStoreResult>() {
							@Override
							public void onSuccess(CRetailsAPIManager.RetailStoreResult result) {
								Stores stores = result.getStores();
								// Only the first store in the response is kept.
								mViewModel.setRetailerPickupStore(stores.getStoresList().get(0));
				   				setStoreInfoView();
							}


							@Override
							public void onError(Throwable t) {
								// On failure only the dialog is dismissed, and the store section
								// stays unfilled.
								hideProgressDialog();
							}

					}));
		}
	   
	   private void setStoreInfoView() {
		    Store storeInfo = mViewModel.getRetailerPickupLocation();
		    // The first listed number is used; the regex below turns a digit run such as
		    // "5551234567" into "(555) 123-4567", and leaves a number with no run of seven or more
		    // digits, e.g. "555-123-4567", unchanged.
		    String phoneNumber = (String)mViewModel.getRetailerPickupLocation().getPhoneNumbersList().get(0);
			//(###) ###-####
			phoneNumber = phoneNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
			orderHelper.showStorePhoneNumber(phoneNumber);
			
			// Title-cases the retailer, so "SHOPCO" or "shopco" becomes "Shopco"; expects a
			// non-empty retailer.
			String retailer = Character.toUpperCase(storeInfo.getRetailer().charAt(0)) + storeInfo.getRetailer().substring(1).toLowerCase();
			orderHelper.showSectionLabel(retailer );
			final Addr addrStoreInfo = storeInfo.getAddr();
			 
	  		String street = addrStoreInfo.getStreet();
	  		// Appending "" makes the zip a String, turning a null zip into the text "null".
	  		String zip = addrStoreInfo.getZip() + "";
	  		String province = addrStoreInfo.getProvince();// state
	  		String city = addrStoreInfo.getCity();

	  		orderHelper.showStoreAddress(street, city, province, zip);
			
			// The arrow in the shipping include is made visible, and a click opens the maps page
			// for addrStoreInfo, which is final so the listener can capture it.
			ImageView mapView = (ImageView) m_shippingInfoInclude.findViewById(R.id.arrow);
			mapView.setVisibility(View.VISIBLE);
			mapView.setOnClickListener(new View.OnClickListener() {
        	   @Override
        	   public void onClick(View v) {
        		   createStoreMapAddressIntent(addrStoreInfo);
        	   }
			});
			this.hideProgressDialog();
	   }
	   
       @Override
       protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setShippingSectionTitle(getResources().getString(R.string.sf_store_pickup_at));
          getRetailerStoreAddress();
       }
       
       
       @Override
       protected void onPause() {
             super.onPause();
       }

       @Override
       protected void onResume() {
             super.onResume();
             // A cached pickup location skips the network call, e.g. when coming back from the
             // maps app.
             if (this.mViewModel.getRetailerPickupLocation() == null){
            	 getRetailerStoreAddress();
             }
             else {
            	 setStoreInfoView(); 
             }
       }
       @Override
       protected String getAnalyticsReportScreenCategory() {
       		return null;
       }

       @Override
       protected String getAnalyticsReportScreenCategoryValue() {
       		return null;
       }
	

}
