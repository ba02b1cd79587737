package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.annotation.q0;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c;
import androidx.databinding.m;

import com.branetec.mobile.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;

/**
 * Base binding for shop_screen_personalized_navbar. The public fields are its views and included
 * bindings, and a subclass supplies setViewModel.
 */
public abstract class ShopScreenPersonalizedNavbarBinding extends ViewDataBinding {
  @o0
  public final ProgressBar createPopProjectProgress;

  @o0
  public final AppCompatButton navBarLocalPhotosButton;

  @o0
  public final AppCompatButton navBarProjectsButton;

  @o0
  public final PersonalizedHomeNonPopButtonBinding nonPopLayout;

  @o0
  public final PersonalizedNavbarCreditsBannerBinding nonUserCreditsInfo;

  /**
   * popLayout and nonPopLayout are separate included bindings with different types.
   */
  @o0
  public final PersonalizedHomePopButtonBinding popLayout;

  @o0
  public final FrameLayout popProjectButton;

  /**
   * userCreditsInfo and nonUserCreditsInfo share one banner binding type but are two distinct
   * includes.
   */
  @o0
  public final PersonalizedNavbarCreditsBannerBinding userCreditsInfo;

  @o0
  public final TextView userGreeting;

  /**
   * The base class only stores the value set through setViewModel; it does not bind it.
   */
  @c
  protected ShopViewModel mViewModel;

  protected ShopScreenPersonalizedNavbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar createPopProjectProgress, AppCompatButton navBarLocalPhotosButton,
      AppCompatButton navBarProjectsButton, PersonalizedHomeNonPopButtonBinding nonPopLayout,
      PersonalizedNavbarCreditsBannerBinding nonUserCreditsInfo,
      PersonalizedHomePopButtonBinding popLayout, FrameLayout popProjectButton,
      PersonalizedNavbarCreditsBannerBinding userCreditsInfo, TextView userGreeting) {
    // _localFieldCount comes from the subclass and is passed to the base unchanged.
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

  public abstract void setViewModel(@q0 ShopViewModel viewModel);

  @q0
  public ShopViewModel getViewModel() {
    return mViewModel;
  }

  @o0
  public static ShopScreenPersonalizedNavbarBinding inflate(@o0 LayoutInflater inflater) {
    // This uses the same default component, m.i(), as the bind(View) overload.
    return inflate(inflater, m.i());
  }

  @o0
  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding inflate(@o0 LayoutInflater inflater,
      @q0 Object component) {
    // The layout is inflated with no parent and not attached, so the caller must add the root
    // view.
    return ViewDataBinding.<ShopScreenPersonalizedNavbarBinding>inflateInternal(inflater, R.layout.shop_screen_personalized_navbar, null, false, component);
  }

  @o0
  public static ShopScreenPersonalizedNavbarBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, m.i());
  }

  @o0
  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot, @q0 Object component) {
    return ViewDataBinding.<ShopScreenPersonalizedNavbarBinding>inflateInternal(inflater, R.layout.shop_screen_personalized_navbar, root, attachToRoot, component);
  }

  /**
   * The view must already be inflated from shop_screen_personalized_navbar, because binding looks
   * it up by that layout id.
   */
  public static ShopScreenPersonalizedNavbarBinding bind(@o0 View view) {
    return bind(view, m.i());
  }

  @Deprecated
  public static ShopScreenPersonalizedNavbarBinding bind(@o0 View view, @q0 Object component) {
    return (ShopScreenPersonalizedNavbarBinding)bind(component, view, R.layout.shop_screen_personalized_navbar);
  }
}
