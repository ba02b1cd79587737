/*
 * Looks up a SKU's shipping bundle in two requests against the ecommerce endpoint, with every "v1"
 * in that endpoint rewritten to "v2". getGroupId first fetches the product pricing record for the
 * SKU and takes the first non-empty shippingBundleId from it. get then appends that id to the
 * shipping path, fetches the bundle and parses it into a SkuShippingBundle. Both calls share the
 * useCache flag, which picks between a one-minute cached read and a direct network read. One
 * shared instance is served by getsInstance and can be replaced through setImplementation.
 */
package com.branetec.mobile.checkout.api.v2;

import androidx.annotation.y0;

import com.branetec.android.generated.v2.bean.SkuShippingBundle;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.CacheRequestHelper;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * ShippingBundle Resource
 */
public class ShippingBundleResource extends AResource {
    /**
     * The location of the shipping bundle service.
     */
    private static final String URI = "/v2/pricing/product?sku=";
    /**
     * Prefix for the bundle lookup; get appends the group id from getGroupId directly after its
     * trailing slash.
     */
    private static final String SHIPPING_URI = "/v2/pricing/shipping/";

    /**
     * This controls the cache for this set of data, in MS.
     */
    public static final long CACHE_EXPIRATION_TIME = 60 * 1000; // (1 minute)

    private static final CLogger sLogger = CLogger.getInstance(ShippingBundleResource.class.getName());

    private static ShippingBundleResource sInstance = new ShippingBundleResource();

    @SuppressWarnings("SameReturnValue")
    public static ShippingBundleResource getsInstance() {
        return sInstance;
    }

    // replaces v1 with v2 in the endpoint
    private String saneUrl(String input) {
        // Replaces every "v1" in the string, not only the path segment, so an endpoint ending in
        // /v1 comes back ending in /v2.
        return input.replace("v1", "v2");
    }

    /**
     * Replaces the shared instance, so every later getsInstance call returns the given object.
     */
    public static void setImplementation(ShippingBundleResource caller) {
        sInstance = caller;
    }

    private SkuShippingBundle asSkuShippingBundle(JSONObject item) {
        SkuShippingBundle retObj;
        try {
            retObj = SkuShippingBundle.newFromJSON(item);
        } catch (JSONException e) {
            // A body that does not fit the bean surfaces as the unchecked
            // CServerMismatchedTypeException, carrying the raw JSON, instead of a checked
            // JSONException.
            throw new CServerMismatchedTypeException(ShippingBundleResource.class.getName(), item, e);
        }
        return retObj;
    }

    @y0
    public SkuShippingBundle get(CSFSession session, String skuId, boolean useCache) {
        // The group id is resolved first with the same cache flag, so one call to get can make two
        // requests; when no id is found the path ends at the shipping prefix.
        @SuppressWarnings("UnnecessaryLocalVariable") final String targetUri =
                saneUrl(getEndpoints(session).getEcommerceEndpoint(session)) + SHIPPING_URI + getGroupId(session,
                        skuId, useCache);
        // Unlike the key in getGroupId, this key is built from the URL alone, with no locale.
        String cacheKey = makeCacheKey(targetUri);

        JSONObject jsonResp;
        if (useCache) {
            CacheRequestHelper reqHelper = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            jsonResp = reqHelper.getResourceAsJSONWithCache(AResource.createTargetURL(targetUri));
        } else {
            jsonResp = CSFNetworkUtils.getResourceAsJSON(session, AResource.createTargetURL(targetUri));
        }
        SkuShippingBundle skb = asSkuShippingBundle(jsonResp);
        try {
            // Serializing the bundle for the log may fail; that failure is ignored so the parsed
            // bundle is still returned.
            sLogger.debug("ShippingBundle for sku " + skuId + " " + skb.toJSON());
        } catch (JSONException je) {
            // do nothing
        }
        return skb;
    }

    @y0
    public String getGroupId(CSFSession session, String skuId, boolean useCache) {
        @SuppressWarnings("UnnecessaryLocalVariable") final String targetUri =
                saneUrl(getEndpoints(session).getEcommerceEndpoint(session)) + URI + skuId;
        // calculate the key for the cache
        Locale locale = CommonSettingsPreferences.getAppLocale(session.getContext());
        // The app locale is passed into the cache key along with the URL.
        String cacheKey = makeCacheKey(targetUri, locale.toString());
        JSONObject jsonResp;
        if (useCache) {
            CacheRequestHelper reqHelper = new CacheRequestHelper(session, cacheKey, CACHE_EXPIRATION_TIME);
            jsonResp = reqHelper.getResourceAsJSONWithCache(AResource.createTargetURL(targetUri));
        } else {
            jsonResp = CSFNetworkUtils.getResourceAsJSON(session, AResource.createTargetURL(targetUri));
        }
        String groupId = "";
        sLogger.debug("debugging group ID");
        sLogger.debug(jsonResp.toString());
        try {

            JSONArray jArr = jsonResp.getJSONArray("resources");
            // Scans resources in order and returns the first non-empty shippingBundleId; for
            // resources [{resource:{}}, {resource:{shippingBundleId:"B7"}}] the first entry yields
            // "" and the loop returns "B7".
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject res = jArr.getJSONObject(i);
                JSONObject resObj = res.getJSONObject("resource");
                if (resObj.has("shippingBundleId")) {
                    groupId = resObj.getString("shippingBundleId");
                } else {
                    groupId = "";
                }
                if (groupId.length() > 0) {
                    return groupId;
                }
            }
        } catch (JSONException e) {
            // A missing resources array or resource object ends up here, so the method returns ""
            // rather than throwing.
            sLogger.error("Error parsing json", e);
        }
        return "";
    }
}
