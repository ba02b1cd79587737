/*
 * Builds a warning dialog about picked photos that come from sources other than Branetec, choosing
 * its content from the counts in the PhotoPicker singleton. For a mixed selection, it adds cancel
 * and OK buttons that dismiss and then notify the listener set through
 * setMessageDialogFragmentListener. When no picked photo is non-Branetec, it shows a separate
 * SimpleDialogFragment and still returns its own title-only AlertDialog.
 */
package com.branetec.mobile.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.SimpleDialogFragment;

public class UploadWarningDialogFragment extends SFBaseDialogFragment {

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Each callback runs after the dialog has dismissed itself.
     */
    public interface MessageDialogFragmentListener {
        void clickedPositive();

        void clickedNegative();
    }

    /**
     * This may stay unset; each button checks for null before calling it.
     */
    private MessageDialogFragmentListener mListener;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is created but discarded; the AlertDialog built below is what gets
        // returned.
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.actionbar_error_title);
        // There are three cases. If no picked photos are non-Branetec, a separate dialog shows the
        // upload warning. If the picked photos are mixed, this dialog warns with cancel and OK. If
        // every picked photo is non-Branetec, the counts are equal and only the title is set.
        if (PhotoPicker.getInstance().getNonBranetecPickedPhotos().size() > 0) {
            // Example: 2 non-Branetec photos out of 5 picked gives 2 < 5, the mixed case; 5 out of
            // 5 skips this block.
            if (PhotoPicker.getInstance().getNonBranetecPickedPhotos().size()
                    < PhotoPicker.getInstance().getPickedPhotos().size()) {
                builder.setMessage(getString(R.string.actionbar_warning_otherSource_photos_selected));
                builder.setNegativeButton(R.string.actionbar_warning_cancel_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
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
            FragmentTransaction ft = getFragmentManager().j();

            // Pressing OK in the separate dialog dismisses this fragment's own dialog through
            // getDialog().
            SimpleDialogFragment.DialogListener listener = new SimpleDialogFragment.DialogListener() {
                @Override
                public void ok() {
                    getDialog().dismiss();
                }
            };

            SimpleDialogFragment.newInstance(getString(R.string.actionbar_error_title),
                    getString(R.string.actionbar_warning_upload_message),
                    listener)
                    .show(ft, "dialog");
        }

        // All three cases return this dialog, even the one that also shows SimpleDialogFragment.
        return builder.create();
    }

    public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
        this.mListener = listener;
    }
}
