/*
 * Builds a confirmation dialog for deleting picked photos, reading the counts from the PhotoPicker
 * singleton when the dialog is created. The title is singular or plural by count. The message
 * changes when the getSnapfishpickedphotos list is smaller than the total number picked. Both
 * buttons dismiss the dialog and then notify an optional listener. With an empty list, a
 * SimpleDialogFragment error is shown as a child fragment, and a bare AlertDialog is still
 * returned.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.SimpleDialogFragment;

public class DeleteWarningDialogFragment extends SFBaseDialogFragment {

	/**
	 * Receives the button choice after the dialog has already been dismissed.
	 */
	public interface MessageDialogFragmentListener {
		void clickedPositive();
		void clickedNegative();
	}	

	/**
	 * Optional; when null, the buttons only dismiss. It is not kept in saved state, so a recreated
	 * instance needs it set again.
	 */
	private MessageDialogFragmentListener mListener;;
	
	@Override
	public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The number of photos picked from Branetec decides the content. With none, an error
		// dialog is shown instead of the delete prompt.
		if (PhotoPicker.getInstance().getSnapfishpickedphotos().size() > 0 ) {
			// A count of exactly 1 picks the singular title; the count is also passed as the
			// format argument of both strings.
			if (PhotoPicker.getInstance().getSnapfishpickedphotos().size() == 1) {
				builder.setTitle(getString(R.string.actionbar_warning_delete_title_photo, PhotoPicker.getInstance().getSnapfishpickedphotos().size()));
			} else {
				builder.setTitle(getString(R.string.actionbar_warning_delete_title_photos, PhotoPicker.getInstance().getSnapfishpickedphotos().size()));
			}
			// When fewer photos are from Branetec than were picked in total, some picked photos
			// come from other sources, and a different message is shown.
			if (PhotoPicker.getInstance().getSnapfishpickedphotos().size() < PhotoPicker.getInstance().getNumPickedPhotos()) {
				// The other-sources message replaces the usual delete warning, but the delete
				// button is still offered.
				builder.setMessage(getString(R.string.actionbar_error_otherSource_photos_selected));
			} else {
				builder.setMessage(getString(R.string.actionbar_warning_delete_message));
			}
			// Each button dismisses first and then calls the listener, if one is set.
			builder.setNegativeButton(R.string.actionbar_warning_cancel_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					if (mListener != null)
						mListener.clickedNegative();

				}
			});
			builder.setPositiveButton(R.string.actionbar_warning_delete_btn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					if (mListener != null)
						mListener.clickedPositive();
				}
			});
		} else {
			// In this branch the builder gets no title, message or buttons, yet its dialog is
			// still returned below; the child error dialog's ok() dismisses that outer dialog
			// through getDialog().
			FragmentTransaction fm = getChildFragmentManager().beginTransaction();
			SimpleDialogFragment.DialogListener listener = new SimpleDialogFragment.DialogListener() {
				@Override
				public void ok() {
					getDialog().dismiss();
				}
			};
			SimpleDialogFragment.newInstance(getString(R.string.actionbar_error_title),
					getString(R.string.actionbar_error_only_other_photos), listener).show(fm, "dialog");
		}
		return builder.create();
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
