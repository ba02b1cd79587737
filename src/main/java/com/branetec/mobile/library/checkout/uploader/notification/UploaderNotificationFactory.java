/*
 * Picks the notification type from a config's priority. ORDER and MANUAL configs get
 * listener-backed notifications; BUILDER, PROJECT and any other value return null, so callers must
 * handle a null result.
 */
package com.branetec.mobile.library.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;

public class UploaderNotificationFactory {

	/**
	 * Builds a new instance through the constructor on every call rather than through getInstance,
	 * and each instance registers its own listener with the uploader.
	 */
	public static UploaderNotification showUploaderNotification(Context context, UploaderConfig uploaderConfig) {
		UploaderNotification uploaderNotification = null;
		switch (uploaderConfig.getUploaderPriority()) {
			case ORDER:
				uploaderNotification = new OrderUploaderNotification(context, uploaderConfig);
				break;
			case MANUAL:
				uploaderNotification = new ManualUploaderNotification(context, uploaderConfig);
				break;
			case BUILDER:
			case PROJECT:
			default:
				break;
		}
		return uploaderNotification;
	}
}
