/*
 * Data binding class for the failed_order_description_container layout. It exposes the layout's
 * four views as final fields and keeps the bound OrderInfoViewModel in a @Bindable field. The
 * setter is abstract, so the concrete subclass decides how a new model triggers a rebind. Every
 * static inflate and bind factory passes this layout id to ViewDataBinding and uses
 * DataBindingUtil's default component unless one is given.
 */
package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;

public abstract class FailedOrderDescriptionContainerBinding extends ViewDataBinding {
  @NonNull
  public final TextView orderFailedDesc;

  @NonNull
  public final ImageView orderFailedDivider;

  @NonNull
  public final TextView orderFailedTitle;

  @NonNull
  public final RelativeLayout orderStatusDesc;

  /**
   * This field is null until the subclass setter stores a model, and the getter returns it
   * unchanged.
   */
  @Bindable
  protected OrderInfoViewModel mOrderInfoViewModel;

  /**
   * _localFieldCount is the number of observable fields that the subclass watches. The views are
   * handed in by the subclass from the bindings it mapped from the layout.
   */
  protected FailedOrderDescriptionContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView orderFailedDesc, ImageView orderFailedDivider,
      TextView orderFailedTitle, RelativeLayout orderStatusDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderFailedDesc = orderFailedDesc;
    this.orderFailedDivider = orderFailedDivider;
    this.orderFailedTitle = orderFailedTitle;
    this.orderStatusDesc = orderStatusDesc;
  }

  public abstract void setOrderInfoViewModel(@Nullable OrderInfoViewModel orderInfoViewModel);

  @Nullable
  public OrderInfoViewModel getOrderInfoViewModel() {
    return mOrderInfoViewModel;
  }

  /**
   * When attachToRoot is true, the inflated view is added to root; root also supplies the layout
   * params.
   */
  @NonNull
  public static FailedOrderDescriptionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FailedOrderDescriptionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // This overload and the root-less one below are the only factories that inflate; the
    // non-deprecated overloads delegate to them with the default component.
    return ViewDataBinding.<FailedOrderDescriptionContainerBinding>inflateInternal(inflater, R.layout.failed_order_description_container, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FailedOrderDescriptionContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FailedOrderDescriptionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflating with a null parent means any layout params that depend on a parent are not applied
    // until the caller adds the view somewhere.
    return ViewDataBinding.<FailedOrderDescriptionContainerBinding>inflateInternal(inflater, R.layout.failed_order_description_container, null, false, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static FailedOrderDescriptionContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FailedOrderDescriptionContainerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from failed_order_description_container, because the
    // layout id is what selects the binding class.
    return (FailedOrderDescriptionContainerBinding)bind(bindingComponent, view, R.layout.failed_order_description_container);
  }
}
