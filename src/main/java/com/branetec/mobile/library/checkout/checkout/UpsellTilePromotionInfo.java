package com.branetec.mobile.library.checkout.checkout;

import java.io.Serializable;
import java.util.Date;

/**
 * Contains information about upsell tile's promotion
 * 
 */
public class UpsellTilePromotionInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable. Change it only when old serialized data is
     * meant to become unreadable.
     */
    private static final long serialVersionUID = 3434573169396676280L;

    /**
     * The misspelled names are part of the public getters and setters. Java serialization matches
     * fields by name, so renaming a field silently drops its value when older streams are read.
     */
    private Date expitarionDate;

    private String promotionDescription;

    private Long promotionId;

    private String promotionNamel;

    private Date startDate;

    /**
     * Construct new empty instance of UpsellTilePromotionInfo
     */
    public UpsellTilePromotionInfo() {
    }

    /**
     * Gets promotion expiration date
     * 
     * @return promotion expiration date
     */
    public Date getExpitarionDate() {
        // Returns the stored Date itself, and Date is mutable, so a caller that changes it also
        // changes this object.
        return expitarionDate;
    }

    /**
     * Gets promotion description
     * 
     * @return promotion description
     */
    public String getPromotionDescription() {
        return promotionDescription;
    }

    /**
     * Gets promotion id
     * 
     * @return promotion id
     */
    public Long getPromotionId() {
        return promotionId;
    }

    /**
     * Gets promotion name
     * 
     * @return promotion name
     */
    public String getPromotionNamel() {
        return promotionNamel;
    }

    /**
     * Gets promotion start date
     * 
     * @return promotion start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets promotion expiration date
     * 
     * @param expitarionDate
     */
    public void setExpitarionDate(Date expitarionDate) {
        this.expitarionDate = expitarionDate;
    }

    /**
     * Sets promotion description
     * 
     * @param promotionDescription
     */
    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    /**
     * Sets promotion id
     * 
     * @param promotionId
     */
    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Sets promotion name
     * 
     * @param promotionNamel
     */
    public void setPromotionNamel(String promotionNamel) {
        this.promotionNamel = promotionNamel;
    }

    /**
     * Sets promotion start date
     * 
     * @param startDate
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Construct new instance of UpsellTilePromotionInfo with parameters defined
     * 
     * @param promotionId
     * @param promotionNamel
     * @param promotionDescription
     * @param startDate
     * @param expitarionDate
     */
    public UpsellTilePromotionInfo(Long promotionId, String promotionNamel, String promotionDescription, Date startDate,
                                   Date expitarionDate) {
        // No checks: any argument may be null, and the start date may fall after the expiration
        // date.
        super();
        this.promotionId = promotionId;
        this.promotionNamel = promotionNamel;
        this.promotionDescription = promotionDescription;
        this.startDate = startDate;
        this.expitarionDate = expitarionDate;
    }

}
