/*
 * Holds references to the views of the order_info_view layout and the bindable OrderInfoViewModel.
 * The view references include three nested bindings for included sub-layouts: the date header, the
 * failed-order description and the shipping info. Static inflate and bind factories create or
 * attach the binding using that layout id, and the overloads without a component pass
 * DataBindingUtil's default component. A concrete subclass must implement setOrderInfoViewModel to
 * store the model and schedule a rebind.
 */
package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.component.COrderComponent;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;

public abstract class OrderInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final COrderComponent orderComponent;

  @NonNull
  public final OrderHistoryDateContainerBinding orderDatePageTitle;

  @NonNull
  public final LinearLayout orderInfoLayoutContainer;

  @NonNull
  public final TextView orderNotFoundError;

  @NonNull
  public final FailedOrderDescriptionContainerBinding orderStatusDesc;

  @NonNull
  public final TextView orderStatusFailedPageFooterText;

  @NonNull
  public final ScrollView placedOrder;

  @NonNull
  public final ShippingInfoContainerBinding shippingInfoInclude;

  @Bindable
  protected OrderInfoViewModel mOrderInfoViewModel;

  /**
   * Receives views the subclass has already located in the inflated hierarchy, and keeps them in
   * final fields for direct access.
   */
  protected OrderInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingIndicator, COrderComponent orderComponent,
      OrderHistoryDateContainerBinding orderDatePageTitle, LinearLayout orderInfoLayoutContainer,
      TextView orderNotFoundError, FailedOrderDescriptionContainerBinding orderStatusDesc,
      TextView orderStatusFailedPageFooterText, ScrollView placedOrder,
      ShippingInfoContainerBinding shippingInfoInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.orderComponent = orderComponent;
    this.orderDatePageTitle = orderDatePageTitle;
    this.orderInfoLayoutContainer = orderInfoLayoutContainer;
    this.orderNotFoundError = orderNotFoundError;
    this.orderStatusDesc = orderStatusDesc;
    this.orderStatusFailedPageFooterText = orderStatusFailedPageFooterText;
    this.placedOrder = placedOrder;
    this.shippingInfoInclude = shippingInfoInclude;
  }

  @NonNull
  public static OrderInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Falls back to the process-wide default DataBindingComponent, which may be null if none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrderInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<OrderInfoViewBinding>inflateInternal(inflater, R.layout.order_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static OrderInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrderInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent, so the root element's layout parameters are not applied until the
    // caller attaches the view somewhere.
    return ViewDataBinding.<OrderInfoViewBinding>inflateInternal(inflater, R.layout.order_info_view, null, false, component);
  }

  public static OrderInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an order_info_view layout. The result is cast to this type.
    return (OrderInfoViewBinding)bind(component, view, R.layout.order_info_view);
  }

  @Nullable
  public OrderInfoViewModel getOrderInfoViewModel() {
    // Returns null until setOrderInfoViewModel has been called with a model.
    return mOrderInfoViewModel;
  }

  /**
   * Implementations store the model in mOrderInfoViewModel and request a rebind so that bound
   * views reflect it.
   */
  public abstract void setOrderInfoViewModel(@Nullable OrderInfoViewModel orderInfoViewModel);
}
