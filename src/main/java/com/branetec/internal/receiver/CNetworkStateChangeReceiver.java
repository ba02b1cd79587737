/*
 * On a network state change broadcast, retries pending orders and then pending assets, but only
 * when a network is reported available; a change that leaves the device offline is only logged.
 */
package com.branetec.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.util.CLogger;

public class CNetworkStateChangeReceiver extends BroadcastReceiver
{
	private static final CLogger sLogger = CLogger.getInstance(CNetworkStateChangeReceiver.class.getName());
    @Override
    public void onReceive(Context context, Intent intent) 
    {
		sLogger.debug(context.getApplicationContext().getPackageName() + " CNetworkStateChangeReceiver received broadcast.");
		
    	// The intent's contents are not read; availability is queried fresh from CNetworkManager
    	// each time.
    	if(CNetworkManager.isAnyNetworkAvailable(context))
    	{
    		sLogger.debug("Network is available, processing pending items");
    		CCartManager.asyncProcessPendingOrders(context);
    		CAcctAssetManager.asyncProcessPendingAssets(context);
    	}	
    }
}
