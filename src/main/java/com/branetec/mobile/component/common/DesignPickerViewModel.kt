package com.branetec.mobile.component.common

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.component.cards.filter.CardsFilter
import com.branetec.mobile.component.cards.filter.FlatCardsFilter
import com.branetec.mobile.component.cards.filter.FoilCardsFilter
import com.branetec.mobile.component.cards.filter.FoldedCardsFilter
import com.branetec.mobile.component.cards.filter.SealAndSendCardsFilter
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup

/**
 * Reassigning category rebuilds subCategoryList at once, so the two never disagree.
 */
class DesignPickerViewModel(application: Application) : AndroidViewModel(application) {
    var category: DesignCategoryGroup? = null
        /**
         * Must not be set to null: the rebuild dereferences category with !! and would throw.
         */
        set (value) {
            field = value
            initSubCategoryList()
        }       //single category from list to render category grid.
    var subCategoryList: MutableList<DesignCategory>? = null
        private set
    var shouldShowPDP = false

    var storeCatId : String? = null


    //Design selection screen specific to the size/spuid selected for the SKU.
    var defaultProductSku : SKUInfo? = null

    //defaultFilterSkusList: the original, unfiltered sku list.
    var defaultFilterSkusList : List<SKUInfo>? = null

    var productSkus: List<SKUInfo>? = null
        set(value) {
            // Filters are rebuilt before the field changes. Assigning null keeps
            // cardTypeFilterList from the previous list.
            if (value != null) {
                initializeFilters(value)
            }
            field = value
        }
    var promotionBanner: String? = null
    var cardTypeFilterList : List<CardsFilter> = listOf()
    var viewLarger: MutableLiveData<Boolean> = MutableLiveData(false)

    //-- flag to know that we are displaying the product groups/filters  View or not
    var filtersOpen = false

    var showMailForMeInfoDialogForFirstSession = true

    private fun initSubCategoryList() {
        // A fresh list every time. Only non-null entries with count > 0 are kept, e.g. counts 3, 0
        // and 5 give two entries.
        subCategoryList = ArrayList()
        category!!.designCategories?.let { allSubCats ->
            allSubCats.forEach { aCat ->
                if (aCat != null && aCat.count > 0) {
                    subCategoryList!!.add(aCat)
                }
            }
        }
    }

    /*-- Data Source for Filter ViewModel purpose --*/
    private fun initializeFilters(skuList : List<SKUInfo>) {
        //Filters data :
        val flatCardFilters = FlatCardsFilter().apply {
            skus = skuList  //skuList, for this category, for this product
        }
        val foilCardFilters = FoilCardsFilter().apply {
            skus = skuList  //skuList, for this category, for this product
        }
        val foldedCardsFilter = FoldedCardsFilter().apply {
            skus = skuList  //skuList, for this category, for this product
        }
        val sealAndSendFilters =SealAndSendCardsFilter().apply {
            skus = skuList  //skuList, for this category, for this product
        }

        //-- UPDATE filters types if valid
        val finalNewFilters = listOf(flatCardFilters, foilCardFilters, foldedCardsFilter,sealAndSendFilters).filter { it.isFilterValid() }

        // Replaced as a whole. Filters not reporting isFilterValid are dropped, and the rest keep
        // the order flat, foil, folded, seal and send.
        cardTypeFilterList = finalNewFilters
    }

    /**
     * The default SKU's designProductCategory, or null if the SKU, its attributes or the category
     * is missing.
     */
    val analyticsProductName :String?
        get() { defaultProductSku?.attributes?.let { it.designProductCategory?.let { return it } }
        return null }


    /**
     * productSkus must be set before calling. If it has items, all their ids are returned. If it
     * is empty, only the default SKU's id is returned, or an empty list when that is null too.
     */
    fun getProductSkuIDList() : List<String>{
        var result = arrayListOf<String>()
        if(productSkus!!.isNotEmpty()) {
            productSkus?.forEach { result.add(it._id) }
        }else {
            defaultProductSku?.let { result.add(it._id) }
        }
        return result
    }
}
