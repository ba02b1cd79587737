/*
 * Back-side card editor that inflates itself from a layout and picks a text view for each text
 * layer. Return-address layers get a return-address view that rechecks the empty-address message
 * after each edit. Every other layer gets an editable text view, which carries the foil texture
 * icon when a foil option is set. The print resolution for both kinds of view is derived from the
 * SKU held by the base editor.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.EditableUserTextView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ReturnAddressTextView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;

public class CardsBackSurfaceEditor extends CardsSurfaceEditor {
    public CardsBackSurfaceEditor(Context context) {
        super(context);
    }

    /**
     * Instantiate CardsBackSurfaceEditor from layout
     *
     * @param photoDropEvent the PhotoDropEvent required for handling photo drop events
     * @param parent the parent viewGroup
     * @return a new {@link CardsBackSurfaceEditor}
     */
    public static CardsBackSurfaceEditor createCardsBackSurfaceEditor(
            PhotoDragListener.PhotoDropEvent photoDropEvent, ViewGroup parent,
            Context context) {
        // The cast holds only while the root element of cards_back_surface_editor is this class.
        // Passing attachToRoot false leaves it to the caller to add the view to parent.
        CardsBackSurfaceEditor backSurfaceEditor =
                (CardsBackSurfaceEditor) LayoutInflater.from(context)
                        .inflate(R.layout.cards_back_surface_editor, parent, false);

        // The drop event is set after inflation because the inflating constructors take only a
        // context and attributes.
        backSurfaceEditor.setPhotoDropEvent(photoDropEvent);
        return backSurfaceEditor;
    }

    @Override
    protected UserTextView createUserTextView(final TextLayerItem textLayerItem) {
        if (textLayerItem.isReturnAddressTextBox()) {
            return ReturnAddressTextView.createInstance(textLayerItem, FontUtils
                    .getPrintResolutionFromSku(mSku), mScaleFactorMain, mViewModel,
                    mTextEditorViewModel, mDisposables, getContext(),
                    new ReturnAddressTextView.EditCompleteListener() {
                        @Override
                        public void onEditComplete() {
                            // After an edit, this finds the message view tagged
                            // EMPTY_RETURN_ADDR_TAG within this editor and passes it, with the
                            // layer, to showEmptyReturnAddressMessageIfNeeded.
                            showEmptyReturnAddressMessageIfNeeded(textLayerItem,
                                    (TextView) findViewWithTag("EMPTY_RETURN_ADDR_TAG"));
                        }
                    });
        }
        // The null check guards the second getFoilCommerceOption call. When no foil option exists,
        // a null texture icon is passed.
        return EditableUserTextView
                .createInstance(textLayerItem,
                        getFoilCommerceOption() != null ? getFoilCommerceOption()
                                .getAttributes().getTextureIcon() : null, false,
                        FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain,
                        mViewModel, mTextEditorViewModel, mDisposables,
                        getContext());
    }

    public CardsBackSurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsBackSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
