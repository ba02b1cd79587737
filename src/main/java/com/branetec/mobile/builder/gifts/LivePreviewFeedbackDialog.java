/*
 * Collects a like or dislike choice and an optional comment about the in-home view feature in an
 * alert dialog. Submitting sends both to the feedback reporter, then writes false to the
 * settings_show_live_preview_feedback_dialog preference before closing. Closing by button, by
 * submit or on pause goes through dismiss, which hides the keyboard first. The comments field and
 * the radio group are bound in onCreateDialog and read later by the submit listener.
 */
package com.branetec.mobile.builder.gifts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.commons.Util.FontUtils;

public class LivePreviewFeedbackDialog extends SFBaseDialogFragment {
    private static final CLogger sLogger = CLogger.getInstance(LivePreviewFeedbackDialog.class.getName());

    /**
     * Every submission from this dialog is reported under this feature name.
     */
    private static final String VIEW_IN_HOME_FEATURE_FEEDBACK_NAME = "View_In_Home_feedback";

    private EditText mCommentsField;
    private RadioGroup mFeedbackChoice;

    private DialogInterface.OnCancelListener mDialogCancelledListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    @Override
    public void dismiss() {
        // Hides the keyboard opened for the comments field before the dialog is removed.
        CUiUtils.dismissKeyboard(getActivity(), mCommentsField);
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base result is discarded; the dialog returned is the one built below with the
        // Feedback_Dialog style.
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Feedback_Dialog);

        // Inflated with a null parent because the builder places the view inside the dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.live_preview_feedback_layout, null);
        builder.setView(view);

        TextView title = (TextView)view.findViewById(R.id.live_preview_feedback_title);
        title.setTypeface(FontUtils.getCustomFontBold(getContext()));

        mCommentsField = (EditText) view.findViewById(R.id.live_preview_enter_feedback);
        mCommentsField.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        mFeedbackChoice = (RadioGroup) view.findViewById(R.id.live_preview_radioFeedback);
        RadioButton radioLike = (RadioButton) view.findViewById(R.id.live_preview_radioLike);
        radioLike.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        RadioButton radioDislike = (RadioButton) view.findViewById(R.id.live_preview_radioDislike);
        radioDislike.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        TextView submitButton = ((TextView) view.findViewById(R.id.live_preview_feedback_submit_button));
        submitButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // mSubmitHandler is an instance field set at construction, so it already exists here even
        // though it is declared at the end of the class.
        submitButton.setOnClickListener(mSubmitHandler);

        TextView close = ((TextView)view.findViewById(R.id.live_preview_feedback_close_btn));
        close.setTypeface(FontUtils.getCustomFontBold(getContext()));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //dismiss the dialog when the hardware back button is released
        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                sLogger.debug("dialog was dismissed: event keyCode: " + keyCode);
                sLogger.debug("dialog was dismissed: KeyEvent action: " + event.getAction());
                // Only a back-key release that was not canceled closes the dialog. Returning false
                // leaves the event to the dialog's default handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        builder.setOnCancelListener(mDialogCancelledListener);
        return builder.create();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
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
    public void onPause() {
        // Dismissing on pause stops the dialog from staying open while the screen is in the
        // background.
        dismiss();
        super.onPause();
    }

    private View.OnClickListener mSubmitHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // "none" stays only when getText returns null; an empty field sends an empty string.
            // htmlEncode escapes markup, so "a<b" becomes "a&lt;b".
            String comments = "none";
            if (mCommentsField.getText() != null) {
                comments = TextUtils.htmlEncode(mCommentsField.getText().toString());
            }
            // With no button checked the id is -1, no view is found and the value stays "not set";
            // otherwise the chosen button's label is sent.
            int feedbackInt = mFeedbackChoice.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton)mFeedbackChoice.findViewById(feedbackInt);
            String feedbackVal = "not set";
            if (rb != null) {
                feedbackVal = rb.getText().toString();
            }

            // The report goes out before the context check, so feedback is sent even when the
            // preference cannot be written.
            SplunkReporter.getInstance().reportFeedback(getContext(), VIEW_IN_HOME_FEATURE_FEEDBACK_NAME,
                    feedbackVal, comments);

            if (getContext() == null) {
                dismiss();
                return;
            }

            SharedPreferences prefs = getContext().getSharedPreferences("AppParameters",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            // apply writes the flag in the background. Only submit sets it, so closing without
            // submitting leaves it unchanged.
            prefsEdit.putBoolean("settings_show_live_preview_feedback_dialog", false);
            prefsEdit.apply();

            dismiss();
        }
    };
}
