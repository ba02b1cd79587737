/*
 * Hands each broadcast's context to AutoUploadService.onConnectivityChanged, which records network
 * type and roaming and arms the timer.
 */
package com.branetec.mobile.component.autobackup.autobackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUploadService$BroadcastReceiver_Connectivity extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AutoUploadService.onConnectivityChanged(context);
	}
}
