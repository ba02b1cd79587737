package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Editable text view for a return address that tells a listener whenever text options are applied.
 */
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

    /**
     * Static method to create an instance of this view.
     *
     * @param mTextLayerItem The data model representing this view
     * @param scaleFactorForXandY The scale factor this view will be displayed at
     * @param screenScreenRotation The rotation of this view in relation to the screen
     * @param builderViewModel The view model to keep track of the data associated with this view
     * @param aboutYouViewModel The view model for this Text View
     * @param compositeDisposable The RxJava disposal
     * @param context The context View
     * @param editCompleteListener The listener
     * @return The User Text View object
     */
    public static ReturnAddressTextView createInstance(TextLayerItem mTextLayerItem,
                                                       float scaleFactorForXandY,
                                                       double screenScreenRotation,
                                                       ProductBuilderViewModel builderViewModel,
                                                       TextEditorViewModel aboutYouViewModel,
                                                       CompositeDisposable compositeDisposable,
                                                       Context context,
                                                       EditCompleteListener editCompleteListener) {

        ReturnAddressTextView aboutYouTextView = new ReturnAddressTextView(context);
        aboutYouTextView.configure(mTextLayerItem, null, false, scaleFactorForXandY,
                screenScreenRotation, builderViewModel, aboutYouViewModel, compositeDisposable);
        // Assigned after configure, so the field holds this item whatever configure stored there.
        aboutYouTextView.mTextLayerItem = mTextLayerItem;
        // The print colour comes from the builder view model's return address setting, not from
        // the layer item.
        aboutYouTextView.setPrintColor(builderViewModel.getReturnAddressTextPrintColor());
        // Views made through the constructors alone have no listener until this is called.
        aboutYouTextView.setEditCompleteListener(editCompleteListener);


        return aboutYouTextView;
    }


    @Override
    public Completable applyTextOptionsToTextView(TextLayerItem mTextLayerItem) {
        // A listener must be set before this runs, as createInstance does. It is notified before
        // the superclass applies the options.
        mEditCompleteListener.onEditComplete();
        return super.applyTextOptionsToTextView(mTextLayerItem);
    }

    public void setEditCompleteListener(EditCompleteListener editCompleteListener) {
        mEditCompleteListener = editCompleteListener;
    }

    public interface EditCompleteListener {
        void onEditComplete();
    }
}
