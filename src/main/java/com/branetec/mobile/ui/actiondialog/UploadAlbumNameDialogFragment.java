/*
 * Asks the user for an album name in a dialog and reports the result to a listener. onCreateDialog
 * inflates the layout and wires the cancel and OK handlers, the keyboard Done action and the back
 * key, each of which calls clickedNegative or clickedPositive when a listener is set. onStart then
 * keeps the positive button enabled only while the text field holds a non-empty name, rechecking
 * on every edit. No result is delivered unless setMessageDialogFragmentListener was called first.
 */
package com.branetec.mobile.ui.actiondialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.h0;
import androidx.appcompat.app.c_2;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.component.util.FontUtils;

public class UploadAlbumNameDialogFragment extends SFBaseDialogFragment {
    private EditText branetecUploadAlbumNameEditText;
    private MessageDialogFragmentListener mListener;

    private Button positive_button;

    /**
     * Returns false both before onCreateDialog has bound the field and when BranetecUtils.isEmpty
     * reports its text as empty.
     */
    private boolean isAlbumNameEntered () {
        return branetecUploadAlbumNameEditText != null && !BranetecUtils.isEmpty (branetecUploadAlbumNameEditText.getText ().toString ());
    }

    @Override
    public Dialog onCreateDialog(@h0 Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View dialog_view = getActivity().getLayoutInflater().inflate(R.layout.branetec_upload_album_dlg, null, false);
        FontUtils.setCustomFontRegular(dialog_view);

        c_2.a_2 builder = new c_2.a_2(getActivity())
                .M(dialog_view);

        // Cancel dismisses first and then notifies the listener, so the listener is optional and a
        // null check guards each call.
        builder.r(android.R.string.cancel, (dialog, id) -> {
            HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
            dialog.dismiss();
            if (mListener != null) {
                mListener.clickedNegative();
            }
        });

        // OK sends the text without checking it here; an empty name is kept out only because
        // onStart disables this button while the field is empty.
        builder.B(android.R.string.ok, (dialog, id) -> {
            HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
            dialog.dismiss();
            if (mListener != null) {
                mListener.clickedPositive(branetecUploadAlbumNameEditText.getText().toString());
            }
        });

        branetecUploadAlbumNameEditText = (EditText) dialog_view.findViewById(R.id.branetecUploadAlbumNameEditText);
        // With a listener, Done sends a non-empty name and dismisses, while an empty name still
        // consumes the action (returns true) so the dialog stays open; without a listener it
        // returns false and leaves the action to default handling.
        branetecUploadAlbumNameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_DONE == actionId && mListener != null) {
                // Only accept a non-empty album name
                if (!BranetecUtils.isEmpty(branetecUploadAlbumNameEditText.getText().toString())) {
                    mListener.clickedPositive(branetecUploadAlbumNameEditText.getText().toString());
                    dismiss();
                }
                return true;
            }
            return false;
        });

        Dialog dialog = builder.a();
        // The back key is consumed and reported as a negative result before dismissing, so
        // pressing back behaves like cancel.
        dialog.setOnKeyListener((dialog_, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mListener != null) {
                    mListener.clickedNegative();
                }
                dialog_.dismiss();
                return true;
            }
            return false;
        });

        // Hide the dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast assumes getDialog returns the dialog built in onCreateDialog.
        c_2 dialog = (c_2) getDialog();
        // The "positive" button is OK
        positive_button = dialog.a(DialogInterface.BUTTON_POSITIVE);
        // Sets the starting state, since the watcher below only reacts to later edits.
        positive_button.setEnabled(isAlbumNameEntered());
        // Both onTextChanged and afterTextChanged recompute the enabled state from the current
        // text.
        HeapInternal.instrument_android_widget_TextView_addTextChangedListener(branetecUploadAlbumNameEditText,new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                positive_button.setEnabled(isAlbumNameEntered());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                positive_button.setEnabled(isAlbumNameEntered());
            }
        });
    }

    /**
     * clickedPositive receives the entered album name; clickedNegative is called on cancel or
     * back.
     */
    public interface MessageDialogFragmentListener {
        void clickedPositive(String albumName);
        void clickedNegative();
    }

    public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
        this.mListener = listener;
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
