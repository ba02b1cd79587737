/*
 * Declares the binding type for the personalized_home_pop_button layout: three view fields filled
 * once by the constructor and a bindable ShopViewModel that a concrete subclass sets. The static
 * inflate and bind methods either inflate that layout or wrap an already inflated view, and the
 * overloads without a component pass DataBindingUtil's default component.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;

public abstract class PersonalizedHomePopButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView popItemCaption;

  @NonNull
  public final LinearLayoutCompat popProjectButton;

  @NonNull
  public final RelativeLayout popSurfaceViewer;

  /**
   * Written by the subclass's setShopViewModel and read back by getShopViewModel; null until a
   * model is set.
   */
  @Bindable
  protected ShopViewModel mShopViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass registers.
   */
  protected PersonalizedHomePopButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView popItemCaption, LinearLayoutCompat popProjectButton, RelativeLayout popSurfaceViewer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popItemCaption = popItemCaption;
    this.popProjectButton = popProjectButton;
    this.popSurfaceViewer = popSurfaceViewer;
  }

  public abstract void setShopViewModel(@Nullable ShopViewModel shopViewModel);

  @Nullable
  public ShopViewModel getShopViewModel() {
    return mShopViewModel;
  }

  @NonNull
  public static PersonalizedHomePopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the four-argument overload, which inflates into root and
    // attaches only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PersonalizedHomePopButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PersonalizedHomePopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PersonalizedHomePopButtonBinding>inflateInternal(inflater, R.layout.personalized_home_pop_button, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PersonalizedHomePopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<PersonalizedHomePopButtonBinding>inflateInternal(inflater, R.layout.personalized_home_pop_button, null, false, component);
  }

  public static PersonalizedHomePopButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersonalizedHomePopButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from personalized_home_pop_button.
    return (PersonalizedHomePopButtonBinding)bind(component, view, R.layout.personalized_home_pop_button);
  }
}
