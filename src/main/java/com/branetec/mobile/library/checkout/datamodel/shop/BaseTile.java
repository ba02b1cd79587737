/*
 * Read-only contract shared by shop and home tiles: action and target, SEO path, show value, SKU,
 * tile type and home-list flags.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

public interface BaseTile
{
    String getAction();

    String getActionTarget();

    String getSeoPath();

    String getShow();

    String getSkuId();

    TileType getTileType();

    boolean isDealsActionTarget(String target);

    boolean isDisplayAsListOnHome();

    boolean isDisplayInListOnHome();

    boolean isMailForMe();
}
