/*
 * Asks the user for an album name in an alert dialog and reports the result to an optional
 * listener: OK or the keyboard's done action sends the text, Cancel or back reports a negative
 * choice. The OK button is enabled only while the field holds non-empty text. onStart rechecks
 * that state on every text change, because the button exists only once the dialog has been shown.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class UploadAlbumNameDialogFragment extends SFBaseDialogFragment {

    private EditText branetecUploadAlbumNameEditText;
    private Button positive_button;
    /**
     * Optional; with no listener set, the buttons and back key still dismiss the dialog but report
     * nothing.
     */
    private MessageDialogFragmentListener mListener;
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View branetec_upload_dlg = getActivity().getLayoutInflater().inflate(R.layout.branetec_upload_album_dlg, null, false);
        FontUtils.setCustomFontRegular(branetec_upload_dlg);
        AlertDialog.Builder resultDialog = new AlertDialog.Builder(getActivity()).setView(branetec_upload_dlg);

        // Dismisses first and then reports, so the listener runs after the dialog has begun
        // closing.
        resultDialog.setNegativeButton(android.R.string.cancel, (d, which) -> {
            d.dismiss();
            if (mListener != null) {
                mListener.clickedNegative();
            }
        });

        resultDialog.setPositiveButton(android.R.string.ok,
                (d, which) -> {
            d.dismiss();
            if (mListener != null) {
                mListener.clickedPositive(branetecUploadAlbumNameEditText.getText().toString());
            }
        });

        branetecUploadAlbumNameEditText = ((EditText) branetec_upload_dlg.findViewById(R.id.branetecUploadAlbumNameEditText));

        // Handled only when a listener is set. An empty name still consumes the done action but
        // neither reports nor dismisses; returning false otherwise lets the default action run.
        branetecUploadAlbumNameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                if (mListener != null) {
                    if (!BranetecUtils.isEmpty(branetecUploadAlbumNameEditText.getText().toString())) {
                    	mListener.clickedPositive(branetecUploadAlbumNameEditText.getText().toString());
                        dismiss();
                    }
                    return true;
                }
            }
            return false;// pass on to other listeners.
        });

        AlertDialog dialog = resultDialog.create();

        // Back reports a negative choice, just like Cancel, and the key is consumed; other keys
        // are left alone.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mListener != null) {
                        mListener.clickedNegative();
                    }
                    dialog1.dismiss();
                    return true;
            }
            return false;
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getButton returns the positive button only after the dialog has been shown, which has
        // happened by onStart.
        AlertDialog dialog = (AlertDialog)getDialog();
        positive_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Sets the initial enabled state so an empty field starts with OK disabled.
        positive_button.setEnabled(isAlbumNameEntered());
        branetecUploadAlbumNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                positive_button.setEnabled(isAlbumNameEntered());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                positive_button.setEnabled(isAlbumNameEntered());
            }
        });
    }
    public void setMessageDialogFragmentListener(MessageDialogFragmentListener aListener) {
        mListener = aListener;
    }
    /**
     * clickedPositive receives the text exactly as typed.
     */
    public interface MessageDialogFragmentListener {
        void clickedPositive(String newText);
        void clickedNegative();
    }

    /**
     * False until the edit text is bound in onCreateDialog, and also while it is empty according
     * to BranetecUtils.isEmpty.
     */
    private boolean isAlbumNameEntered() {
        return branetecUploadAlbumNameEditText != null && !BranetecUtils.isEmpty(branetecUploadAlbumNameEditText.getText().toString());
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
