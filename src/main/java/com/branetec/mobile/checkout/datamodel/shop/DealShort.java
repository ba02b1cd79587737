/*
 * Deal tile that adds background color, background image and promo copy strings. The constructor
 * overwrites the inherited mTileType with DEAL_SHORT, which DealTile.getTileType returns for
 * instances of this class.
 */
package com.branetec.mobile.checkout.datamodel.shop;

/**
 * DealShort Class
 */
public class DealShort extends DealTile {

    private String mBackgroundColor;
    private String mBackgroundImage;
    private String mPromoCopy;

    public DealShort() {
        mTileType = TileType.DEAL_SHORT;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public String getPromoCopy() {
        return mPromoCopy;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.mBackgroundImage = backgroundImage;
    }

    public void setPromoCopy(String promoCopy) {
        this.mPromoCopy = promoCopy;
    }
}
