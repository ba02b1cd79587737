/*
 * Passes each received intent to AutoUploadService.onNewPhoto, which arms the backup timer only
 * for the new-picture action.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_PhotoTaken extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onNewPhoto(intent);
	}
}
