/*
 * Builds the warning alert about photos picked from non-Branetec sources, using PhotoPicker's
 * current selection at the time the dialog is created. The returned AlertDialog always has the
 * title. Cancel and OK buttons are added only for a mixed selection, and they pass the choice to a
 * listener registered through setMessageDialogFragmentListener. In the no-outside-photos case, a
 * separate SimpleDialogFragment is committed as a side effect of creating this dialog.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.SimpleDialogFragment;

public class UploadWarningDialogFragment extends SFBaseDialogFragment {
    /**
     * May be null; the button handlers check for it, so with no listener a click only dismisses.
     */
    private MessageDialogFragmentListener mListener;

    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        // The superclass dialog is discarded; the dialog returned is the one built below.
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.actionbar_error_title);
        // Three cases. With no non-Branetec photos, a separate message dialog is shown. With some
        // but not all from other sources, a message with cancel and OK buttons is shown. With all
        // from other sources, only the title is set.
        if (PhotoPicker.getInstance().getNonBranetecPickedPhotos().size() > 0) {
            // The check is strictly less than, so when every picked photo is from another source
            // the sizes are equal and no message or buttons are added.
            if (PhotoPicker.getInstance().getNonBranetecPickedPhotos().size() < PhotoPicker.getInstance().getPickedPhotos().size()) {
                builder.setMessage(getString(R.string.actionbar_warning_otherSource_photos_selected));
                builder.setNegativeButton(R.string.actionbar_warning_cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert is dismissed before the listener is told, in both button
                        // handlers.
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.clickedNegative();
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.clickedPositive();
                        }
                    }
                });
            }
        } else {
            // Shown from inside onCreateDialog, so the message dialog appears alongside the alert
            // this method still returns.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            SimpleDialogFragment.DialogListener dialogFragmentListener = new SimpleDialogFragment.DialogListener() {
                @Override
                public void ok() {
                    // getDialog here resolves to this warning fragment's dialog, so OK on the
                    // message dialog also closes the alert underneath it.
                    getDialog().dismiss();
                }
            };

            SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(
                    getString(R.string.actionbar_error_title),
                    getString(R.string.actionbar_warning_upload_message),
                    dialogFragmentListener
            );

            dialogFragment.show(fragmentTransaction, "dialog");
        }

        // Returned in every branch, including the one that also opened a separate message dialog.
        return builder.create();
    }

    public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
        mListener = listener;
    }

    public interface MessageDialogFragmentListener {
        void clickedPositive();
        void clickedNegative();
    }


    /**
     * Returns no analytics screen category or value for this dialog.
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
