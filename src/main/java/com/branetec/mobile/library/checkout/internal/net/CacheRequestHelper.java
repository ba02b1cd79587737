package com.branetec.mobile.library.checkout.internal.net;

import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for supporting caching of server requests
 */
public class CacheRequestHelper{
	/**
	 * Used both as the HTTP header name and as the field name inside the cached JSON.
	 */
	private static final String LAST_MODIFIED = "Last-Modified";
	/**
	 * Stored only in the cached JSON, as epoch milliseconds of the last fetch or 304 revalidation.
	 * It drives expiry.
	 */
	private static final String LAST_REQUESTED = "Last-Requested";
	private CSFSession mSession;
	private String mCacheKey;
	private CommonSettingsPreferences mCommonSettingsPreferences;
	private long mTimeToExpireInMillis;

	public CacheRequestHelper(CSFSession csfSession, String cacheKey, long timeToExpireInMillis) {
		mSession = csfSession;
		mCacheKey = cacheKey;
		mTimeToExpireInMillis = timeToExpireInMillis;
		mCommonSettingsPreferences = new CommonSettingsPreferences();
	}

	/**
	 * Get the last modified date stored in the cached json string
	 */
	private String getLastModifiedDate(String cachedString) {
		// Returns "" when the field is missing or the cache is not valid JSON.
		String lastModified = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(cachedString);
			if(jsonObject.has(LAST_MODIFIED)) {
				lastModified = jsonObject.getString(LAST_MODIFIED);
			}

		} catch (JSONException e) {
			Logger.e(e);
		}
		return lastModified;
	}

	/**
	 * Is the cache expired checking against the last requested date
	 * 
	 * @return <code>true</code> if the difference between current date and
	 *         last-requested date is not below the configured time to expire
	 */
	private boolean isCacheExpired(String cachedString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(cachedString);
			// Fresh only while the age is below the limit. For example, with a 60000 ms limit,
			// 30000 ms old is fresh and 60000 ms old is expired. A missing field or unparsable
			// cache counts as expired.
			if((jsonObject.has(LAST_REQUESTED)) &&
					((System.currentTimeMillis() - jsonObject.getLong(LAST_REQUESTED)) < mTimeToExpireInMillis)) {
				return false;
			}
		} catch (JSONException e) {
			Logger.e(e);
		}
		return true;
	}

	/**
	 * Update the last requested date to current date
	 */
	private void updateLastRequestedDate(String cachedString) {
		try {
			JSONObject jsonObject = new JSONObject(cachedString);
			jsonObject.put(LAST_REQUESTED, System.currentTimeMillis());
			CFileCache.store(mSession.getContext(), jsonObject.toString(), mCacheKey);

		} catch (JSONException | IOException e) {
			Logger.e(e);
		}
	}

	/**
	 * Write the response to the cache. It includes the last-modified and
	 * last-requested date
	 * 
	 * @param response
	 *            The {@link Response} instance
	 */
	private void writeCache(Response response) {
		try {
			JSONObject jsonObject = CSFNetworkUtils.asJSONObject(response);
			// A response without a Last-Modified header is returned to the caller but never
			// written to the cache.
			if(response.getHeaderFields().containsKey(LAST_MODIFIED)) {
				// Put last_modifed back into the json object
				jsonObject.put(LAST_MODIFIED,
						response.getHeaderFields().get(LAST_MODIFIED).get(0));
				jsonObject.put(LAST_REQUESTED, System.currentTimeMillis());
				CFileCache.store(mSession.getContext(), jsonObject.toString(), mCacheKey);
			}
		} catch (IOException | JSONException e) {
			Logger.e(e);
		}
	}

	/**
	 * Get the resource uses {@value #LAST_MODIFIED} if initiated from cache.
	 * 
	 * @param endpoint
	 *            The url to make request
	 */
	public JSONObject getResourceAsJSONWithCache(URL endpoint) {
		Response response = null;
		String cachedString = null;
		String lastModified = null;

		// A fresh cache returns with no network call. A stale one sends a conditional request with
		// its Last-Modified value.
		cachedString = readCache();

		if(cachedString != null) {
			if(!isCacheExpired(cachedString)) {
				// Return data read from cache
				return CSFNetworkUtils.asJSONObject(cachedString);
			}
			lastModified = getLastModifiedDate(cachedString);
		}

		response = CSFNetworkUtils.getResource(mSession, endpoint, lastModified);

		if(response.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
			// A 304 reuses the cached body and restarts the expiry window.
			updateLastRequestedDate(cachedString);
			// Return data read from cache
			return CSFNetworkUtils.asJSONObject(cachedString);
		} else if(response.isSuccess()) {
			writeCache(response);
			return CSFNetworkUtils.asJSONObject(response);
		} else {
			// A failed request leaves the existing cache file untouched.
			return CSFNetworkUtils.asJSONObject(response);
		}
	}

	/**
	 * Clear cache. <br/>
	 * Deletes the cached file stored under the cache key.
	 */
	public void invalidateCache() {
		CFileCache.delete(mSession.getContext(), mCacheKey);
	}

	/**
	 * Read the cache file.
	 * 
	 * @return The cache file as {@link String}
	 */
	public String readCache() {
		return CFileCache.getFileAsString(mSession.getContext(), mCacheKey);
	}
}
