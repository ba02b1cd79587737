/*
 * Fetches one Design from the search service. getDesign builds a path URL from the session's
 * context and locale plus the sku and id. It reads JSON either through CacheRequestHelper, keyed
 * by makeCacheKey of that URL, or directly from CSFNetworkUtils. asDesign then takes the first
 * entry of entities.designs.
 */
package com.branetec.mobile.checkout.api.v2.search;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignResource extends AResource
{
	public static final long CACHE_EXPIRATION_TIME = 300000L;
	/**
	 * Created once when the class loads and returned by getInstance.
	 */
	private static DesignResource s_caller = new DesignResource();

	/**
	 * jsonObject must not be null, since has is called on it directly. Returns null when entities
	 * or designs is absent or the array is empty; otherwise only element 0 is turned back into a
	 * JSON string for Design.objectFromData.
	 */
	private Design asDesign(JSONObject jsonObject) throws JSONException
	{
		if(jsonObject.has("entities"))
		{
			JSONObject entityJSON = jsonObject.getJSONObject("entities");
			if(entityJSON.has("designs"))
			{
				JSONArray designArray = entityJSON.getJSONArray("designs");
				if(designArray.length() > 0)
				{
					return Design.objectFromData(designArray.get(0).toString());
				}
			}
			
		}
		return null;
		
	}

	/**
	 * Method constructs the URL for Design API
	 *
	 * @param session			session
	 * @param endpoints			system endpoints
	 * @param loc				product sku
	 * @param designGroupId		design Group Id
	 * @return String		Returns the complete URL
	 */
	private String constructDesignURL(CSFSession session, CEndpoints endpoints, String loc, String designGroupId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(endpoints.getSearchEndpoint());
		sb.append("/search/v1/dc/design");
		// No slash is added between "/context" and the context value. For example, sku 123 and id
		// abc give <search
		// endpoint>/search/v1/dc/design/context<context>/sku/123/locale/<locale>/id/abc, with no
		// query string.
		sb.append("/context").append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
		sb.append("/sku/").append(loc);
		sb.append("/locale/").append(CommonSettingsPreferences.getAppLocale( session.getContext()));
		sb.append("/id/").append(designGroupId);
		
		return sb.toString();
	}

	public static DesignResource getInstance()
	{
		return s_caller;
	}

	/**
	 * Method is used to get Design. 
	 * @param session
	 * @param loc
	 * @param designGroupId
	 * @param useCache
	 * @return
	 * @throws JSONException 
	 */
	public Design getDesign(ISFSession session, String loc,  String designGroupId, boolean useCache) throws JSONException
	{
		CSFSession sfSession = (CSFSession) session;
		CEndpoints endpoints = getEndpoints(sfSession);
		String theURL = constructDesignURL(sfSession, endpoints, loc, designGroupId);
		// The key is derived from the URL built above, before createTargetURL is applied to it.
		String cacheKey = makeCacheKey(theURL);
		JSONObject json = null;
		if(useCache)
		{
			json = new CacheRequestHelper(sfSession, cacheKey, CACHE_EXPIRATION_TIME).getResourceAsJSONWithCache(createTargetURL(theURL));	
		}
		else
		{
			// With useCache false the response is fetched directly and the cache key goes unused.
			json = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(theURL));
		}
		
		return asDesign(json);
	}
}
