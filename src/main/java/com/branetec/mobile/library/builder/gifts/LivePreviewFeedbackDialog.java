/*
 * Shows a dialog asking whether the user liked the in-home preview, with an optional comment. Both
 * go to SplunkReporter under a fixed feature name. The dialog is built in onCreateDialog from an
 * inflated layout; submit and close both end in the overridden dismiss, which also hides the
 * keyboard. Submitting writes false to the settings_show_live_preview_feedback_dialog preference
 * in AppParameters, but only when a context is present. The dialog is dismissed whenever the
 * fragment pauses.
 */
package com.branetec.mobile.library.builder.gifts;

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

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

public class LivePreviewFeedbackDialog extends SFBaseDialogFragment {

	private static final String VIEW_IN_HOME_FEATURE_FEEDBACK_NAME = "View_In_Home_feedback";

	private EditText mCommentsField;
	private RadioGroup mFeedbackChoice;

	private DialogInterface.OnCancelListener mDialogCancelledListener = new DialogInterface.OnCancelListener() {

		public void onCancel(DialogInterface dialog) {
		}
	};

	/**
	 * Reads the comment and the checked choice, reports them, then stores the preference and
	 * closes.
	 */
	private View.OnClickListener mSubmitHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// htmlEncode escapes markup characters such as < and &; an empty field encodes to an
			// empty string, and "none" is used only when getText returns null.
			String comments = mCommentsField.getText() != null ? TextUtils.htmlEncode(mCommentsField.getText().toString()) : "none";
			// With nothing checked this is -1, which findViewById resolves to null, giving "not
			// set".
			int radioButtonID = mFeedbackChoice.getCheckedRadioButtonId();
			RadioButton feedbackChoice = mFeedbackChoice.findViewById(radioButtonID);

			String feedback = feedbackChoice != null ? feedbackChoice.getText().toString() : "not set";
			// Reported before the context check, so the feedback is sent even when the preference
			// cannot be saved.
			SplunkReporter.getInstance().reportFeedback(getContext(), VIEW_IN_HOME_FEATURE_FEEDBACK_NAME, feedback, comments);

			// Without a context there is no SharedPreferences to write, so the dialog just closes.
			if (getContext() == null) {
				dismiss();
			} else {
				// save setting
				SharedPreferences.Editor editor = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit();
				editor.putBoolean("settings_show_live_preview_feedback_dialog", false);
				// apply writes in the background and does not block the UI thread.
				editor.apply();
				dismiss();
			}
		}
	};


	@Override
	public void dismiss() {
		// Hides the keyboard before the fragment's dialog is dismissed.
		CUiUtils.dismissKeyboard(getActivity(), mCommentsField);
		super.dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// The inflated layout supplies its own title, fields and buttons; the builder sets no
		// title or buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Feedback_Dialog);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.live_preview_feedback_layout, null);
		builder.setView(layout);

		TextView titleTextView = layout.findViewById(R.id.live_preview_feedback_title);
		titleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));

		mCommentsField = layout.findViewById(R.id.live_preview_enter_feedback);
		mCommentsField.setTypeface(FontUtils.getCustomFontRegular(getContext()));

		mFeedbackChoice = layout.findViewById(R.id.live_preview_radioFeedback);
		RadioButton radioButtonLike = layout.findViewById(R.id.live_preview_radioLike);
		radioButtonLike.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		RadioButton radioButtonDislike = layout.findViewById(R.id.live_preview_radioDislike);
		radioButtonDislike.setTypeface(FontUtils.getCustomFontRegular(getContext()));

		TextView submitButton = layout.findViewById(R.id.live_preview_feedback_submit_button);
		submitButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
		submitButton.setOnClickListener(mSubmitHandler);

		TextView closeButton = layout.findViewById(R.id.live_preview_feedback_close_btn);
		closeButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Closes the dialog when the back key is released and not cancelled. Returning false lets
		// default key handling still run.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				Logger.d("dialog was dismissed: event keyCode: " + keyCode);
				Logger.d("dialog was dismissed: KeyEvent action: " + event.getAction());

				// If back key was released, dismiss dialog
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					dialog.dismiss();
				}
				return false;
			}
		});

		builder.setOnCancelListener(mDialogCancelledListener);
		return builder.create();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		// Dismissed before super.onPause, so the dialog does not outlive a pause.
		dismiss();
		super.onPause();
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
