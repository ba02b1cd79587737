/*
 * Keeps an OS notification in step with a manual upload batch by listening to the threaded
 * uploader for one config. The constructor registers the listener. Start, progress, failure and
 * completion events then re-read the succeeded, failed and total counts from the uploader and show
 * either a progress bar or a completion message. Acknowledgement cancels the notification and
 * unregisters the listener. getInstance hands out one shared instance, built with the first config
 * passed.
 */
package com.branetec.mobile.library.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.NotificationUtil;

public class ManualUploaderNotification extends UploaderNotification implements UploaderListener{

	private final NotificationUtil.NotificationChannelId mNotificationChannel = NotificationUtil.NotificationChannelId.MANUAL_UPLOAD_NOTIFICATION_CHANNEL;
	private UploaderConfig mUploaderConfig;

	/**
	 * Process-wide instance returned by getInstance; nothing in this class resets it.
	 */
	private static ManualUploaderNotification mUploaderNotification;

	/**
	 * Uses the context and config only on the first call; every later call returns that same
	 * instance whatever arguments it receives.
	 */
	public static ManualUploaderNotification getInstance(Context context, UploaderConfig uploaderConfig) {
		if ( mUploaderNotification == null ) {
			mUploaderNotification = new ManualUploaderNotification(context, uploaderConfig);
		}
		return mUploaderNotification;
	}

	/**
	 * Public as well, so the factory can create instances outside getInstance, and each one
	 * registers its own listener with the uploader.
	 */
	public ManualUploaderNotification(Context context, UploaderConfig uploaderConfig) {
		super(context);
		mUploaderConfig = uploaderConfig;
		addThreadedUploaderListener(uploaderConfig);
	}

	protected void addThreadedUploaderListener(UploaderConfig uploaderConfig) {
		ThreadedUploader.addListener(uploaderConfig, this);
	}

	protected void removeThreadedUploaderListener(UploaderConfig uploaderConfig) {
		ThreadedUploader.getInstance().removeListener(uploaderConfig, this);
	}

	@Override
	public void onAllComplete() {
		// skip the update while the upload is paused
		if(ThreadedUploader.isPaused(mUploaderConfig)){
			return;
		}
		updateNotificationArea();
	}

	@Override
	public void onFileFailure(ThreadedUploaderItem item) {
		updateNotificationArea();
	}

	@Override
	public void onFileProgress(ThreadedUploaderItem item) {
		updateNotificationArea();
	}

	@Override
	public void onUploadAcknowledged() {
		// Cancels by the fixed manual notification id, then unregisters so later uploader events
		// no longer redraw the notification.
		NotificationUtil.cancelUploadNotification(context, NotificationUtil.MANUAL_UPLOAD_NOTIFICATION_ID);
		removeThreadedUploaderListener(mUploaderConfig);
	}

	@Override
	public void onUploadStarted() {
		updateNotificationArea();
	}

	/**
	 * Shows the error count only when there is one. For example, 3 of 10 done with 1 error selects
	 * the with-errors string with (3, 10, 1), and the progress input is built as (10, 3, 1,
	 * false).
	 */
	public void showUploadAmount(int totalSucceeded, int totalToUpload, int totalErrors) {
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
	 * The no-errors text takes no counts; passing null as the progress input shows the message
	 * without a bar.
	 */
	public void showUploadComplete(int totalSucceeded, int totalToUpload, int totalErrors) {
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
				showUploadAmount(uploadProgress, uploadTotal, uploadErrorCount);
			}
			else {
				showUploadComplete(uploadProgress, uploadTotal, uploadErrorCount);
			}
			Logger.d("upload notification - upload progress tracked");
		}
		catch (Exception e) {
			Logger.d("Exception while updating OS notification area", e);
		}
	}

	/**
	 * Start, cancel and success events don't redraw; new success counts show up at the next
	 * progress, failure or completion event.
	 */
	@Override
	public void onFileStart(ThreadedUploaderItem item) {}

	@Override
	public void onCancel() {}

	@Override
	public void onFileSuccess(ThreadedUploaderItem item) {
	}
}
