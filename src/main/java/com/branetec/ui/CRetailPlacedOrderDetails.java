/*
 * Shows a placed order's pickup store. onCreate requests the store address for the order and opens
 * a progress dialog. The CRetailStoreAddressEvent listener, registered only between onResume and
 * onPause, then fills in the phone, retailer and address and enables a map link. Any throwable
 * event just closes the dialog.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.Addr;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Store;
import com.branetec.android.generated.v2.bean.Stores;
import com.branetec.internal.biz.CRetailsAPIManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CRetailStoreAddressEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;

public class CRetailPlacedOrderDetails extends APlacedOrderDetails {

    Store m_store;

    /**
     * Uses only the first store and its first phone number. The first run of seven or more digits
     * is split 3-3-rest, e.g. 4155551234 becomes (415) 555-1234, and strings with no such run pass
     * unchanged. The retailer is recased, e.g. WALGREENS becomes Walgreens.
     */
    private IEventListener<CRetailStoreAddressEvent> m_storeAddrEvent = new IEventListener<CRetailStoreAddressEvent>() {

        @Override
        public void onEvent(CRetailStoreAddressEvent aEvent) {
            // Show store phone number, retailer name and store address

            Stores stores = aEvent.getResults().getStores();

            m_store = stores.getStoreList().get(0);

            String phNum = m_store.getPhoneNumbersList().get(0);

            // Format the phone number as (xxx) xxx-xxxx
            phNum = phNum.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
            orderHelper.showStorePhoneNumber(phNum);

            // Capitalise the first letter of the retailer name
            String retailer = Character
                    .toUpperCase(m_store.getRetailer().charAt(0))
                    + m_store.getRetailer().substring(1).toLowerCase();

            orderHelper.showSectionLabel(retailer);

            orderHelper.showStoreAddress(m_store.getAddr().getStreet(),
                m_store.getAddr().getCity(), m_store.getAddr().getProvince(),
                "" + m_store.getAddr().getZip());

            ImageView arrow = (ImageView)m_shippingInfoInclude
                    .findViewById(ViewIds.arrow);
            arrow.setVisibility(View.VISIBLE);
            // The arrow is wired only after m_store is set, so the map link always has a store to
            // use.
            arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createStoreMapAddressIntent();
                }
            });

            hideProgressDialog();
        }
    };

    /**
     * Joins street, city, province and zip with commas onto a Google Maps place URL and opens it
     * in CLoadWebURLActivity.
     */
    final void createStoreMapAddressIntent() {

        Intent loadRetailMapInfoIntent = new Intent(this,
                CLoadWebURLActivity.class);

        Addr addr = m_store.getAddr();
        String addInfo = addr.getStreet() + ", " + addr.getCity() + ", "
                + addr.getProvince() + ", " + addr.getZip();

        loadRetailMapInfoIntent.putExtra("WEB_URL_TO_LOAD",
            "http://www.google.com/maps/place/" + addInfo);
        startActivity(loadRetailMapInfoIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShippingSectionTitle(getResources().getString(StringIds.sf_store_pickup_at));

        // Only the first ship bin's store is looked up. The progress dialog is closed by
        // m_storeAddrEvent or by onThrowableEvent.
        CRetailsAPIManager.asyncGetStoreAddress(getSession(),
            m_Order.getShipBinsList().get(0).getStoreId(),
            m_Order.getShipBinsList().get(0).getRetailer());

        showProgressDialog(getResources().getString(StringIds.sf_please_wait),
            getResources().getString(StringIds.sf_progress_placed_order_details));
    }

    @Override
    protected void onPause() {
        super.onPause();
        CEventManager.unsubscribe(this, CRetailStoreAddressEvent.class,
            m_storeAddrEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CEventManager.subscribe(this, CRetailStoreAddressEvent.class,
            m_storeAddrEvent);

    }

    /**
     * Closes progress without calling the base handler, so no further error handling runs for this
     * screen.
     */
    @Override
    protected void onThrowableEvent(CThrowableEvent aCThrowableEvent) {
        hideProgressDialog();
    }
}
