/*
 * Shows an error alert whose title is passed in the "title" argument, either as text or as a
 * string resource id. The message is a fixed generic error string from resources. Both newInstance
 * factories store the argument that onCreateDialog reads. The analytics hooks return null.
 */
package com.branetec.mobile.library.builder.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;

/**
 * Notifies the user of errors when retrieving a template
 */
public class CardErrorDialog extends SFBaseDialogFragment {
	
	/**
	 * Both analytics hooks return null, so this screen supplies no category.
	 */
	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	public static CardErrorDialog newInstance(String title) {
		CardErrorDialog f = new CardErrorDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Uses the same "title" key as the String overload, so onCreateDialog tells the two apart by
	 * the stored value's type.
	 */
	public static CardErrorDialog newInstance(int title) {
		CardErrorDialog f = new CardErrorDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		// the title is given either as text or as a string resource id
		Bundle args = getArguments();
		Object titleArg = args.get("title");
		// For example, newInstance(R.string.x) stores an Integer, which is resolved as a resource.
		// Any other value goes to getString, which yields null when the key is missing.
		String title = titleArg instanceof Integer
				? getResources().getString((Integer) titleArg)
				: args.getString("title");
		String msg = getResources().getString(R.string.sfb_error_dialog_generic_msg);
		
		// AlertDialog dismisses itself after any button click, so an empty listener is enough to
		// close it.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//Keep the dismiss behavior
					}
				}).create();
	}
}
