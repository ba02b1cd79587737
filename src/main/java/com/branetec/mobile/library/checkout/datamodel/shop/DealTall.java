/*
 * Tall deal tile that adds a background image, a burst icon and promo text above the button to
 * DealTile, and reports DEAL_TALL by overwriting the type that DealTile's constructor set.
 */
package com.branetec.mobile.library.checkout.datamodel.shop;

public class DealTall extends DealTile
{
    private String mBackgroundImage;
    private String mBurstIcon;
    private String mPromoAboveButton;

    public DealTall()
    {
        super();
        mTileType = TileType.DEAL_TALL;
    }

    public String getBackgroundImage()
    {
        return mBackgroundImage;
    }

    public String getBurstIcon()
    {
        return mBurstIcon;
    }

    public String getPromoAboveButton()
    {
        return mPromoAboveButton;
    }

    public void setBackgroundImage(String backgroundImage)
    {
        mBackgroundImage = backgroundImage;
    }

    public void setBurstIcon(String burstIcon)
    {
        mBurstIcon = burstIcon;
    }

    public void setPromoAboveButton(String promoAboveButton)
    {
        mPromoAboveButton = promoAboveButton;
    }
}
