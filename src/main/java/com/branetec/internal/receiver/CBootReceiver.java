/*
 * On a boot broadcast, starts processing pending account assets; unlike the alarm and network
 * receivers, it neither checks connectivity nor touches pending orders.
 */
package com.branetec.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.util.CLogger;

public class CBootReceiver extends BroadcastReceiver {
	private static final CLogger sLogger = CLogger.getInstance(CBootReceiver.class.getName());
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		sLogger.debug(context.getApplicationContext().getPackageName() + "Received Boot Broadcast.");
		CAcctAssetManager.asyncProcessPendingAssets(context);
	}	
}
