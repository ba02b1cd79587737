/*
 * Schedules a repeating, inexact wall-clock alarm that broadcasts back to this receiver. On each
 * broadcast it retries pending orders and assets when a network is up, and it always cleans stored
 * orders. setAlarm(Context) registers at most once per process, guarded by a static flag.
 */
package com.branetec.internal.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.COrderManager;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.util.CLogger;

public class CAlarmReceiver extends BroadcastReceiver {
	private static final CLogger sLogger = CLogger.getInstance(CAlarmReceiver.class.getName());
	
	// initialize with one hour interval 1000 * 60 * 60
	private static long s_interval = 3600000;
	private static boolean s_alarmSet = false;
	
	public static final void setAlarm(Context context)
	{
		sLogger.debug("Initializing Alarm Receiver"); 
		
		if (!s_alarmSet)
		{	
            // Requests one hour, which equals the starting s_interval, so the interval stays at
            // 3600000 ms.
            setAlarm(context, 3600000);
            s_alarmSet = true;
		}
	}
	
	private static final void setAlarm(Context context, long interval)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = new Intent(context, CAlarmReceiver.class);
        // Uses the same request code and target on every call, so registering again updates the
        // existing PendingIntent and AlarmManager replaces the earlier alarm rather than adding a
        // second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);     
	    // if interval is less then the set interval, set the global interval
	    if (interval < s_interval)
	    {
	            s_interval = interval;
	    }

	    // RTC does not wake the device; the first firing comes about one second from now and later
	    // ones roughly every s_interval.
	    alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()+1000, s_interval, pi);
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		sLogger.debug(context.getApplicationContext().getPackageName() + " CAlarmReceiver received a broadcast.");
		
    	if(CNetworkManager.isAnyNetworkAvailable(context))
    	{		
    		CCartManager.asyncProcessPendingOrders(context);
    		CAcctAssetManager.asyncProcessPendingAssets(context);
    	}	
    	// Runs outside the network check, so cleanup happens on every alarm even when offline.
    	COrderManager.asyncCleanDBOrders(context);
	}
	
}
