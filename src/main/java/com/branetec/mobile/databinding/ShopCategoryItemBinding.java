/*
 * Abstract base binding for a shop category tile. It holds the starting-price text, tile image,
 * top and bottom title texts and the tile's ConstraintLayout. It also holds three bindable
 * variables, each with an abstract setter and a plain getter: a category click listener, the
 * CategoryShopTile and a nullable Boolean showPersonalizedHome. Static factories inflate or bind
 * R.layout.shop_category_item through ViewDataBinding, using the default component when none is
 * given.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.ui.shop.CategoryListAdapter;

public abstract class ShopCategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView categoryStartingPrice;

  @NonNull
  public final ImageView categoryTileImage;

  @NonNull
  public final TextView categoryTitleBottom;

  @NonNull
  public final TextView categoryTitleTop;

  @NonNull
  public final ConstraintLayout shopTileView;

  @Bindable
  protected CategoryListAdapter.CategoryNavigationListener mCategoryOnClick;

  @Bindable
  protected CategoryShopTile mShopTile;

  /**
   * A boxed Boolean, so besides true and false it may be null; the getter returns it as stored.
   */
  @Bindable
  protected Boolean mShowPersonalizedHome;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
   * tracks; the five views are kept exactly as passed, in this order.
   */
  protected ShopCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView categoryStartingPrice, ImageView categoryTileImage, TextView categoryTitleBottom,
      TextView categoryTitleTop, ConstraintLayout shopTileView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryStartingPrice = categoryStartingPrice;
    this.categoryTileImage = categoryTileImage;
    this.categoryTitleBottom = categoryTitleBottom;
    this.categoryTitleTop = categoryTitleTop;
    this.shopTileView = shopTileView;
  }

  /**
   * The setters are abstract, so a subclass decides how storing a value marks views for rebinding;
   * each getter only reads its protected field.
   */
  public abstract void setCategoryOnClick(
      @Nullable CategoryListAdapter.CategoryNavigationListener categoryOnClick);

  @Nullable
  public CategoryListAdapter.CategoryNavigationListener getCategoryOnClick() {
    return mCategoryOnClick;
  }

  public abstract void setShopTile(@Nullable CategoryShopTile shopTile);

  @Nullable
  public CategoryShopTile getShopTile() {
    return mShopTile;
  }

  public abstract void setShowPersonalizedHome(@Nullable Boolean showPersonalizedHome);

  @Nullable
  public Boolean getShowPersonalizedHome() {
    return mShowPersonalizedHome;
  }

  @NonNull
  public static ShopCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads that take no component pass androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShopCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.shop_category_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ShopCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the view is inflated detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.shop_category_item, null, false, component);
  }

  public static ShopCategoryItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopCategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of a shop_category_item layout.
    return (ShopCategoryItemBinding)ViewDataBinding.bind(component, view, R.layout.shop_category_item);
  }
}
