/*
 * Editor view for the back surface of a card, created from its layout by the static factory, which
 * also attaches the image drop listener. Text-view creation is overridden: the return-address text
 * box becomes a ReturnAddressTextView whose edit-complete callback updates the
 * empty-return-address message view tagged EMPTY_RETURN_ADDR_TAG. Every other text layer becomes
 * an EditableUserTextView carrying the foil texture icon when a foil commerce option exists, and
 * null otherwise. Both use the print resolution derived from mSku.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.EditableUserTextView;
import com.branetec.mobile.builder.ui.surfaceeditor.ReturnAddressTextView;
import com.branetec.mobile.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;

/**
 * Card back surface editor
 */
public class CardsBackSurfaceEditor extends CardsSurfaceEditor {

	@Override
	protected UserTextView createUserTextView(final TextLayerItem userText) {
		if (userText.isReturnAddressTextBox()) {
			return ReturnAddressTextView.createInstance(userText, FontUtils.getPrintResolutionFromSku(mSku),
					mScaleFactorMain, mViewModel, mTextEditorViewModel, mDisposables, getContext(), new ReturnAddressTextView.EditCompleteListener() {
						@Override
						public void onEditComplete() {
							showEmptyReturnAddressMessageIfNeeded(userText, (TextView) findViewWithTag("EMPTY_RETURN_ADDR_TAG"));
						}
					});
		} else {
			return EditableUserTextView.createInstance(userText, getFoilCommerceOption() != null ? getFoilCommerceOption().getAttributes().getTextureIcon() : null,
					FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain, mViewModel,
					mTextEditorViewModel, mDisposables, getContext());
		}
	}

	public static CardsBackSurfaceEditor createCardsBackSurfaceEditor(
			final PhotoWellDragListener.ImageDropListener imageDropListener, final ViewGroup parent, final Context context) {
		// The cast requires the root of cards_back_surface_editor to be this class; any other root
		// throws ClassCastException.
		final CardsBackSurfaceEditor cardsBackSurfaceEditor = (CardsBackSurfaceEditor) LayoutInflater.from(context).inflate(R.layout.cards_back_surface_editor, parent,
				false);
		cardsBackSurfaceEditor.setOnImageDropListener(imageDropListener);
		return cardsBackSurfaceEditor;
	}

	/**
	 * The three standard View constructors let layout inflation create this editor.
	 */
	public CardsBackSurfaceEditor(final Context context) {
		super(context);
	}

	public CardsBackSurfaceEditor(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CardsBackSurfaceEditor(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
