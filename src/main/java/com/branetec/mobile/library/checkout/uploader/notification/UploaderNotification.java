/*
 * Base for upload notifications. It holds the context, builds the default tap intent and fills in
 * the notification properties shared by every variant. Subclasses decide when to refresh by
 * implementing updateNotificationArea, and they call showUploadNotification with their own text,
 * progress input and channel.
 */
package com.branetec.mobile.library.checkout.uploader.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

public abstract class UploaderNotification {

	protected Context context;

	public UploaderNotification(Context context) {
		this.context = context;
	}

	protected abstract void updateNotificationArea();

	@SuppressLint("UnspecifiedImmutableFlag")
	protected PendingIntent getUploadNotificationIntent() {
		Intent notificationIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName())
				.setPackage(null)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Rebuilds all properties on each call: a silent, low-priority (-1) progress-category
	 * notification that auto-cancels when tapped. A null progInput shows the text without a bar.
	 */
	protected void showUploadNotification(String message, NotificationUtil.ProgressBarInput progInput, PendingIntent intent, NotificationUtil.NotificationChannelId notificationChannelName) {
		NotificationUtil.NotificationProperties properties = new NotificationUtil.NotificationProperties(context, R.drawable.ic_notify_logo_v02, notificationChannelName);
		properties.setNotificationChannelName(context.getString(R.string.settings_upload_notification_channel));
		properties.setNotificationTitle(context.getString(R.string.upload_notification_center_title));
		properties.setNotificationCompatCategory("progress");
		properties.setNotificationPriority(-1);
		properties.setContentIntent(intent);
		properties.setNotificationSound(null);
		properties.setContentText(message);
		properties.setIsAutoCancel(true);
		properties.setProgressBarProperties(progInput);
		NotificationUtil.showNotification(properties);
	}

	public static final String LAUNCH_UPLOAD_PROGRESS = "launch_upload_progress";
	public static final String UPLOAD_PROGRESS_TYPE = "upload_config";
}
