/*
 * Text layer view for foil text, which behaves like the editable text view except that editing
 * opens the foil text editor dialog. createInstance builds the view from a context and then hands
 * the layer, container id, sizing values, view models and disposables to configure in one call.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;

import f.a.u0.b_2;

public class FoilUserTextView extends EditableUserTextView {

  public FoilUserTextView(Context context) {
    super(context);
  }

  public FoilUserTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FoilUserTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The dialog is built from the layer shown by this view, the id of the view model's current SKU,
   * and the resolution and main scale factor kept by the parent class.
   */
  @Override
  protected TextEditorDialogFragment createTextEditor() {
    return FoilTextEditorDialogFragment.createFoilTextEditorDialogFragment(mTextLayerItem,
        mViewModel.getSku().get_id(), mResolution, mScaleFactorMain);
  }

  public static FoilUserTextView createInstance(TextLayerItem layerItem, String containerId,
      float resolution, double scaleFactor, ProductBuilderViewModel viewModel,
      TextEditorViewModel textViewEditViewModel,
      b_2 disposables, Context context) {

    FoilUserTextView view = new FoilUserTextView(context);

    // set user view attributes

    view.configure(layerItem, containerId, resolution, scaleFactor, viewModel, textViewEditViewModel, disposables);

    return view;
  }

}
