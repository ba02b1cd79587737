package com.branetec.mobile.library.checkout.datamodel.shop;

/**
 * Adds no state or behavior to CategoryShopTile; only its type differs.
 */
public class DealsCategoryShopTile extends CategoryShopTile
{
}
