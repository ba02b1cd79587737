/*
 * Deal tile carrying a background image, a promo-above-button string and a burst icon. Its
 * constructor sets the inherited mTileType to DEAL_TALL, so getTileType reports that type without
 * an override here.
 */
package com.branetec.mobile.checkout.datamodel.shop;

/**
 * DealTall Class
 */
public class DealTall extends DealTile {

    private String mBackgroundImage;
    private String mPromoAboveButton;
    private String mBurstIcon;

    public DealTall() {
        mTileType = TileType.DEAL_TALL;
    }

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public String getBurstIcon() {
        return mBurstIcon;
    }

    public String getPromoAboveButton() {
        return mPromoAboveButton;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.mBackgroundImage = backgroundImage;
    }

    public void setBurstIcon(String burstIcon) {
        this.mBurstIcon = burstIcon;
    }

    public void setPromoAboveButton(String promoAboveButton) {
        this.mPromoAboveButton = promoAboveButton;
    }
}
