/*
 * Shop tile for a product that differs from ShopTile only by reporting PRODUCT_SHOP.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

public class ProductShopTile extends ShopTile
{
    @Override
    public TileType getTileType()
    {
        return TileType.PRODUCT_SHOP;
    }
}
