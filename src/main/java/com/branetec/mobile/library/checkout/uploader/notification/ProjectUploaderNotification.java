/*
 * Shows a single summary notification when a project's uploads finish, using success or failure
 * text based on the uploader's failed-file count for its config. It doesn't register with the
 * uploader and its updateNotificationArea does nothing, so showProjectUploadsFinished must be
 * called explicitly.
 */
package com.branetec.mobile.library.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

public class ProjectUploaderNotification extends UploaderNotification {

	private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL;
	private UploaderConfig mUploaderConfig;

	public ProjectUploaderNotification(Context context, UploaderConfig uploaderConfig) {
		super(context);
		mUploaderConfig = uploaderConfig;
	}
	
	@Override
	protected void updateNotificationArea() {		
	}
	
	public void showProjectUploadsFinished() {
		int uploadErrors = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
		String text;
		// A single failed file is enough to switch to the failure text.
		if (uploadErrors == 0){
			text = context.getString(R.string.saved_project_success_uploads);
		} else {
			text = context.getString(R.string.saved_project_failed_uploads);
		}
		showUploadNotification(text,
				null,
				getUploadNotificationIntent(),
				mNotificationChannel);
	}
}
