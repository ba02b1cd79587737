package com.branetec.mobile.component.util

import com.google.gson.GsonBuilder
import com.branetec.mobile.component.cards.facet.CardTypeFacet
import com.branetec.mobile.component.cards.facet.ColorFacet
import com.branetec.mobile.component.cards.facet.Facet
import com.branetec.mobile.component.cards.facet.PhotoBoxCountFacet
import com.branetec.mobile.component.cards.facet.PhotoOrientationFacet
import com.branetec.mobile.component.cards.facet.TrimFacet
import com.branetec.mobile.component.cards.filter.CardsFilter
import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility to parse JsonObject data to get the corresponding Facet, Filter, Design and Designgrouos
 */
open class CardDesignGroupUtil {

    companion object {
        //Parsing Keys
        private const val FACETS = "facets"
        private const val DESIGN_CATEGORIES = "designCategories"
        private const val ENTITIES = "entities"
        private const val ID = "id"
    }

    //region Parsing Logics
    /**
     * Parsing DesignCategories from api (response.entities.designCategories)
     */
    @Throws(JSONException::class)
    private fun asDesignCategory(jsonResponse: JSONObject?): DesignCategory? {
        if (jsonResponse != null && jsonResponse.has(ENTITIES)) {
            val entities = jsonResponse.getJSONObject(ENTITIES)
            if (entities.has(DESIGN_CATEGORIES)) {
                val designCategories = entities.getJSONArray(DESIGN_CATEGORIES)
                if (designCategories.length() > 0) {
                    // Only the first category is read; any later categories are ignored.
                    return DesignCategory.objectFromData(designCategories.get(0).toString())
                }
            }
        }
        return null
    }

    /**
     * Create a FacetModel Object that contains a list FilterModels
     * If Filter/Facet can't be identified, return null
     */
    @Throws(JSONException::class)
    private fun asFacet(facetJson: JSONObject): Facet<out Filter>? {
        val gson = GsonBuilder().create()
        // A missing "id" throws JSONException. An unrecognised id yields null, and the caller
        // skips it.
        return when (facetJson.getString(ID)) {
            "photoboxCount" -> gson.fromJson(facetJson.toString(), PhotoBoxCountFacet::class.java)
            "photoOrientation" -> gson.fromJson(facetJson.toString(), PhotoOrientationFacet::class.java)
            "color" -> ColorFacet.objectFromData(facetJson.toString())
            "dieCut" -> gson.fromJson(facetJson.toString(), TrimFacet::class.java)
            "cardTypeFilterName" -> gson.fromJson(facetJson.toString(), CardTypeFacet::class.java)
            else -> null
        }
    }

    /**
     *  Check if the product SKU for the device/platform supports atleast one the designs in the designgroup
     *  Return true if atleast one design has the corresponding sku in its skuMap
     */
    open fun atLeastOneDesignIsSupportedBySku(skus: List<String>, designGroup: DesignGroup) : Boolean {
        var isSkuValid = false
        for (design in designGroup.designs) {
            design.skuMap?.phone?.let {
                if (it.isNotEmpty() && it.any { sku -> skus.contains(sku) }) {
                    isSkuValid = true
                    // This returns on the first design with a matching phone SKU, without checking
                    // the rest.
                    return@atLeastOneDesignIsSupportedBySku isSkuValid
                }
            }
        }
        return isSkuValid
    }
    //endregion

    //region Public functions

    /**
     * Create a query parameters for Card type filter
     */
    fun createDefaultQueryParamForCardTypeFilter(skus: List<String>) : List<String>{
        val queryParams = ArrayList<String>()
        // An empty SKU list yields no param rather than a bare "skuList~".
        if (skus.isEmpty()) {
            return queryParams
        }

        try {
            // For example, ["A", "B"] gives "skuList~A,B".
            val skusString = skus.joinToString(prefix = "skuList~", separator = ",")
            queryParams.add(skusString)
        } catch (ex: Exception) {
            Logger.e(ex)
        }
        return queryParams
    }

    /**
     * Create a query parameters for design filters
     */
    fun createDesignFilterQueryParams(facetList: List<Facet<out Filter>>): List<String> {
        val queryParams = ArrayList<String>()
        if (facetList.isEmpty()) {
            return queryParams
        }

        // Create a query for non card type facet filters. This should have all the selected filters
        try {
            // Get the card type filter in the list.
            val cardTypeFacet = facetList.firstOrNull{ it is CardTypeFacet }

            // prepare params for design facets excluding card type filter.
            // Facets without any selected filter are left out.
            val designFacets = facetList.filterNot {
                // Card type is excluded here because it is emitted separately as the skuList
                // param, ahead of the other facets.
                it.filters.isEmpty() ||
                        it.filters.all{ filter -> !filter.isSelected} ||
                        it is CardTypeFacet
            }

            // for card type filter get the code from SkuWhiteList
            if (cardTypeFacet != null) {
                val cardTypeFilters = (cardTypeFacet as CardTypeFacet).filters
                // all card types are used when none is selected
                val selectedCardTypes = if (cardTypeFilters.any { it.isSelected }) {
                    cardTypeFilters.filter { it.isSelected }
                } else {
                    cardTypeFilters
                }
                // Only the first SKUWhitelist entry of each card type is used, e.g. whitelists [A,
                // X] and [B] give "skuList~A,B". An empty whitelist throws, and the catch returns
                // the params built so far.
                val cardTypeFilter = "skuList~${selectedCardTypes.joinToString(separator = ",") {
                    it.getSKUWhitelist()[0]
                }}"
                queryParams.add(cardTypeFilter)
            }

