/*
 * Looks up photo aggregation assets by their durable URIs. It posts a JSON body such as
 * {"durableUriList": ["a", "b"]} to the photos list path on the gateway endpoint. Each element of
 * the response's "entities" array is parsed into a PhotoAggregationAsset. The single-URI lookup is
 * a thin wrapper around the list call.
 */
package com.branetec.mobile.library.checkout.api.v2.aggregation

import com.branetec.mobile.library.checkout.api.v2.AResource
import com.branetec.mobile.library.checkout.datamodel.aggregation.PhotoAggregationAsset
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import org.json.JSONArray
import org.json.JSONObject

class PhotoAggregationResource(private val networkUtils: CSFNetworkUtils): AResource() {

    private fun asPhotoAggregationAssets(jsonObject: JSONObject): List<PhotoAggregationAsset> {
        val photoAggregationAssets = arrayListOf<PhotoAggregationAsset>()

        // If the response has no "entities" key, the method returns an empty list instead of
        // throwing.
        if(jsonObject.has("entities")) {
            val entitiesArray = jsonObject.getJSONArray("entities")
            val arrayLength = entitiesArray.length()

            for (i in 0 until arrayLength) {
                // Each entity is turned back into a JSON string because objectFromData parses from
                // text.
                photoAggregationAssets.add(PhotoAggregationAsset.objectFromData(entitiesArray.get(i).toString()))
            }
        }

        return photoAggregationAssets
    }

    private fun constructUrl(endpoints: CEndpoints): String {
        return endpoints.gatewayEndpoint + "/v1/gw/photos/list"
    }

    private fun constructBody(durableUris: List<String>): JSONObject {
        val json = JSONObject()
        val jsonDurableUris = JSONArray()

        // URIs are sent in the given order and duplicates are not removed.
        durableUris.forEach {
            jsonDurableUris.put(it)
        }

        json.put("durableUriList", jsonDurableUris)

        return json
    }

    fun getPhotoAssetById(session: CSFSession, durableUri: String): PhotoAggregationAsset? {
        // Returns null when the response carries no entities. Otherwise it returns only the first
        // entity, even if the server sent more.
        return getPhotoAssetsById(session, listOf(durableUri)).firstOrNull()
    }

    fun getPhotoAssetsById(session: CSFSession, durableUris: List<String>): List<PhotoAggregationAsset> {
        val endpoints = getEndpoints(session)
        // Endpoints are resolved from the session on every call, so a session change takes effect
        // on the next request.
        val response = networkUtils.postResourceAsJSONNonStatic(session, createTargetURL(constructUrl(endpoints)), constructBody(durableUris))
        return asPhotoAggregationAssets(response)
    }

}
