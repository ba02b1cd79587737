/*
 * Shows a rename dialog whose text field starts with the "AlbumName" argument and reports the
 * user's choice through MessageDialogFragmentListener. OK passes the field's text to
 * clickedPositive, and Cancel calls clickedNegative; both dismiss the dialog first. The listener
 * must be set through setMessageDialogFragmentListener before a button is pressed, otherwise the
 * buttons only dismiss.
 */
package com.branetec.mobile.ui.branetec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;

public class RenameAlbumDialogFragment extends SFBaseDialogFragment {

    /**
     * Null until the setter is called, which is why both button handlers check it.
     */
    private MessageDialogFragmentListener mListener;

    private EditText branetecRenameAlbumNameEditText;

    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder alertDialogBLD = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the AlertDialog's content area becomes the container
        // through setView below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.branetec_rename_album_dlg, null, false);
            
        branetecRenameAlbumNameEditText = (EditText) view.findViewById(R.id.branetecRenameAlbumNameEditText);
                            
        // Without arguments the field starts empty.
        if (getArguments() != null) {
            branetecRenameAlbumNameEditText.setText(getArguments().getString("AlbumName"));
        }

        branetecRenameAlbumNameEditText.requestFocus();

        alertDialogBLD.setView(view);

        alertDialogBLD.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.clickedNegative();
            }
        });

        alertDialogBLD.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (mListener != null) {
                // The text is read when OK is pressed, so it carries the user's edits, including
                // an empty string if the field was cleared.
                mListener.clickedPositive(branetecRenameAlbumNameEditText.getText().toString());
            }
        });

        AlertDialog dialog = alertDialogBLD.create();

        // Removes the title area so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setMessageDialogFragmentListener(MessageDialogFragmentListener mListener) {this.mListener = mListener;};

    public interface MessageDialogFragmentListener {
        void clickedPositive(String albumName);
        void clickedNegative();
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
