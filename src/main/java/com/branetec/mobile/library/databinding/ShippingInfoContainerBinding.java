package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.annotation.q0;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c;
import androidx.databinding.z;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;

/**
 * Abstract binding for shipping_info_container. Subclasses implement the five setters and store
 * each value in the matching protected field. The getters return that field as is, so each is null
 * until its setter runs.
 */
public abstract class ShippingInfoContainerBinding extends ViewDataBinding {

    @c
    protected Boolean mIsOrderHistoryViewer;
    @c
    protected Boolean mIsRetailPickupOrder;
    @c
    protected OrderInfoViewModel mOrderDeliveryInfoModel;
    @c
    protected AddressType mShippingAddress;
    @c
    protected z<String, String> mStoreAddressInfo;

    /**
     * Views are stored by position. Two TextViews swapped at a call site still compile but wire
     * the wrong views.
     */
    protected ShippingInfoContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrow
        , TextView businessName
        , TextView cancelOrderItemBtn
        , TextView multipleTrackingText
        , TextView recipientCountry
        , TextView sectionShipToOrPickupTitle
        , TextView sfCityState
        , TextView sfOverrides
        , TextView sfPhoneNum
        , LinearLayout sfRecipientAddInfo
        , TextView sfSectionLabel
        , TextView sfStoreHours
        , TextView sfWorkDays
        , LinearLayout shippingInfoLayout
        , TextView streetAddress1
        , TextView streetAddress2
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.businessName = businessName;
        this.cancelOrderItemBtn = cancelOrderItemBtn;
        this.multipleTrackingText = multipleTrackingText;
        this.recipientCountry = recipientCountry;
        this.sectionShipToOrPickupTitle = sectionShipToOrPickupTitle;
        this.sfCityState = sfCityState;
        this.sfOverrides = sfOverrides;
        this.sfPhoneNum = sfPhoneNum;
        this.sfRecipientAddInfo = sfRecipientAddInfo;
        this.sfSectionLabel = sfSectionLabel;
        this.sfStoreHours = sfStoreHours;
        this.sfWorkDays = sfWorkDays;
        this.shippingInfoLayout = shippingInfoLayout;
        this.streetAddress1 = streetAddress1;
        this.streetAddress2 = streetAddress2;
    }

    public abstract void setIsOrderHistoryViewer(@q0 Boolean IsOrderHistoryViewer);

    @q0
    public Boolean getIsOrderHistoryViewer() {
        return mIsOrderHistoryViewer;
    }

    public abstract void setIsRetailPickupOrder(@q0 Boolean IsRetailPickupOrder);

    @q0
    public Boolean getIsRetailPickupOrder() {
        return mIsRetailPickupOrder;
    }

    public abstract void setOrderDeliveryInfoModel(@q0 OrderInfoViewModel OrderDeliveryInfoModel);

    @q0
    public OrderInfoViewModel getOrderDeliveryInfoModel() {
        return mOrderDeliveryInfoModel;
    }

    public abstract void setShippingAddress(@q0 AddressType ShippingAddress);

    @q0
    public AddressType getShippingAddress() {
        return mShippingAddress;
    }

    public abstract void setStoreAddressInfo(@q0 z<String, String> StoreAddressInfo);

    @q0
    public z<String, String> getStoreAddressInfo() {
        return mStoreAddressInfo;
    }

    @o0
    public final ImageView arrow;
    @o0
    public final TextView businessName;
    @o0
    public final TextView cancelOrderItemBtn;
    @o0
    public final TextView multipleTrackingText;
    @o0
    public final TextView recipientCountry;
    @o0
    public final TextView sectionShipToOrPickupTitle;
    @o0
    public final TextView sfCityState;
    @o0
    public final TextView sfOverrides;
    @o0
    public final TextView sfPhoneNum;
    @o0
    public final LinearLayout sfRecipientAddInfo;
    @o0
    public final TextView sfSectionLabel;
    @o0
    public final TextView sfStoreHours;
    @o0
    public final TextView sfWorkDays;
    @o0
    public final LinearLayout shippingInfoLayout;
    @o0
    public final TextView streetAddress1;
    @o0
    public final TextView streetAddress2;

    @o0
    public static ShippingInfoContainerBinding inflate(@o0 LayoutInflater inflater, @q0 ViewGroup root, boolean attachToRoot) {
        // Without a component argument, m.i() is passed through. The deprecated overloads let a
        // caller supply one explicitly.
        return inflate(inflater, root, attachToRoot, androidx.databinding.m.i());
    }

    @o0
    @Deprecated
    public static ShippingInfoContainerBinding inflate(@o0 LayoutInflater inflater, @q0 ViewGroup root, boolean attachToRoot,
        @q0 Object bindingComponent) {
        return (ShippingInfoContainerBinding)inflateInternal(inflater, R.layout.shipping_info_container, root, attachToRoot, bindingComponent);
    }

    @o0
    public static ShippingInfoContainerBinding inflate(@o0 LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.m.i());
    }

    @o0
    @Deprecated
    public static ShippingInfoContainerBinding inflate(@o0 LayoutInflater inflater, @q0 Object bindingComponent) {
        // No parent is passed and attachToRoot is false, so the root comes back detached.
        return (ShippingInfoContainerBinding)inflateInternal(inflater, R.layout.shipping_info_container, null, false, bindingComponent);
    }

    public static ShippingInfoContainerBinding bind(@o0 View view) {
        return bind(view, androidx.databinding.m.i());
    }

    @Deprecated
    public static ShippingInfoContainerBinding bind(@o0 View view, @q0 Object bindingComponent) {
        // The layout id selects which binding to create. The cast assumes the view was inflated
        // from shipping_info_container.
        return (ShippingInfoContainerBinding)bind(bindingComponent, view, R.layout.shipping_info_container);
    }

}
