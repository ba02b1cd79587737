/*
 * Shows an order-priority upload as an OS notification on the order channel; tapping it opens
 * OrderUploadActivity. Like the manual variant, it registers with ThreadedUploader for its config
 * when constructed and redraws from the succeeded, failed and total counts. It redraws on upload
 * start, each file success, each failure and overall completion rather than on progress, and it
 * redraws completion even while paused. onUploadAcknowledged cancels notification 1010 and
 * unregisters but leaves the static instance set, so getInstance keeps returning the first
 * instance and its config.
 */
package com.branetec.mobile.checkout.uploader.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.commons.notification.NotificationUtil;

public class OrderUploaderNotification extends UploaderNotification implements UploaderListener {

    private static OrderUploaderNotification mUploaderNotification;
    private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL;

    private UploaderConfig mUploaderConfig;

    /**
     * Registering in the constructor means every new instance, including each one the factory
     * creates, is added as a further listener for the config.
     */
    public OrderUploaderNotification(Context context, UploaderConfig config) {
        super(context);
        mUploaderConfig = config;
        addThreadedUploaderListener(config);
    }

    public static OrderUploaderNotification getInstance(Context context, UploaderConfig config) {
        if (mUploaderNotification == null) {
            mUploaderNotification = new OrderUploaderNotification(context, config);
        }
        return mUploaderNotification;
    }

    protected void addThreadedUploaderListener(UploaderConfig config) {
        ThreadedUploader.addListener(config, this);
    }

    @Override
    protected PendingIntent getUploadNotificationIntent() {
        Intent intent = new Intent(context, OrderUploadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    @Override
    public void onAllComplete() {
        // Unlike the manual notification, there is no pause check here.
        updateNotificationArea();
    }

    @Override
    public void onCancel() {
        // currently does nothing
    }

    @Override
    public void onFileFailure(ThreadedUploaderItem uploaderItem) {
        updateNotificationArea();
    }

    /**
     * Progress within a file does not redraw; redraws follow file results instead.
     */
    @Override
    public void onFileProgress(ThreadedUploaderItem uploaderItem) {
        // currently does nothing
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem uploaderItem) {
        updateNotificationArea();
    }

    @Override
    public void onFileStart(ThreadedUploaderItem uploaderItem) {
        // currently does nothing
    }

    @Override
    public void onUploadAcknowledged() {
        // The static instance is not reset here, unlike the manual variant.
        NotificationUtil.cancelUploadNotification(context, 1010);
        removeThreadedUploaderListener(mUploaderConfig);
    }

    @Override
    public void onUploadStarted() {
        updateNotificationArea();
    }

    protected void removeThreadedUploaderListener(UploaderConfig config) {
        ThreadedUploader.getInstance().removeListener(config, this);
    }

    /**
     * Shows the uploading progress bar and uploading text in the Upload notification area.
     */
    public void showUploadAmount(int filesUploaded, int totalFiles, int filesWithError, Class<?> aClass) {
        String contentTitle;
        // Example: 5 of 8 uploaded with 0 errors gives the no-errors text formatted with 5 and 8,
        // and a bar built from (8, 5, 0, false).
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
        if (filesWithError > 0) {
            contentTitle = context.getString(R.string.upload_notification_center_complete_with_errors,
                    filesUploaded, totalFiles, filesWithError);
        } else {
            contentTitle = context.getString(R.string.upload_notification_center_complete_no_errors);
        }

        // A null progress bar input is passed for the finished state.
        showUploadNotification(contentTitle, null, getUploadNotificationIntent(), mNotificationChannel);
    }

    @Override
    protected void updateNotificationArea() {
        // Exceptions are logged at debug and swallowed, so a failed redraw does not propagate into
        // the uploader's callback.
        try {
            int numFilesUploaded = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
            int numFilesWithErrors = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
            int totalFiles = ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);

            // update the notification area to show the latest upload information
            if (ThreadedUploader.isUploading(mUploaderConfig)) {
                showUploadAmount(numFilesUploaded, totalFiles, numFilesWithErrors, SFActivity.class);
            } else {
                showUploadComplete(numFilesUploaded, totalFiles, numFilesWithErrors, SFActivity.class);
            }

            Logger.d(TAG, "upload notification - upload progress tracked");
        } catch (Exception e) {
            Logger.d(TAG, "Exception while updating OS notification area", e);
        }
    }
}
