/*
 * Declares the binding type for the shipping_info_container layout: final references to its
 * sixteen views, five bindable variables with getters, and abstract setters that a concrete
 * subclass implements to push values into those views. Instances come from the static inflate
 * methods, which inflate the layout, or from bind, which wraps a view that is already inflated;
 * the overloads without a component parameter pass DataBindingUtil's default component.
 * OrderInfoViewBindingImpl sets four of these variables from its executeBindings pass: the
 * retail-pickup flag, the view model, the shipping address and the store address map.
 */
package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableMap;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;

public abstract class ShippingInfoContainerBinding extends ViewDataBinding {

    /**
     * Boxed, so it stays null until its setter runs; OrderInfoViewBindingImpl never sets it.
     */
    @Bindable
    protected Boolean mIsOrderHistoryViewer;
    /**
     * OrderInfoViewBindingImpl passes a primitive boolean here, which is autoboxed and therefore
     * never null on that path.
     */
    @Bindable
    protected Boolean mIsRetailPickupOrder;
    @Bindable
    protected OrderInfoViewModel mOrderDeliveryInfoModel;
    @Bindable
    protected AddressType mShippingAddress;
    /**
     * OrderInfoViewBindingImpl passes the view model's ObservableArrayMap object itself, or null
     * when there is no model.
     */
    @Bindable
    protected ObservableMap<String, String> mStoreAddressInfo;

    /**
     * _localFieldCount is forwarded to ViewDataBinding to size its observable slots; the views are
     * stored in parameter order, so a subclass must pass them in exactly this order.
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

    /**
     * Each abstract setter is implemented by the concrete binding; its getter returns the stored
     * field, which is null until the setter has run.
     */
    public abstract void setIsOrderHistoryViewer(@Nullable Boolean IsOrderHistoryViewer);

    @Nullable
    public Boolean getIsOrderHistoryViewer() {
        return mIsOrderHistoryViewer;
    }

    public abstract void setIsRetailPickupOrder(@Nullable Boolean IsRetailPickupOrder);

    @Nullable
    public Boolean getIsRetailPickupOrder() {
        return mIsRetailPickupOrder;
    }

    public abstract void setOrderDeliveryInfoModel(@Nullable OrderInfoViewModel OrderDeliveryInfoModel);

    @Nullable
    public OrderInfoViewModel getOrderDeliveryInfoModel() {
        return mOrderDeliveryInfoModel;
    }

    public abstract void setShippingAddress(@Nullable AddressType ShippingAddress);

    @Nullable
    public AddressType getShippingAddress() {
        return mShippingAddress;
    }

    public abstract void setStoreAddressInfo(@Nullable ObservableMap<String, String> StoreAddressInfo);

    @Nullable
    public ObservableMap<String, String> getStoreAddressInfo() {
        return mStoreAddressInfo;
    }

    @NonNull
    public final ImageView arrow;
    @NonNull
    public final TextView businessName;
    @NonNull
    public final TextView cancelOrderItemBtn;
    @NonNull
    public final TextView multipleTrackingText;
    @NonNull
    public final TextView recipientCountry;
    @NonNull
    public final TextView sectionShipToOrPickupTitle;
    @NonNull
    public final TextView sfCityState;
    @NonNull
    public final TextView sfOverrides;
    @NonNull
    public final TextView sfPhoneNum;
    @NonNull
    public final LinearLayout sfRecipientAddInfo;
    @NonNull
    public final TextView sfSectionLabel;
    @NonNull
    public final TextView sfStoreHours;
    @NonNull
    public final TextView sfWorkDays;
    @NonNull
    public final LinearLayout shippingInfoLayout;
    @NonNull
    public final TextView streetAddress1;
    @NonNull
    public final TextView streetAddress2;

    /**
     * Uses the default binding component; root and attachToRoot mean the same as in
     * LayoutInflater.inflate.
     */
    @NonNull
    public static ShippingInfoContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ShippingInfoContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The cast holds because inflateInternal builds the binding for
        // R.layout.shipping_info_container.
        return (ShippingInfoContainerBinding)inflateInternal(inflater, R.layout.shipping_info_container, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ShippingInfoContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ShippingInfoContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ShippingInfoContainerBinding)inflateInternal(inflater, R.layout.shipping_info_container, null, false, bindingComponent);
    }

    /**
     * The view passed in must be the root of an inflated shipping_info_container layout, since the
     * result is cast to this type.
     */
    public static ShippingInfoContainerBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ShippingInfoContainerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ShippingInfoContainerBinding)bind(bindingComponent, view, R.layout.shipping_info_container);
    }

}
