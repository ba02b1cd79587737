/*
 * Plain holder for an order and its delivery address, payment and pickup store, kept in a
 * ViewModel. It loads nothing, and each getter returns whatever the matching setter last stored,
 * or null.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import androidx.lifecycle.ViewModel;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.Store;

public class OrderInfoScreenViewModel extends ViewModel {
    private Order mOrder;
    private Payment mOrderPaymentInfo;
    /**
     * Written by setRetailerPickupStore and read by getRetailerPickupLocation.
     */
    private Store mRetailerPickup;
    /**
     * Backing field for both setOrderDeliveryInfo and getOrderDeliveryInfo.
     */
    private AddressType mShippingAddress;

    public OrderInfoScreenViewModel() {
    }

    public Order getOrder() {
        return mOrder;
    }

    public AddressType getOrderDeliveryInfo() {
        return mShippingAddress;
    }

    public Payment getOrderPaymentInfo() {
        return mOrderPaymentInfo;
    }

    public Store getRetailerPickupLocation() {
        return mRetailerPickup;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    public void setOrderDeliveryInfo(AddressType orderDeliveryInfo) {
        mShippingAddress = orderDeliveryInfo;
    }

    public void setOrderPaymentInfo(Payment orderPaymentInfo) {
        mOrderPaymentInfo = orderPaymentInfo;
    }

    public void setRetailerPickupStore(Store retailerPickupLocation) {
        mRetailerPickup = retailerPickupLocation;
    }
}
