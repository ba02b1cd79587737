/*
 * On any broadcast received, calls AutoUploadService.onTimerFinished, which starts the service
 * that decides to upload or stop.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_TimerIsFinished extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onTimerFinished();
	}
}
