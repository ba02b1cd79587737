/*
 * Shows a dialog that asks for a project name, prefilled with the product title given to
 * newInstance, and passes the chosen name to a listener. newInstance stores the title in the
 * fragment arguments, onCreate reads it back, and onCreateDialog builds the view, the OK and
 * CANCEL buttons and the window. OK falls back to the prefilled title when the field is empty.
 * Every dismissal, including the one from OK, also reaches the listener through onDismissed.
 */
package com.branetec.mobile.builder.common;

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

import androidx.annotation.h0;
import androidx.annotation.i0;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveProjectDialogFragment extends SFBaseDialogFragment {

	public interface MessageDialogFragmentListener {
		void clickedPositive(String name);
		void onDismissed();
	}

	public static final String TAG = SaveProjectDialogFragment.class.getName();

	private EditText mEditText;
	private String mDefaultProjectName;
	private String mProductTitle;
	/**
	 * Set only through setMessageDialogFragmentListener; while it is null, clicks and dismissals
	 * reach no one.
	 */
	private MessageDialogFragmentListener mListener;

	public static SaveProjectDialogFragment newInstance(String productTitle){
		SaveProjectDialogFragment dialog = new SaveProjectDialogFragment();

		Bundle args = new Bundle();
		// Kept in the arguments rather than a field, so that the title survives the fragment being
		// re-created.
		args.putString("productTitle",productTitle);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onCreate(@i0 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the title stays null, so the field starts empty and OK falls back to
		// null.
		if(getArguments() != null)
			mProductTitle = getArguments().getString("productTitle");
	}

	@h0
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getContext()).inflate(R.layout.save_project_pop_up, null, false);

		mEditText = view.findViewById(R.id.rename_edit_text_view);

		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format));
		Date date = new Date();
		// Remembered so that OK can fall back to it when the user clears the field.
		mDefaultProjectName = mProductTitle;
		mEditText.setText(mDefaultProjectName);
		mEditText.setEnabled(true);
		// Selecting all on focus lets typing replace the default name at once.
		mEditText.setSelectAllOnFocus(true);
		mEditText.requestFocus();

		builder.setView(view);

		//submit button
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String title = mEditText.getText().toString();
				// Only an empty field falls back to the default. A name of spaces has non-zero
				// length and is passed on as typed.
				if (TextUtils.isEmpty(title)) {
					title = mDefaultProjectName;
				}

				dialog.dismiss();
				if (mListener != null) {
					mListener.clickedPositive(title);
				}

			}
		});

		//cancel button
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog alertDialog = builder.create();
		// Pans the window so that the soft keyboard does not cover the focused name field.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return alertDialog;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);

			// Runs for every dismissal, whether from OK, CANCEL or outside the buttons.
			if (mListener != null) {
				mListener.onDismissed();
			}
		}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		// Both analytics values are null for this dialog.
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

	public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
		mListener = listener;
	}
}
