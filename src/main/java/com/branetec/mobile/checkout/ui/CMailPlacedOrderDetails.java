/*
 * Shows the delivery address and payment for a placed mail order. On each onResume it shows a
 * progress dialog and calls getDetailedOrderInfo. That method draws values already cached in
 * mViewModel or, when either value is missing, fetches both. Each successful fetch caches its
 * result, updates the view and hides the dialog, and all errors go to onDataRetrievalError, which
 * also hides it.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;

import f.a.z0.f_2;

public class CMailPlacedOrderDetails extends PlacedOrderDetailsActivity {

    private void getDetailedOrderInfo() {
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_placed_order_details));
    
        // If either cached value is missing, both are fetched again. The address id comes from the
        // first ship bin, so the order needs at least one.
        if (mViewModel.getOrderDeliveryInfo() == null || mViewModel.getOrderPaymentInfo() == null) {
    
            // If no billing and shipping info retrieved yet, do so now.
            ShipBin shipBin = mViewModel.getOrder().getShipBinsList().get(0);
            String shippingAddressId = shipBin.getShippingAddressId();
            String paymentId = mViewModel.getOrder().getPaymentId();
            
            getOrderDeliveryInfo(shippingAddressId);
            getOrderPaymentInfo(paymentId);
        } else {
            // show billing and shipping info that has already been retrieved.
            orderHelper.setAddressDisplay(mViewModel.getOrderDeliveryInfo());
            mCOrderComponent.setPayment(mViewModel.getOrderPaymentInfo());
            orderHelper.setCustomFontPerViewGroup();
            hideProgressDialog();
        }
    }
    
    private void getOrderDeliveryInfo(String shippingAddressId) {
        mDisposables.b(CAccountManager.getDeliveryDestinationInfo(getSession(), shippingAddressId, false)
                .b1(f.a.d1.b_2.d())
                .G0(f.a.s0.d.a_2.c())
                .c1(new f_2<AddressType>() {
                    
                    @Override
                    public void onSuccess(final AddressType deliveryDestinationDto) {
                        // Caching the address here lets a later resume skip the fetch once the
                        // payment is cached too.
                        mViewModel.setOrderDeliveryInfo(deliveryDestinationDto);
        
                        orderHelper.setAddressDisplay(deliveryDestinationDto);
                        orderHelper.setCustomFontPerViewGroup();
                        hideProgressDialog();
                    }
    
                    @Override
                    public void onError(Throwable ev) {
                        onDataRetrievalError(ev);
                    }
    
                }));
    }
    
    private void getOrderPaymentInfo(String paymentId) {
        // An empty payment id skips the lookup and only hides the dialog.
        if (!TextUtils.isEmpty(paymentId)) {
            mDisposables.b(CAccountManager.getBillingInfo(getSession(), paymentId)
                    .b1(f.a.d1.b_2.d())
                    .G0(f.a.s0.d.a_2.c())
                    .c1(new f_2<Payment>() {
    
                        @Override
                        public void onSuccess(final Payment paymentDto) {
                            // Whichever lookup succeeds first hides the progress dialog, without
                            // waiting for the other.
                            mViewModel.setOrderPaymentInfo(paymentDto);
                            mCOrderComponent.setPayment(paymentDto);
                            hideProgressDialog();
                        }
    
                        @Override
                        public void onError(Throwable ev) {
                            onDataRetrievalError(ev);
                        }
    
                    }));
        } else {
            hideProgressDialog();
        }
    }
    
    /**
     * A REST error that carries a non-null error object is not passed to handleError; every other
     * failure is. The dialog is hidden in every case.
     */
    private void onDataRetrievalError(Throwable throwable) {
        if (throwable instanceof CServerRestErrorException) {
            if (((CServerRestErrorException) throwable).getError() == null) {
                handleError(throwable);
            }
        } else {
            handleError(throwable);
        }
        hideProgressDialog();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // override section title
        setShippingSectionTitle(getResources().getString(R.string.sf_order_ship_to_address_heading));
    }
    
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }
    
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; once both values are cached in mViewModel, they are redrawn
        // without any network call.
        getDetailedOrderInfo();
    }
}
