/*
 * Common interface through which tiles report their type, action, action target and deals-category
 * match.
 */
package com.branetec.mobile.checkout.datamodel.shop;

/**
 * Base Tile Interface
 */
public interface BaseTile {

    TileType getTileType();

    String getAction();

    String getActionTarget();

    boolean isDealsActionTarget(String mTargetCategoryId);

}
