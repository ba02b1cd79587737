/*
 * Asks the user to confirm deleting shopping-cart items. Its constructor makes both ABaseDialog
 * buttons visible and sets the confirm caption, the cancel caption and the warning text before the
 * view is built. Confirm calls onDelete on the listener and cancel calls onCancel. The base class
 * dismisses the dialog after either one.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.commons.logging.Logger;

public class CConfirmDeleteDialog extends ABaseDialog {
	private OnDeleteActionListener mDeleteActionListener;

	public CConfirmDeleteDialog() {

		setNegativeButtonVisible(true);
		setPositiveButtonVisible(true);
		setPositiveButtonText(R.string.sf_confirm_item_delete_button);
		setNegativeButtonText(R.string.sf_confirm_item_delete_cancel);
		setDialogText(R.string.sf_confirm_item_delete_warning);

	}

	@Override
	public void performNegativeAction() {
		Logger.d("on perform positiv action sending undo delete event");
		if (mDeleteActionListener != null) {
			mDeleteActionListener.onCancel();
		}
	}

	@Override
	public void performPositiveAction() {
		Logger.d("on perform positiv action sending delete event");
		// onDelete fires only when the host activity is a ShoppingCartActivity. In any other host,
		// confirm just dismisses the dialog.
		if (getActivity() instanceof ShoppingCartActivity) {
			if (mDeleteActionListener != null) {
				mDeleteActionListener.onDelete();
			}
		}
	}

	@Override
	public void setDialogText(int textId) {
		super.setDialogText(textId);
	}

	/**
	 * The listener lives only in this field, so each new instance needs it set again. With no
	 * listener set, both buttons just dismiss.
	 */
	public void setOnDeleteActionListener(OnDeleteActionListener listener) {
		mDeleteActionListener = listener;
	}

	public interface OnDeleteActionListener {
		/**
		 * Called when the user wants to delete selected items.
		 */
		public void onDelete();

		/**
		 * Called when the user hit the cancel button.
		 */
		public void onCancel();

	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

}
