/*
 * Shows a title-less alert dialog whose text box is prefilled from the "AlbumName" argument, and
 * reports the user's choice to a listener given through setMessageDialogFragmentListener. Cancel
 * calls clickedNegative, and OK calls clickedPositive with the box's text exactly as typed, which
 * may be empty or unchanged. Each button dismisses the dialog before calling the listener, and
 * when no listener is set the buttons only dismiss.
 */
package com.branetec.mobile.library.ui.branetec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

/**
 * 
 *         DialogFragment that manages rename of an album from Album View
 */
public class RenameAlbumDialogFragment extends SFBaseDialogFragment {
	/**
	 * Held only in this field, so a new instance of the fragment has no listener until
	 * setMessageDialogFragmentListener is called on it.
	 */
	private MessageDialogFragmentListener mListener;

	private EditText branetecRenameAlbumNameEditText;

	public interface MessageDialogFragmentListener {
		void clickedNegative();

		void clickedPositive(String newName);
	}

	@Override
	public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		// Inflated with a null parent because the builder supplies the container through setView
		// below.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.branetec_rename_album_dlg, null, false);

		// Getting the EditText from the dialog view
		branetecRenameAlbumNameEditText = (EditText) dialogView.findViewById(R.id.branetecRenameAlbumNameEditText);

		// Displaying the current album name
		if (getArguments() != null) {
			// Without arguments, or without that key, the box starts empty.
			branetecRenameAlbumNameEditText.setText(getArguments().getString("AlbumName"));
		}

		// Putting focus on Edit Text box
		branetecRenameAlbumNameEditText.requestFocus();

		dialogBuilder.setView(dialogView);
		dialogBuilder.setNegativeButton(android.R.string.cancel, (DialogInterface dialog, int which) -> {
			dialog.dismiss();
			if (mListener != null) {
				mListener.clickedNegative();
			}
		});
		dialogBuilder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
			dialog.dismiss();
			if (mListener != null) {
				// Read when OK is pressed, so any later edits to the box are included.
				mListener.clickedPositive(branetecRenameAlbumNameEditText.getText().toString());
			}
		});

		Dialog dialog = dialogBuilder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public void setMessageDialogFragmentListener(MessageDialogFragmentListener listener) {
		mListener = listener;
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

}
