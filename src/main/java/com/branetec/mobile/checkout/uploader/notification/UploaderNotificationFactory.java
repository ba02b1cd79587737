/*
 * Creates the notification that matches a config's priority.
 */
package com.branetec.mobile.checkout.uploader.notification;

import android.content.Context;

import com.branetec.mobile.checkout.uploader.config.UploaderConfig;

public class UploaderNotificationFactory {

    public static UploaderNotification showUploaderNotification(Context context, UploaderConfig config) {

        UploaderNotification notification = null;

        // Only MANUAL and ORDER get a notification, and PROJECT and BUILDER return null. Each call
        // constructs a new instance rather than using getInstance, and construction registers that
        // instance as an upload listener.
        switch (config.getUploaderPriority()) {

            case MANUAL:
                notification = new ManualUploaderNotification(context, config);
                break;

            case ORDER:
                notification = new OrderUploaderNotification(context, config);
                break;

            default:
                break;
        }

        return notification;
    }
}
