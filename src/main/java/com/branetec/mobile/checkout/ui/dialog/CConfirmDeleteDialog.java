/*
 * Confirmation dialog for deleting an item. The constructor sets the base dialog's message and
 * captions and makes both buttons visible, and the button callbacks forward to an
 * OnDeleteActionListener set by the caller.
 */
package com.branetec.mobile.checkout.ui.dialog;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.util.CLogger;

public class CConfirmDeleteDialog extends ABaseDialog {

    private static final CLogger sLogger = CLogger.getInstance(CConfirmDeleteDialog.class.getName());

    private OnDeleteActionListener mDeleteActionListener;

    public CConfirmDeleteDialog() {
        setNegativeButtonVisible(true);
        setPositiveButtonVisible(true);
        setPositiveButtonText(R.string.sf_confirm_item_delete_button);
        setNegativeButtonText(R.string.sf_confirm_item_delete_cancel);
        setDialogText(R.string.sf_confirm_item_delete_warning);
    }

    @Override
    public void performPositiveAction() {
        sLogger.debug("on perform positiv action sending delete event");

        // The delete callback fires only when the host is a ShoppingCartActivity and a listener
        // has been set; otherwise the click just dismisses the dialog.
        if (getActivity() instanceof ShoppingCartActivity && mDeleteActionListener!=null) {
            mDeleteActionListener.onDelete();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public void performNegativeAction() {
        sLogger.debug("on perform positiv action sending undo delete event");

        // Cancel is reported whatever the host activity is, but still only when a listener is set.
        if (mDeleteActionListener != null) {
            mDeleteActionListener.onCancel();
        }
    }

    @Override
    public void setDialogText(int aTextId) {
        super.setDialogText(aTextId);
    }

    public void setOnDeleteActionListener(
            OnDeleteActionListener deleteActionListener) {
        mDeleteActionListener = deleteActionListener;
    }

    /**
     * Receives the outcome of the confirmation: onDelete for the positive button and onCancel for
     * the negative one.
     */
    public interface OnDeleteActionListener {
        public void onDelete();
        public void onCancel();
    }
}
