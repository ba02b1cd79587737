package com.branetec.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.util.CLogger;

public class CNetworkManager 
{
	private static final CLogger sLogger = CLogger.getInstance(CNetworkManager.class.getName());
	/**
	 * Returns <code>true</code> if any network adaptor is available and
	 * <code>false</code> otherwise.
	 */
	public static final boolean isAnyNetworkAvailable(Context context) 
	{			
		// getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		
		if (networkInfo == null) 
		{
			sLogger.debug("no networkInfo");
			return false;
		}
		
		sLogger.debug("networkInfo type=" + networkInfo.getType());
		
		// An active network may still be connecting, and only a connected one counts.
		return networkInfo.isConnected();
	}
	
	/**
	 * With a WIFI preference only Wi-Fi counts. Any other preference, including null, accepts any
	 * connected network.
	 */
	public static final boolean isNetworkAvailableForUpload(Context context)
	{
		CPreferenceManager.PreferredNetwork preferredUploadNetwork = CPreferenceManager.getUploadNetworkPreference(context);
		sLogger.debug("Upload network preference is set to " + preferredUploadNetwork);

		if (CPreferenceManager.PreferredNetwork.WIFI.equals(preferredUploadNetwork))
		{
			return isWifiAvailable(context);
		}
		else
		{
			return isAnyNetworkAvailable(context);
		}
	}

	/**
	 * Reports whether the Wi-Fi radio is enabled on the device.
	 */
	public static boolean isWifiAvailable(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}


}
