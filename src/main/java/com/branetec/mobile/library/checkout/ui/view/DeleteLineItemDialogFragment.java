/*
 * Confirmation dialog fragment that remembers which project a line item belongs to. It stores
 * projectId in the saved instance state under "projectId" and reads it back when the dialog is
 * recreated. Any dismissal runs the secondary-button handling before the fragment's own dismissal.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

public class DeleteLineItemDialogFragment extends BranetecDialogFragment {
    private static String PROJECT_ID = "projectId";
    private String projectId;


    public String getProjectId() {
        return projectId;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedState) {
        Dialog dialog =  super.onCreateDialog(savedState);

        // Restore instance.
        if (savedState != null) {
            // Only a recreated dialog has saved state. On a fresh show, projectId keeps whatever
            // setProjectId set.
            projectId = savedState.getString(PROJECT_ID);
            Logger.d("Restoring projectId: " + projectId);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, not just a press of the secondary button, and before the
        // superclass dismissal.
        handleSecondaryButtonClicked();
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.d("Saving projectId: " + projectId);
        outState.putString(PROJECT_ID, projectId);
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
