/*
 * Asks the user to confirm leaving the app. The origin and SKU given to newInstance are stored in
 * the fragment arguments, read back when the dialog is built, and sent with the tracking event for
 * each button. Cancel only tracks and dismisses. Proceed tracks and then passes the click to the
 * listener set through setClickListener.
 */
package com.branetec.mobile.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

public class LeaveAppDialog extends SFBaseDialogFragment {
    public static final String BUNDLE_KEY_FROM = "from";
    public static final String BUNDLE_KEY_SKU = "sku";

    DialogInterface.OnClickListener clickListener;
    String mFrom;
    String mSku;

    /**
     * Missing arguments leave both fields null, and null is then sent to tracking.
     */
    private void getArgumentsFromBundle(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getString(BUNDLE_KEY_FROM);
            mSku = bundle.getString(BUNDLE_KEY_SKU);
        }
    }

    /**
     * Values go into the arguments bundle rather than fields so they are still present when the
     * system recreates the fragment.
     */
    public static LeaveAppDialog newInstance(String from, String sku) {
        final Bundle bundle = new Bundle();
        final LeaveAppDialog leaveAppDialog = new LeaveAppDialog();

        bundle.putString(BUNDLE_KEY_FROM, from);
        bundle.putString(BUNDLE_KEY_SKU, sku);
        leaveAppDialog.setArguments(bundle);

        return leaveAppDialog;
    }

    public DialogInterface.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Arguments are read here, before the buttons are built, since both button handlers send
        // mFrom and mSku.
        getArgumentsFromBundle();

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.web_projects_leave_app)
                .setMessage(R.string.leaving_the_app_text)
                .setNegativeButton(R.string.cancel_button, (dialogInterface, i) -> {
                    TrackingManager.getInstance().trackLeaveAppCancelClicked(mFrom, mSku);
                    LeaveAppDialog.this.dismiss();
                })
                .setPositiveButton(R.string.proceed_button, (dialogInterface, i) -> {
                    TrackingManager.getInstance().trackLeaveAppProceedClicked(mFrom, mSku);
                    // The listener is not checked for null, so setClickListener must be called
                    // before the user can press proceed.
                    LeaveAppDialog.this.getClickListener().onClick(dialogInterface, i);
                }).create();
    }

    /**
     * Both analytics hooks return null for this dialog.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
