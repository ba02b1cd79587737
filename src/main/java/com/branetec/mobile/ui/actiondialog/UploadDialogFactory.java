/*
 * Chooses which upload dialog, if any, to show for an uploader config. getUploadDialog returns
 * null for ORDER priority and otherwise checks, in order: pending work gives the progress dialog,
 * any failed file gives the error dialog, and a finished manual upload seen from one of three
 * activities gives the summary. The order matters: a config with both pending and failed files
 * gets the progress dialog.
 */
package com.branetec.mobile.ui.actiondialog;

import android.app.Activity;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.ui.myphotos.MyPhotosActivity;

public class UploadDialogFactory {

    public static BasePhotoUploadDialog getUploadDialog(UploaderConfig config) {
        if (config.getUploaderPriority() == UploaderConfig.UploaderPriority.ORDER) {
            return null;
        }
        return new UploadDialogFactory().getUploadProgressDialog(config);
    }

    private BasePhotoUploadDialog getUploadProgressDialog(final UploaderConfig config) {


        if (ThreadedUploader.hasMoreToDo(config)) {
            return UploadProgressDialogFragment.newInstance(config);
        } else if (isFailed(config)) {
            return UploadErrorDialogFragment.newInstance(config);
        } else if (requiresUploadSummary(config)) {
            return UploadSummaryDialogFragment.newInstance(config);
        } else {
            return null;
        }
    }

    private boolean isComplete(UploaderConfig config) {
        // Counts as complete when the uploader holds at least one file for the config; file states
        // are not checked, and an empty list gives false.
        return ThreadedUploader.getInstance().getAllFiles(config).size() > 0;
    }

    private boolean isFailed(UploaderConfig config) {
        return ThreadedUploader.getFailedFiles(config).size() > 0;
    }

    private boolean requiresUploadSummary(UploaderConfig config) {
        boolean complete = isComplete(config);
        boolean required = complete && config.getUploaderPriority() == UploaderConfig.UploaderPriority.MANUAL;


        // The summary is offered only when the current activity is MainActivity, MyPhotosActivity
        // or ProductBuilderActivity; any other activity, or null, gives false.
        Activity activity = HpBranetecApp.getCurrentActivity();

        if (activity instanceof MainActivity) {
            return required;
        }

        if (activity instanceof MyPhotosActivity) {
            return required;
        }

        if (activity instanceof ProductBuilderActivity) {
            return required;
        }
        return false;
    }
}
