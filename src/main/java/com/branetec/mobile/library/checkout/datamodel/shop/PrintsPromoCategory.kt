/*
 * A category shop tile that carries a prints promo count, zero by default.
 */
package com.branetec.mobile.library.checkout.datamodel.shop

data class PrintsPromoCategory(var printsPromoCount:Int =0):CategoryShopTile()
