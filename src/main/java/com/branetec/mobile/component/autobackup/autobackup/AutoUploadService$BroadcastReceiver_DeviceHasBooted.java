/*
 * On any broadcast received, asks AutoUploadService to log and arm its one-second backup timer;
 * intent content is ignored.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_DeviceHasBooted extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onBootCompleted();
	}
}
