/*
 * Short deal tile that adds a background color, a background image and promo copy to DealTile, and
 * reports DEAL_SHORT by overwriting the type that DealTile's constructor set.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

public class DealShort extends DealTile
{
    private String mBackgroundColor;
    private String mBackgroundImage;
    private String mPromoCopy;

    public DealShort()
    {
        super();
        mTileType = TileType.DEAL_SHORT;
    }

    public String getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public String getBackgroundImage()
    {
        return mBackgroundImage;
    }

    public String getPromoCopy()
    {
        return mPromoCopy;
    }

    /**
     * Set the background color and if expired handle it.
     *
     * @param backgroundColor The deal background color
     */
    public void setBackgroundColor(String backgroundColor)
    {
        mBackgroundColor = backgroundColor;
        TileUtils tileUtils = TileUtils.getInstance();
        // This reads the expiration date already stored, so setExpirationDate must run before this
        // setter for an expired deal to get the grey color; if the date is set afterwards, the
        // color passed in stays.
        if (tileUtils.expired(getExpirationDate()))
        {
            mBackgroundColor = "#DDDDDD";
        }
    }

    public void setBackgroundImage(String backgroundImage)
    {
        mBackgroundImage = backgroundImage;
    }

    public void setPromoCopy(String promoCopy)
    {
        mPromoCopy = promoCopy;
    }
}
