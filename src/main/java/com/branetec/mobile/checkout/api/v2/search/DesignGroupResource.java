package com.branetec.mobile.checkout.api.v2.search;

import com.branetec.mobile.checkout.api.v2.AResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object represents the API for getting DesignGroups. 
 */
public class DesignGroupResource extends AResource
{
	/**
	 * Passed to CacheRequestHelper as the expiry for cached responses when getDesignGroup is
	 * called with useCache true.
	 */
	public static final long CACHE_EXPIRATION_TIME = 300000L;
	/**
	 * Created eagerly and shared through getInstance; the class keeps no per-request state.
	 */
	private static DesignGroupResource s_caller = new DesignGroupResource();

	/**
	 * Method expects json only and no List. Since only 1 Design Group will be returned, passing the List is not expected.
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private DesignGroup asDesignGroup(JSONObject jsonObject) throws JSONException
	{
		// Returns null when "entities" or "designGroups" is missing or the array is empty;
		// elements after the first are ignored.
		if(jsonObject.has("entities"))
		{
			JSONObject entityJSON = jsonObject.getJSONObject("entities");
			if(entityJSON.has("designGroups"))
			{
				JSONArray designGroupArray = entityJSON.getJSONArray("designGroups");
				if(designGroupArray.length() > 0)
				{
					return DesignGroup.objectFromData(designGroupArray.get(0).toString());
				}
			}
			
		}
		return null;
		
	}

	/**
	 * Method constructs the URL for DesignGroup API
	 *
	 * @param session			session
	 * @param endpoints			system endpoints
	 * @param loc				product sku
	 * @param productGroupId	product group id
	 * @param searchFields		search fields
	 * @return String		Returns the complete URL
	 */
	private String constructDesignGroupURL(CSFSession session, CEndpoints endpoints, String loc, String productGroupId, List<String> searchFields)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(endpoints.getSearchEndpoint());
		sb.append("/search/v1/dc/designGroup");
		// The context value is appended with no separator after "/context".
		sb.append("/context").append(CommonSettingsPreferences.getBranetecContext(session.getContext()));
		sb.append("/sku/").append(loc);
		sb.append("/locale/").append(CommonSettingsPreferences.getAppLocale( session.getContext()));
		sb.append("/id/").append(productGroupId);
		
		// Search fields are appended verbatim after this parameter, with no encoding. For
		// ["a=1","b=2"] the query becomes "?incPSDText=true&a=1&b=2".
		sb.append("?incPSDText=true");
		
		// Null and empty lists both leave only incPSDText in the query.
		if(searchFields != null)
		{
			if(searchFields.isEmpty() == false)
			{
				for(String field : searchFields)
				{
					sb.append("&").append(field);
				}				
			}
		}	
		
		return sb.toString();
	}

	public static DesignGroupResource getInstance()
	{
		return s_caller;
	}

	/**
	 * Method is used to get DesignGroup. 
	 * @param session
	 * @param loc
	 * @param productGroupId
	 * @param searchFields
	 * @param useCache
	 * @return DesignGroup
	 * @throws JSONException 
	 */
	public DesignGroup getDesignGroup(ISFSession session, String loc, String productGroupId, List<String> searchFields, boolean useCache) throws JSONException
	{
		// The session must be a CSFSession, or this cast throws ClassCastException.
		CSFSession sfSession = (CSFSession) session;
		CEndpoints endpoints = getEndpoints(sfSession);
		String theURL = constructDesignGroupURL(sfSession, endpoints, loc, productGroupId, searchFields);
		// The key comes from the full URL, query included, so each sku, locale, id and field set
		// is cached separately.
		String cacheKey = makeCacheKey(theURL);
		JSONObject json = null;
		if(useCache)
		{
			// The cache path needs the key and expiry; the uncached path below always hits the
			// network.
			json = new CacheRequestHelper(sfSession, cacheKey, CACHE_EXPIRATION_TIME).getResourceAsJSONWithCache(createTargetURL(theURL));	
		}
		else
		{
			json = CSFNetworkUtils.getResourceAsJSON(sfSession, createTargetURL(theURL));
		}
		
		return asDesignGroup(json);
	}
}
