/*
 * Deal tile for banners that adds a background color and a list of location strings beside
 * DealTile's include list. Its constructor switches the inherited type to DEAL_BANNER, which is
 * what getTileType then reports.
 */
package com.branetec.mobile.checkout.datamodel.shop;

import java.io.Serializable;
import java.util.List;

/**
 * DealBanner Class
 */
public class DealBanner extends DealTile implements Serializable {

    private List<String> mExcludeLocation;
    private String mBackgroundColor;

    public DealBanner() {
        mTileType = TileType.DEAL_BANNER;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public List<String> getExcludeLocation() {
        return mExcludeLocation;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setExcludeLocation(List<String> excludeLocation) {
        this.mExcludeLocation = excludeLocation;
    }
}
