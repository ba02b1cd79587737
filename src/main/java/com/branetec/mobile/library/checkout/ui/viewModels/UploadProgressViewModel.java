/*
 * Stores one boolean, false until setManualUpload changes it, kept as a ViewModel field so it
 * survives configuration changes.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import androidx.lifecycle.ViewModel;

public class UploadProgressViewModel extends ViewModel {
    private boolean isManualUpload;

    public boolean isManualUpload() {
        return isManualUpload;
    }

    public void setManualUpload(boolean manualUpload) {
        isManualUpload = manualUpload;
    }
}
