/*
 * Tile kinds that tiles return from getTileType to identify their class.
 */
package com.branetec.mobile.checkout.datamodel.shop;

public enum TileType {
    DEAL_BANNER, DEAL_SHORT, DEAL_TALL,
    SHOP, CATEGORY_SHOP, PROMO, PRODUCT_SHOP,
    DESIGN_CATEGORY, DEAL, HERO_IMAGE, PERSONALIZED_PRODUCT_SHOP
}
