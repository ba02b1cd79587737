/*
 * Binds the base_shop_fragment layout. Each final field holds one view of that layout,
 * personalizedHome holds the binding of an included layout, and mShopViewModel holds the shop view
 * model that the concrete subclass forwards into the include. The static inflate and bind methods
 * all funnel into ViewDataBinding with R.layout.base_shop_fragment, and they use DataBindingUtil's
 * default component when none is given.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.ui.common.UploadProgressFloatingTab;
import com.branetec.mobile.ui.shop.CategoryFragmentNavBar;

public abstract class BaseShopFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View dropDownView;

  @NonNull
  public final View heroImageCarousel;

  @NonNull
  public final RecyclerView homeCategoryRecyclerView;

  @NonNull
  public final TextView homeScreenMoreProductsDividerText;

  @NonNull
  public final CategoryFragmentNavBar navBar;

  /**
   * Binding of the included personalized navbar layout rather than a plain view; its view model is
   * set from mShopViewModel during binding.
   */
  @NonNull
  public final ShopScreenPersonalizedNavbarBinding personalizedHome;

  @NonNull
  public final View promobanner;

  @NonNull
  public final View shopGreyout;

  @NonNull
  public final ProgressBar shopLoadProgress;

  @NonNull
  public final RecyclerView shopRecyclerView;

  @NonNull
  public final androidx.core.widget.NestedScrollView shopViewContainer;

  @NonNull
  public final UploadProgressFloatingTab uploadProgressTab;

  /**
   * Written by setShopViewModel and read back by getShopViewModel; null until a model is set.
   */
  @Bindable
  protected ShopViewModel mShopViewModel;

  /**
   * Receives views already looked up by the caller; _localFieldCount is the number of observable
   * fields the base class tracks for change callbacks.
   */
  protected BaseShopFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dropDownView, View heroImageCarousel, RecyclerView homeCategoryRecyclerView,
      TextView homeScreenMoreProductsDividerText, CategoryFragmentNavBar navBar,
      ShopScreenPersonalizedNavbarBinding personalizedHome, View promobanner, View shopGreyout,
      ProgressBar shopLoadProgress, RecyclerView shopRecyclerView,
      androidx.core.widget.NestedScrollView shopViewContainer,
      UploadProgressFloatingTab uploadProgressTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dropDownView = dropDownView;
    this.heroImageCarousel = heroImageCarousel;
    this.homeCategoryRecyclerView = homeCategoryRecyclerView;
    this.homeScreenMoreProductsDividerText = homeScreenMoreProductsDividerText;
    this.navBar = navBar;
    this.personalizedHome = personalizedHome;
    this.promobanner = promobanner;
    this.shopGreyout = shopGreyout;
    this.shopLoadProgress = shopLoadProgress;
    this.shopRecyclerView = shopRecyclerView;
    this.shopViewContainer = shopViewContainer;
    this.uploadProgressTab = uploadProgressTab;
  }

  /**
   * The concrete binding stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setShopViewModel(@Nullable ShopViewModel shopViewModel);

  @Nullable
  public ShopViewModel getShopViewModel() {
    return mShopViewModel;
  }

  @NonNull
  public static BaseShopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root and attachToRoot behave as in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BaseShopFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view is not attached and no parent layout params are
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseShopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation passes through this call, which fixes the layout to base_shop_fragment.
    return ViewDataBinding.<BaseShopFragmentBinding>inflateInternal(inflater, R.layout.base_shop_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BaseShopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseShopFragmentBinding>inflateInternal(inflater, R.layout.base_shop_fragment, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout instead of inflating a new one.
   */
  public static BaseShopFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseShopFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from base_shop_fragment.
    return (BaseShopFragmentBinding)bind(component, view, R.layout.base_shop_fragment);
  }
}
