/*
 * Concrete binding that keeps the failed-order title in sync with the view model's orderStatus
 * observable. mDirtyFlags records what needs rebinding: 0x1 means orderStatus changed, 0x2 means a
 * new view model was set, and 0x4 means a full bind was requested by invalidateAll. Setters and
 * observable callbacks only set bits and request a rebind. executeBindings then takes and clears
 * the bits under a lock, re-registers the observer on the current orderStatus, applies fonts on a
 * full bind, and sets the title text.
 */
package com.branetec.mobile.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.branetec.mobile.library.BR;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.history.OrderInfoViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class FailedOrderDescriptionContainerBindingImpl extends FailedOrderDescriptionContainerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Only the divider is looked up by id, into slot 3. The other three slots come from tagged
    // views in the layout, which is why the constructor clears their tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.orderFailedDivider, 3);
  }

  /**
   * Starts with every bit set until the constructor's invalidateAll replaces it with 4L.
   */
  private long mDirtyFlags = -1L;
  public FailedOrderDescriptionContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the size of the bindings array: the root, the title, the description and the divider.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FailedOrderDescriptionContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 1 is the one watched observable, orderStatus. The array order is 0
    // for the root layout, 1 for the title, 2 for the description and 3 for the divider.
    super(bindingComponent, root, 1
        , (TextView) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[0]
        );
    this.orderFailedDesc.setTag(null);
    this.orderFailedTitle.setTag(null);
    this.orderStatusDesc.setTag(null);
    // Tags the root with this binding so that a later bind on the same view can find it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only bit 0x4 is enough for a full bind, because executeBindings tests the 0x7
        // mask for the text and 0x4 for the fonts.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including one left from a change not yet bound, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other variable id returns false, which tells the caller that this layout has no such
    // variable.
    if (BR.orderInfoViewModel == variableId) {
      setOrderInfoViewModel((OrderInfoViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOrderInfoViewModel(@Nullable OrderInfoViewModel OrderInfoViewModel) {
    // The field is written outside the lock and only the dirty bit is set inside it. The next
    // executeBindings then reads whatever model was stored last.
    this.mOrderInfoViewModel = OrderInfoViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.orderInfoViewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is orderStatus, registered by updateRegistration(0, …) in executeBindings.
        // Any other id is ignored.
        return onChangeOrderInfoViewModelOrderStatus((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeOrderInfoViewModelOrderStatus(ObservableField<String> OrderInfoViewModelOrderStatus, int fieldId) {
    // Only a change reported as BR._all marks the status dirty; any other field id returns false
    // and leaves the flags unchanged.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are snapshotted and cleared together, so a change that arrives while this pass
      // runs sets fresh bits for the next pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ObservableField<String> OrderInfoViewModelOrderStatus = null;
    String orderInfoViewModelOrderStatusGet = null;
    OrderInfoViewModel orderInfoViewModel = mOrderInfoViewModel;

    // Any of the three bits triggers this block, so the status is re-read after a new model, a
    // status change or a full bind.
    if ((dirtyFlags & 0x7L) != 0) {
                if (orderInfoViewModel != null) {
                    // read orderInfoViewModel.orderStatus
                    OrderInfoViewModelOrderStatus = orderInfoViewModel.getOrderStatus();
                }
                // Registering null drops the previous observer. After a model swap, this keeps
                // slot 0 watching only the current model's orderStatus.
                updateRegistration(0, OrderInfoViewModelOrderStatus);

                if (OrderInfoViewModelOrderStatus != null) {
                    // read orderInfoViewModel.orderStatus.get()
                    orderInfoViewModelOrderStatusGet = OrderInfoViewModelOrderStatus.get();
                }
    }
    // The fonts are applied only on a full bind, not on every status change or model swap.
    if ((dirtyFlags & 0x4L) != 0) {
            FontUtils.setFont(this.orderFailedDesc, "regular");
            FontUtils.setFont(this.orderFailedTitle, "regular");
    }
    if ((dirtyFlags & 0x7L) != 0) {
            // The title receives null when either the model or its status is null.
            TextViewBindingAdapter.setText(this.orderFailedTitle, orderInfoViewModelOrderStatusGet);
    }
  }
  /* flag mapping
      flag 0 (0x1L): orderInfoViewModel.orderStatus
      flag 1 (0x2L): orderInfoViewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
