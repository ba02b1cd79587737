package com.branetec.mobile.builder.ui.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;

/**
 * A simple Error Dialog fragment that can be used to display a Title String and a message body.<br/>
 * <br/>Use this by instantiating through the newInstance static method.<br/>
 * Pass either a int of a title string from string resources:<br/>
 * <code>CardErrorDialog errDialog = CardErrorDialog.newInstance(int msg);</code><br/>
 * <br/>Or a String to use as the title directly.<br/>
 * <code>CardErrorDialog errDialog = CardErrorDialog.newInstance(String title);</code>
 * <br/><br/>Regardless of which method is used to create the instance, the resulting dialog
 * will display the msg that is the sfb_error_dialog_generic_msg resource string.
 *  
 */
public class CardErrorDialog extends SFBaseDialogFragment{

	/**
	 * Stores a string resource id under "title". onCreateDialog resolves it only when the id is
	 * positive.
	 */
	public static CardErrorDialog newInstance(int title){
    	CardErrorDialog fragment = new CardErrorDialog();
		Bundle args = new Bundle();
    	args.putInt("title", title);
    	fragment.setArguments(args);
		return fragment;
	}
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	super.onCreateDialog(savedInstanceState);
    	
    	Bundle args = getArguments();
    	String title = args.getString("title");
    	// the int overload stores a string resource id instead of the text
    	int titleRes = args.getInt("title");
    	// Bundle.getString returns null for an int entry, and getInt returns 0 for a string entry,
    	// so exactly one of the two supplies the title.
    	if (title == null && titleRes > 0) {
    		title = getString(titleRes);
    	}

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(getResources().getString(R.string.sfb_error_dialog_generic_msg))
        .setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only records the click. AlertDialog dismisses itself after any button
                        // press.
                        HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, whichButton);
                    }
                })
        .create();
        return dialog;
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
	 * The text is used as the title as given. A null title reads back as null and id 0, so the
	 * dialog has no title.
	 */
	public static CardErrorDialog newInstance(String title){
		CardErrorDialog fragment = new CardErrorDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
}
