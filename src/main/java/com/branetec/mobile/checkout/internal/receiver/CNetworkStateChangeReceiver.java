/*
 * Reports Android network changes to the debug log only: each broadcast writes four debug lines
 * covering the package name, the intent action, the no-connectivity extra and the current online
 * state, and changes nothing else.
 */
package com.branetec.mobile.checkout.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.util.CLogger;

public class CNetworkStateChangeReceiver extends BroadcastReceiver
 {

  private final static CLogger sLogger = CLogger.getInstance(CNetworkStateChangeReceiver.class.getName());

  @Override
  public void onReceive(Context context, Intent intent)
	{
  	sLogger.debug(context.getApplicationContext().getPackageName() + " CNetworkStateChangeReceiver received broadcast.");

  	sLogger.debug("CNetworkStateChangeReceiver detected network change - received action: " + intent.getAction());

  	// Defaults to false when the extra is absent, so such an intent is logged as having
  	// connectivity.
  	boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
  	sLogger.debug("CNetworkStateChangeReceiver detected network change - no connectivity: " + noConnectivity);

  	// Asked of CNetworkManager directly, separate from the broadcast extra above.
  	boolean isDeviceOnline = CNetworkManager.isDeviceOnline(context);
  	sLogger.debug("CNetworkStateChangeReceiver detected network change - is connected: " + isDeviceOnline);
	}
}
