package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.annotation.q0;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.ui.shop.CategoryListAdapter;

/**
 * Base binding for shop_category_item. It holds five views and three variables: the click
 * listener, the shop tile and the personalized-home flag.
 */
public abstract class ShopCategoryItemBinding extends ViewDataBinding {
  @o0
  public final TextView categoryStartingPrice;

  @o0
  public final ImageView categoryTileImage;

  @o0
  public final TextView categoryTitleBottom;

  @o0
  public final TextView categoryTitleTop;

  @o0
  public final ConstraintLayout shopTileView;

  @c
  protected CategoryListAdapter.CategoryNavigationListener mCategoryOnClick;

  @c
  protected CategoryShopTile mShopTile;

  /**
   * A boxed Boolean, so null is a separate state from false and is returned unchanged by the
   * getter.
   */
  @c
  protected Boolean mShowPersonalizedHome;

  protected ShopCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView categoryStartingPrice, ImageView categoryTileImage, TextView categoryTitleBottom,
      TextView categoryTitleTop, ConstraintLayout shopTileView) {
    // The views are assigned once here and are final afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryStartingPrice = categoryStartingPrice;
    this.categoryTileImage = categoryTileImage;
    this.categoryTitleBottom = categoryTitleBottom;
    this.categoryTitleTop = categoryTitleTop;
    this.shopTileView = shopTileView;
  }

  /**
   * Setters are left to the subclass; each getter returns the last value set, or null before any
   * set.
   */
  public abstract void setCategoryOnClick(
      @q0 CategoryListAdapter.CategoryNavigationListener categoryOnClick);

  @q0
  public CategoryListAdapter.CategoryNavigationListener getCategoryOnClick() {
    return mCategoryOnClick;
  }

  public abstract void setShopTile(@q0 CategoryShopTile shopTile);

  @q0
  public CategoryShopTile getShopTile() {
    return mShopTile;
  }

  public abstract void setShowPersonalizedHome(@q0 Boolean showPersonalizedHome);

  @q0
  public Boolean getShowPersonalizedHome() {
    return mShowPersonalizedHome;
  }

  @o0
  public static ShopCategoryItemBinding inflate(@o0 LayoutInflater inflater) {
    // Overloads that take no component pass androidx.databinding.m.i() as the component.
    return inflate(inflater, androidx.databinding.m.i());
  }

  @o0
  public static ShopCategoryItemBinding inflate(@o0 LayoutInflater inflater, @q0 ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.m.i());
  }

  @Deprecated
  @o0
  public static ShopCategoryItemBinding inflate(@o0 LayoutInflater inflater, @q0 ViewGroup root,
      boolean attachToRoot, @q0 Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.shop_category_item, root, attachToRoot, component);
  }

  @Deprecated
  @o0
  public static ShopCategoryItemBinding inflate(@o0 LayoutInflater inflater, @q0 Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.inflateInternal(inflater, R.layout.shop_category_item, null, false, component);
  }

  public static ShopCategoryItemBinding bind(@o0 View view) {
    return bind(view, androidx.databinding.m.i());
  }

  @Deprecated
  public static ShopCategoryItemBinding bind(@o0 View view, @q0 Object component) {
    // The view is expected to be the root of an inflated shop_category_item.
    return (ShopCategoryItemBinding)ViewDataBinding.bind(component, view, R.layout.shop_category_item);
  }
}
