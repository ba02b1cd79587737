/*
 * Puts requests on one shared static queue, tagging each so a caller can later cancel all requests
 * sharing a tag, and builds header maps for a session. Both header builders check whether the
 * session has expired, start a token refresh on a new thread, then block the caller while polling
 * for the refresh to finish before reading the access token. They differ only in how the
 * Authorization value is written.
 */
package com.branetec.mobile.component.networkmanager;

import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.toolbox.y;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.util.Logger;

import java.util.HashMap;

public class NetworkManager {
	private static final String TAG = NetworkManager.class.getName();

	
	/**
	 * Created on first use by getDataRequestQueue and then shared by every static method here, all
	 * of which reach it through that getter.
	 */
	private static l mDataRequestQueue;

	public static void addRequestToQueue(k request, Object tag) {
		// The tag is set before enqueueing so that cancelAllRequests with the same tag object can
		// match this request.
		request.setTag(tag);
		Logger.d(TAG, "addRequestToQueue url: " + request.getUrl());
		getDataRequestQueue().a(request);
	}
	
	public static void cancelAllRequests(Object tag) {
		Logger.d(TAG, "cancelAllRequests for object " + tag);
		getDataRequestQueue().d(tag);
	}
	
	public static String dumpCacheData(k request) {
		// Reports only whether an entry exists under the request's cache key, as true or false,
		// not the cached data itself.
		return "cache data: " + request.getUrl() + " " + (getDataRequestQueue().f().get(request.getCacheKey()) != null);
	}
	
	private static l getDataRequestQueue() {
		if (mDataRequestQueue == null) {
			mDataRequestQueue = y.a(HpBranetecApp.getGlobalContext());
		}
		return mDataRequestQueue;
	}
	
	
	public static HashMap<String, String> getHeadersForCommerce(final ISFSession session)
	{
		HashMap<String, String> headers = new HashMap<String, String>();

		Logger.d(TAG, ": Getting headers for session");
		
		//if invalidated, refresh token
		if(session.isExpired())
		{
			Logger.d(TAG, "Session Expired. Refreshing token...");

			// The refresh runs off the calling thread so this thread can wait with a time limit;
			// any exception is printed and otherwise ignored, leaving the old token in place.
			Thread refreshTokenThread = new Thread(new Runnable()
			{
				@Override
				public void run() {
				try
				{
					session.refreshToken();
					Logger.d(TAG, "Token Refreshed!");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				}
			});

			refreshTokenThread.setPriority(Thread.MAX_PRIORITY);
			refreshTokenThread.start();
			// Checks up to 10 times, pausing the calling thread 500 ms each time, so the caller
			// waits at most about 5 seconds and leaves early once isExpired turns false. After the
			// limit the current token is used even if it is still expired.
			for(int i = 0; i<10; i++)
			{
				if(session.isExpired())
				{
					try
					{
						Logger.d(TAG, "Refresh Interval: " + i);
						refreshTokenThread.sleep(500);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					break;
				}
			}
		}


		// The commerce variant writes the token after the prefix "OAuth " with a space.
		headers.put("Authorization", "OAuth " + session.getAccessToken());            // pass the commerce specific token
		headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
		return headers;
	}
    public static HashMap<String, String> getHeadersForSession(final ISFSession session)
    {
        HashMap<String, String> headers = new HashMap<String, String>();

        Logger.d(TAG, ": Getting headers for session");

        //if invalidated, refresh token
        if(session.isExpired())
        {
            Logger.d(TAG, "Session Expired. Refreshing token...");

            Thread refreshTokenThread = new Thread(new Runnable()
            {
            	@Override
            	public void run() {
            	try
            	{
                    session.refreshToken();
                    Logger.d(TAG, "Token Refreshed!");
            	}
            	catch (Exception e)
            	{
            		e.printStackTrace();
            	}
            	}
            });

            refreshTokenThread.setPriority(Thread.MAX_PRIORITY);
            refreshTokenThread.start();
            // Same bounded wait as in getHeadersForCommerce: at most 10 checks with 500 ms pauses.
            for(int i = 0; i<10; i++)
            {
                if(session.isExpired())
                {
                	try
                	{
                        Logger.d(TAG, "Refresh Interval: " + i);
                		refreshTokenThread.sleep(500);
                	}
                	catch (Exception e)
                	{
                		e.printStackTrace();
                	}
                }
                else
                {
                    break;
                }
            }
        }

        // Unlike getHeadersForCommerce, the token is sent as it is, with no OAuth prefix.
        headers.put("Authorization", session.getAccessToken());            
        headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
        return headers;
    }
}
