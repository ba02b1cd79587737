/*
 * Product tile with an extra dimensions string and type PERSONALIZED_PRODUCT_SHOP.
 * CategoryShopTile picks out instances of this class with instanceof to fetch or filter them.
 */
package com.branetec.mobile.checkout.datamodel.shop;

/**
 * Personalized Product Shop Tiles Class
 */
public class PersonalizedProductShopTile extends ProductShopTile {

    private String dimensions;

    public String getDimensions() {
        return dimensions;
    }

    public TileType getTileType() {
        return TileType.PERSONALIZED_PRODUCT_SHOP;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }
}
