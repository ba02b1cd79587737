/*
 * Text layer view for a return address. It prints in the view model's return-address colour and
 * tells a listener each time text options are applied. createInstance configures the view with no
 * container id, then stores the layer, sets the print colour and attaches the listener. The
 * listener must be set before applyTextOptionsToTextView runs, because that method calls it
 * without a null check.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;

import f.a.c_2;
import f.a.u0.b_2;

public class ReturnAddressTextView extends EditableUserTextView {

  private EditCompleteListener mEditCompleteListener;

  public ReturnAddressTextView(Context context) {
    super(context);
  }

  public ReturnAddressTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReturnAddressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public interface EditCompleteListener {
    void onEditComplete();
  }

  public static ReturnAddressTextView createInstance(TextLayerItem layerItem, float resolution,
      double scaleFactor, ProductBuilderViewModel viewModel,
      TextEditorViewModel textViewEditViewModel, b_2 disposables, Context context,
      EditCompleteListener editCompleteListener) {

    ReturnAddressTextView view = new ReturnAddressTextView(context);

    // set user view attributes
    view.configure(layerItem, null, resolution, scaleFactor, viewModel, textViewEditViewModel, disposables);

    // Assigned again after configure has received the same layer.
    view.mTextLayerItem = layerItem;
    view.setPrintColor(viewModel.getReturnAddressTextPrintColor());
    view.setEditCompleteListener(editCompleteListener);

    return view;
  }

  /**
   * The listener fires before the parent applies the options, so it runs even if applying them
   * later fails.
   */
  @Override
  public c_2 applyTextOptionsToTextView(TextLayerItem layer) {
    //notify the listener that the text was edited
    mEditCompleteListener.onEditComplete();

    return super.applyTextOptionsToTextView(layer);
  }

  public void setEditCompleteListener(EditCompleteListener editCompleteListener) {
    mEditCompleteListener = editCompleteListener;
  }
}
