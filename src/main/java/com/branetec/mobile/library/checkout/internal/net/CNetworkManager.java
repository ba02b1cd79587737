package com.branetec.mobile.library.checkout.internal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.commons.logging.Logger;

public class CNetworkManager 
{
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
			Logger.d("no networkInfo");
			return false;
		}
		
		Logger.d("networkInfo type=" + networkInfo.getType());
		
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
		Logger.d("Upload network preference is set to " + preferredUploadNetwork);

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
	 * Reports whether the active network is a connected Wi-Fi network.
	 */
	public static boolean isWifiAvailable(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& networkInfo.isConnected();
	}

	/**
	 * Instance form of {@link #isWifiAvailable(Context)}, for callers that are handed a manager.
	 */
	public boolean isWifiAvailableNonStatic(Context context)
	{
		return isWifiAvailable(context);
	}

	/**
	 * Reports whether the device is online, that is whether any network is connected.
	 */
	public static boolean isDeviceOnline(Context context)
	{
		return isAnyNetworkAvailable(context);
	}

	/**
	 * Name of the active network's type (e.g. WIFI, MOBILE), or "NONE" when no network is active.
	 */
	public static String getNetworkType(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return networkInfo == null ? "NONE" : networkInfo.getTypeName();
	}


}
