package com.branetec.mobile.ui.shop.util

import com.branetec.mobile.library.checkout.catalog.Catalog
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile

/**
 * Helpers of the shop screens.
 */
class HomeScreenHelper {

    companion object {

        /**
         * The builder type ("books", "cards", "prints" ...) of the sku's product in the catalog.
         * When the catalog does not know the product, the type of the shop category the sku was
         * picked from is used; "" when neither is known.
         */
        @JvmStatic
        fun getBuilderTypeName(skuId: String?, catalog: Catalog?, parentCategory: CategoryShopTile?): String {
            val product = catalog?.getProductById(skuId)
            if (product?.builderType != null) {
                return product.builderType
            }
            val category = parentCategory?.name?.let { catalog?.getCategoryByName(it) }
            return category?.builderType?.name?.lowercase() ?: ""
        }
    }
}
