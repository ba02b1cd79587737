/*
 * Listens for the broadcast sent when a push notification is dismissed and reports it to Splunk as
 * a notification click with the flag false.
 */
package com.branetec.mobile.component.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;

public class PushNotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SplunkReporter.getInstance().reportPushNotificationClicked("com.branetec.mobile", false);
    }
}
