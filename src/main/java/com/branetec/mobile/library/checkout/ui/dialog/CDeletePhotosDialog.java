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
		// setParentActivity is not restored with the fragment, so the hosting activity is used
		// when it is missing.
		if (mParentActivity == null && getActivity() instanceof BaseActivity) {
			mParentActivity = (BaseActivity) getActivity();
		}
		if (mParentActivity != null) {
			mParentActivity.onConfirmActionPerformed();
		}
	}

	public void setParentActivity(BaseActivity activity) {
		this.mParentActivity = activity;
	}

}
