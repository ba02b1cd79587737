/*
 * Shop tile that adds a parent category id and reports PRODUCT_SHOP; the personalized subclass
 * overrides the type but keeps this field.
 */
package com.branetec.mobile.checkout.datamodel.shop;

/**
 * Product Shop Tiles Class
 */
public class ProductShopTile extends ShopTile {

    private String mParentCategoryId;

    public ProductShopTile() {
    }

    public String getParentCategoryId() {
        return mParentCategoryId;
    }

    public TileType getTileType() {
        return TileType.PRODUCT_SHOP;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.mParentCategoryId = parentCategoryId;
    }
}
