/*
 * Builds a standard AlertDialog with a title, a message in a custom text view, a positive button
 * labelled OK or Continue, and an optional Cancel button. Instances come from the newInstance
 * chain, whose shorter forms default to no listener, no Cancel button and a cancelable fragment.
 * The title, message and Cancel flag are kept in plain fields and written to the saved state, so a
 * recreated fragment rebuilds the same dialog.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.component.util.FontUtils;

public class SimpleDialogFragment extends SFBaseDialogFragment {

    private String titleText;
    private String messageText;
    /**
     * Called only from the positive button.
     */
    private DialogListener listener;
    private boolean showCancel;


    public interface DialogListener {
        void ok();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    public static SimpleDialogFragment newInstance(String title, String message) {

        return newInstance(title, message, null);
    }

    public static SimpleDialogFragment newInstance(String title, String message, DialogListener listener) {

        return newInstance(title,message,listener,false);
    }

    public static SimpleDialogFragment newInstance(String title, String message, DialogListener listener, boolean showCancel) {
        return newInstance(title,message,listener,showCancel,true);
    }

    /**
     * Creates the dialog fragment; the cancelable param is set on the fragment via setCancelable.
     * **/
    public static SimpleDialogFragment newInstance(String title, String message, DialogListener listener, boolean showCancel, boolean cancelable) {
        // Values go straight into fields rather than fragment arguments, so they reach a recreated
        // fragment only through onSaveInstanceState.
        SimpleDialogFragment frag = new SimpleDialogFragment();
        frag.titleText = title;
        frag.messageText = message;
        frag.listener = listener;
        frag.showCancel = showCancel;
        frag.setCancelable(cancelable);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A recreated fragment gets its texts and buttons back from the saved state. The listener
        // is not saved, so OK then only closes the dialog.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString("titleText");
            messageText = savedInstanceState.getString("messageText");
            showCancel = savedInstanceState.getBoolean("showCancel");
        }

        // The decor view is passed only so the inflated root gets layout parameters; attachToRoot
        // is false because the builder adds the view itself.
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.simple_dialog_fragment,
                (ViewGroup) getActivity().getWindow().getDecorView().getRootView(),
                false);
        TextView dialogText = dialogView.findViewById(R.id.dlgSimpleText);
        // set padding for the text in dialog
        dialogText.setPadding(50, 50, 30, 0);
        // set fontsize
        dialogText.setTextSize(16);
        // Padding values are pixels and the text size is in sp, the defaults of these two setters.
        dialogText.setText(messageText);
        FontUtils.setCustomFontRegular(dialogText);
        // With a Cancel button the positive label becomes Continue; on its own it is the platform
        // OK.
        int buttonText = showCancel? R.string.continue_all_caps : android.R.string.ok;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(titleText)
                .setView(dialogView)
                .setPositiveButton(buttonText, (dialog, id) -> {
                    // Dismisses before notifying; without a listener the button only closes the
                    // dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.ok();
                    }
                });

        if(showCancel)
        {
            // Cancel only dismisses, so the listener is never told about it.
            builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the reads in onCreateDialog; a null title or message is stored as null
        // and comes back as null.
        outState.putString("titleText", titleText);
        outState.putString("messageText", messageText);
        outState.putBoolean("showCancel", showCancel);
    }
}
