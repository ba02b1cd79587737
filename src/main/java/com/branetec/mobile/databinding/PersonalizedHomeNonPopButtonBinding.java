/*
 * Binds the personalized_home_non_pop_button layout, exposing its image view, button container and
 * caption plus a bindable shop view model. Every inflate and bind overload ends in ViewDataBinding
 * with R.layout.personalized_home_non_pop_button, and uses DataBindingUtil's default component
 * when none is passed.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;

public abstract class PersonalizedHomeNonPopButtonBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView nonPopSurfaceViewer;

  @NonNull
  public final LinearLayoutCompat otherProductButton;

  @NonNull
  public final TextView popItemCaption;

  /**
   * Holds the model returned by getShopViewModel; null until one is set.
   */
  @Bindable
  protected ShopViewModel mShopViewModel;

  /**
   * Views arrive already resolved by the caller; this constructor only stores them.
   */
  protected PersonalizedHomeNonPopButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView nonPopSurfaceViewer,
      LinearLayoutCompat otherProductButton, TextView popItemCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nonPopSurfaceViewer = nonPopSurfaceViewer;
    this.otherProductButton = otherProductButton;
    this.popItemCaption = popItemCaption;
  }

  /**
   * Abstract setter for the bindable model that getShopViewModel reads back.
   */
  public abstract void setShopViewModel(@Nullable ShopViewModel shopViewModel);

  @Nullable
  public ShopViewModel getShopViewModel() {
    return mShopViewModel;
  }

  @NonNull
  public static PersonalizedHomeNonPopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PersonalizedHomeNonPopButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PersonalizedHomeNonPopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation paths reach this call, which fixes the layout resource.
    return ViewDataBinding.<PersonalizedHomeNonPopButtonBinding>inflateInternal(inflater, R.layout.personalized_home_non_pop_button, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PersonalizedHomeNonPopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PersonalizedHomeNonPopButtonBinding>inflateInternal(inflater, R.layout.personalized_home_non_pop_button, null, false, component);
  }

  /**
   * Wraps an existing view of this layout rather than inflating a new one.
   */
  public static PersonalizedHomeNonPopButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersonalizedHomeNonPopButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for views inflated from personalized_home_non_pop_button.
    return (PersonalizedHomeNonPopButtonBinding)bind(component, view, R.layout.personalized_home_non_pop_button);
  }
}
