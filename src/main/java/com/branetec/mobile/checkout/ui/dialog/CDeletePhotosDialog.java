package com.branetec.mobile.checkout.ui.dialog;

import com.branetec.mobile.checkout.ui.BaseActivity;

public class CDeletePhotosDialog extends CConfirmDeleteDialog{

    private BaseActivity mParentActivity;


    @Override
    public void performPositiveAction() {
        mParentActivity.onConfirmActionPerformed();
    }

    @Override
    public void performNegativeAction() {
        dismiss();
    }

    /**
     * This must be set before the positive button is clicked, and it is not restored with the
     * fragment.
     */
    public void setParentActivity(BaseActivity parentActivity) {
        mParentActivity = parentActivity;
    }

}
