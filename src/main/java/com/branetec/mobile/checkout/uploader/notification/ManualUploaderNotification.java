/*
 * Mirrors a manual-priority upload in one OS notification. On construction it registers itself
 * with ThreadedUploader for its config. On upload start, file progress, file failure and overall
 * completion it rereads the succeeded, failed and total counts and redraws either a progress view
 * or a completion view. getInstance shares one instance, and onUploadAcknowledged cancels the
 * notification, unregisters and clears that instance so the next getInstance builds a fresh one.
 * Because construction itself registers the listener, each extra instance, including those the
 * factory makes, becomes a further listener.
 */
package com.branetec.mobile.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.commons.notification.NotificationUtil;

/**
 * Class responsible to show different notifications throughout the process of uploading files.
 * These notifications will be displayed over the os notification area.
 */
public class ManualUploaderNotification extends UploaderNotification implements UploaderListener {

    /**
     * Once set, getInstance keeps returning this instance and ignores the context and config of
     * later calls until its upload is acknowledged.
     */
    private static ManualUploaderNotification mUploaderNotification;
    private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.MANUAL_UPLOAD_NOTIFICATION_CHANNEL;

    private UploaderConfig mUploaderConfig;

    /**
     * Registration inside the constructor means the instance can receive callbacks before the
     * caller holds it; the only removal is in onUploadAcknowledged.
     */
    public ManualUploaderNotification(Context context, UploaderConfig config) {
        super(context);
        mUploaderConfig = config;
        addThreadedUploaderListener(config);
    }

    public static ManualUploaderNotification getInstance(Context context, UploaderConfig config) {
        if (mUploaderNotification == null) {
            mUploaderNotification = new ManualUploaderNotification(context, config);
        }
        return mUploaderNotification;
    }

    /**
     * Registration uses a static ThreadedUploader method, while removal goes through
     * getInstance(); both pass the same config.
     */
    protected void addThreadedUploaderListener(UploaderConfig config) {
        ThreadedUploader.addListener(config, this);
    }

    @Override
    public void onAllComplete() {
        // While the config is paused, completion leaves the last progress notification in place
        // instead of switching to the completion text.
        if (ThreadedUploader.isPaused(mUploaderConfig)) {
            return;
        }
        updateNotificationArea();
    }

    @Override
    public void onFileFailure(ThreadedUploaderItem uploaderItem) {
        updateNotificationArea();
    }

    @Override
    public void onCancel() {
        // currently does nothing
    }

    @Override
    public void onFileProgress(ThreadedUploaderItem uploaderItem) {
        updateNotificationArea();
    }

    @Override
    public void onUploadAcknowledged() {
        // Cancels by the fixed id 1011. The singleton is cleared only when it is this instance, so
        // an extra factory-made instance acknowledging does not drop the shared one.
        NotificationUtil.cancelUploadNotification(context, 1011);
        removeThreadedUploaderListener(mUploaderConfig);
        if (mUploaderNotification == this) {
            mUploaderNotification = null;
        }
    }

    @Override
    public void onUploadStarted() {
        updateNotificationArea();
    }

    protected void removeThreadedUploaderListener(UploaderConfig config) {
        ThreadedUploader.getInstance().removeListener(config, this);
    }

    @Override
    public void onFileStart(ThreadedUploaderItem uploaderItem) {
        // currently does nothing
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem uploaderItem) {
        // currently does nothing
    }

    /**
     * Shows the uploading progress bar and uploading text in the Upload notification area.
     */
    public void showUploadAmount(int filesUploaded, int totalFiles, int filesWithError, Class<?> aClass) {
        String contentTitle;
        // Example: 3 uploaded of 10 with 1 error picks the with-errors string formatted with 3, 10
        // and 1, and a bar built from (10, 3, 1, false). With 0 errors, the no-errors string gets
        // only 3 and 10.
        if (filesWithError > 0) {
            contentTitle = context.getString(R.string.upload_notification_center_progress_with_errors,
                    filesUploaded, totalFiles, filesWithError);
        } else {
            contentTitle = context.getString(R.string.upload_notification_center_progress_no_errors,
                    filesUploaded, totalFiles);
        }

        NotificationUtil.ProgressBarInput progressBarInput =
                new NotificationUtil.ProgressBarInput(totalFiles, filesUploaded, filesWithError, false);

        showUploadNotification(contentTitle, progressBarInput, getUploadNotificationIntent(), mNotificationChannel);

    }

    /**
     * Shows a dismiss option upon upload completed in the Upload notification area.
     */
    public void showUploadComplete(int filesUploaded, int totalFiles, int filesWithError, Class<?> aClass) {
        String contentTitle;
        // The no-errors completion text takes no counts, while the with-errors text shows
        // uploaded, total and failed; no progress bar input is passed.
        if (filesWithError > 0) {
            contentTitle = context.getString(R.string.upload_notification_center_complete_with_errors,
                    filesUploaded, totalFiles, filesWithError);
        } else {
            contentTitle = context.getString(R.string.upload_notification_center_complete_no_errors);
        }

        showUploadNotification(contentTitle, null, getUploadNotificationIntent(), mNotificationChannel);
    }

    @Override
    protected void updateNotificationArea() {
        // The three counts drive the text. Exceptions are logged at debug and dropped, so a failed
        // redraw does not propagate back into the uploader's callback.
        try {
            int numFilesUploaded = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
            int numFilesWithErrors = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
            int totalFiles = ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);

            // update the notification area to show the latest upload information
            if (ThreadedUploader.isUploading(mUploaderConfig)) {
                showUploadAmount(numFilesUploaded, totalFiles, numFilesWithErrors, MainActivity.class);
            } else {
                showUploadComplete(numFilesUploaded, totalFiles, numFilesWithErrors, MainActivity.class);
            }

            Logger.d(TAG, "upload notification - upload progress tracked");
        } catch (Exception e) {
            Logger.d(TAG, "Exception while updating OS notification area", e);
        }
    }
}
