/*
 * Shows a dialog with a text field pre-filled with the product title and OK/CANCEL buttons. It
 * reports the chosen name to a listener through clickedPositive and reports every dismissal
 * through onDismissed. The title arrives through fragment arguments, so it survives fragment
 * recreation.
 */
package com.branetec.mobile.library.builder.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple Android DialogFragment that produces a basic EditText box with 2 buttons.  This class
 * manages the onClick events for these buttons, and leaves the work of to a listener to manage
 * the work.  This allows a user of this class to have re-useable code when it comes to implementing
 * the work needed to provide a generic EditText pop-up window.
 */
public class SaveProjectDialogFragment
        extends SFBaseDialogFragment{

    private EditText mEditText;
    private String mDefaultProjectName;
    private String mProductTitle;

    public interface MessageDialogFragmentListener {
        void clickedPositive(String newProjectName);
        void onDismissed();
    }

    private MessageDialogFragmentListener mListener;

    /**
     * Passes the title through the arguments bundle rather than a field, so it is still there when
     * the system recreates the fragment.
     */
    public static SaveProjectDialogFragment newInstance(String productTitle){
        SaveProjectDialogFragment  instance = new SaveProjectDialogFragment();
        Bundle args = new Bundle();
        args.putString("productTitle", productTitle);
        instance.setArguments(args);

        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mProductTitle stays null and the field starts empty.
        if (getArguments() != null) {
            mProductTitle = getArguments().getString("productTitle");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.save_project_pop_up, null, false);
        mEditText = (EditText) view.findViewById(R.id.rename_edit_text_view);

        DateFormat sdf = new SimpleDateFormat(getString(R.string.date_format));
        Date date = new Date();

        // The default name is the product title; OK falls back to it when the field is left empty.
        mDefaultProjectName = mProductTitle;

        mEditText.setText(mDefaultProjectName);
        mEditText.setEnabled(true);
        // Selecting all on focus lets the user overwrite the suggested name in one step.
        mEditText.setSelectAllOnFocus(true);
        mEditText.requestFocus();

        builder.setView(view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = mEditText.getText().toString();
                // An empty entry does not produce an empty name: the default title is sent
                // instead, unless that title is itself null.
                if (TextUtils.isEmpty(newName)) {
                    newName = mDefaultProjectName;
                }
                dialog.dismiss();
                if (mListener != null)
                    mListener.clickedPositive(newName);
            }
        });

        // CANCEL only dismisses the dialog, so the listener learns of it only through onDismissed.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();

        // pan the window for the keyboard and hide the title
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Hides the dialog's title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from OK, CANCEL or dismissing the dialog some other
        // way, so a listener may get both clickedPositive and onDismissed for one OK tap.
        super.onDismiss(dialog);

        if (mListener != null)
            mListener.onDismissed();
    }

    public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
        mListener = listener;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics hooks return null for this dialog.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
