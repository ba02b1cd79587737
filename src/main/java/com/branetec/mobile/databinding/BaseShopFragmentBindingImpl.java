/*
 * Concrete binding for base_shop_fragment that keeps one included layout, personalizedHome, in
 * step with the shop view model. Static tables map view ids and the include to slots in a 14-entry
 * array that mapBindings fills from the view tree, and the constructor hands those slots to the
 * base class. Setters and change callbacks record pending work as bits in mDirtyFlags under the
 * object lock. executeBindings later drains those bits and forwards the view model to the included
 * binding.
 */
package com.branetec.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;

public class BaseShopFragmentBindingImpl extends BaseShopFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 14 slots. Slot 1, the LinearLayout, contains the include of
        // shop_screen_personalized_navbar, whose binding goes to slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"shop_screen_personalized_navbar"},
            new int[] {5},
            new int[] {R.layout.shop_screen_personalized_navbar});
        // Maps each id-bearing view to its fixed slot in the bindings array; slots 0, 1 and 5 are
        // filled without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.promobanner, 2);
        sViewsWithIds.put(R.id.hero_image_carousel, 3);
        sViewsWithIds.put(R.id.drop_down_view, 4);
        sViewsWithIds.put(R.id.shop_view_container, 6);
        sViewsWithIds.put(R.id.home_category_recycler_view, 7);
        sViewsWithIds.put(R.id.home_screen_more_products_divider_text, 8);
        sViewsWithIds.put(R.id.shop_recycler_view, 9);
        sViewsWithIds.put(R.id.nav_bar, 10);
        sViewsWithIds.put(R.id.shopLoadProgress, 11);
        sViewsWithIds.put(R.id.shopGreyout, 12);
        sViewsWithIds.put(R.id.upload_progress_tab, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public BaseShopFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BaseShopFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: only personalizedHome, as local field 0, is observed.
        // The slot order must match the base constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.branetec.mobile.ui.shop.CategoryFragmentNavBar) bindings[10]
            , (com.branetec.mobile.databinding.ShopScreenPersonalizedNavbarBinding) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[12]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.branetec.mobile.library.ui.common.UploadProgressFloatingTab) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags of the two unnamed container views after they are taken from the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the included binding so its changes and rebinds flow through this binding.
        setContainedBinding(this.personalizedHome);
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings pushes the view model to the
        // include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 forces a full rebind; it also passes the view model check in
                // executeBindings, since 0x4 & 0x6 is nonzero.
                mDirtyFlags = 0x4L;
        }
        personalizedHome.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one too.
        if (personalizedHome.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false, telling the caller the
        // variable was not set.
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
            // Bit 0x2 marks the view model as changed. The field is written before the flag, so
            // executeBindings reads the new value.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id 12 that setVariable accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        personalizedHome.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included personalizedHome binding registered by
        // setContainedBinding.
        switch (localFieldId) {
            case 0 :
                return onChangePersonalizedHome((com.branetec.mobile.databinding.ShopScreenPersonalizedNavbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePersonalizedHome(com.branetec.mobile.databinding.ShopScreenPersonalizedNavbarBinding PersonalizedHome, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing the flags under the lock means changes arriving during binding
        // set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.branetec.mobile.library.builder.shop.ShopViewModel shopViewModel = mShopViewModel;
        // Mask 0x6 covers the view model bit and the full-rebind bit. After setShopViewModel the
        // flags are 0x2, and 0x2 & 0x6 = 2, so the model is pushed; flags of only 0x1 give 0 and
        // skip it.
        if ((dirtyFlags & 0x6L) != 0) {
            this.personalizedHome.setViewModel(shopViewModel);
        }
        // The included binding is executed on every pass, whatever bits were set.
        executeBindingsOn(personalizedHome);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personalizedHome
        flag 1 (0x2L): shopViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
