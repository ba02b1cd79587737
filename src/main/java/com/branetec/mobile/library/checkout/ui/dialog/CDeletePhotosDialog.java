package com.branetec.mobile.library.checkout.ui.dialog;

import com.branetec.mobile.library.checkout.ui.BaseActivity;

/**
 * Routes the confirm button to the parent activity instead of the delete listener.
 */
public class CDeletePhotosDialog extends CConfirmDeleteDialog {

	private BaseActivity mParentActivity;

	@Override
	public void performNegativeAction() {
		this.dismiss();
	}

	@Override
	public void performPositiveAction() {
		// setParentActivity must be called before the confirm button can be clicked.
		mParentActivity.onConfirmActionPerformed();
	}

	public void setParentActivity(BaseActivity activity) {
		this.mParentActivity = activity;
	}

}
