/*
 * Keeps an OS notification in step with an order upload batch. It registers with the threaded
 * uploader for one config and redraws from the uploader's succeeded, failed and total counts.
 * Unlike the manual variant, it redraws on each finished file rather than on byte progress, and it
 * doesn't skip completion while paused. Tapping the notification opens the order upload screen.
 * Acknowledgement cancels the order notification and unregisters the listener. getInstance keeps
 * one shared instance, built with the first config passed.
 */
package com.branetec.mobile.library.checkout.uploader.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

public class OrderUploaderNotification extends UploaderNotification implements UploaderListener{

	private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.ORDER_UPLOAD_NOTIFICATION_CHANNEL;
	private UploaderConfig mUploaderConfig;

	/**
	 * Process-wide instance returned by getInstance; nothing in this class resets it.
	 */
	private static OrderUploaderNotification mUploaderNotification;

	/**
	 * Uses the context and config only on the first call; every later call returns the same
	 * instance.
	 */
	public static OrderUploaderNotification getInstance(Context context, UploaderConfig uploaderConfig) {
		if ( mUploaderNotification == null ) {
			mUploaderNotification = new OrderUploaderNotification(context, uploaderConfig);
		}
		return mUploaderNotification;
	}

	/**
	 * Public as well, so the factory can build separate instances, and each one registers its own
	 * listener.
	 */
	public OrderUploaderNotification(Context context, UploaderConfig uploaderConfig) {
		super(context);
		mUploaderConfig = uploaderConfig;
		addThreadedUploaderListener(uploaderConfig);
	}

	@Override
	@SuppressLint("UnspecifiedImmutableFlag")
	protected PendingIntent getUploadNotificationIntent() {
		Intent intent = new Intent(context, OrderUploadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	protected void addThreadedUploaderListener(UploaderConfig uploaderConfig) {
		ThreadedUploader.addListener(uploaderConfig, this);
	}

	protected void removeThreadedUploaderListener(UploaderConfig uploaderConfig) {
		ThreadedUploader.getInstance().removeListener(uploaderConfig, this);
	}

	@Override
	public void onAllComplete() {
		updateNotificationArea();
	}

	@Override
	public void onFileFailure(ThreadedUploaderItem item) {
		updateNotificationArea();
	}

	@Override
	public void onFileSuccess(ThreadedUploaderItem item) {
		updateNotificationArea();
	}

	@Override
	public void onUploadAcknowledged() {
		// Cancels by the fixed order notification id, then unregisters so later events no longer
		// redraw it.
		NotificationUtil.cancelUploadNotification(context, NotificationUtil.ORDER_UPLOAD_NOTIFICATION_ID);
		removeThreadedUploaderListener(mUploaderConfig);
	}

	@Override
	public void onUploadStarted() {
		updateNotificationArea();
	}

	/**
	 * Adds the error count only when there is one; for example, 7 of 8 with 1 error gives the
	 * with-errors text (7, 8, 1) and a progress input of (8, 7, 1, false).
	 */
	public void showUploadAmount(int totalSucceeded, int totalToUpload, int totalErrors, Class<?> activityType) {
		String notificationText;
		// error text
		if (totalErrors > 0) {
			notificationText = context.getString(R.string.upload_notification_center_progress_with_errors, totalSucceeded, totalToUpload, totalErrors);
		}
		else {
			notificationText = context.getString(R.string.upload_notification_center_progress_no_errors, totalSucceeded, totalToUpload);
		}

		showUploadNotification(notificationText,
				new NotificationUtil.ProgressBarInput(totalToUpload, totalSucceeded, totalErrors, false),
				getUploadNotificationIntent(),
				mNotificationChannel);
	}

	/**
	 * Shows the no-errors text unless a file failed, and passes no progress input, so the finished
	 * notification has no bar.
	 */
	public void showUploadComplete(int totalSucceeded, int totalToUpload, int totalErrors, Class<?> activityType) {
		String text = context.getString(R.string.upload_notification_center_complete_no_errors);

		if (totalErrors > 0) {
			text = context.getString(R.string.upload_notification_center_complete_with_errors, totalSucceeded, totalToUpload, totalErrors);
		}

		showUploadNotification(text, null,
				getUploadNotificationIntent(),
				mNotificationChannel);
	}

	@Override
	protected void updateNotificationArea() {
		try {
			int uploadProgress = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
			int uploadErrorCount = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
			int uploadTotal = ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);

			// upload progress
			if (ThreadedUploader.isUploading(mUploaderConfig)) {
				showUploadAmount(uploadProgress, uploadTotal, uploadErrorCount, SFActivity.class);
			}
			else {
				showUploadComplete(uploadProgress, uploadTotal, uploadErrorCount, SFActivity.class);
			}
			Logger.d("upload notification - upload progress tracked");
		}
		catch (Exception e) {
			Logger.d("Exception while updating OS notification area", e);
		}
	}

	/**
	 * Start, cancel and progress events leave the notification unchanged.
	 */
	@Override
	public void onFileStart(ThreadedUploaderItem item) {}

	@Override
	public void onCancel() {}

	@Override
	public void onFileProgress(ThreadedUploaderItem item) {
	}
}
