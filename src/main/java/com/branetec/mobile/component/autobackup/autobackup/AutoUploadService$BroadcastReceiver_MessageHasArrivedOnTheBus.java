/*
 * Ignores the intent's content and calls AutoUploadService.onBusMessage, which logs and arms the
 * one-second backup timer.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_MessageHasArrivedOnTheBus extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onBusMessage();
	}
}
