/*
 * Holds the view references of the personalized shop navbar layout and provides the static
 * factories that create or attach it, leaving the view-model setter to a subclass. All inflate and
 * bind overloads end in ViewDataBinding helpers with the navbar layout id, and the shorter
 * overloads supply DataBindingUtil's default component. Four fields are nested bindings of
 * included layouts, and two of them share the credits-banner type, one for users and one for
 * non-users.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;

public abstract class ShopScreenPersonalizedNavbarBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar createPopProjectProgress;

  @NonNull
  public final AppCompatButton navBarLocalPhotosButton;

  @NonNull
  public final AppCompatButton navBarProjectsButton;

  @NonNull
  public final PersonalizedHomeNonPopButtonBinding nonPopLayout;

  @NonNull
  public final PersonalizedNavbarCreditsBannerBinding nonUserCreditsInfo;

  @NonNull
  public final PersonalizedHomePopButtonBinding popLayout;

  @NonNull
  public final FrameLayout popProjectButton;

  @NonNull
  public final PersonalizedNavbarCreditsBannerBinding userCreditsInfo;

  @NonNull
  public final TextView userGreeting;

  @Bindable
  protected ShopViewModel mViewModel;

  /**
   * Only stores the view and nested-binding references found by the subclass; the local field
   * count goes to ViewDataBinding unchanged.
   */
  protected ShopScreenPersonalizedNavbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar createPopProjectProgress, AppCompatButton navBarLocalPhotosButton,
      AppCompatButton navBarProjectsButton, PersonalizedHomeNonPopButtonBinding nonPopLayout,
      PersonalizedNavbarCreditsBannerBinding nonUserCreditsInfo,
      PersonalizedHomePopButtonBinding popLayout, FrameLayout popProjectButton,
      PersonalizedNavbarCreditsBannerBinding userCreditsInfo, TextView userGreeting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createPopProjectProgress = createPopProjectProgress;
    this.navBarLocalPhotosButton = navBarLocalPhotosButton;
    this.navBarProjectsButton = navBarProjectsButton;
    this.nonPopLayout = nonPopLayout;
    this.nonUserCreditsInfo = nonUserCreditsInfo;
    this.popLayout = popLayout;
    this.popProjectButton = popProjectButton;
    this.userCreditsInfo = userCreditsInfo;
    this.userGreeting = userGreeting;
  }

  /**
   * Implemented by the subclass, which stores the model and triggers a rebind.
   */
  public abstract void setViewModel(@Nullable ShopViewModel viewModel);

  @Nullable
  public ShopViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ShopScreenPersonalizedNavbarBinding inflate(@NonNull LayoutInflater inflater) {
    // This uses the same default component, DataBindingUtil.getDefaultComponent(), as the bind(View) overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the inflated view comes back unattached.
    return ViewDataBinding.<ShopScreenPersonalizedNavbarBinding>inflateInternal(inflater, R.layout.shop_screen_personalized_navbar, null, false, component);
  }

  @NonNull
  public static ShopScreenPersonalizedNavbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated overload below, but with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopScreenPersonalizedNavbarBinding>inflateInternal(inflater, R.layout.shop_screen_personalized_navbar, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ShopScreenPersonalizedNavbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds with the navbar layout id and casts the result to this type.
    return (ShopScreenPersonalizedNavbarBinding)bind(component, view, R.layout.shop_screen_personalized_navbar);
  }
}
