package com.branetec.mobile.checkout.ui.dialog;

import com.branetec.mobile.checkout.ui.BaseActivity;

public class CDeletePhotosDialog extends CConfirmDeleteDialog{

    private BaseActivity mParentActivity;


    @Override
    public void performPositiveAction() {
        if (mParentActivity == null && getActivity() instanceof BaseActivity) {
            mParentActivity = (BaseActivity) getActivity();
        }
        if (mParentActivity != null) {
            mParentActivity.onConfirmActionPerformed();
        }
    }

    @Override
    public void performNegativeAction() {
        dismiss();
    }

    /**
     * This should be set before the positive button is clicked; it is not restored with the
     * fragment, so the hosting activity is used when it is missing.
     */
    public void setParentActivity(BaseActivity parentActivity) {
        mParentActivity = parentActivity;
    }

}
