/*
 * Returns the last known device location, preferring GPS over the network provider, without
 * requesting fresh updates.
 */
package com.oracle.cx.mobilesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class LocationProvider
{
	private final LocationManager locationManager;

	private static final String LOG_TAG = "ORALocationManager";

	LocationProvider(final Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressLint("MissingPermission")
	private Location getProviderLocation(final String provider)
	{
		Location loc = null;

		try
		{
			if (locationManager.isProviderEnabled(provider))
			{
				loc = locationManager.getLastKnownLocation(provider);
			}
		} catch (SecurityException se)
		{
			LogUtil.errorWithException(LOG_TAG, "Permissions required " + Manifest.permission.ACCESS_COARSE_LOCATION
							+ " or " + Manifest.permission.ACCESS_FINE_LOCATION, null);
		}

		return loc;
	}

	Location getBestLocation()
	{
		// The network provider is asked only when GPS has no fix, even if a network fix would be
		// newer.
		Location loc = getProviderLocation(LocationManager.GPS_PROVIDER);

		if (loc == null)
		{
			loc = getProviderLocation(LocationManager.NETWORK_PROVIDER);
		}

		return loc;
	}
}
