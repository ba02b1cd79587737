/*
 * Data binding class for the order_history_date_container layout. It exposes five views as final
 * fields and holds three @Bindable values: a failed-order flag, an app-order flag and an order
 * date. The getters only return the stored fields, and the setters are abstract, so the concrete
 * subclass handles storing a value and rebinding. The static inflate and bind factories follow the
 * same pattern as the other layout bindings, passing this layout id and the default component
 * unless one is given.
 */
package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branetec.mobile.library.R;

public abstract class OrderHistoryDateContainerBinding extends ViewDataBinding {
  @NonNull
  public final TextView appOrderOriginLabelText;

  @NonNull
  public final TextView contactSupport;

  @NonNull
  public final ImageView orderHistoryTitleDivider;

  @NonNull
  public final TextView todayDateTxt;

  @NonNull
  public final TextView webOrderOriginLabelText;

  /**
   * Both flags are boxed Booleans, so null, meaning not set, is distinct from false.
   */
  @Bindable
  protected Boolean mFailedOrder;

  @Bindable
  protected Boolean mIsAppOrder;

  /**
   * The date is kept as an already formatted String, and the layout does no date parsing or
   * formatting here.
   */
  @Bindable
  protected String mOrderDate;

  /**
   * The views are supplied by the subclass from the bindings it mapped, and _localFieldCount is
   * the number of observables it watches.
   */
  protected OrderHistoryDateContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView appOrderOriginLabelText, TextView contactSupport,
      ImageView orderHistoryTitleDivider, TextView todayDateTxt, TextView webOrderOriginLabelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appOrderOriginLabelText = appOrderOriginLabelText;
    this.contactSupport = contactSupport;
    this.orderHistoryTitleDivider = orderHistoryTitleDivider;
    this.todayDateTxt = todayDateTxt;
    this.webOrderOriginLabelText = webOrderOriginLabelText;
  }

  /**
   * The getters below return the fields directly, which stay null unless a setter has stored a
   * value.
   */
  public abstract void setFailedOrder(@Nullable Boolean failedOrder);

  @Nullable
  public Boolean getFailedOrder() {
    return mFailedOrder;
  }

  public abstract void setIsAppOrder(@Nullable Boolean isAppOrder);

  @Nullable
  public Boolean getIsAppOrder() {
    return mIsAppOrder;
  }

  public abstract void setOrderDate(@Nullable String orderDate);

  @Nullable
  public String getOrderDate() {
    return mOrderDate;
  }

  @NonNull
  public static OrderHistoryDateContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrderHistoryDateContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // This overload and the root-less one below are the only factories that inflate; the other
    // inflate overloads delegate to them with DataBindingUtil's default component.
    return ViewDataBinding.<OrderHistoryDateContainerBinding>inflateInternal(inflater, R.layout.order_history_date_container, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static OrderHistoryDateContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OrderHistoryDateContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent, any layout params that depend on a parent are not applied until the
    // caller adds the view.
    return ViewDataBinding.<OrderHistoryDateContainerBinding>inflateInternal(inflater, R.layout.order_history_date_container, null, false, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static OrderHistoryDateContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderHistoryDateContainerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes the view came from order_history_date_container, whose layout id selects
    // the binding class.
    return (OrderHistoryDateContainerBinding)bind(bindingComponent, view, R.layout.order_history_date_container);
  }
}
