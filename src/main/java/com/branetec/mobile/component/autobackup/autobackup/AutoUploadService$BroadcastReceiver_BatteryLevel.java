/*
 * Passes each received intent to AutoUploadService.onBatteryChanged, which acts only on
 * battery-low and battery-okay actions.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_BatteryLevel extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onBatteryChanged(intent);
	}
}
