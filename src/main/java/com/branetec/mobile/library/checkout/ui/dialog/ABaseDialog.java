/*
 * Shows a reusable message dialog with a positive and a negative button, configured through
 * setters. A subclass calls the setters, usually from its constructor, to supply string resource
 * ids for the message and both captions and to choose which buttons show. onCreateView reads those
 * fields once while it builds the view, so setter calls made after that do not change a dialog
 * already on screen. Both buttons share one click listener. It sends a click to
 * performPositiveAction or performNegativeAction according to the button id, then dismisses the
 * dialog.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

public abstract class ABaseDialog extends SFBaseDialogFragment {
	public static enum DialogType {
		INPUT, ERROR, WARNING
	}

	/**
	 * These flags can only make a button visible. When a flag is false, the button keeps whatever
	 * visibility the layout gives it.
	 */
	boolean mIsNegativeButtonVisible;
	boolean mIsPositiveButtonVisible;
	/**
	 * Caption and message ids are passed straight to setText(int), so each must be a valid string
	 * resource id before onCreateView runs.
	 */
	int mPositiveButtonCaption;
	int mNegativeButtonCaption;
	int mTextId;

	View mDialogView;
	TextView mDialogMessage;
	Button mNegativeActionButton;
	Button mPositiveActionButton;

	public abstract void performNegativeAction();
	public abstract void performPositiveAction();
	
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialogView = inflater
				.inflate(R.layout.sf_custom_dialog, null);

		// requestFeature must be called before the dialog's content is set, so the title bar is
		// removed here while the view is still being built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// FILL_HORIZONTAL makes the dialog window stretch across the screen width.
		getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;

		mPositiveActionButton = (Button) mDialogView
				.findViewById(R.id.positiveActionBtn);
		mNegativeActionButton = (Button) mDialogView
				.findViewById(R.id.negativeActionBtn);
		mPositiveActionButton.setOnClickListener(m_performButtonClick);
		mNegativeActionButton.setOnClickListener(m_performButtonClick);
		if (mIsNegativeButtonVisible) {
			mNegativeActionButton.setVisibility(View.VISIBLE);
		}
		if (mIsPositiveButtonVisible) {
			mPositiveActionButton.setVisibility(View.VISIBLE);
		}

		mPositiveActionButton.setText(mPositiveButtonCaption);
		mNegativeActionButton.setText(mNegativeButtonCaption);
		
		mDialogMessage = (TextView) mDialogView.findViewById(R.id.messageView);
		mDialogMessage.setText(mTextId);
		
		Logger.d("dialog was instantiated");
		return mDialogView;
	}

	/**
	 * A listener to perform actions when the user clicks on a button
	 */
	View.OnClickListener m_performButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Any view id other than the positive button is treated as the negative action. Each
			// callback runs before dismiss(), so the subclass acts while the fragment is still
			// attached.
			if (v.getId() == R.id.positiveActionBtn) {
				performPositiveAction();
				ABaseDialog.this.dismiss();
			} else {
				performNegativeAction();
				ABaseDialog.this.dismiss();
			}
		}
	};

	public void setDialogText(int textId) {
		this.mTextId = textId;	
	}

	public void setNegativeButtonText(int textId) {
		mNegativeButtonCaption = textId;
	}

	public void setNegativeButtonVisible(boolean isVisible) {
		mIsNegativeButtonVisible = isVisible;

	}

	public void setPositiveButtonText(int textId) {
		mPositiveButtonCaption = textId;
	}

	public void setPositiveButtonVisible(boolean isVisible) {
		mIsPositiveButtonVisible = isVisible;
	}

	
}
