package com.branetec.mobile.library.component.util

import android.net.Uri
import android.text.TextUtils

import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile

/**
 * Handle the processing of receiving a deep link and parsing the data.
 *
 */
class SeoPathParser(private val deepLinkUri: Uri, private val mCategoryList: List<CategoryShopTile>) {

    /**
     * Get the SeoPathTile based on the deep link string.
     */
    fun getSeoPathTile(): BaseTile? {
        if(!TextUtils.isEmpty(deepLinkUri.path)) {
            if (deepLinkUri.pathSegments != null && deepLinkUri.pathSegments.size != 0) {
                // Drops the leading slash, so "/photo-books" becomes "photo-books".
                val deepLinkValue = deepLinkUri.path?.drop(1)
                // search all category and childTiles for SeoPathTiles
                for (catTile: CategoryShopTile in mCategoryList) {
                    var seoPathTile = getMatchingSeoTile(deepLinkValue, catTile)
                    if (seoPathTile != null)
                        return seoPathTile
                    else { // look through the child tiles that contains searchable tiles.
                        for (tile: BaseTile in catTile.childTiles) {
                            seoPathTile = getMatchingSeoTile(deepLinkValue, tile)
                            // A matching child counts only when it is a ShopTile. The parent
                            // category records it as its deep link target.
                            if (seoPathTile != null && seoPathTile is ShopTile) {
                                catTile.setDeepLinkTargetTile(seoPathTile.skuId) // need to deep link to this subCat
                                return seoPathTile
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the tile if one of its comma-separated SEO paths ends with [seoPath],
     * applying any overrides found in that path's query parameters.
     */
    private fun getMatchingSeoTile(seoPath: String?, tile: BaseTile): BaseTile? {
        // The whole comma-separated string must contain the link value, ignoring case. Each entry
        // is then checked below.
        if(!TextUtils.isEmpty(tile.seoPath) && seoPath != null && tile.seoPath.contains(seoPath, true)) {
            // Lowercasing lets query names match the lowercase constants below.
            val seoPathList = tile.seoPath.lowercase().split(",").map { it.trim() }

            for(data: String in seoPathList) {
                val parsedData = Uri.parse(data.lowercase())
                // Entry "Photo-Books?subcategoryid=5" matches "photo-books" and sets subcategory
                // override "5".
                if (parsedData.path?.endsWith(seoPath, true) == true) {
                    val showPdpBeforeBsp = parsedData.getQueryParameter(SHOW_PDP_BEFORE_BSP)
                    val subCategoryId = parsedData.getQueryParameter(SUBCATEGORY_ID)
                    if(showPdpBeforeBsp != null && tile is ShopTile) {
                        // "false" or "0" read as false, and any other value as true.
                        tile.setPdpBeforeBSPOverride(parsedData.getBooleanQueryParameter(SHOW_PDP_BEFORE_BSP, false))
                    }
                    if(subCategoryId != null && tile is ShopTile) {
                        tile.setSubCategoryIdOverride(parsedData.getQueryParameter(SUBCATEGORY_ID))
                    }
                    return tile
                }
            }
        }
        return null
    }

    /**
     * @return true if this data came from a SEO path link
     */
    fun hasSeoPathInDeepLink():Boolean {
        // True for hosts ending in "seopath", ignoring case.
        return deepLinkUri.host?.endsWith(SEO_PATH_LINK, true) == true
    }

    companion object {
        var SEO_PATH_LINK: String = "seopath"
        /**
         * Kept lowercase because entries are lowercased before their query parameters are read.
         */
        var SHOW_PDP_BEFORE_BSP: String = "showpdpbeforebsp"
        var SUBCATEGORY_ID = "subcategoryid"
    }
}
