/*
 * Picks which upload dialog to show from the uploader's current state, returning null when none
 * applies. ORDER-priority uploads never get a dialog. Otherwise the checks run in a fixed order:
 * pending work shows progress, then any failure shows the error dialog, then a manual upload with
 * files shows a summary.
 */
package com.branetec.mobile.library.ui.actiondialog;

import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;

public class UploadDialogFactory {

    public static BasePhotoUploadDialog getUploadDialog(UploaderConfig uploaderConfig) {
        BasePhotoUploadDialog uploadProgressDialogFragment = null;
        // Checked before any uploader state is queried, so ORDER returns null even with pending or
        // failed files.
        if (uploaderConfig.getUploaderPriority() == UploaderConfig.UploaderPriority.ORDER ) {
            return null;
        }
        UploadDialogFactory uploadDialogFactory = new UploadDialogFactory();
        uploadProgressDialogFragment = uploadDialogFactory.getUploadProgressDialog(uploaderConfig);

        return uploadProgressDialogFragment;
    }

    private BasePhotoUploadDialog getUploadProgressDialog( UploaderConfig aUploaderConfig) {

        // The order matters: a batch that still has work shows progress even if some files have
        // already failed.
        if(ThreadedUploader.hasMoreToDo(aUploaderConfig)) {
            return UploadProgressDialogFragment.newInstance(aUploaderConfig);
        } else if(isFailed(aUploaderConfig)) {
            return UploadErrorDialogFragment.newInstance(aUploaderConfig);
        } else if(requiresUploadSummary(aUploaderConfig)) {
            return UploadSummaryDialogFragment.newInstance(aUploaderConfig);
        } else {
            return null;
        }
    }

    /**
     * True whenever the uploader holds any files for this config, whatever their state.
     */
    private boolean isComplete( UploaderConfig aUploaderConfig) {
        return ThreadedUploader.getInstance().getAllFiles(aUploaderConfig).size() > 0;
    }

    private boolean isFailed( UploaderConfig aUploaderConfig) {
        return ThreadedUploader.getFailedFiles(aUploaderConfig).size() > 0;
    }

    /**
     * A summary is shown only for MANUAL priority, and only once no work is pending and no file
     * has failed.
     */
    private boolean requiresUploadSummary(UploaderConfig aUploaderConfig) {
        return isComplete(aUploaderConfig) && aUploaderConfig.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL;
    }
}
