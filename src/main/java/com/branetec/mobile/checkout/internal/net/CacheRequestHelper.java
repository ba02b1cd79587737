/*
 * Serves a JSON resource from a file cache stored under mCacheKey and asks the server again only
 * when the copy is older than the expiry time. The cached text is the response JSON plus two added
 * keys: the server's Last-Modified header value and the Last-Requested time in milliseconds.
 * getResourceAsJSONWithCache reads the cache and returns the copy if fresh. Otherwise it requests
 * the URL with the stored Last-Modified value. On a 304 it refreshes the request time and reuses
 * the copy, and on a success it rewrites the cache.
 */
package com.branetec.mobile.checkout.internal.net;

import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.util.CFileCache;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheRequestHelper {
	private CSFSession mSession;
	private String mCacheKey;
	/**
	 * Maximum age in milliseconds, measured from the stored Last-Requested time.
	 */
	private long mTimeToExpireInMillis;
	
	/**
	 * Used both as the response header name and as the key added to the cached JSON.
	 */
	private static final String LAST_MODIFIED = "Last-Modified";
	private static final String LAST_REQUESTED = "Last-Requested";
	
	public CacheRequestHelper(CSFSession session, String cacheKey, long timeToExpireInMillis) {
		mSession = session;
		mCacheKey = cacheKey;
		mTimeToExpireInMillis = timeToExpireInMillis;
	}
	
	/**
	 * Returns an empty string when the key is missing or the text is not JSON.
	 */
	private String getLastModifiedDate(String responseString) {
		String lastModifiedDate = "";
		
		try {
			JSONObject obj = new JSONObject(responseString);
			if (obj.has(LAST_MODIFIED)) {
				lastModifiedDate = obj.getString(LAST_MODIFIED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return lastModifiedDate;
	}
	
	//expired unless the last request time is known and younger than the time to expire
	private boolean isCacheExpired(String responseString) {
		try {
			JSONObject obj = new JSONObject(responseString);
			if (obj.has(LAST_REQUESTED)) {
				// For example, with a 60,000 ms expiry and Last-Requested 10,000 ms ago, the age
				// of 10,000 is below the limit, so the copy counts as fresh.
				long expireTime = System.currentTimeMillis() - obj.getLong(LAST_REQUESTED);
				if (expireTime < mTimeToExpireInMillis) {
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	//update caching time so we don't have to request again
	private void updateLastRequestedDate(String responseString) {
		try {
			JSONObject obj = new JSONObject(responseString);
			// Only the timestamp changes. The body and the stored Last-Modified value are written
			// back as they were.
			obj.put(LAST_REQUESTED, System.currentTimeMillis());
			CFileCache.store(mSession.getContext(), obj.toString(), mCacheKey);
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Nothing is stored when the response lacks a Last-Modified header, so such a response leaves
	 * the cache as it was. The header is looked up under that exact key and only its first value
	 * is kept.
	 */
	private void writeCache(Response response) {
		try {
			JSONObject obj = CSFNetworkUtils.asJSONObject(response);
			if ( response.getHeaderFields().containsKey(LAST_MODIFIED)) {
				obj.put(LAST_MODIFIED, response.getHeaderFields().get(LAST_MODIFIED).get(0));
				obj.put(LAST_REQUESTED, System.currentTimeMillis());
				CFileCache.store(mSession.getContext(), obj.toString(), mCacheKey);
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getResourceAsJSONWithCache(final URL url) {
		String cacheFileString = readCache();
		
		String lastModifiedDate = null;
		// cacheFileString is null when nothing is cached, and lastModifiedDate then stays null for
		// the request.
		if (cacheFileString != null)  {
			if (!isCacheExpired(cacheFileString)) {
				//can return early
				return CSFNetworkUtils.asJSONObject(cacheFileString);
			}
			
			//need to check with server can't return early
			lastModifiedDate = getLastModifiedDate(cacheFileString);
		}
		
		// The date passed here is null with no cache, or the stored value, possibly empty, when
		// the copy is stale.
		Response response = CSFNetworkUtils.getResource(mSession, url, lastModifiedDate);
		
		//HTTP 304  DATA NOT CHANGED
		if (response.getResponseCode() == 304) {
			// Refreshing Last-Requested lets later calls within the expiry window return early
			// without a request.
			updateLastRequestedDate(cacheFileString);
			return CSFNetworkUtils.asJSONObject(cacheFileString); 
		}
		
		// Only a success is written to the cache. A failure is returned as JSON and leaves the
		// stored copy untouched.
		if (response.isSuccess()) {
			writeCache(response);
			return CSFNetworkUtils.asJSONObject(response); 
		} else {
			return CSFNetworkUtils.asJSONObject(response);
		}
	}

	public void invalidateCache() {
		CFileCache.delete(mSession.getContext(), mCacheKey);
	}
	
	public String readCache() {
		return CFileCache.getFileAsString(mSession.getContext(), mCacheKey);
	}
	
}
