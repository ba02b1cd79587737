package com.branetec.mobile.library.checkout.checkout;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * OrderConfirmationOfferInfo holds the completed offer data, and its
 * promotionInfo.
 */
public class OrderConfirmationOfferInfo implements Serializable
{
    /**
     * Change this when the fields change incompatibly; otherwise previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private transient Bitmap image = null;

    private UpsellTilePromotionInfo promotionInfo = null;
    private String xmlData = null;

    /**
     * @param aXmlData the xml data for the completed offer
     * @param aImage the image for the completed offer
     * @param aPromotionInfo the PromotionInfo for the completed offer
     */
    public OrderConfirmationOfferInfo(String aXmlData, Bitmap aImage,
            UpsellTilePromotionInfo aPromotionInfo)
    {
        image = aImage;
        xmlData = aXmlData;
        promotionInfo = aPromotionInfo;
    }

    /**
     * @return the image
     */
    public Bitmap getImage()
    {
        return image;
    }

    /**
     * @return the promotionInfo
     */
    public UpsellTilePromotionInfo getPromotionInfo()
    {
        return promotionInfo;
    }

    /**
     * @return the xmlData
     */
    public String getXmlData()
    {
        return xmlData;
    }

    /**
     * @param aImage the image to set
     */
    public void setImage(Bitmap aImage)
    {
        image = aImage;
    }

    /**
     * @param aPromotionInfo the promotionInfo to set
     */
    public void setPromotionInfo(UpsellTilePromotionInfo aPromotionInfo)
    {
        promotionInfo = aPromotionInfo;
    }

    /**
     * @param aXmlData the xmlData to set
     */
    public void setXmlData(String aXmlData)
    {
        xmlData = aXmlData;
    }
}
