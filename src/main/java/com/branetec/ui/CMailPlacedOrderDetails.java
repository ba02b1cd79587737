/*
 * Shows the details of a placed mail order and fetches its shipping address asynchronously.
 * onCreate requests the first ship bin's address from CAccountManager and shows a progress dialog.
 * While the screen is resumed, m_shippingTypeHandler receives the CShippingTypeEvent, fills in the
 * address through orderHelper and hides the dialog on the UI thread. An event delivered on another
 * thread is also reported as an error. onThrowableEvent hides the card-number line for some server
 * errors.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.AReporter.KeyValuePair;
import com.branetec.internal.reporting.CReportingManager;

import java.util.HashSet;
import java.util.Set;

public class CMailPlacedOrderDetails extends APlacedOrderDetails
{
    
    /**
     * A null event is ignored. Otherwise the update always goes through runOnUiThread, which
     * Android runs at once when the caller is already on the UI thread.
     */
    private IEventListener<CShippingTypeEvent> m_shippingTypeHandler = new IEventListener<CShippingTypeEvent>()
    {
        public void onEvent(final CShippingTypeEvent event)
        {
          if(event != null){
              // The callback may arrive off the UI thread, so the view update is posted to the UI thread
              if(Looper.getMainLooper().getThread() != Thread.currentThread()) {
                  // report which thread delivered the event
                  long uiThreadName = Looper.getMainLooper().getThread().getId();
                  long currentThreadName = Thread.currentThread().getId();
                  reportMisuzedUiThread(uiThreadName, currentThreadName);
              }
              Runnable runnable = new Runnable()
              {
                  @Override
                  public void run() {
                          orderHelper.setAddressDisplay(event.getShippingType());
                          hideProgressDialog();
  
                  }
              };
              runOnUiThread(runnable);
          }        
        }
    };
    
    final void reportMisuzedUiThread(long uiThreadName, long currentThreadName) {
        // The two thread ids are written into the message; this Throwable only carries that
        // message to the reporter and is never thrown.
        Throwable throwable = new Throwable("non-UI thread ID: " + currentThreadName + " attempts to update view, UI thread ID: " +uiThreadName);
        Set<KeyValuePair> pairs = new HashSet<KeyValuePair>();
        pairs.add(new KeyValuePair("activity", getClass().getName()));
        CReportingManager.reportError("error", getSession(true), throwable, pairs );
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setShippingSectionTitle(getResources().getString(StringIds.sf_order_ship_to_address_heading));    
        // Only the first ship bin is used, so get(0) needs the order to have at least one.
        CAccountManager.asyncGetShippingAddrDetails(getSession(), ((ShipBin) m_Order.getShipBinsList().get(0)).getShippingAddressId());
        // show progress while the shipping address details load
        showProgressDialog(getResources().getString(StringIds.sf_please_wait), getResources().getString(StringIds.sf_progress_placed_order_details));
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        CEventManager.unsubscribe(this, CShippingTypeEvent.class, m_shippingTypeHandler);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        CEventManager.subscribe(this, CShippingTypeEvent.class, m_shippingTypeHandler);
    }
    
    @Override
    protected void onThrowableEvent(CThrowableEvent event) {

        if (event.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException e = (CServerRestErrorException) event.getThrowable();
            String responseResultMessage = e.getError();

            // The card-number view is hidden only when the message names a missing payment or
            // billing detail and not a missing shipping address. For example,
            // "billing_address_not_defined" alone hides it, but the same text together with
            // "shipping_address_not_defined" leaves it shown. Exceptions of other types change
            // nothing.
            if (!responseResultMessage.contains("shipping_address_not_defined")
                    && (responseResultMessage.contains("payment_info_not_defined") || responseResultMessage.contains("billing_address_not_defined"))) {
                ((TextView) findViewById(ViewIds.cc_num_ends_with)).setVisibility(View.GONE);
            }
        }
    }
    
    void startTrackingURLIntent() {
        // open the tracking URL in CLoadWebURLActivity
        Intent intent = new Intent(this, CLoadWebURLActivity.class);
        // m_shipBinInfo must already be set when this runs; its tracking URL travels in the extra
        // that CLoadWebURLActivity reads.
        intent.putExtra("WEB_URL_TO_LOAD", m_shipBinInfo.getTrackingURL());
        startActivity(intent);
        
        
    }
}
