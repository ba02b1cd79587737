/*
 * Binds three nullable values (a failed-order flag, an order date string and an app-order flag) to
 * the views of an order-history date header. Each setter stores its value, sets its own bit in
 * mDirtyFlags under a lock, notifies listeners and requests a rebind. executeBindings then takes
 * and clears those bits and updates only the views whose inputs changed. Fonts are applied only
 * when the full-refresh bit 0x8 is set, and the constructor sets it through invalidateAll, so the
 * first pass styles and fills every view.
 */
package com.branetec.mobile.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.BR;
import com.branetec.mobile.library.R;

/**
 * The variable fields mFailedOrder, mOrderDate and mIsAppOrder and the view references are
 * declared in the superclass, not here.
 */
public class OrderHistoryDateContainerBindingImpl extends OrderHistoryDateContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the divider, which has no bound expression, at slot 5 of the bindings array so the
        // constructor can pass it as the ImageView argument.
        sViewsWithIds.put(R.id.order_history_title_divider, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public OrderHistoryDateContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 6 views from the root: slot 0 is the root RelativeLayout, slots 1
        // to 4 are the text views, and slot 5 is the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OrderHistoryDateContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing these tags after mapping leaves each view's tag null, free for other use.
        this.appOrderOriginLabelText.setTag(null);
        this.contactSupport.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.todayDateTxt.setTag(null);
        this.webOrderOriginLabelText.setTag(null);
        setRootTag(root);
        // Sets flag 0x8. Each update mask below (0x9, 0xc, 0xa) includes 0x8, so the first pass
        // sets fonts, visibility and text together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, but no pending change is lost, since 0x8 on its own
            // triggers every update branch.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No child bindings or observed fields exist here, so the dirty flags alone decide
            // whether work is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Matches the id against the three known variables. A value of the wrong type throws
        // ClassCastException at the cast, and an unknown id returns false without changing
        // anything.
        if (BR.failedOrder == variableId) {
            setFailedOrder((java.lang.Boolean) variable);
        }
        else if (BR.orderDate == variableId) {
            setOrderDate((java.lang.String) variable);
        }
        else if (BR.isAppOrder == variableId) {
            setIsAppOrder((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFailedOrder(@Nullable java.lang.Boolean FailedOrder) {
        // The value is written before the bit is set, so a pass that sees the bit also reads the
        // new value.
        this.mFailedOrder = FailedOrder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.failedOrder);
        super.requestRebind();
    }
    @Override
    public void setOrderDate(@Nullable java.lang.String OrderDate) {
        this.mOrderDate = OrderDate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orderDate);
        super.requestRebind();
    }
    @Override
    public void setIsAppOrder(@Nullable java.lang.Boolean IsAppOrder) {
        this.mIsAppOrder = IsAppOrder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isAppOrder);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given a local field count of 0, so no observable field ever reports a
        // change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and clearing them in one locked step means a setter call during
            // this pass marks bits for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean failedOrder = mFailedOrder;
        java.lang.String orderDate = mOrderDate;
        java.lang.Boolean isAppOrder = mIsAppOrder;

        boolean androidxDatabindingViewDataBindingSafeUnboxIsAppOrder = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxFailedOrder = false;
        int failedOrderViewVISIBLEViewGONE = 0;
        int isAppOrderViewVISIBLEViewGONE = 0;
        int isAppOrderViewGONEViewVISIBLE = 0;

        // Mask 0x9 is the failedOrder bit 0x1 or full refresh 0x8. safeUnbox turns null into
        // false, so a null flag hides contactSupport (GONE) and only TRUE shows it.
        if ((dirtyFlags & 0x9L) != 0) {
                // variable androidxDatabindingViewDataBindingSafeUnboxFailedOrder = androidx.databinding.ViewDataBinding.safeUnbox(failedOrder);
                androidxDatabindingViewDataBindingSafeUnboxFailedOrder = androidx.databinding.ViewDataBinding.safeUnbox(failedOrder);
            if((dirtyFlags & 0x9L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFailedOrder) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // variable failedOrderViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxFailedOrder) ? (View.VISIBLE) : (View.GONE);
                failedOrderViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxFailedOrder) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc is the isAppOrder bit 0x4 or 0x8. The two visibilities are opposites: true
        // shows the app label and hides the web label, while false or null does the reverse.
        // Exactly one of the two labels is visible.
        if ((dirtyFlags & 0xcL) != 0) {
                // variable androidxDatabindingViewDataBindingSafeUnboxIsAppOrder = androidx.databinding.ViewDataBinding.safeUnbox(isAppOrder);
                androidxDatabindingViewDataBindingSafeUnboxIsAppOrder = androidx.databinding.ViewDataBinding.safeUnbox(isAppOrder);
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // variable isAppOrderViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) ? (View.VISIBLE) : (View.GONE);
                isAppOrderViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // variable isAppOrderViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) ? (View.GONE) : (View.VISIBLE);
                isAppOrderViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsAppOrder) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Fonts are reapplied only on full refresh, not when a variable changes, so calling a
            // setter never restyles the text.
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.appOrderOriginLabelText, "bold");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.contactSupport, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.todayDateTxt, "regular");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.webOrderOriginLabelText, "bold");
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.appOrderOriginLabelText.setVisibility(isAppOrderViewVISIBLEViewGONE);
            this.webOrderOriginLabelText.setVisibility(isAppOrderViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.contactSupport.setVisibility(failedOrderViewVISIBLEViewGONE);
        }
        // Mask 0xa is the orderDate bit 0x2 or 0x8. The string, null included, goes straight to
        // TextViewBindingAdapter.setText.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.todayDateTxt, orderDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): failedOrder
        flag 1 (0x2L): orderDate
        flag 2 (0x4L): isAppOrder
        flag 3 (0x8L): null
        flag 4 (0x10L): failedOrder ? View.VISIBLE : View.GONE
        flag 5 (0x20L): failedOrder ? View.VISIBLE : View.GONE
        flag 6 (0x40L): isAppOrder ? View.GONE : View.VISIBLE
        flag 7 (0x80L): isAppOrder ? View.GONE : View.VISIBLE
        flag 8 (0x100L): isAppOrder ? View.VISIBLE : View.GONE
        flag 9 (0x200L): isAppOrder ? View.VISIBLE : View.GONE
    flag mapping end*/
}
