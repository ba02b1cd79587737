/*
 * Deal tile drawn as a banner that adds a background color and a list of excluded locations to
 * DealTile. Its constructor overwrites the type that DealTile set, so getTileType reports
 * DEAL_BANNER.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

import java.io.Serializable;
import java.util.List;

public class DealBanner extends DealTile implements Serializable
{
    private String       mBackgroundColor;
    private List<String> mExcludeLocation;

    public DealBanner()
    {
        super();
        mTileType = TileType.DEAL_BANNER;
    }

    public String getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public List<String> getExcludeLocation()
    {
        return mExcludeLocation;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        mBackgroundColor = backgroundColor;
    }

    public void setExcludeLocation(List<String> excludeLocation)
    {
        mExcludeLocation = excludeLocation;
    }
}
