/*
 * Binds a ShopViewModel to a button layout that has an image view, a container and a caption text.
 * Setting the model, or a change in either of its two observable fields (product icon and product
 * caption), sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the object lock and updates only the views whose bits were set. The icon
 * goes to nonPopSurfaceViewer, and the caption goes to popItemCaption. A string formatted from the
 * caption becomes otherProductButton's content description, while the bold font is applied only on
 * a full invalidation.
 */
package com.branetec.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.R;

public class PersonalizedHomeNonPopButtonBindingImpl extends PersonalizedHomeNonPopButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both are null, so mapBindings has no included layouts and no id lookups to do and locates
     * all three views through their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public PersonalizedHomeNonPopButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of three views, and the private constructor below casts each
        // slot to its concrete view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PersonalizedHomeNonPopButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, matching the registration slots 0 and 1
        // used by updateRegistration in executeBindings.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags the views carried once they have been mapped into the bindings array.
        this.nonPopSurfaceViewer.setTag(null);
        this.otherProductButton.setTag(null);
        this.popItemCaption.setTag(null);
        setRootTag(root);
        // Ends construction with every view pending: invalidateAll replaces the all-ones initial
        // mask with 0x8, which still matches the 0xd, 0xe and 0x8 checks in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already selects every branch in
                // executeBindings, including the font step that no other bit reaches.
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
        // Only variable id 12 is handled; any other id returns false and leaves the binding
        // unchanged.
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
            // Bit 0x4 matches both the 0xd and 0xe masks, so a new model refreshes icon and
            // caption but not the font.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the icon field, 1 for the
        // caption field.
        switch (localFieldId) {
            case 0 :
                return onChangeShopViewModelPersonalizedProductIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeShopViewModelPersonalizedProductCaption((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShopViewModelPersonalizedProductIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ShopViewModelPersonalizedProductIcon, int fieldId) {
        // Only fieldId 0 counts as a change here; any other id returns false and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShopViewModelPersonalizedProductCaption(androidx.databinding.ObservableField<java.lang.String> ShopViewModelPersonalizedProductCaption, int fieldId) {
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
            // Copying and clearing under the same lock means a change arriving while bindings run
            // sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String otherProductButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption = null;
        android.graphics.drawable.Drawable ShopViewModelPersonalizedProductIconJavaLangObjectNull = null;
        com.branetec.mobile.library.builder.shop.ShopViewModel ShopViewModel = mShopViewModel;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ShopViewModelPersonalizedProductIcon = null;
        java.lang.String ShopViewModelPersonalizedProductCaptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> ShopViewModelPersonalizedProductCaption = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a caption change alone leaves 0x2; 0x2 & 0xd is 0, so the icon is neither
            // read nor re-set, while 0x2 & 0xe is non-zero and only the caption branch runs.
            if ((dirtyFlags & 0xdL) != 0) {

                if (ShopViewModel != null) {
                    // read ShopViewModel.personalizedProductIcon
                    ShopViewModelPersonalizedProductIcon = ShopViewModel.personalizedProductIcon;
                }
                // Runs even when the field is null, so slot 0 always follows the current model's
                // icon field, or none when there is no model.
                updateRegistration(0, ShopViewModelPersonalizedProductIcon);


                if (ShopViewModelPersonalizedProductIcon != null) {
                    // read ShopViewModel.personalizedProductIcon.get()
                    ShopViewModelPersonalizedProductIconJavaLangObjectNull = ShopViewModelPersonalizedProductIcon.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (ShopViewModel != null) {
                    // read ShopViewModel.personalizedProductCaption
                    ShopViewModelPersonalizedProductCaption = ShopViewModel.personalizedProductCaption;
                }
                // Slot 1 follows the caption field the same way, which is what routes its changes
                // to case 1 of onFieldChange.
                updateRegistration(1, ShopViewModelPersonalizedProductCaption);


                if (ShopViewModelPersonalizedProductCaption != null) {
                    // read ShopViewModel.personalizedProductCaption.get()
                    ShopViewModelPersonalizedProductCaptionGet = ShopViewModelPersonalizedProductCaption.get();
                }


                // read @string/sf_shop_navbar_personalized_product formatted with ShopViewModel.personalizedProductCaption.get()
                otherProductButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption = java.lang.String.format(otherProductButton.getResources().getString(R.string.sf_shop_navbar_personalized_product), ShopViewModelPersonalizedProductCaptionGet);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With no model the drawable stays null and is set as null.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.nonPopSurfaceViewer, ShopViewModelPersonalizedProductIconJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            if(getBuildSdkInt() >= 4) {
                this.otherProductButton.setContentDescription(otherProductButtonAndroidStringSfShopNavbarPersonalizedProductMShopViewModelPersonalizedProductCaption);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.popItemCaption, ShopViewModelPersonalizedProductCaptionGet);
        }
        // Only a full invalidation reaches this, so the bold font is applied after construction
        // and on later invalidateAll calls, not on model or field changes.
        if ((dirtyFlags & 0x8L) != 0) {

            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.popItemCaption, "bold");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopViewModel.personalizedProductIcon
        flag 1 (0x2L): shopViewModel.personalizedProductCaption
        flag 2 (0x4L): shopViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
