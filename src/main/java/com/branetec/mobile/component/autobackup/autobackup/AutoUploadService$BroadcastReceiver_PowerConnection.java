/*
 * Passes each received intent to AutoUploadService.onPowerChanged, which updates the charging flag
 * and then arms the backup timer.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_PowerConnection extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onPowerChanged(intent);
	}
}
