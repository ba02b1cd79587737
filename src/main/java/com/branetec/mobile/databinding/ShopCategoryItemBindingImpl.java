/*
 * Binds one shop category tile to a card with a top title, an image, a bottom title and a starting
 * price, and switches between a personalized-home look and a plain look. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later copies and
 * clears those bits under the object lock and updates only the views whose inputs changed, adding
 * higher bits during the pass to record which side of each condition was taken. Taps on the tile
 * come back through the numbered click callback, which reads the current tile and listener at tap
 * time and forwards the tile to the navigation listener.
 */
package com.branetec.mobile.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.branetec.mobile.generated.callback.OnClickListener;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealsCategoryShopTile;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.ui.shop.CategoryListAdapter;
import com.branetec.mobile.ui.shop.CategoryListAdapterKt;

public class ShopCategoryItemBindingImpl extends ShopCategoryItemBinding implements com.branetec.mobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Both are null because the layout has no included layouts and no views found by id only,
        // so mapBindings finds the five views by their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Created once in the constructor and attached only on a full rebind; its id 1 routes taps to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ShopCategoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the five tagged views of the layout as an array, with the root
        // ConstraintLayout at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ShopCategoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange has no cases. The array order maps index 4 to the price, 2 to the image, 3
        // to the bottom title, 1 to the top title and 0 to the root.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clearing the tags removes the binding markers from the views once they have been found.
        this.categoryStartingPrice.setTag(null);
        this.categoryTileImage.setTag(null);
        this.categoryTitleBottom.setTag(null);
        this.categoryTitleTop.setTag(null);
        this.shopTileView.setTag(null);
        // Links this binding to the root view so a later lookup of that view finds this binding.
        setRootTag(root);
        mCallback1 = new com.branetec.mobile.generated.callback.OnClickListener(this, 1);
        // The first pass must write every view, so the full-invalidation bit is set; every mask
        // tested in executeBindings includes 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough here, because 0x8 already selects every
                // update that the lower bits would select.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, including 0x4 on its own, even though that bit updates no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the ones each setter passes to notifyPropertyChanged; an unknown id leaves
        // the binding untouched and returns false.
        if (11 == variableId) {
            setShopTile((com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile) variable);
        }
        else if (13 == variableId) {
            setShowPersonalizedHome((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setCategoryOnClick((com.branetec.mobile.ui.shop.CategoryListAdapter.CategoryNavigationListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit layout of mDirtyFlags: 0x1 tile, 0x2 personalized flag, 0x4 click listener, 0x8 full
     * invalidation.
     */
    public void setShopTile(@Nullable com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile ShopTile) {
        this.mShopTile = ShopTile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setShowPersonalizedHome(@Nullable Boolean ShowPersonalizedHome) {
        this.mShowPersonalizedHome = ShowPersonalizedHome;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setCategoryOnClick(@Nullable com.branetec.mobile.ui.shop.CategoryListAdapter.CategoryNavigationListener CategoryOnClick) {
        // The listener is read only when the tile is tapped, so its bit 0x4 drives no update in
        // executeBindings.
        this.mCategoryOnClick = CategoryOnClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass sets its
        // bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile shopTile = mShopTile;
        java.lang.Boolean showPersonalizedHome = mShowPersonalizedHome;
        java.lang.String shopTileName = null;
        java.lang.String shopTileImageUrl = null;
        java.lang.String shopTilePrice = null;
        java.lang.String shopTileDescription = null;
        java.lang.String shopTileTitle = null;
        java.lang.String stringFormatShopCategoryListItemShopTileName = null;
        boolean shopTileNameIsEmpty = false;
        boolean shopTilePriceIsEmpty = false;
        int shopTilePriceIsEmptyInt20Int9 = 0;
        boolean safeUnboxShowPersonalizedHome = false;
        boolean isDealsTile = false;
        int showPersonalizedHomeViewVISIBLEViewGONE = 0;
        int showPersonalizedHomeViewGONEViewVISIBLE = 0;
        int isDealsTileColorYellowColorSmallFontColor = 0;
        int isDealsTileColorTrackingBackgroundColorWhite = 0;

        // 0x9 is the tile bit or the full bit. A null tile leaves name and price null, and
        // TextUtils.isEmpty treats null as empty, so both count as empty.
        if ((dirtyFlags & 0x9L) != 0) {

                if (shopTile != null) {
                    // read shopTile.name
                    shopTileName = shopTile.getName();
                    // read shopTile.imageUrl
                    shopTileImageUrl = shopTile.getImageUrl();
                    // read shopTile.price
                    shopTilePrice = shopTile.getPrice();
                }

                // read TextUtils.isEmpty(shopTile.name)
                shopTileNameIsEmpty = android.text.TextUtils.isEmpty(shopTileName);
                // read String.format(shopCategoryListItem, shopTile.name)
                stringFormatShopCategoryListItemShopTileName = java.lang.String.format(shopTileView.getResources().getString(R.string.sf_shop_category_list_item), shopTileName);
                // read TextUtils.isEmpty(shopTile.price)
                shopTilePriceIsEmpty = android.text.TextUtils.isEmpty(shopTilePrice);
            // 0x800 records an empty name and 0x400 a present one; 0x800 later decides whether the
            // description is read.
            if((dirtyFlags & 0x9L) != 0) {
                if(shopTileNameIsEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // 0x8000 records an empty price and 0x4000 a present one. The ems width then becomes
            // 20 for an empty price and 9 otherwise.
            if((dirtyFlags & 0x9L) != 0) {
                if(shopTilePriceIsEmpty) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                // read TextUtils.isEmpty(shopTile.price) ? 20 : 9
                shopTilePriceIsEmptyInt20Int9 = shopTilePriceIsEmpty ? 20 : 9;
        }
        // 0xb covers the tile, the flag and the full bit, since the deals check needs both inputs.
        // safeUnbox turns a null Boolean into false, so a null flag gives the plain look.
        if ((dirtyFlags & 0xbL) != 0) {

                // read safeUnbox(showPersonalizedHome)
                safeUnboxShowPersonalizedHome = safeUnbox(showPersonalizedHome);
            // 0x20080 or 0x10040 records the visibility branch, and 0x200 or 0x100 records the
            // branch used for the deals check.
            if((dirtyFlags & 0xaL) != 0) {
                if(safeUnboxShowPersonalizedHome) {
                        dirtyFlags |= 0x20080L;
                }
                else {
                        dirtyFlags |= 0x10040L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(safeUnboxShowPersonalizedHome) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Example: with the flag true the top title is VISIBLE while the bottom title and
            // price are GONE; with false or null the reverse holds.
            if((dirtyFlags & 0xaL) != 0) {
                // read showPersonalizedHome ? View.VISIBLE : View.GONE
                showPersonalizedHomeViewVISIBLEViewGONE = (safeUnboxShowPersonalizedHome) ? android.view.View.VISIBLE : android.view.View.GONE;
                // read showPersonalizedHome ? View.GONE : View.VISIBLE
                showPersonalizedHomeViewGONEViewVISIBLE = (safeUnboxShowPersonalizedHome) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        // the description is only needed when the name is empty, the deals check only in the personalized home
        if ((dirtyFlags & 0xa00L) != 0) {

                if ((dirtyFlags & 0x800L) != 0 && shopTile != null) {
                    // read shopTile.description
                    shopTileDescription = shopTile.getDescription();
                }
                // instanceof is false for a null tile, so a missing tile never gets the deals
                // colors.
                if ((dirtyFlags & 0x200L) != 0) {
                    // read shopTile instanceof DealsCategoryShopTile
                    isDealsTile = (shopTile instanceof com.branetec.mobile.library.checkout.datamodel.shop.DealsCategoryShopTile);
                }
        }
        // Example: a DealsCategoryShopTile with the flag false is treated as not a deals tile,
        // giving the small-font color and a white background.
        if ((dirtyFlags & 0xbL) != 0) {

                // read showPersonalizedHome ? (shopTile instanceof DealsCategoryShopTile) : false
                isDealsTile = safeUnboxShowPersonalizedHome ? isDealsTile : false;
            if((dirtyFlags & 0xbL) != 0) {
                if(isDealsTile) {
                        dirtyFlags |= 0x2020L;
                }
                else {
                        dirtyFlags |= 0x1010L;
                }
            }
                // read isDealsTile ? ColorYellow : ColorSmallFontColor
                isDealsTileColorYellowColorSmallFontColor = getColorFromResource(categoryTitleTop, isDealsTile ? R.color.sf_cnt_yellow : R.color.sf_small_font_color);
                // read isDealsTile ? ColorTrackingBackground : ColorWhite
                isDealsTileColorTrackingBackgroundColorWhite = getColorFromResource(shopTileView, isDealsTile ? R.color.multi_tracking_text_view_background : R.color.primary_white);
        }
        // Example: an empty name with description "Gifts" shows "Gifts" in both titles; a name
        // "Toys" shows "Toys" whatever the description is.
        if ((dirtyFlags & 0x9L) != 0) {
                // read TextUtils.isEmpty(shopTile.name) ? shopTile.description : shopTile.name
                shopTileTitle = shopTileNameIsEmpty ? shopTileDescription : shopTileName;
        }

        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.categoryStartingPrice, shopTilePrice);
            com.branetec.mobile.ui.shop.CategoryListAdapterKt.loadTilePreview(this.categoryTileImage, shopTileImageUrl);
            TextViewBindingAdapter.setText(this.categoryTitleBottom, shopTileTitle);
            this.categoryTitleBottom.setEms(shopTilePriceIsEmptyInt20Int9);
            TextViewBindingAdapter.setText(this.categoryTitleTop, shopTileTitle);
            // The content description is set only when the build SDK value is at least 4.
            if(getBuildSdkInt() >= 4) {
                shopTileView.setContentDescription(stringFormatShopCategoryListItemShopTileName);
            }
        }
        // Fonts and the click listener depend on no variable, so they are applied only on a full
        // invalidation and not on each tile change.
        if ((dirtyFlags & 0x8L) != 0) {

            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.categoryStartingPrice, "bold");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.categoryTitleBottom, "bold");
            com.branetec.mobile.library.commons.Util.FontUtils.setFont(this.categoryTitleTop, "bold");
            this.shopTileView.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.categoryStartingPrice.setVisibility(showPersonalizedHomeViewGONEViewVISIBLE);
            this.categoryTitleBottom.setVisibility(showPersonalizedHomeViewGONEViewVISIBLE);
            this.categoryTitleTop.setVisibility(showPersonalizedHomeViewVISIBLEViewGONE);
        }
        // convertColorToDrawable wraps the resolved color int as a drawable for the background.
        if ((dirtyFlags & 0xbL) != 0) {

            this.categoryTitleTop.setTextColor(isDealsTileColorYellowColorSmallFontColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.shopTileView, androidx.databinding.adapters.Converters.convertColorToDrawable(isDealsTileColorTrackingBackgroundColorWhite));
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // shopTile != null
        boolean shopTileJavaLangObjectNull = false;
        // !TextUtils.isEmpty(shopTile.imageUrl)
        boolean shopTileImageUrlIsEmply = false;
        // shopTile
        com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile shopTile = mShopTile;
        // categoryOnClick
        com.branetec.mobile.ui.shop.CategoryListAdapter.CategoryNavigationListener categoryOnClick = mCategoryOnClick;
        // shopTile.imageUrl
        java.lang.String shopTileImageUrl = null;

        // Navigation happens only when the tile is non-null, its image URL is non-empty and a
        // listener is set; otherwise the tap does nothing.
        shopTileJavaLangObjectNull = (shopTile) != (null);
        if (shopTileJavaLangObjectNull) {

            shopTileImageUrl = shopTile.getImageUrl();

            shopTileImageUrlIsEmply = android.text.TextUtils.isEmpty(shopTileImageUrl);
            // After the negation the variable is true when the URL is not empty.
            shopTileImageUrlIsEmply = !shopTileImageUrlIsEmply;
        }
        if (shopTileJavaLangObjectNull && shopTileImageUrlIsEmply) {
            if (categoryOnClick != null) {
                // callback
                categoryOnClick.navigateToCategoryProducts(shopTile);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
