package com.branetec.mobile.builder.ui.surfaceeditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;

import f.a.u0.CompositeDisposable;

/**
 * A UserTextView that opens a text editor dialog when clicked.
 */
public class EditableUserTextView extends UserTextView {


	protected ProductBuilderViewModel mViewModel;

	// Holds the text editor state, such as the last used font.
	protected TextEditorViewModel mTextEditorViewModel;

	// Used to dispose of RxJava resources.
	protected CompositeDisposable mCompositeDisposable;

	/**
	 * Passed to the text editor by createTextEditor; it starts as "color" and can be changed with
	 * setPrintColor.
	 */
	protected String printColor = "color";



	///////////////////////////////////////////////////////////////////////////
	// Class Constructors
	///////////////////////////////////////////////////////////////////////////

	public EditableUserTextView(final Context context) {
		super(context);
	}


	public EditableUserTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}


	public EditableUserTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * Copies the last used font onto a layer whose text is null or empty, and leaves a layer with
	 * text alone. The font asset and the content's user-data asset id are set together so they
	 * name the same font. Nothing happens when mViewModel is null or no last font is stored.
	 */
	private void applyLastUsedFontIfEmpty(TextLayerItem mTextLayerItem) {
		if( mViewModel != null ) {
			FontDesignAsset lastUsedFont = mTextEditorViewModel.getLastUsedFont();
			if( lastUsedFont != null && TextUtils.isEmpty(mTextLayerItem.getText()) ) {
				mTextLayerItem.setFontAsset(lastUsedFont);
				mTextLayerItem.getContent().getUserData().setAssetId(lastUsedFont.getId());
			}
		}
	}


	///////////////////////////////////////////////////////////////////////////
	//start of static factory constructor
	///////////////////////////////////////////////////////////////////////////


	/**
	 * Static factory constructor.
	 *
	 * @param inTextLayerItem      The model holding the information needed to reconstruct this
	 *                             EditableUserTextView.
	 * @param inSurfaceName        The name of the surface in the surface model to which the EditableUserTextView belongs.
	 * @param inSurfaceResolution  The scale factor of the pixmap associated with the surface.
	 * @param inScaleFactorMainDpi The scale factor of the production-sized pixmap, used to scale the point sizes
	 *                             provided in the Product definition (or user selection) to the ProductBuilder's current scale.
	 * @param inCompositeDisposable   CompositeDisposable to dispose of RxJava objects.
	 * @param inContext            The current Context within which the EditableUserTextView is being created.
	 */
	public static EditableUserTextView createInstance(TextLayerItem inTextLayerItem,
                                                      String inSurfaceName,
                                                      float inSurfaceResolution,
		                                              double inScaleFactorMainDpi,
                                                      ProductBuilderViewModel inViewModel,
                                                      TextEditorViewModel inTextEditorViewModel,
                                                      CompositeDisposable inCompositeDisposable,
                                                      Context inContext) {
		EditableUserTextView lEditableUserTextView;
		// Only the context constructor is used here; all layer, scale and view-model state comes
		// from configure below.
		lEditableUserTextView = new EditableUserTextView(inContext);

		lEditableUserTextView.configure(inTextLayerItem, inSurfaceName, inSurfaceResolution, inScaleFactorMainDpi,
			inViewModel, inTextEditorViewModel, inCompositeDisposable);
		return lEditableUserTextView;

	}


	///////////////////////////////////////////////////////////////////////////
	//start of initialization methods
	///////////////////////////////////////////////////////////////////////////


	/**
	 * Initializes the new instance values.
	 *
	 * @param inTextLayerItem      The model holding the information needed to reconstruct this
	 *                             UserTextView.
	 * @param inSurfaceName        The name of the surface in the surface model to which the UserTextView belongs.
	 * @param inSurfaceResolution  The scale factor of the pixmap associated with the surface.
	 * @param inScaleFactorMainDpi The scale factor of the production-sized pixmap, used to scale the point sizes
	 *                             provided in the Product definition (or user selection) to the ProductBuilder's current scale.
	 * @param inCompositeDisposable   CompositeDisposable to dispose of RxJava objects.
	 */
	protected void configure(TextLayerItem inTextLayerItem,
                             String inSurfaceName,
                             float inSurfaceResolution,
		                     double inScaleFactorMainDpi,
                             ProductBuilderViewModel inViewModel,
                             TextEditorViewModel inTextEditorViewModel,
                             CompositeDisposable inCompositeDisposable) {
		// The surface name and scales are set by the parent first; the editor built on click reads
		// mResolution and mScaleFactorMain from it.
		super.configure(inSurfaceName, inSurfaceResolution, inScaleFactorMainDpi);
		mTextLayerItem = inTextLayerItem;
		mViewModel = inViewModel;
		mCompositeDisposable = inCompositeDisposable;
		mTextEditorViewModel = inTextEditorViewModel;


		// Each click runs the same steps again, so the last used font is checked again every time
		// the editor opens.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // This must run before createTextEditor so the dialog is built from the layer with
                // the font already applied.
                applyLastUsedFontIfEmpty(mTextLayerItem);

			    //show controls for the TextLayerItem
                TextEditorDialogFragment lEditTextDialog = createTextEditor();
                // The view's context must be a ProductBuilderActivity, or this cast throws.
                lEditTextDialog.show(((ProductBuilderActivity) getContext()).getSupportFragmentManager().beginTransaction(),
                        "textEditorDialog");
                // mViewModel must be set by configure before the first click; it is used here and
                // in createTextEditor without a null check.
                TrackingManager.getInstance().trackBuilderEditText(getContext(), mViewModel.getSku());
            }
        });
	}


	/**
	 * Subclasses can override this to open a different editor. It sends the sku id, both scales
	 * and the current printColor.
	 */
	protected TextEditorDialogFragment createTextEditor() {
	    return TextEditorDialogFragment.createTextEditorDialogFragment(mTextLayerItem,
                mViewModel.getSku().get_id(), mResolution, mScaleFactorMain, printColor);
    }


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Setters and Getters
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////


	public String getPrintColor() {
        return printColor;
    }


	public void setPrintColor(final String inPrintColor) { printColor = inPrintColor; }
}