            designFacets.forEach{
                // Only selected filter ids are URL-encoded, and the facet id is not. For example,
                // selected ids "red" and "blue" under facet "color" give "color~red,blue".
                val facetParam = "${it.id}~${it.filters.filter { filter -> filter.isSelected }.joinToString(separator = ",") { filter -> URLEncoder.encode(filter.id, Charsets.UTF_8.toString())}}"
                queryParams.add(facetParam)
            }
            return queryParams

        } catch (ex: Exception) {
            SplunkReporter.getInstance().reportAppErrorEvent("create_filter_query_param_error", "javaClass", null, ex)
            Logger.e(ex)
        }
        return queryParams
    }

    /**
     * Get the details of filters applied
     */
    fun getDataForReporting(facetList: List<Facet<out Filter>>): JSONObject {
        val data = JSONObject()
        try {
            if (facetList.isEmpty()) {
                return data
            }

            val selectedFilters = ArrayList<String>()
            facetList.forEach { facet: Facet<out Filter> ->
                facet.filters.forEach { filter ->
                    if (filter.isSelected) {
                        // Card type filters are reported by their first SKUWhitelist entry, other
                        // filters by id, e.g. "color_red".
                        val result = if (facet is CardTypeFacet) {
                            (filter as CardsFilter).getSKUWhitelist()[0]
                        } else {
                            filter.id
                        }
                        selectedFilters.add("${facet.id}_$result")
                    }
                }
            }

            // The "filter" key is left out entirely when nothing is selected.
            if (selectedFilters.isNotEmpty()) {
                data.put("filter", selectedFilters.joinToString(","))
            }
        } catch (ex: Exception) {
            Logger.e(ex)
        }
        return data
    }

    /**
     * Parsing DesignGroup Data (response.entities.designCategories[0].designGroups)
     */
    open fun parseDesignGroupData(designGroupData: JSONObject?, skus: List<String>): List<DesignGroup> {
        val designGroups = arrayListOf<DesignGroup>()
        try {
            // The `!!` throws when the response has no design category; the catch reports it and
            // returns an empty list.
            val designCategories = asDesignCategory(designGroupData)!!
            // A group is kept only when its own phone SKUs match and at least one of its designs
            // matches too.
            designCategories.designGroups.forEach { designGroup ->
                designGroup?.skuMap?.phone?.let { phone ->
                    if (phone.isNotEmpty() && phone.any { skus.contains(it) }) {
                        // Skip the designgroup if none of the designs in the designgroup are supported by the product SKU
                        if (atLeastOneDesignIsSupportedBySku(skus, designGroup)) {
                            designGroups.add(designGroup)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            SplunkReporter.getInstance().reportAppErrorEvent("design_group_parsing_error", "javaClass", null, ex)
            Logger.e(ex)
        }
        return designGroups
    }

    /**
     * Parsing Facets and filters (response.entities.facets)
     */
    fun parseFacetAndFilters(jsonObject: JSONObject, cardTypes: List<Facet<out Filter>>): List<Facet<out Filter>> {
        val facets = arrayListOf<Facet<out Filter>>()
        try {
            if (jsonObject.has(ENTITIES)) {
                val entity = jsonObject.getJSONObject(ENTITIES)
                if (entity.has(FACETS)) {
                    val jsonFacets = entity.getJSONArray(FACETS)
                    if (jsonFacets.length() > 0) {
                        // An element that is not a JSON object throws, which ends the loop; facets
                        // parsed before it are still returned.
                        for (index in 0..(jsonFacets.length() - 1)) {
                            asFacet(jsonFacets[index] as JSONObject)?.let {
                                if (it is CardTypeFacet) {
                                    val cardTypeFacet = cardTypes.firstOrNull { sessionFacet -> sessionFacet is CardTypeFacet }

                                    // The card type facet takes the filters of the given card type facet,
                                    // and is skipped when there is none.
                                    cardTypeFacet?.let { sessionCardTypeFacet ->
                                        val cardsFacet = sessionCardTypeFacet as CardTypeFacet
                                        // The parsed card type facet's own filters are dropped in
                                        // favour of the filters on the facet passed in.
                                        it.filters = cardsFacet.filters
                                        facets.add(it)
                                    }
                                } else {
                                    facets.add(it)
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            SplunkReporter.getInstance().reportAppErrorEvent("filter_parsing_error", "javaClass", null, ex)
            Logger.e(ex)
        }
        return facets
    }
    //endregion
}
