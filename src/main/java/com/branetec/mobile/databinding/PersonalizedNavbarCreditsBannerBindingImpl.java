/*
 * Binds a ShopViewModel to the credits banner and switches the greeting, the promo counter text
 * and the guest icon between a logged-in form and a logged-out form. setVm and the three
 * observable fields of the model set bits in mDirtyFlags, and requestRebind then leads to
 * executeBindings. executeBindings takes and clears those bits, reads isLoggedIn first, and from
 * it sets derived bits that choose which source each view reads. Only views whose bits are set get
 * written, and fonts are applied only on a full invalidation. Every read and write of mDirtyFlags
 * happens inside synchronized(this).
 */
package com.branetec.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;

public class PersonalizedNavbarCreditsBannerBindingImpl extends PersonalizedNavbarCreditsBannerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by tag: the barrier and guideline go into slots 6 and
     * 7 of the bindings array, after the tagged views in slots 0 to 5.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.vertical_barrier, 6);
        sViewsWithIds.put(R.id.vertical_guideline, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Text view in slot 5 that only ever gets a font, never data; it is held here because the base
     * constructor takes no argument for it.
     */
    @NonNull
    private final android.widget.TextView boundTextView;

    public PersonalizedNavbarCreditsBannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots in total: 0 to 5 from tagged views and 6 to 7 from sViewsWithIds; the
        // private constructor below casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PersonalizedNavbarCreditsBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching cases 0, 1 and 2 in
        // onFieldChange; the view arguments must follow the base constructor's parameter order.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            );
        // Clears the tags now that each view is held in a field.
        this.creditsCounterTxt.setTag(null);
        this.creditsGreetingTxt.setTag(null);
        this.guestViewIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.boundTextView = (android.widget.TextView) bindings[5];
        this.boundTextView.setTag(null);
        this.orderPrintsButton.setTag(null);
        // Stores this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Starts with flag 4 alone, so the first executeBindings writes every view and applies the
        // fonts.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs: 0x10 lies inside every mask executeBindings tests (0x1f, 0x1d,
     * 0x1b, 0x19), so this bit alone refreshes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including bits from observable changes that executeBindings
     * has not yet processed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 16, the same id setVm reports through notifyPropertyChanged, is accepted;
     * any other id leaves the binding unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setVm((com.branetec.mobile.library.builder.shop.ShopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 3 (0x8) lies in all four masks, so a new model re-reads isLoggedIn and refreshes every
     * bound view; a null model is handled as logged out.
     */
    @Override
    public void setVm(@Nullable com.branetec.mobile.library.builder.shop.ShopViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateRegistration in executeBindings: 0 for isLoggedIn,
     * 1 for mFirstName, 2 for promoCreditMessage; returning true tells ViewDataBinding that a
     * rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoggedIn((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmMFirstName((androidx.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeVmPromoCreditMessage((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change reported with field id 0 sets flag 0; other field ids are ignored and return
     * false, and the two handlers below follow the same rule with flags 1 and 2.
     */
    private boolean onChangeVmIsLoggedIn(androidx.databinding.ObservableBoolean VmIsLoggedIn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMFirstName(androidx.databinding.ObservableField<String> VmMFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPromoCreditMessage(androidx.databinding.ObservableField<String> VmPromoCreditMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the shared flags under the lock, so a change arriving during this
        // pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmMFirstNameGet = null;
        int vmIsLoggedInViewGONEViewVISIBLE = 0;
        java.lang.String vmPromoCreditMessageGet = null;
        androidx.databinding.ObservableBoolean VmIsLoggedIn = null;
        com.branetec.mobile.library.builder.shop.ShopViewModel vm = mVm;
        java.lang.String creditsGreetingTxtAndroidStringCreditsPanelGreeti = null;
        androidx.databinding.ObservableField<java.lang.String> VmMFirstName = null;
        androidx.databinding.ObservableField<java.lang.String> VmPromoCreditMessage = null;
        android.text.Spanned creditsCounterTxtAndroidStringCreditsPanelLoggedo = null;
        boolean VmIsLoggedInViewGONE = false;

        // Any source bit from 0 to 4 forces a fresh read of isLoggedIn and re-registers the
        // listener on it; a null vm or a null field counts as logged out.
        if ((dirtyFlags & 0x1fL) != 0) {
                    if (vm != null) {
                        // read vm.isLoggedIn
                        VmIsLoggedIn = vm.isLoggedIn;
                    }
                updateRegistration(0, VmIsLoggedIn);
                VmIsLoggedInViewGONE = VmIsLoggedIn != null ? VmIsLoggedIn.get() : false;
            // For each view the login state picks one derived bit: the counter (mask 0x1d, which
            // covers isLoggedIn, promoCreditMessage, vm and invalidate) gets 0x40 when logged in,
            // else 0x20. The greeting (0x1b) gets 0x100 or 0x80, and the icon (0x19) gets 0x400 or
            // 0x200. Example: a first-name change alone gives 0x2, which misses 0x1d and 0x19, so
            // only the greeting is recomputed; when logged in, 0x100 is added and the name is
            // read.
            if((dirtyFlags & 0x1dL) != 0) {
                if(VmIsLoggedInViewGONE) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x1bL) != 0) {
                if(VmIsLoggedInViewGONE) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x19L) != 0) {
                if(VmIsLoggedInViewGONE) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read VmIsLoggedIn ? View.GONE : View.VISIBLE
                vmIsLoggedInViewGONEViewVISIBLE = ((VmIsLoggedInViewGONE) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The first name is read and observed only when the greeting's logged-in branch was chosen
        // above; when logged out the greeting comes from a string resource instead.
        if ((dirtyFlags & 0x100L) != 0) {

                    if (vm != null) {
                        // read vm.mFirstName
                        VmMFirstName = vm.mFirstName;
                    }
                updateRegistration(1, VmMFirstName);


                if (VmMFirstName != null) {
                    // read vm.mFirstName.get()
                    vmMFirstNameGet = VmMFirstName.get();
                }
        }
        // Likewise, the promo message is read and observed only when the counter's logged-in
        // branch was chosen.
        if ((dirtyFlags & 0x40L) != 0) {

                    if (vm != null) {
                        // read vm.promoCreditMessage
                        VmPromoCreditMessage = vm.promoCreditMessage;
                    }
                updateRegistration(2, VmPromoCreditMessage);


                if (VmPromoCreditMessage != null) {
                    // read vm.promoCreditMessage.get()
                    vmPromoCreditMessageGet = VmPromoCreditMessage.get();
                }
        }

        // Logged in, the counter shows the model's promo message parsed as HTML; logged out, it
        // shows the credits_panel_loggedout_promo_txt resource, also parsed as HTML.
        if ((dirtyFlags & 0x1dL) != 0) {
                if(VmIsLoggedInViewGONE) {
                        creditsCounterTxtAndroidStringCreditsPanelLoggedo = android.text.Html.fromHtml(vmPromoCreditMessageGet);
                    } else {
                        creditsCounterTxtAndroidStringCreditsPanelLoggedo = android.text.Html.fromHtml(creditsCounterTxt.getResources().getString(com.branetec.mobile.library.R.string.credits_panel_loggedout_promo_txt));
                    }
        }
        // Logged in, the greeting is the first name as stored; logged out, it is the
        // credits_panel_greeting resource.
        if ((dirtyFlags & 0x1bL) != 0) {
                if(VmIsLoggedInViewGONE) {
                        creditsGreetingTxtAndroidStringCreditsPanelGreeti = vmMFirstNameGet;
                    } else {
                        creditsGreetingTxtAndroidStringCreditsPanelGreeti = creditsGreetingTxt.getResources().getString(com.branetec.mobile.library.R.string.credits_panel_greeting);
                    }
        }
        // Fonts depend on no data, so they are set only on a full invalidation such as the one
        // from the constructor, not on model changes.
        if ((dirtyFlags & 0x10L) != 0) {
                    com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.creditsCounterTxt, "regular");
                    com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.creditsGreetingTxt, "normal");
                    com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.boundTextView, "regular");
                    com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.orderPrintsButton, "bold");
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditsCounterTxt, creditsCounterTxtAndroidStringCreditsPanelLoggedo);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditsGreetingTxt, creditsGreetingTxtAndroidStringCreditsPanelGreeti);
        }
        // Logged in, the guest icon is GONE; logged out or with no model, it is VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {

            this.guestViewIcon.setVisibility(vmIsLoggedInViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isLoggedIn
        flag 1 (0x2L): vm.mFirstName
        flag 2 (0x4L): vm.promoCreditMessage
        flag 3 (0x8L): vm
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): counter text, logged out
        flag 6 (0x40L): counter text, logged in
        flag 7 (0x80L): greeting text, logged out
        flag 8 (0x100L): greeting text, logged in
        flag 9 (0x200L): icon visibility, logged out
        flag 10 (0x400L): icon visibility, logged in
    flag mapping end*/
}
