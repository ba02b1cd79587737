package com.branetec.mobile.ui.shop.pdp

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.ui.shop.pdp.books.PDPBooksFragment

/**
 * PDP Fragment manager to get the PDP fragment to be launched for a product's builder type.
 */

object PDPFragmentManager {

    fun getPDPFragmentByProduct(builderType: String,
        sku: SKUInfo,
        storeCatId: String?,
        bannerData: String?,
        designCategoryId: String?,
        designSubCategoryId: String?): PDPFragment {

        val fragment: PDPFragment
        // Only an exact, case-sensitive "books" gets the books fragment. Every other builder type,
        // empty included, gets the generic one. Only sku._id is passed on.
        if (builderType == "books") {
            fragment = PDPBooksFragment.newInstance(sku._id, storeCatId, bannerData, designCategoryId, designSubCategoryId)

        } else {
            fragment = PDPFragment.newInstance(sku._id, storeCatId, bannerData, designCategoryId, designSubCategoryId)
        }
        return fragment
    }
}
