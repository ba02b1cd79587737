/*
 * Holds what the order-info screen has gathered: delivery address, payment, commerce option,
 * retail pickup store, the order and a Mail for Me project. Each field is a plain get/set pair
 * with no validation or derived logic, and every value is null until set. The class extends plain
 * ViewModel, so it needs no Application.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import androidx.lifecycle.ViewModel;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;

public class OrderInfoScreenViewModel extends ViewModel  {
    /**
     * Read and written through getOrderDeliveryInfo and setOrderDeliveryInfo, not through
     * accessors named after the field.
     */
    private AddressType mShippingAddress;
    private Payment mOrderPaymentInfo;
    private CommerceOption mCommerceOption;
    /**
     * Written by setRetailerPickupStore and read by getRetailerPickupLocation; both refer to this
     * one field.
     */
    private PickupStoreData mRetailerPickup;
    private Order mOrder;
    private Project mMailForMeProject;

    public AddressType getOrderDeliveryInfo() {
        return mShippingAddress;
    }

    public void setOrderDeliveryInfo(AddressType orderDeliveryInfo) {
        this.mShippingAddress = orderDeliveryInfo;
    }

    public Payment getOrderPaymentInfo() {
        return mOrderPaymentInfo;
    }

    public void setOrderPaymentInfo(Payment orderPaymentInfo) {
        this.mOrderPaymentInfo = orderPaymentInfo;
    }

    public CommerceOption getCommerceOption() {
        return mCommerceOption;
    }

    public void setCommerceOption(CommerceOption commerceOption) {
        this.mCommerceOption = commerceOption;
    }

    public PickupStoreData getRetailerPickupLocation() {
        return mRetailerPickup;
    }

    public void setRetailerPickupStore(PickupStoreData retailerPickup) {
        this.mRetailerPickup = retailerPickup;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order order) {
        this.mOrder = order;
    }

    public Project getMailForMeProject() {
        return mMailForMeProject;
    }

    public void setMailForMeProject(Project mailForMeProject) {
        this.mMailForMeProject = mailForMeProject;
    }
}
