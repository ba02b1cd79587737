/*
 * Confirmation dialog fragment that keeps the project id of the line item to delete. The id set
 * through setProjectId is saved under "projectId" in onSaveInstanceState and read back in
 * onCreateDialog when a saved state is passed in. Any dismissal runs the secondary-button handler
 * before the base dismissal.
 */
package com.branetec.mobile.checkout.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

public class DeleteLineItemDialogFragment extends BranetecDialogFragment {


    private static final CLogger sLogger = CLogger.getInstance(DeleteLineItemDialogFragment.class.getName());


    private String projectId;

    /**
     * Bundle key used both to save and to restore the project id.
     */
    private static String PROJECT_ID = "projectId";


    public DeleteLineItemDialogFragment() {

    }

    public String getProjectId() {
        return projectId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            this.projectId = savedInstanceState.getString(PROJECT_ID);
            sLogger.debug("Restoring projectId: " + projectId);

        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        // Runs the secondary-button handling on every dismissal, including a back press or an
        // outside tap, before the base class finishes dismissing.
        handleSecondaryButtonClicked();
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sLogger.debug("Saving projectId: " + projectId);
        outState.putString(PROJECT_ID, projectId);
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }


}
