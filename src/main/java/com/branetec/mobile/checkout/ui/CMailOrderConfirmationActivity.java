/*
 * Adds the shipping address and payment for a mailed order to the order confirmation screen.
 * getDataFromIntent may take the payment from a string extra. While the address or payment is
 * still unknown, it shows a loading state and looks both up, storing each result in a field and
 * then filling the ship-to section. populateOrder hands the stored payment to the order component,
 * and onCreate separately starts a payment lookup through CAccountManager.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.COrderViewHelper;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.OrderUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;

import f.a.k0;

import java.io.Serializable;

public class CMailOrderConfirmationActivity extends COrderConfirmationActivity {
    
    private static final CLogger sLogger = CLogger.getInstance(CMailOrderConfirmationActivity.class.getName());
    
    private Payment mPayment;

    private AddressType m_shippingType;
    
    /**
     * The first lambda on each lookup stores the fetched value in m_shippingType or mPayment. The
     * lambdas that take a throwable substitute a new, empty AddressType or Payment in place of the
     * error.
     */
    private void requestBillingAndShippingAddress(final COrderViewHelper orderViewHelper) {
        String shippingAddressId = OrderUtils.getShippingAddressIdFromOrder(m_Order);
        
        k0<AddressType> addressSingle = AddressResource.getInstance().getAddressSingle(getSession(), shippingAddressId)
                .U(addressType -> m_shippingType = addressType)
                .I0(throwable -> k0.p0(new AddressType()));
        
        k0<Payment> billingSingle = AccountPaymentResource.getInstance().getPaymentSingle(getApplicationContext(), m_Order.getPaymentId())
                .U(payment -> mPayment = payment)
                .I0(throwable -> k0.p0(new Payment()));

        // The two lookups are combined and the subscription is added to mDisposables. onComplete
        // draws the ship-to section, each emitted value is only logged, and an error is logged
        // without drawing the section.
        mDisposables.b(k0.t0(addressSingle, billingSingle)
                .j6(f.a.d1.b_2.d())
                .j4(f.a.s0.d.a_2.c())
                .l6(new f.a.f1.b_2<Serializable>() {
                    @Override
                    public void onComplete() {
                        showShippingSection(orderViewHelper);
                    }
                    
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        sLogger.debug("Could not get address for order confirmation screen");
                    }
                    
                    @Override
                    public void onNext(Serializable serializable) {
                        sLogger.debug("Got a result " + serializable);
                    }
                })
        );
    }
    
    /**
     * Passes m_shippingType to the address display even when it is null. The name is added only
     * when the address exists, joined as first name, space, last name with blank parts left empty,
     * so "Ana" with no last name gives "Ana ".
     */
    private void showShippingSection(COrderViewHelper orderViewHelper) {
        orderViewHelper.setAddressDisplay(m_shippingType);
        orderViewHelper.showSectionLabel(getResources().getString(R.string.sf_ship_to));
        if (m_shippingType != null) {
            orderViewHelper.showPickupTime((BranetecUtils.isEmpty(m_shippingType.getFirstName()) ? "" : m_shippingType.getFirstName()) + " "
                    + (BranetecUtils.isEmpty(m_shippingType.getLastName()) ? "" : m_shippingType.getLastName()));
        }
    }
    
    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        if (getIntent() != null && getIntent().hasExtra("payment_info")) {
            String paymentString = getIntent().getStringExtra("payment_info");
            // The extra is parsed only when it is present and non-empty; otherwise mPayment keeps
            // its current value.
            if(paymentString!=null && !paymentString.isEmpty()){
	            sLogger.debug("Payment passed into " + "CMailOrderConfirmationActivity" + ":" + getIntent().getStringExtra("payment_info"));
	            mPayment = CUiUtils.convertString2Payment(getIntent().getStringExtra("payment_info"));
            }
        }
        final COrderViewHelper orderViewHelper = COrderViewHelper.getInstance(m_shippingInfoInclude);
        // m_shippingType is set only by the address lookup, so the first pass here always takes
        // the loading branch and fetches both values, even when a payment came in the intent.
        if (m_shippingType == null || mPayment == null) {
            // show spinners
            orderViewHelper.setLoadingAddressDisplay();
            requestBillingAndShippingAddress(orderViewHelper);
        } else {
            showShippingSection(orderViewHelper);
        }
    }
    
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }
    
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "receipt";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  		sLogger.debug("lifecicle debug: OnCreate");

        // Reads m_Order, so the order must already be set once super.onCreate returns.
        CAccountManager.asyncGetPaymentById(getSession(), m_Order.getPaymentId(), false);
    }

    @Override 
    protected void onDestroy() {
    	sLogger.debug("lifecicle debug: OnDestroy");
    	super.onDestroy();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		sLogger.debug("lifecicle debug: OnPause");
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		sLogger.debug("lifecicle debug: OnResume");
	}
	
    @Override    
    public void onStart() {
        super.onStart();
		sLogger.debug("lifecicle debug: OnStart");
    }
	
    @Override
    protected void onStop() {
    	sLogger.debug("lifecicle debug: OnStop");
    	super.onStop();
    }	
    
	/**
	 * Runs after the parent fills the order; mPayment may still be null if neither the intent nor
	 * the lookup has supplied it yet.
	 */
	@Override
    protected void populateOrder() {
	    super.populateOrder();
        mOrderComponent.setPayment(mPayment);
    }
}
