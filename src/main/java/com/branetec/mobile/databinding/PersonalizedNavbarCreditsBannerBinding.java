/*
 * Declares the binding type for the personalized_navbar_credits_banner layout. It holds six view
 * references, including a Barrier and a Guideline used for layout constraints, and a bindable
 * ShopViewModel stored as mVm. The static inflate and bind methods either inflate that layout or
 * wrap an existing view. The overloads without a component pass DataBindingUtil's default
 * component to the overload that takes one. A concrete subclass implements setVm, so mVm stays
 * null until that setter runs.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;

public abstract class PersonalizedNavbarCreditsBannerBinding extends ViewDataBinding {
  @NonNull
  public final TextView creditsCounterTxt;

  @NonNull
  public final TextView creditsGreetingTxt;

  @NonNull
  public final ImageView guestViewIcon;

  @NonNull
  public final AppCompatButton orderPrintsButton;

  @NonNull
  public final Barrier verticalBarrier;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Set through the subclass's setVm and returned by getVm; holding it here lets callers read the
   * model without knowing the concrete binding class.
   */
  @Bindable
  protected ShopViewModel mVm;

  /**
   * Each view reference is assigned once here and is final, so a binding always points at the
   * views of the layout it was created from.
   */
  protected PersonalizedNavbarCreditsBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView creditsCounterTxt, TextView creditsGreetingTxt,
      ImageView guestViewIcon, AppCompatButton orderPrintsButton, Barrier verticalBarrier,
      Guideline verticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.creditsCounterTxt = creditsCounterTxt;
    this.creditsGreetingTxt = creditsGreetingTxt;
    this.guestViewIcon = guestViewIcon;
    this.orderPrintsButton = orderPrintsButton;
    this.verticalBarrier = verticalBarrier;
    this.verticalGuideline = verticalGuideline;
  }

  /**
   * Passing null is allowed by the annotation; what it clears depends on the implementing class.
   */
  public abstract void setVm(@Nullable ShopViewModel vm);

  @Nullable
  public ShopViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static PersonalizedNavbarCreditsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; the view is added to
    // root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PersonalizedNavbarCreditsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PersonalizedNavbarCreditsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates personalized_navbar_credits_banner and returns the binding for its
    // root view.
    return ViewDataBinding.<PersonalizedNavbarCreditsBannerBinding>inflateInternal(inflater, R.layout.personalized_navbar_credits_banner, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PersonalizedNavbarCreditsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<PersonalizedNavbarCreditsBannerBinding>inflateInternal(inflater, R.layout.personalized_navbar_credits_banner, null, false, component);
  }

  public static PersonalizedNavbarCreditsBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersonalizedNavbarCreditsBannerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from personalized_navbar_credits_banner; the layout
    // id is passed so the right binding type can be chosen.
    return (PersonalizedNavbarCreditsBannerBinding)bind(component, view, R.layout.personalized_navbar_credits_banner);
  }
}
