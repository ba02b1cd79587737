/*
 * Binds a ShopViewModel to a button that shows a caption and hides it while a project is being
 * created. Setting the model, or a change in its observable caption or in its
 * showCreateProjectProgress flag, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * copies and clears the bits under the object lock and updates only what changed. The caption text
 * goes to popItemCaption and a string formatted from it becomes popProjectButton's content
 * description. The progress flag decides the caption's visibility, and the bold font is applied
 * only on a full invalidation.
 */
package com.branetec.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;

public class PersonalizedHomePopButtonBindingImpl extends PersonalizedHomePopButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The surface viewer is found by its id and stored in slot 2, while the other two views
        // are found through their tags.
        sViewsWithIds.put(R.id.pop_surface_viewer, 2);
    }

    public PersonalizedHomePopButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped, and slot 2 comes from the id lookup above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PersonalizedHomePopButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the two registration slots: 0 for the caption field and 1 for the progress
        // flag.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Only the two tag-mapped views have their tags cleared; popSurfaceViewer was located by
        // id.
        this.popItemCaption.setTag(null);
        this.popProjectButton.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x8, which passes the 0xd, 0xe and 0x8 checks, so every view is bound
        // on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 alone already selects every branch, including the
                // font step.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted; other ids return false with no change.
        if (12 == variableId) {
            setShopViewModel((com.branetec.mobile.library.builder.shop.ShopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShopViewModel(@Nullable com.branetec.mobile.library.builder.shop.ShopViewModel ShopViewModel) {
        this.mShopViewModel = ShopViewModel;
        synchronized(this) {
            // 0x4 matches both the 0xd and 0xe masks, so a new model refreshes caption, content
            // description and visibility but not the font.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers here are the reverse of the non-pop binding: 0 is the caption and 1 is
        // the progress flag.
        switch (localFieldId) {
            case 0 :
                return onChangeShopViewModelPersonalizedProductCaption((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeShopViewModelShowCreateProjectProgress((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShopViewModelPersonalizedProductCaption(androidx.databinding.ObservableField<java.lang.String> ShopViewModelPersonalizedProductCaption, int fieldId) {
        // Only fieldId 0 marks the caption dirty; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShopViewModelShowCreateProjectProgress(androidx.databinding.ObservableBoolean ShopViewModelShowCreateProjectProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock keeps changes that arrive during the pass as
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String popProjectButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption = null;
        int shopViewModelShowCreateProjectProgressGetViewGONEViewVISIBLE = 0;
        com.branetec.mobile.library.builder.shop.ShopViewModel ShopViewModel = mShopViewModel;
        androidx.databinding.ObservableField<java.lang.String> ShopViewModelPersonalizedProductCaption = null;
        boolean shopViewModelShowCreateProjectProgressGet = false;
        java.lang.String shopViewModelPersonalizedProductCaptionGet = null;
        androidx.databinding.ObservableBoolean ShopViewModelShowCreateProjectProgress = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd is caption (0x1), model (0x4) and full invalidation (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                if (ShopViewModel != null) {
                    // read ShopViewModel.personalizedProductCaption
                    ShopViewModelPersonalizedProductCaption = ShopViewModel.personalizedProductCaption;
                }
                // Called even with a null field, so slot 0 always follows the current model's
                // caption field, or none without a model.
                updateRegistration(0, ShopViewModelPersonalizedProductCaption);


                if (ShopViewModelPersonalizedProductCaption != null) {
                    // read ShopViewModel.personalizedProductCaption.get()
                    shopViewModelPersonalizedProductCaptionGet = ShopViewModelPersonalizedProductCaption.get();
                }


                // read @string/sf_shop_navbar_personalized_product formatted with ShopViewModel.personalizedProductCaption.get()
                popProjectButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption = java.lang.String.format(popProjectButton.getResources().getString(com.branetec.mobile.library.R.string.sf_shop_navbar_personalized_product), shopViewModelPersonalizedProductCaptionGet);
            }
            // Mask 0xe is progress flag (0x2), model (0x4) and full invalidation (0x8); a progress
            // change alone (0x2) skips the caption branch since 0x2 & 0xd is 0.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (ShopViewModel != null) {
                        // read ShopViewModel.showCreateProjectProgress
                        ShopViewModelShowCreateProjectProgress = ShopViewModel.showCreateProjectProgress;
                    }
                    // With no model the flag stays false, so the caption ends up VISIBLE.
                    updateRegistration(1, ShopViewModelShowCreateProjectProgress);


                    if (ShopViewModelShowCreateProjectProgress != null) {
                        // read ShopViewModel.showCreateProjectProgress.get()
                        shopViewModelShowCreateProjectProgressGet = ShopViewModelShowCreateProjectProgress.get();
                    }
                // These bits go only into the local copy, never back into mDirtyFlags.
                if((dirtyFlags & 0xeL) != 0) {
                    if(shopViewModelShowCreateProjectProgressGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read ShopViewModel.showCreateProjectProgress.get() ? View.GONE : View.VISIBLE
                    shopViewModelShowCreateProjectProgressGetViewGONEViewVISIBLE = ((shopViewModelShowCreateProjectProgressGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Runs before the visibility and text updates, and only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.popItemCaption, "bold");
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Example: showCreateProjectProgress true gives View.GONE; false, or no model, gives
            // View.VISIBLE.
            this.popItemCaption.setVisibility(shopViewModelShowCreateProjectProgressGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null caption, when there is no model or field, is set as the text and also passed
            // to the format call above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.popItemCaption, shopViewModelPersonalizedProductCaptionGet);
            if(getBuildSdkInt() >= 4) {
                this.popProjectButton.setContentDescription(popProjectButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopViewModel.personalizedProductCaption
        flag 1 (0x2L): shopViewModel.showCreateProjectProgress
        flag 2 (0x4L): shopViewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): shopViewModel.showCreateProjectProgress.get() ? View.GONE : View.VISIBLE
        flag 5 (0x20L): shopViewModel.showCreateProjectProgress.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
