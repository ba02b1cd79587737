/*
 * Shared base for the upload notifications. It holds the context, builds the default tap intent,
 * and turns a text, an optional progress bar input, a tap intent and a channel into a
 * NotificationUtil notification. Subclasses decide when to redraw through updateNotificationArea
 * and may override the tap intent.
 */
package com.branetec.mobile.checkout.uploader.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.notification.NotificationUtil;

/**
 * Class responsible to show different notifications throughout the process of uploading files.
 * These notifications will be displayed over the os notification area.
 */
public abstract class UploaderNotification {

    public static final String TAG = UploaderNotification.class.getName();

    public static final String LAUNCH_UPLOAD_PROGRESS = "launch_upload_progress";
    public static final String UPLOAD_PROGRESS_TYPE = "upload_config";

    protected Context context;

    public UploaderNotification(Context context) {
        this.context = context;
    }

    /**
     * Starts from the app's own launcher intent and clears its package. NEW_TASK with
     * RESET_TASK_IF_NEEDED lets a tap from outside any activity open the app the way the launcher
     * would. Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent.
     */
    protected PendingIntent getUploadNotificationIntent() {
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName())
                .setPackage(null)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Every upload notification shares the same icon, title, progress category, priority -1, no
     * sound and auto-cancel. Only the text, the progress bar input (null for finished states), the
     * tap intent and the channel vary.
     */
    protected void showUploadNotification(String subText, NotificationUtil.ProgressBarInput progressBarInput, PendingIntent contentIntent, NotificationUtil.NotificationChannelId notificationChannelId) {
        NotificationUtil.NotificationProperties properties = new NotificationUtil.NotificationProperties(context,
                R.drawable.ic_notify_logo_v02,
                notificationChannelId);

        properties.setNotificationChannelName(context.getString(R.string.settings_upload_notification_channel));
        properties.setNotificationTitle(context.getString(R.string.upload_notification_center_title));
        properties.setNotificationCompatCategory("progress");
        properties.setNotificationPriority(-1);
        properties.setContentIntent(contentIntent);
        properties.setNotificationSound(null);
        properties.setContentText(subText);
        properties.setIsAutoCancel(true);
        properties.setProgressBarProperties(progressBarInput);

        NotificationUtil.showNotification(properties);
    }

    protected abstract void updateNotificationArea();

}
