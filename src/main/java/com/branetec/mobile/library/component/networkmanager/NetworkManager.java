/*
 * Holds one process-wide Volley request queue, created on first use from the library's application
 * context, and builds auth headers for requests. Requests are tagged when queued so that all
 * requests sharing a tag can be cancelled together. Both header builders first refresh an expired
 * session on a separate thread. They block the caller while polling the session for up to about
 * five seconds, then attach the access token and user agent whether or not the refresh finished.
 * They differ only in how the Authorization value is formatted.
 */
package com.branetec.mobile.library.component.networkmanager;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;

public class NetworkManager {
    private static RequestQueue mDataRequestQueue = null;

    /**
     * cancelAllRequests matches on this tag, so callers pass the same object to both, for example
     * the screen that owns the requests.
     */
    public static void addRequestToQueue(Request req, Object object) {
        req.setTag(object);
        Logger.d("addRequestToQueue url: " + req.getUrl());
        getDataRequestQueue().add(req);
    }

    public static void cancelAllRequests(Object tag) {
        Logger.d("cancelAllRequests for object " + tag);
        getDataRequestQueue().cancelAll(tag);
    }

    /**
     * Looks the request up in the queue's cache by its cache key and reports only whether an entry
     * exists, giving text such as "cache data: <url> true".
     */
    public static String dumpCacheData(Request request) {
        String key = request.getCacheKey();
        Cache.Entry cacheEntry = getDataRequestQueue().getCache().get(key);
        boolean exists = cacheEntry != null;
        return "cache data: " + request.getUrl() + " " + exists;
    }

    private static RequestQueue getDataRequestQueue() {
        if (mDataRequestQueue == null) {
            // Built from the application context, so the queue does not keep any single activity
            // alive.
            mDataRequestQueue = Volley.newRequestQueue(LibraryObject.INSTANCE.getAppContext());
        }

        return mDataRequestQueue;
    }

    /**
     * A call from the main thread freezes it for up to ten 500 ms sleeps while the refresh runs.
     */
    public static HashMap<String, String> getHeadersForCommerce(final ISFSession session) {
        HashMap headers = new HashMap<>();
        Logger.d(": Getting headers for session");
        if (session.isExpired()) {
            Logger.d("Session Expired. Refreshing token...");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.refreshToken();
                        Logger.d("Token Refreshed!");
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                }
            });
            // 10 is Thread.MAX_PRIORITY.
            t.setPriority(10);
            t.start();

            // Poll up to 10 times, 500 ms apart, until the refresh has finished
            for(int i = 0; i < 10; ++i) {
                if (!session.isExpired()) {
                    // Setting i to 10 ends the loop as soon as the session is no longer expired.
                    i = 10;
                } else {
                    try {
                        Logger.d("Refresh Interval: " + i);
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }

        // Sends the token with an "OAuth " prefix; getHeadersForSession sends it bare.
        headers.put("Authorization", "OAuth " + session.getAccessToken());
        headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
        return headers;
    }

    public static HashMap<String, String> getHeadersForSession(final ISFSession session) {
        HashMap<String, String> headers = new HashMap<>();
        Logger.d(": Getting headers for session");
        if (session.isExpired()) {
            Logger.d("Session Expired. Refreshing token...");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.refreshToken();
                        Logger.d("Token Refreshed!");
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                }
            });
            t.setPriority(10);
            t.start();

            // Poll up to 10 times, 500 ms apart, until the refresh has finished
            for(int i = 0; i < 10; ++i) {
                if (!session.isExpired()) {
                    i = 10;
                } else {
                    try {
                        Logger.d("Refresh Interval: " + i);
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }
        }

        // Raw token with no scheme prefix, unlike getHeadersForCommerce.
        headers.put("Authorization", session.getAccessToken());
        headers.put("User-Agent", CommonSettingsPreferences.getUserAgent(session.getContext()));
        return headers;
    }
}
