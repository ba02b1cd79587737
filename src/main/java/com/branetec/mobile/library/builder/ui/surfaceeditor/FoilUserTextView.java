/*
 * Shows a text layer on the design surface that edits through the foil text dialog. The factory
 * configures the view with the layer, sku id, resolution, scale factor, view models and
 * disposables, and the createTextEditor override makes the inherited editing flow open
 * FoilTextEditorDialogFragment.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;

import io.reactivex.disposables.CompositeDisposable;

public class FoilUserTextView extends EditableUserTextView {

   public static FoilUserTextView createInstance(TextLayerItem textLayer,
                                                 String skuId,
                                                 float resolution,
                                                 double scaleFactorMain,
                                                 ProductBuilderViewModel productViewModel,
                                                 TextEditorViewModel surfaceEditorViewModel,
                                                 CompositeDisposable disposables,
                                                 Context context) {
      FoilUserTextView surfaceView = new FoilUserTextView(context);
      // Passes false to configure, next to the sku id, resolution, scale factor, both view models
      // and the shared disposables.
      surfaceView.configure(textLayer, skuId, false, resolution, scaleFactorMain, productViewModel, surfaceEditorViewModel, disposables);
      return surfaceView;
   }

   public FoilUserTextView(Context context) {
      super(context);
   }

   public FoilUserTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FoilUserTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected TextEditorDialogFragment createTextEditor() {
      // Uses the sku id from mViewModel together with the layer, resolution and scale factor that
      // configure stored.
      return FoilTextEditorDialogFragment.createFoilTextEditorDialogFragment(mTextLayerItem, mViewModel.getSku().get_id(), mResolution, mScaleFactorMain);
   }

}
