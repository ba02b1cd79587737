/*
 * Holds one flag, whether an upload is manual, as plain view-model state that callers set and
 * read.
 */
package com.branetec.mobile.checkout.ui.viewModels;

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
