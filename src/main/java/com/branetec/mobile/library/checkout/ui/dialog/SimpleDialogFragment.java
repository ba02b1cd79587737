/*
 * Shows an alert dialog with a title, an HTML-formatted message and either an OK button or a
 * labelled positive button with Cancel, and reports the positive press to an optional
 * DialogListener. The factories set the fields directly on the new fragment, and
 * onSaveInstanceState and onCreateDialog copy the texts and button settings through the saved
 * state. onCreateDialog builds the message view with getDialogView and passes it to
 * buildDialogView; both, along with the positive-button hooks and setMessageText, are protected so
 * a subclass can replace parts.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class SimpleDialogFragment extends SFBaseDialogFragment {
    protected String titleText;
    protected String messageText;
    protected boolean showCancel;
    /**
     * Used only when showCancel is true; the no-cancel dialog always uses the system OK label.
     */
    protected int positiveButtonTextResId = R.string.continue_create_product;
    protected DialogListener listener;

    public static SimpleDialogFragment newInstance(String titleText, String messageText) {
        return newInstance(titleText, messageText, null);
    }

    public static SimpleDialogFragment newInstance(String titleText, String messageText, DialogListener listener) {
        return newInstance(titleText, messageText, listener, false);
    }

    public static SimpleDialogFragment newInstance(String titleText, String messageText, DialogListener listener, boolean showCancel) {
        return newInstance(titleText, messageText, listener, showCancel, true);
    }

    /**
     * Cancelable controls whether back or an outside tap can close the dialog; the shorter
     * overloads pass true.
     */
    public static SimpleDialogFragment newInstance(String titleText, String messageText, DialogListener listener, boolean showCancel, boolean cancelable) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.titleText = titleText;
        fragment.messageText = messageText;
        fragment.listener = listener;
        fragment.showCancel = showCancel;
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public static SimpleDialogFragment newInstance(String titleText, String messageText, int positiveButtonTextResId, DialogListener listener, boolean showCancel, boolean cancelable) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.titleText = titleText;
        fragment.messageText = messageText;
        fragment.listener = listener;
        fragment.showCancel = showCancel;
        fragment.positiveButtonTextResId = positiveButtonTextResId;
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * Chooses the buttons from showCancel: with it, the positive label comes from
     * getPositiveButtonResId and Cancel just dismisses; without it, only OK is shown.
     */
    protected Dialog buildDialogView(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(titleText)
                .setView(v);
        if(showCancel) {
            dialogBuilder.setPositiveButton(getPositiveButtonResId(), getPositiveListener())
                    .setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
        } else {
            dialogBuilder.setPositiveButton(android.R.string.ok, getPositiveListener());
        }

        return dialogBuilder.create();
    }

    protected View getDialogView() {
        // The decor view is passed only so the layout's parameters resolve; attachToRoot is false,
        // so the dialog gets the view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.simple_dialog_fragment, (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);
        TextView msgTextView = (TextView) v.findViewById(R.id.dlgSimpleText);
        // Padding is in raw pixels, while setTextSize(16) is in sp.
        msgTextView.setPadding(50,50,30,0);
        msgTextView.setTextSize(16);
        // With a null or empty message the text view keeps whatever the layout sets.
        if(!TextUtils.isEmpty(messageText)) {
            setMessageText(msgTextView);
        }
        FontUtils.setCustomFontRegular(msgTextView);
        return v;
    }

    protected int getPositiveButtonResId() {
        return positiveButtonTextResId;
    }

    protected DialogInterface.OnClickListener getPositiveListener() {
        // Dismisses first and then calls the listener if one is set; with no listener the button
        // only closes the dialog.
        return (dialog, id) -> {
            dialog.dismiss();
            if(listener != null) {
                listener.ok();
            }
        };
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstant) {
        super.onCreateDialog(savedInstant);
        // A recreated fragment gets its texts and buttons back from the saved state. The listener
        // is not saved, so OK then only closes the dialog.
        if (savedInstant != null) {
            titleText = savedInstant.getString("titleText");
            messageText = savedInstant.getString("messageText");
            showCancel = savedInstant.getBoolean("showCancel");
            positiveButtonTextResId = savedInstant.getInt("positiveButtonTextResId");
        }
        return buildDialogView(getDialogView());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("titleText", titleText);
        outState.putString("messageText", messageText);
        outState.putBoolean("showCancel", showCancel);
        outState.putInt("positiveButtonTextResId", positiveButtonTextResId);
    }

    protected void setMessageText(TextView msgTextView) {
        // The message is read as HTML, so tags in it are rendered rather than shown as text.
        msgTextView.setText(Html.fromHtml(messageText));
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Called only for the positive button, not for Cancel or for dismissing by back.
     */
    public interface DialogListener {
        void ok();
    }
}
