/*
 * Builds a text view for a product text layer that opens a text editor dialog when tapped. The
 * factory constructs the view and then configures it, storing the layer, both view models and the
 * single-line flag in fields. The click handler reads those fields at tap time: it may give an
 * empty layer the last used font, builds the dialog from the layer, the SKU id, the scale values
 * and the print color, shows it, and reports the edit to tracking.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * View representing a UserText View that, upon clicks, opens a text editor dialog fragment.
 *
 */
public class EditableUserTextView extends UserTextView {

    protected TextEditorViewModel mTextEditorViewModel;
    protected ProductBuilderViewModel mViewModel;

    protected CompositeDisposable mCompositeDisposable;

    /**
     * Read each time the editor dialog is built, so a value set through setPrintColor before a tap
     * reaches that tap's dialog.
     */
    protected String printColor = "color";

    protected boolean mIsSingleLine = false;

    public EditableUserTextView(Context context) {
        super(context);
    }

    public EditableUserTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableUserTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts only when the view model is set and the layer text is empty. It then puts the last used
     * font on the item and copies the font id into the content's user data, so both hold the same
     * font.
     */
    private void applyLastUsedFontIfEmpty(TextLayerItem textLayerItem) {
        if (mViewModel != null) {
            FontDesignAsset lastUsedFont = mTextEditorViewModel.getLastUsedFont();
            if (lastUsedFont != null && TextUtils.isEmpty(textLayerItem.getText())) {
                textLayerItem.setFontAsset(lastUsedFont);
                textLayerItem.getContent().getUserData().setAssetId(lastUsedFont.getId());
            }
        }
    }

    /**
     * Construction and configuration happen together here because the click listener needs the
     * fields that configure sets.
     */
    public static EditableUserTextView createInstance(TextLayerItem textLayerItem, String productType, boolean isSingleLine, float factor, double resolution, ProductBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, CompositeDisposable compositeDisposable, Context context) {
        EditableUserTextView textView = new EditableUserTextView(context);
        textView.configure(textLayerItem, productType, isSingleLine, factor, resolution, viewModel, textEditorViewModel, compositeDisposable);
        return textView;
    }

    protected void configure(TextLayerItem textLayerItem, String productType, boolean isSingleLine, float factor, double resolution, ProductBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, CompositeDisposable compositeDisposable) {
        super.configure(productType, factor, resolution);
        mTextLayerItem = textLayerItem;
        mViewModel = viewModel;
        mCompositeDisposable = compositeDisposable;
        mTextEditorViewModel = textEditorViewModel;
        mIsSingleLine = isSingleLine;

        // When the flag is false, the max line count is not changed here.
        if (isSingleLine) {
            setMaxLines(1);
        }

        // Set onClick listener
        setOnClickListener(v -> {
            applyLastUsedFontIfEmpty(mTextLayerItem);

            // Launch text editor
            TextEditorDialogFragment fragment = createTextEditor();
            // The view's context must be a ProductBuilderActivity; with any other context this
            // cast throws a ClassCastException when the view is tapped.
            fragment.show(((ProductBuilderActivity) getContext()).getSupportFragmentManager().beginTransaction(), "textEditorDialog");
            TrackingManager.getInstance().trackBuilderEditText(getContext(), mViewModel.getSku());
        });
    }

    protected TextEditorDialogFragment createTextEditor() {
        return TextEditorDialogFragment.createTextEditorDialogFragment(mTextLayerItem, mViewModel.getSku().get_id(), mResolution, mScaleFactorMain, printColor, mIsSingleLine);
    }

    public String getPrintColor() {
        return printColor;
    }

    public void setPrintColor(String pColor) {
        printColor = pColor;
    }

}
