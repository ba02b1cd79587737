/*
 * Binds an order-detail screen to an OrderInfoViewModel by watching its observables (order flags,
 * order id, placed date, pickup info, delivery address) and using their values to set visibility,
 * text and fonts on this layout's views and variables on three included layouts. Changes are first
 * recorded as bits in mDirtyFlags by setOrderInfoViewModel, invalidateAll and the onChange
 * handlers, and requestRebind then schedules executeBindings. executeBindings takes and clears
 * those bits, re-reads only the observables they cover, re-registers listeners on them and pushes
 * the new values to the views. The included date-title, failed-order-description and shipping-info
 * bindings get their variables set during that pass and are run right after it; lifecycle owner,
 * invalidation and pending-binding checks are forwarded to them as well.
 */
package com.branetec.mobile.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.BR;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.component.COrderComponent;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;

/**
 * Concrete binding for the order-info layout; the superclass OrderInfoViewBinding holds the view
 * fields and the mOrderInfoViewModel variable that this class fills in and reads.
 */
public class OrderInfoViewBindingImpl extends OrderInfoViewBinding  {

    /**
     * Describes the layout's ten binding slots: the view at slot 3 hosts three included layouts,
     * whose bindings go to slots 7, 8 and 9 in the same order as the layout names and resource ids
     * listed.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 10 must match the slot count passed to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(3
            , new String[] {"order_history_date_container", "failed_order_description_container", "shipping_info_container"}
            , new int[] {7, 8, 9}
            , new int[] {R.layout.order_history_date_container, R.layout.failed_order_description_container, R.layout.shipping_info_container});
        // No view is looked up by resource id; every bound view is found through its binding tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * mapBindings walks the inflated root and fills a ten-element array with views and include
     * bindings, placed by the slot numbers in sIncludes; the private constructor then casts each
     * slot.
     */
    public OrderInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * The 13 passed to super is the number of observable slots, matching localFieldId 0 to 12 in
     * onFieldChange and the first thirteen entries of the flag mapping.
     */
    private OrderInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (ProgressBar) bindings[6]
            , (COrderComponent) bindings[4]
            , (OrderHistoryDateContainerBinding) bindings[7]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[1]
            , (FailedOrderDescriptionContainerBinding) bindings[8]
            , (TextView) bindings[5]
            , (ScrollView) bindings[2]
            , (ShippingInfoContainerBinding) bindings[9]
            );
        // Each tag that was used to find a view is cleared once the view has been stored in a
        // field.
        this.loadingIndicator.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderComponent.setTag(null);
        // Included bindings are not plain views, so they are attached to this parent with
        // setContainedBinding.
        setContainedBinding(this.orderDatePageTitle);
        this.orderInfoLayoutContainer.setTag(null);
        this.orderNotFoundError.setTag(null);
        setContainedBinding(this.orderStatusDesc);
        this.orderStatusFailedPageFooterText.setTag(null);
        this.placedOrder.setTag(null);
        setContainedBinding(this.shippingInfoInclude);
        // Ties this binding to the root view, so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first pass applies all bindings,
        // including the fonts that only flag 0x4000 triggers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        orderDatePageTitle.invalidateAll();
        orderStatusDesc.invalidateAll();
        shippingInfoInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (orderDatePageTitle.hasPendingBindings()) {
            return true;
        }
        if (orderStatusDesc.hasPendingBindings()) {
            return true;
        }
        if (shippingInfoInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.orderInfoViewModel == variableId) {
            setOrderInfoViewModel((OrderInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderInfoViewModel(@Nullable OrderInfoViewModel OrderInfoViewModel) {
        this.mOrderInfoViewModel = OrderInfoViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(BR.orderInfoViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        orderDatePageTitle.setLifecycleOwner(lifecycleOwner);
        orderStatusDesc.setLifecycleOwner(lifecycleOwner);
        shippingInfoInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOrderInfoViewModelIsOrderedInApp((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrderInfoViewModelIsOrderNotFound((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeOrderInfoViewModelIsRetailPickupOrder((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeOrderInfoViewModelIsOrderRequestComplete((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeOrderStatusDesc((FailedOrderDescriptionContainerBinding) object, fieldId);
            case 5 :
                return onChangeOrderInfoViewModelOrderId((ObservableLong) object, fieldId);
            case 6 :
                return onChangeOrderInfoViewModelOrderPlacedDate((ObservableField) object, fieldId);
            case 7 :
                return onChangeOrderDatePageTitle((OrderHistoryDateContainerBinding) object, fieldId);
            case 8 :
                return onChangeOrderInfoViewModelOrderPickupDestinationInfo((ObservableArrayMap) object, fieldId);
            case 9 :
                return onChangeShippingInfoInclude((ShippingInfoContainerBinding) object, fieldId);
            case 10 :
                return onChangeOrderInfoViewModelIsFailedOrder((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeOrderInfoViewModelIsFailedOrder1((ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeOrderInfoViewModelOrderDeliveryAddress((ObservableField) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets only its own slot's bit, and only for fieldId BR._all, which is the id
     * that ObservableBoolean, ObservableLong and ObservableField report when set is called; a
     * change reported for any other property id is ignored and returns false.
     */
    private boolean onChangeOrderInfoViewModelIsOrderedInApp(ObservableBoolean OrderInfoViewModelIsOrderedInApp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which makes the next pass recompute both orderNotFoundError and placedOrder
     * visibility.
     */
    private boolean onChangeOrderInfoViewModelIsOrderNotFound(ObservableBoolean OrderInfoViewModelIsOrderNotFound, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderInfoViewModelIsRetailPickupOrder(ObservableBoolean OrderInfoViewModelIsRetailPickupOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which drives the visibility of the loading indicator, the order component, the
     * date title and the shipping include.
     */
    private boolean onChangeOrderInfoViewModelIsOrderRequestComplete(ObservableBoolean OrderInfoViewModelIsOrderRequestComplete, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderStatusDesc(FailedOrderDescriptionContainerBinding OrderStatusDesc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, which reformats the not-found error text with the new id.
     */
    private boolean onChangeOrderInfoViewModelOrderId(ObservableLong OrderInfoViewModelOrderId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderInfoViewModelOrderPlacedDate(ObservableField<String> OrderInfoViewModelOrderPlacedDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderDatePageTitle(OrderHistoryDateContainerBinding OrderDatePageTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Map edits reach this handler through the map listener that updateRegistration attaches, with
     * fieldId BR._all, so any put or remove sets 0x100 and the map is passed again to the shipping
     * include.
     */
    private boolean onChangeOrderInfoViewModelOrderPickupDestinationInfo(ObservableArrayMap<String, String> OrderInfoViewModelOrderPickupDestinationInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShippingInfoInclude(ShippingInfoContainerBinding ShippingInfoInclude, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slots 10 and 11 both hold the isFailedOrder observable and each has its own listener, so one
     * set call dirties both 0x400 and 0x800. 0x400 feeds the date title and the footer text; 0x800
     * feeds the visibility of the failed-order description.
     */
    private boolean onChangeOrderInfoViewModelIsFailedOrder(ObservableBoolean OrderInfoViewModelIsFailedOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrderInfoViewModelIsFailedOrder1(ObservableBoolean OrderInfoViewModelIsFailedOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x1000, whose mask 0x7000 sends the new address to
     * shippingInfoInclude.setShippingAddress.
     */
    private boolean onChangeOrderInfoViewModelOrderDeliveryAddress(ObservableField<AddressType> OrderInfoViewModelOrderDeliveryAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and causes another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy is read so the whole pass uses one view-model instance even if the setter
        // runs at the same time.
        OrderInfoViewModel orderInfoViewModel = mOrderInfoViewModel;
        ObservableBoolean orderInfoViewModelIsOrderedInApp = null;
        boolean orderInfoViewModelIsOrderedInAppGet = false;
        ObservableBoolean orderInfoViewModelIsOrderNotFound = null;
        boolean orderInfoViewModelIsOrderNotFoundGet = false;
        int orderInfoViewModelIsOrderNotFoundViewVISIBLEViewGONE = 0;
        int orderInfoViewModelIsOrderNotFoundViewGONEViewVISIBLE = 0;
        ObservableBoolean orderInfoViewModelIsRetailPickupOrder = null;
        boolean orderInfoViewModelIsRetailPickupOrderGet = false;
        ObservableBoolean orderInfoViewModelIsOrderRequestComplete = null;
        boolean orderInfoViewModelIsOrderRequestCompleteGet = false;
        int orderInfoViewModelIsOrderRequestCompleteViewGONEViewVISIBLE = 0;
        int orderInfoViewModelIsOrderRequestCompleteViewVISIBLEViewGONE = 0;
        ObservableLong orderInfoViewModelOrderId = null;
        long orderInfoViewModelOrderIdGet = 0;
        String orderInfoViewModelOrderIdToString = null;
        String orderNotFoundErrorAndroidStringSfOrderComponentBadIdOrderIdToString = null;
        ObservableField<String> orderInfoViewModelOrderPlacedDate = null;
        String orderInfoViewModelOrderPlacedDateGet = null;
        ObservableArrayMap<String, String> orderInfoViewModelOrderPickupDestinationInfo = null;
        ObservableBoolean orderInfoViewModelIsFailedOrder = null;
        boolean orderInfoViewModelIsFailedOrderGet = false;
        int orderInfoViewModelIsFailedOrderViewVISIBLEViewGONE = 0;
        ObservableBoolean orderInfoViewModelIsFailedOrder1 = null;
        boolean orderInfoViewModelIsFailedOrder1Get = false;
        int orderInfoViewModelIsFailedOrder1ViewVISIBLEViewGONE = 0;
        ObservableField<AddressType> orderInfoViewModelOrderDeliveryAddress = null;
        AddressType orderInfoViewModelOrderDeliveryAddressGet = null;

        // 0x7d6f is the union of bits 0, 1, 2, 3, 5, 6, 8, 10, 11 and 12 with 13 and 14; the
        // included-binding bits 4, 7 and 9 are left out, and those bindings are run by
        // executeBindingsOn at the end.
        if ((dirtyFlags & 0x7d6fL) != 0) {


            // Each block follows the same steps: fetch the observable (null when the model is
            // null), register it in its slot (a null removes the old listener), then read its
            // value. The locals keep false, 0 or null when anything along the way is null.
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isOrderedInApp
                        orderInfoViewModelIsOrderedInApp = orderInfoViewModel.isOrderedInApp();
                    }
                    updateRegistration(0, orderInfoViewModelIsOrderedInApp);


                    if (orderInfoViewModelIsOrderedInApp != null) {
                        // read orderInfoViewModel.isOrderedInApp.get()
                        orderInfoViewModelIsOrderedInAppGet = orderInfoViewModelIsOrderedInApp.get();
                    }
            }
            // Both opposite visibilities are computed from one read; for example, true gives
            // VISIBLE for the error text and GONE for placedOrder.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isOrderNotFound
                        orderInfoViewModelIsOrderNotFound = orderInfoViewModel.isOrderNotFound();
                    }
                    updateRegistration(1, orderInfoViewModelIsOrderNotFound);


                    if (orderInfoViewModelIsOrderNotFound != null) {
                        // read orderInfoViewModel.isOrderNotFound.get()
                        orderInfoViewModelIsOrderNotFoundGet = orderInfoViewModelIsOrderNotFound.get();
                    }
                if((dirtyFlags & 0x6002L) != 0) {
                    if(orderInfoViewModelIsOrderNotFoundGet) {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read orderInfoViewModel.isOrderNotFound.get() ? View.GONE : View.VISIBLE
                    orderInfoViewModelIsOrderNotFoundViewGONEViewVISIBLE = ((orderInfoViewModelIsOrderNotFoundGet) ? (View.GONE) : (View.VISIBLE));
                    // read orderInfoViewModel.isOrderNotFound.get() ? View.VISIBLE : View.GONE
                    orderInfoViewModelIsOrderNotFoundViewVISIBLEViewGONE = ((orderInfoViewModelIsOrderNotFoundGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isRetailPickupOrder
                        orderInfoViewModelIsRetailPickupOrder = orderInfoViewModel.isRetailPickupOrder();
                    }
                    updateRegistration(2, orderInfoViewModelIsRetailPickupOrder);


                    if (orderInfoViewModelIsRetailPickupOrder != null) {
                        // read orderInfoViewModel.isRetailPickupOrder.get()
                        orderInfoViewModelIsRetailPickupOrderGet = orderInfoViewModelIsRetailPickupOrder.get();
                    }
            }
            // With the request not yet complete (including when there is no view model), the
            // loading indicator is VISIBLE and the order component, date title and shipping views
            // are GONE; true swaps all four.
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isOrderRequestComplete
                        orderInfoViewModelIsOrderRequestComplete = orderInfoViewModel.isOrderRequestComplete();
                    }
                    updateRegistration(3, orderInfoViewModelIsOrderRequestComplete);


                    if (orderInfoViewModelIsOrderRequestComplete != null) {
                        // read orderInfoViewModel.isOrderRequestComplete.get()
                        orderInfoViewModelIsOrderRequestCompleteGet = orderInfoViewModelIsOrderRequestComplete.get();
                    }
                if((dirtyFlags & 0x6008L) != 0) {
                    if(orderInfoViewModelIsOrderRequestCompleteGet) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read orderInfoViewModel.isOrderRequestComplete.get() ? View.GONE : View.VISIBLE
                    orderInfoViewModelIsOrderRequestCompleteViewGONEViewVISIBLE = ((orderInfoViewModelIsOrderRequestCompleteGet) ? (View.GONE) : (View.VISIBLE));
                    // read orderInfoViewModel.isOrderRequestComplete.get() ? View.VISIBLE : View.GONE
                    orderInfoViewModelIsOrderRequestCompleteViewVISIBLEViewGONE = ((orderInfoViewModelIsOrderRequestCompleteGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The id is turned into decimal text and put into the sf_order_component_bad_id
            // resource string; for example, 12345 becomes "12345". If the model or the observable
            // is null, the id stays 0 and "0" is formatted in.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.orderId
                        orderInfoViewModelOrderId = orderInfoViewModel.getOrderId();
                    }
                    updateRegistration(5, orderInfoViewModelOrderId);


                    if (orderInfoViewModelOrderId != null) {
                        // read orderInfoViewModel.orderId.get()
                        orderInfoViewModelOrderIdGet = orderInfoViewModelOrderId.get();
                    }


                    // read String.valueOf(orderInfoViewModel.orderId.get())
                    orderInfoViewModelOrderIdToString = String.valueOf(orderInfoViewModelOrderIdGet);


                    // read String.format(@string/sf_order_component_bad_id, String.valueOf(orderInfoViewModel.orderId.get()))
                    orderNotFoundErrorAndroidStringSfOrderComponentBadIdOrderIdToString = String.format(orderNotFoundError.getResources().getString(R.string.sf_order_component_bad_id), orderInfoViewModelOrderIdToString);
            }
            // The date may be null, either when the observable is missing or when it holds no
            // value; it is passed on unchanged.
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.orderPlacedDate
                        orderInfoViewModelOrderPlacedDate = orderInfoViewModel.getOrderPlacedDate();
                    }
                    updateRegistration(6, orderInfoViewModelOrderPlacedDate);


                    if (orderInfoViewModelOrderPlacedDate != null) {
                        // read orderInfoViewModel.orderPlacedDate.get()
                        orderInfoViewModelOrderPlacedDateGet = orderInfoViewModelOrderPlacedDate.get();
                    }
            }
            // The map is only registered, not read here; the map object itself is handed to the
            // shipping include later.
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.orderPickupDestinationInfo
                        orderInfoViewModelOrderPickupDestinationInfo = orderInfoViewModel.getOrderPickupDestinationInfo();
                    }
                    updateRegistration(8, orderInfoViewModelOrderPickupDestinationInfo);
            }
            // This block gives the footer text its visibility and also keeps the boolean for the
            // date title's failed flag.
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isFailedOrder
                        orderInfoViewModelIsFailedOrder = orderInfoViewModel.isFailedOrder();
                    }
                    updateRegistration(10, orderInfoViewModelIsFailedOrder);


                    if (orderInfoViewModelIsFailedOrder != null) {
                        // read orderInfoViewModel.isFailedOrder.get()
                        orderInfoViewModelIsFailedOrderGet = orderInfoViewModelIsFailedOrder.get();
                    }
                if((dirtyFlags & 0x6400L) != 0) {
                    if(orderInfoViewModelIsFailedOrderGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read orderInfoViewModel.isFailedOrder.get() ? View.VISIBLE : View.GONE
                    orderInfoViewModelIsFailedOrderViewVISIBLEViewGONE = ((orderInfoViewModelIsFailedOrderGet) ? (View.VISIBLE) : (View.GONE));
            }
            // This block reads the same isFailedOrder observable through slot 11; it only decides
            // the visibility of the failed-order description root.
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.isFailedOrder
                        orderInfoViewModelIsFailedOrder1 = orderInfoViewModel.isFailedOrder();
                    }
                    updateRegistration(11, orderInfoViewModelIsFailedOrder1);


                    if (orderInfoViewModelIsFailedOrder1 != null) {
                        // read orderInfoViewModel.isFailedOrder.get()
                        orderInfoViewModelIsFailedOrder1Get = orderInfoViewModelIsFailedOrder1.get();
                    }
                if((dirtyFlags & 0x6800L) != 0) {
                    if(orderInfoViewModelIsFailedOrder1Get) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read orderInfoViewModel.isFailedOrder.get() ? View.VISIBLE : View.GONE
                    orderInfoViewModelIsFailedOrder1ViewVISIBLEViewGONE = ((orderInfoViewModelIsFailedOrder1Get) ? (View.VISIBLE) : (View.GONE));
            }
            // 0x7000 is bit 12 plus bits 13 and 14, so a new address value, a new model or a full
            // invalidation all resend the address.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (orderInfoViewModel != null) {
                        // read orderInfoViewModel.orderDeliveryAddress
                        orderInfoViewModelOrderDeliveryAddress = orderInfoViewModel.getOrderDeliveryAddress();
                    }
                    updateRegistration(12, orderInfoViewModelOrderDeliveryAddress);


                    if (orderInfoViewModelOrderDeliveryAddress != null) {
                        // read orderInfoViewModel.orderDeliveryAddress.get()
                        orderInfoViewModelOrderDeliveryAddressGet = orderInfoViewModelOrderDeliveryAddress.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6008L) != 0) {

            // The loading indicator always shows the opposite of the other three views, so exactly
            // one of the two states is on screen.
            this.loadingIndicator.setVisibility(orderInfoViewModelIsOrderRequestCompleteViewGONEViewVISIBLE);
            this.orderComponent.setVisibility(orderInfoViewModelIsOrderRequestCompleteViewVISIBLEViewGONE);
            this.orderDatePageTitle.getRoot().setVisibility(orderInfoViewModelIsOrderRequestCompleteViewVISIBLEViewGONE);
            this.shippingInfoInclude.getRoot().setVisibility(orderInfoViewModelIsOrderRequestCompleteViewVISIBLEViewGONE);
        }
        // The date and the two flags below are set as variables on the included date-title
        // binding, which renders them during its own executeBindingsOn.
        if ((dirtyFlags & 0x6040L) != 0) {

            this.orderDatePageTitle.setOrderDate(orderInfoViewModelOrderPlacedDateGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            this.orderDatePageTitle.setIsAppOrder(orderInfoViewModelIsOrderedInAppGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            this.orderDatePageTitle.setFailedOrder(orderInfoViewModelIsFailedOrderGet);
            this.orderStatusFailedPageFooterText.setVisibility(orderInfoViewModelIsFailedOrderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            TextViewBindingAdapter.setText(this.orderNotFoundError, orderNotFoundErrorAndroidStringSfOrderComponentBadIdOrderIdToString);
        }
        // Fonts are applied only when flag 14 is set, that is, on the first pass and after each
        // invalidateAll; a later model change does not apply them again.
        if ((dirtyFlags & 0x4000L) != 0) {

            FontUtils.setFont(this.orderNotFoundError, "bold");
            FontUtils.setFont(this.orderStatusFailedPageFooterText, "regular");
        }
        // The not-found error and placedOrder are shown one at a time, using the two opposite
        // values computed from a single read.
        if ((dirtyFlags & 0x6002L) != 0) {

            this.orderNotFoundError.setVisibility(orderInfoViewModelIsOrderNotFoundViewVISIBLEViewGONE);
            this.placedOrder.setVisibility(orderInfoViewModelIsOrderNotFoundViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            this.orderStatusDesc.getRoot().setVisibility(orderInfoViewModelIsFailedOrder1ViewVISIBLEViewGONE);
        }
        // Mask 0x6000 means both includes get the view model only when it is replaced or
        // everything is invalidated, not when one of its observables changes.
        if ((dirtyFlags & 0x6000L) != 0) {

            this.orderStatusDesc.setOrderInfoViewModel(orderInfoViewModel);
            this.shippingInfoInclude.setOrderDeliveryInfoModel(orderInfoViewModel);
        }
        if ((dirtyFlags & 0x7000L) != 0) {

            this.shippingInfoInclude.setShippingAddress(orderInfoViewModelOrderDeliveryAddressGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            this.shippingInfoInclude.setIsRetailPickupOrder(orderInfoViewModelIsRetailPickupOrderGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.shippingInfoInclude.setStoreAddressInfo(orderInfoViewModelOrderPickupDestinationInfo);
        }
        // Run after all the include setters above, so each included binding executes with this
        // pass's values in the same frame.
        executeBindingsOn(orderDatePageTitle);
        executeBindingsOn(orderStatusDesc);
        executeBindingsOn(shippingInfoInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orderInfoViewModel.isOrderedInApp
        flag 1 (0x2L): orderInfoViewModel.isOrderNotFound
        flag 2 (0x4L): orderInfoViewModel.isRetailPickupOrder
        flag 3 (0x8L): orderInfoViewModel.isOrderRequestComplete
        flag 4 (0x10L): orderStatusDesc
        flag 5 (0x20L): orderInfoViewModel.orderId
        flag 6 (0x40L): orderInfoViewModel.orderPlacedDate
        flag 7 (0x80L): orderDatePageTitle
        flag 8 (0x100L): orderInfoViewModel.orderPickupDestinationInfo
        flag 9 (0x200L): shippingInfoInclude
        flag 10 (0x400L): orderInfoViewModel.isFailedOrder
        flag 11 (0x800L): orderInfoViewModel.isFailedOrder
        flag 12 (0x1000L): orderInfoViewModel.orderDeliveryAddress
        flag 13 (0x2000L): orderInfoViewModel
        flag 14 (0x4000L): null
    flag mapping end*/
}
