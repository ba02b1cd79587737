/*
 * Holds the design-group list, facets and filter state for the design picker, and loads them from
 * design search. loadDesignGroupData queries with default SKU-based params and rebuilds both the
 * groups and the facets. loadDesignGroupDataWithFilters turns the current facet selections into
 * query params and replaces only the groups. Both return a Completable whose search runs on the io
 * scheduler and whose results are stored on the main thread, so callers read designGroupList once
 * it completes.
 */
package com.branetec.mobile.component.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.branetec.mobile.component.cards.facet.Facet
import com.branetec.mobile.component.cards.filter.Filter
import com.branetec.mobile.component.util.CardDesignGroupUtil
import com.branetec.mobile.library.builder.common.DesignDataManager
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DesignGroupsViewModel(application: Application) : AndroidViewModel(application) {

    var designGroupList: List<DesignGroup> = ArrayList()

    var facetList: MutableList<Facet<out Filter>> = ArrayList()
    var filtersList: List<String>? = null

    var subCategory: DesignCategory? = null

    fun loadDesignGroupData(
        skus: List<String>,
        designProductCategory: String
    ): Completable {
        val designGroupUtil = CardDesignGroupUtil()

        return DesignDataManager(getApplication<Application>().applicationContext).getEntitiesFromDesignSearch(
            designGroupUtil.createDefaultQueryParamForCardTypeFilter(skus), subCategory?.id, designProductCategory
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { response ->
                designGroupList = designGroupUtil.parseDesignGroupData(response, skus).toMutableList()
                // The current facetList goes to the parser along with the response, and the
                // parser's result then replaces the field.
                facetList = designGroupUtil.parseFacetAndFilters(response, facetList).toMutableList()
            }
            .ignoreElements()
    }

    /**
     * Get design list associated with the specified filters.
     */
    fun loadDesignGroupDataWithFilters(
        skus: List<String>,
        designProductCategory: String
    ): Completable {
        val designGroupUtil = CardDesignGroupUtil()

        // The generated params are stored in filtersList before the search, so they can still be
        // read after the call.
        filtersList =
            designGroupUtil.createDesignFilterQueryParams(facetList)

        return DesignDataManager(getApplication<Application>().applicationContext).getEntitiesFromDesignSearch(
            filtersList, subCategory?.id, designProductCategory
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { response ->
                designGroupList = designGroupUtil.parseDesignGroupData(response, skus).toMutableList()
            }
            .ignoreElements()
    }

    fun resetFilterSelection() {
        // Clears the selected flag on every filter of every facet in place; the facets themselves
        // are kept.
        if (facetList.isNotEmpty()) {
            for (facet in facetList) {
                for (filter in facet.filters) {
                    filter.isSelected = false
                }
            }
        }
    }
}
