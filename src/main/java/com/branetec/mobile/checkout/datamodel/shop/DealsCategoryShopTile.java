package com.branetec.mobile.checkout.datamodel.shop;

/**
 * Specific class for the deals category
 */
public class DealsCategoryShopTile extends CategoryShopTile {
    /**
     * Adds no state; getTileType stays CATEGORY_SHOP, so callers can tell it apart only by class.
     */
    public DealsCategoryShopTile() {
        super();
    }
}
