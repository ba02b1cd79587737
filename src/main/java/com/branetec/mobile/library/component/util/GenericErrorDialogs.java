/*
 * Shows an alert dialog built from the library's generic error title, message and button strings.
 * Its single neutral button only dismisses the dialog and takes no other action.
 */
package com.branetec.mobile.library.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.branetec.mobile.library.R;

public class GenericErrorDialogs {


    public static void showBuilderFatalErrorDialog(Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.sfb_error_dialog_title));
        alertDialog.setMessage(activity.getString(R.string.sfb_error_dialog_generic_msg));
        // The listener dismisses the dialog and nothing else, so the activity stays open.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.sfb_error_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
