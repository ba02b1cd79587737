/*
 * Serializable holder for one upsell tile promotion: its ID, name, description, start date and
 * expiration date, with plain getters and setters and no logic.
 */
package com.branetec.checkout;

import java.io.Serializable;
import java.util.Date;

public class UpsellTilePromotionInfo implements Serializable {

   /**
    * Fixed so that serialized instances stay readable while the fields do not change.
    */
   private static final long serialVersionUID = 3434573169396676280L;
private String promotionDescription;
private Long promotionId;
private String promotionNamel;
private Date startDate;
private Date expitarionDate;

/**
 * Leaves every field null until the setters are called.
 */
public UpsellTilePromotionInfo(){
   
}


/**
 * The argument order is ID, name, description, start, expiration, which differs from the field
 * declaration order. The Date objects are stored as passed, so later changes to them by the caller
 * show through the getters.
 */
public UpsellTilePromotionInfo(Long promotionId, String promotionNamel,
      String promotionDescription, Date startDate, Date expitarionDate) {
   super();
   this.promotionId = promotionId;
   this.promotionNamel = promotionNamel;
   this.promotionDescription = promotionDescription;
   this.startDate = startDate;
   this.expitarionDate = expitarionDate;
}


public Date getExpitarionDate() {
   return expitarionDate;
}


public String getPromotionDescription() {
   return promotionDescription;
}


public Long getPromotionId() {
   return promotionId;
}


public String getPromotionNamel() {
   return promotionNamel;
}


public Date getStartDate() {
   return startDate;
}


public void setExpitarionDate(Date expitarionDate) {
   this.expitarionDate = expitarionDate;
}


public void setPromotionDescription(String promotionDescription) {
   this.promotionDescription = promotionDescription;
}


public void setPromotionId(Long promotionId) {
   this.promotionId = promotionId;
}


public void setPromotionNamel(String promotionNamel) {
   this.promotionNamel = promotionNamel;
}


public void setStartDate(Date startDate) {
   this.startDate = startDate;
}

}
