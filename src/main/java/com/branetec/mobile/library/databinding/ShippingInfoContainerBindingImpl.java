/*
 * Binds a ship-to or pickup address section to its views from four inputs: a shipping address
 * bean, a string map of store details, a pickup flag and an order view model. Each setter or
 * observed change ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits, derives extra branch bits from the pickup, multi-ship and store-hours
 * booleans, and writes only the views whose inputs changed. For a retail pickup the label, street
 * and city lines come from the store map, and otherwise from the shipping address. Clicks on the
 * arrow and the cancel button are forwarded to the view model when one is set.
 */
package com.branetec.mobile.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableMap;

import com.branetec.mobile.library.BR;
import com.branetec.mobile.library.R;

/**
 * Implementing the callback Listener lets mCallback1 and mCallback2 route clicks back to
 * _internalCallbackOnClick with their ids. The variable fields such as mShippingAddress are
 * inherited, and mDirtyFlags is declared below.
 */
public class ShippingInfoContainerBindingImpl extends ShippingInfoContainerBinding implements com.branetec.mobile.library.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // sf_recipient_add_info has an id but no binding expression. It takes slot 15 of the
        // bindings array, which the constructor passes as the LinearLayout argument.
        sViewsWithIds.put(R.id.sf_recipient_add_info, 15);
    }
    /**
     * The cancel button's listener; its id 2 selects openOrderInWebBrowser in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The arrow's listener; its id 1 selects onLocationArrowClicked in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ShippingInfoContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills 16 slots. Index 0 is the root LinearLayout, 1
        // to 14 are the bound views and 15 is the id-only view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ShippingInfoContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots watched through updateRegistration: 0 is
        // the multi-ship flag, 1 the store-hours flag and 2 the store map. Each cast must match
        // the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that were used to find these views while the bindings were mapped.
        // setRootTag then links the root view back to this binding.
        this.arrow.setTag(null);
        this.businessName.setTag(null);
        this.cancelOrderItemBtn.setTag(null);
        this.multipleTrackingText.setTag(null);
        this.recipientCountry.setTag(null);
        this.sectionShipToOrPickupTitle.setTag(null);
        this.sfCityState.setTag(null);
        this.sfOverrides.setTag(null);
        this.sfPhoneNum.setTag(null);
        this.sfSectionLabel.setTag(null);
        this.sfStoreHours.setTag(null);
        this.sfWorkDays.setTag(null);
        this.shippingInfoLayout.setTag(null);
        this.streetAddress1.setTag(null);
        this.streetAddress2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.branetec.mobile.library.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.branetec.mobile.library.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting flags with 0x80, so the first pass computes every
        // expression and sets fonts and listeners once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask tested in executeBindings, so setting it alone forces
                // each expression to recompute.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a pass is pending. There are no included bindings, so
            // nothing else is checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a value by its BR id. An id this layout does not use returns false, and a value
        // of the wrong type fails its cast with ClassCastException.
        if (BR.shippingAddress == variableId) {
            setShippingAddress((com.branetec.android.generated.v2.bean.AddressType) variable);
        }
        else if (BR.storeAddressInfo == variableId) {
            setStoreAddressInfo((ObservableMap<java.lang.String, java.lang.String>) variable);
        }
        else if (BR.isRetailPickupOrder == variableId) {
            setIsRetailPickupOrder((java.lang.Boolean) variable);
        }
        else if (BR.orderDeliveryInfoModel == variableId) {
            setOrderDeliveryInfoModel((com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel) variable);
        }
        else if (BR.isOrderHistoryViewer == variableId) {
            setIsOrderHistoryViewer((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShippingAddress(@Nullable com.branetec.android.generated.v2.bean.AddressType ShippingAddress) {
        this.mShippingAddress = ShippingAddress;
        synchronized(this) {
            // Bit 0x8 marks the address dirty. It drives country, line2, company name and, for
            // shipping orders, the street, city and recipient lines.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.shippingAddress);
        super.requestRebind();
    }
    public void setStoreAddressInfo(@Nullable ObservableMap<java.lang.String, java.lang.String> StoreAddressInfo) {
        // Moves the listener for slot 2 to the new map, or drops it when the map is null. Later
        // puts and removes then arrive through onFieldChange as the same bit 0x4.
        updateRegistration(2, StoreAddressInfo);
        this.mStoreAddressInfo = StoreAddressInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.storeAddressInfo);
        super.requestRebind();
    }
    public void setIsRetailPickupOrder(@Nullable java.lang.Boolean IsRetailPickupOrder) {
        this.mIsRetailPickupOrder = IsRetailPickupOrder;
        synchronized(this) {
            // Bit 0x10 drives the title, arrow, phone and country visibility, the choice between
            // store and address text, and the business-name visibility.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isRetailPickupOrder);
        super.requestRebind();
    }
    public void setOrderDeliveryInfoModel(@Nullable com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel OrderDeliveryInfoModel) {
        this.mOrderDeliveryInfoModel = OrderDeliveryInfoModel;
        synchronized(this) {
            // Bit 0x20 makes executeBindings fetch both observable booleans from the new model and
            // register listeners on them.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.orderDeliveryInfoModel);
        super.requestRebind();
    }
    public void setIsOrderHistoryViewer(@Nullable java.lang.Boolean IsOrderHistoryViewer) {
        // Stores the value only; it sets no dirty bit and requests no rebind.
        this.mIsOrderHistoryViewer = IsOrderHistoryViewer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Each handler returns true when it
        // marked a bit, which lets the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeOrderDeliveryInfoModelIsMultiShipBinOrder((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrderDeliveryInfoModelIsShowingStoreHours((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeStoreAddressInfo((ObservableMap<java.lang.String, java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrderDeliveryInfoModelIsMultiShipBinOrder(androidx.databinding.ObservableBoolean Model, int fieldId) {
        // Only a whole-object notification marks bit 0x1, and ObservableBoolean sends one when its
        // value is set. Other field ids return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderDeliveryInfoModelIsShowingStoreHours(androidx.databinding.ObservableBoolean Model, int fieldId) {
        // Same rule as above, marking bit 0x2 for the store-hours flag.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStoreAddressInfo(ObservableMap<java.lang.String, java.lang.String> StoreAddressInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Uses the same bit 0x4 as setStoreAddressInfo, so editing the map and
                    // replacing it take one path through executeBindings.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A setter that runs during this pass then sets
        // fresh bits and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable once so the whole pass works from one snapshot.
        com.branetec.android.generated.v2.bean.AddressType shippingAddress = mShippingAddress;
        ObservableMap<java.lang.String, java.lang.String> storeAddressInfo = mStoreAddressInfo;
        java.lang.Boolean isRetailPickupOrder = mIsRetailPickupOrder;
        com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel orderDeliveryInfoModel = mOrderDeliveryInfoModel;
        int addressLine2Visibility = 0;
        java.lang.String shippingCountry = null;
        java.lang.String addressLine2 = null;
        java.lang.String companyName = null;
        java.lang.String storePhone = null;
        boolean isRetailPickup = false;
        java.lang.String sectionTitle = null;
        int shipArrowVisibility = 0;
        int recipientCountryVisibility = 0;
        int multipleTrackingVisibility = 0;
        int shipToStoreHoursVisibility = 0;
        java.lang.String shippingCityStateZip = null;
        boolean companyNameEmpty = false;
        java.lang.String recipientName = null;
        java.lang.String shippingLine1 = null;
        java.lang.String streetText = null;
        java.lang.String cityStateText = null;
        java.lang.String labelValue = null;
        int businessNameVisibility = 0;

        // Mask 0x88 means a full rebind or a new address. Country, line2 and company name stay
        // null when the address is null.
        if ((dirtyFlags & 0x88L) != 0) {

                if (shippingAddress != null) {
                    // read ShippingAddress.country
                    shippingCountry = shippingAddress.getCountry();
                    // read ShippingAddress.line2
                    addressLine2 = shippingAddress.getLine2();
                    // read ShippingAddress.companyName
                    companyName = shippingAddress.getCompanyName();
                }

                // read TextUtils.isEmpty(ShippingAddress.line2)
                boolean addressLine2Empty = android.text.TextUtils.isEmpty(addressLine2);
            if((dirtyFlags & 0x88L) != 0) {
                if(addressLine2Empty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

            // read TextUtils.isEmpty(ShippingAddress.line2) ? View.GONE : View.VISIBLE
            addressLine2Visibility = addressLine2Empty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // The phone is read from the store map only when the map changed or on a full rebind; a
        // missing key or a null map leaves it null.
        if ((dirtyFlags & 0x84L) != 0) {

                if (storeAddressInfo != null) {
                    // read storeAddressInfo["phone"]
                    storePhone = storeAddressInfo.get("phone");
                }
        }
        // Mask 0x9c covers every input of the label, street and city lines: full rebind, pickup
        // flag, address and store map. safeUnbox turns a null Boolean into false, so an unset flag
        // behaves as a shipping order.
        if ((dirtyFlags & 0x9cL) != 0) {

            // read isRetailPickupOrder
            isRetailPickup = ViewDataBinding.safeUnbox(isRetailPickupOrder);
            if((dirtyFlags & 0x90L) != 0) {
                if(isRetailPickup) {
                        dirtyFlags |= 0x20008200L;
                }
                else {
                        dirtyFlags |= 0x10004100L;
                }
            }
            // For a pickup this adds 0x2000, 0x200000 and 0x800000, which select the store street,
            // city line and store name. Otherwise it adds 0x1000, 0x100000 and 0x400000, which
            // select address line1, city-state-zip and recipient name. Example:
            // setIsRetailPickupOrder(false) alone gives 0x10, which gains 0x501000 here and
            // 0x4000000 just below, so all four address reads run.
            if((dirtyFlags & 0x9cL) != 0) {
                if(isRetailPickup) {
                        dirtyFlags |= 0xa02000L;
                }
                else {
                        dirtyFlags |= 0x501000L;
                }
            }
            // 0x4000000 is added only for a non-pickup order, and it makes the company-name
            // emptiness check below run.
            if((dirtyFlags & 0x98L) != 0) {
                if(isRetailPickup) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }

                // The title, arrow and country visibility are recomputed only when the pickup flag
                // changed or on a full rebind.
                if((dirtyFlags & 0x90L) != 0) {
                    // read isRetailPickupOrder ? @string/sf_store_pickup_at : @string/sf_order_ship_to_address_heading
                    sectionTitle = isRetailPickup ? this.sectionShipToOrPickupTitle.getResources().getString(R.string.sf_store_pickup_at) : this.sectionShipToOrPickupTitle.getResources().getString(R.string.sf_order_ship_to_address_heading);
                    // read isRetailPickupOrder ? View.VISIBLE : View.GONE
                    shipArrowVisibility = isRetailPickup ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read isRetailPickupOrder ? View.GONE : View.VISIBLE
                    recipientCountryVisibility = isRetailPickup ? android.view.View.GONE : android.view.View.VISIBLE;
                }
        }
        // Mask 0xa3 covers the model and its two observables. Each half fetches its observable
        // from the model again, so swapping the model moves the listeners to the new observables.
        if ((dirtyFlags & 0xa3L) != 0) {

            if ((dirtyFlags & 0xa1L) != 0) {
                    androidx.databinding.ObservableBoolean multiShipBinOrder = null;
                    if(orderDeliveryInfoModel != null) {
                        // read OrderDeliveryInfoModel.isMultiShipBinOrder()
                        multiShipBinOrder = orderDeliveryInfoModel.isMultiShipBinOrder();
                    }
                    // Registers slot 0 on the current observable, or unregisters it on null, so a
                    // later set on it returns as bit 0x1.
                    updateRegistration(0, multiShipBinOrder);

                    // A null model or a null observable counts as false, which hides
                    // multipleTrackingText.
                    boolean isMultiShipBinOrder = false;
                    if(multiShipBinOrder != null) {
                        // read OrderDeliveryInfoModel.isMultiShipBinOrder().get()
                        isMultiShipBinOrder = multiShipBinOrder.get();
                    }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(isMultiShipBinOrder) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }

                // read OrderDeliveryInfoModel.isMultiShipBinOrder().get() ? View.VISIBLE : View.GONE
                multipleTrackingVisibility = isMultiShipBinOrder ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0xa2L) != 0) {
                    androidx.databinding.ObservableBoolean showingStoreHours = null;
                    if(orderDeliveryInfoModel != null) {
                        // read OrderDeliveryInfoModel.isShowingStoreHours()
                        showingStoreHours = orderDeliveryInfoModel.isShowingStoreHours();
                    }
                    // Slot 1 follows the same rule as slot 0, so later changes to this observable
                    // return as bit 0x2.
                    updateRegistration(1, showingStoreHours);

                    // A null model or a null observable counts as false, which hides the
                    // overrides, store-hours and work-days views together.
                    boolean isShowingStoreHours = false;
                    if(showingStoreHours != null) {
                        // read OrderDeliveryInfoModel.isShowingStoreHours().get()
                        isShowingStoreHours = showingStoreHours.get();
                    }
                if((dirtyFlags & 0xa2L) != 0) {
                    if(isShowingStoreHours) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read OrderDeliveryInfoModel.isShowingStoreHours().get() ? View.VISIBLE : View.GONE
                shipToStoreHoursVisibility = isShowingStoreHours ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // Mask 0x4501000 is the union of the non-pickup branch bits, so a pickup pass skips every
        // address read in this block.
        if ((dirtyFlags & 0x4501000L) != 0) {

            if((dirtyFlags & 0x100000L) != 0) {
                java.lang.String shippingZip = null;
                java.lang.String shippingState = null;
                java.lang.String shippingCity = null;
                if(shippingAddress != null) {
                    // read ShippingAddress.zip
                    shippingZip = shippingAddress.getZip();
                    // read ShippingAddress.state
                    shippingState = shippingAddress.getState();
                    // read ShippingAddress.city
                    shippingCity = shippingAddress.getCity();
                }

                // Concatenation prints a null part as "null". For example, city "Austin", state
                // "TX" and a null zip give "Austin, TX null".
                shippingCityStateZip = ((shippingCity + ", ") + shippingState + " ") + shippingZip;
            }
            // The company name is read again because this path can run without the 0x88 block, for
            // example when only the pickup flag changed.
            if ((dirtyFlags & 0x4000000L) != 0) {

                    if(shippingAddress != null) {
                        // read ShippingAddress.companyName
                        companyName = shippingAddress.getCompanyName();
                    }

                    // read TextUtils.isEmpty(ShippingAddress.companyName)
                    companyNameEmpty = android.text.TextUtils.isEmpty(companyName);
            }
            if ((dirtyFlags & 0x400000L) != 0) {
                    java.lang.String lastName = null;
                    java.lang.String firstName = null;
                    if(shippingAddress != null) {
                        // read ShippingAddress.lastName
                        lastName = shippingAddress.getLastName();
                        // read ShippingAddress.firstName
                        firstName = shippingAddress.getFirstName();
                    }

                    // read @string/name_display_format
                    recipientName = this.sfSectionLabel.getResources().getString(R.string.name_display_format, firstName, lastName);
            }
            if ((dirtyFlags & 0x1000L) != 0) {

                    if(shippingAddress != null) {
                        // read ShippingAddress.line1
                        shippingLine1 = shippingAddress.getLine1();
                    }
            }
        }
        // Mask 0xa02000 is the union of the pickup branch bits. The map is read under the keys
        // street, city, zip, state and storeName, and a missing key or a null map leaves that
        // value null.
        if ((dirtyFlags & 0xa02000L) != 0) {

            if((dirtyFlags & 0x2000L) != 0) {

                if(storeAddressInfo != null) {
                    // read storeAddressInfo["street"]
                    streetText = storeAddressInfo.get("street");
                }
            }
            if ((dirtyFlags & 0x200000L) != 0) {
                java.lang.String storeCity = null;
                java.lang.String storeZip = null;
                java.lang.String storeState = null;
                if(storeAddressInfo != null) {
                    // read storeAddressInfo["city"]
                    storeCity = storeAddressInfo.get("city");
                    // read storeAddressInfo["zip"]
                    storeZip = storeAddressInfo.get("zip");
                    // read storeAddressInfo["state"]
                    storeState = storeAddressInfo.get("state");
                }

                // Built the same way as the address line, so a store map holding only city "Reno"
                // yields "Reno, null null".
                cityStateText = ((storeCity + ", ") + storeState + " ") + storeZip;
            }
            if ((dirtyFlags & 0x800000L) != 0) {

                if(storeAddressInfo != null) {
                    // read storeAddressInfo["storeName"]
                    labelValue = storeAddressInfo.get("storeName");
                }
            }
        }
        // For a pickup the store values read above are kept; for a shipping order the address
        // values replace them.
        if ((dirtyFlags & 0x9cL) != 0) {
                // a non-pickup order shows the shipping address instead of the store
                if(!isRetailPickup) {
                    streetText = shippingLine1;
                }
                if(!isRetailPickup) {
                    cityStateText = shippingCityStateZip;
                }
                if(!isRetailPickup) {
                    labelValue = recipientName;
                }
        }
        else {
                // These nulls are never written, because the setText calls for the same three
                // views use the same 0x9c mask.
                streetText = null;
                cityStateText = null;
                labelValue = null;
        }
        if ((dirtyFlags & 0x98L) != 0) {

                // A pickup always hides businessName. For a shipping order the earlier emptiness
                // check decides, so company "Acme" shows it and null hides it.
                if(isRetailPickup) {
                        companyNameEmpty = true;
                }
                if((dirtyFlags & 0x98L) != 0) {
                    if(companyNameEmpty) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // read (isRetailPickupOrder || TextUtils.isEmpty(ShippingAddress.companyName)) ? View.GONE : View.VISIBLE
                businessNameVisibility = companyNameEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Only a full rebind carries 0x80, so the listeners, fonts and store-hours caption are
        // applied after invalidateAll and not on each data change.
        if ((dirtyFlags & 0x80L) != 0) {

            this.arrow.setOnClickListener(mCallback1);
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.cancelOrderItemBtn, "bold");
            this.cancelOrderItemBtn.setOnClickListener(mCallback2);
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.multipleTrackingText, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.recipientCountry, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sectionShipToOrPickupTitle, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfCityState, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfOverrides, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfPhoneNum, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfSectionLabel, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfStoreHours, "bold");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sfStoreHours, this.sfStoreHours.getResources().getString(R.string.sf_store_hours_tag));
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.sfWorkDays, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.streetAddress1, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.streetAddress2, "regular");
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.arrow.setVisibility(shipArrowVisibility);
            this.recipientCountry.setVisibility(recipientCountryVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionShipToOrPickupTitle, sectionTitle);
            // The phone line shares the arrow's visibility, so it shows only for pickup orders.
            this.sfPhoneNum.setVisibility(shipArrowVisibility);
        }
        if ((dirtyFlags & 0x88L) != 0) {

                // These texts update on each address change even while businessName is hidden, so
                // showing it later needs no new pass.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.businessName, companyName);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recipientCountry, shippingCountry);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.streetAddress2, addressLine2);
            this.streetAddress2.setVisibility(addressLine2Visibility);
        }
        if ((dirtyFlags & 0x98L) != 0) {

            this.businessName.setVisibility(businessNameVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            this.multipleTrackingText.setVisibility(multipleTrackingVisibility);
        }
        if ((dirtyFlags & 0x9cL) != 0) {

                // Writes whichever source the pickup flag selected above.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sfCityState, cityStateText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sfSectionLabel, labelValue);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.streetAddress1, streetText);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            // The three store-hours views always share one visibility.
            this.sfOverrides.setVisibility(shipToStoreHoursVisibility);
            this.sfStoreHours.setVisibility(shipToStoreHoursVisibility);
            this.sfWorkDays.setVisibility(shipToStoreHoursVisibility);
        }
        if ((dirtyFlags & 0x84L) != 0) {

                // Phone text follows each store map change even when the phone line is hidden for
                // a shipping order.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sfPhoneNum, storePhone);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each callback was built with: 1 for the arrow and 2 for the cancel
        // button.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // orderDeliveryInfoModel
                com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel orderDeliveryInfoModel = mOrderDeliveryInfoModel;



                // orderDeliveryInfoModel != null
                boolean orderDeliveryInfoModelJavaLangObjectNull = false;



                orderDeliveryInfoModelJavaLangObjectNull = (orderDeliveryInfoModel) != (null);
                if (orderDeliveryInfoModelJavaLangObjectNull) {


                    orderDeliveryInfoModel.onLocationArrowClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // orderDeliveryInfoModel
                com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel orderDeliveryInfoModel = mOrderDeliveryInfoModel;



                // orderDeliveryInfoModel != null
                boolean orderDeliveryInfoModelJavaLangObjectNull = false;



                orderDeliveryInfoModelJavaLangObjectNull = (orderDeliveryInfoModel) != (null);
                if (orderDeliveryInfoModelJavaLangObjectNull) {


                    orderDeliveryInfoModel.openOrderInWebBrowser();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
