package com.branetec.mobile.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.commons.notification.NotificationUtil;

/**
 * Not a listener. It posts only when showProjectUploadsFinished is called, and it uses the order
 * upload channel.
 */
public class ProjectUploaderNotification extends UploaderNotification {

    private UploaderConfig mUploaderConfig;

    private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL;

    public ProjectUploaderNotification(Context context, UploaderConfig config) {
        super(context);
        mUploaderConfig = config;
    }

    @Override
    protected void updateNotificationArea() {
        // currently does nothing
    }

    /**
     * Update the os notification area in order to show that project uploads have finished.
     */
    public void showProjectUploadsFinished() {
        // if all files uploaded successfully then show the success text, else the failure text
        boolean uploadsSucceeded = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig) == 0;

        // Zero failures counts as success, even when no file was uploaded.
        String contentTitle = uploadsSucceeded ?
                context.getString(R.string.saved_project_success_uploads) :
                context.getString(R.string.saved_project_failed_uploads);

        // A tap opens the app's launch screen, through the base class intent.
        showUploadNotification(contentTitle, null, getUploadNotificationIntent(), mNotificationChannel);
    }
}
