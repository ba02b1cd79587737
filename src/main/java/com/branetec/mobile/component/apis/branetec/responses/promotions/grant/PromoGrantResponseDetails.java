package com.branetec.mobile.component.apis.branetec.responses.promotions.grant;

import com.google.gson.annotations.SerializedName;

/**
 * One element of PromoGrantResponse. The JSON keys "account" and "promotionIds" map onto these
 * fields.
 */
public class PromoGrantResponseDetails
{
  @SerializedName("account")
  private String accountID;
  /**
   * Stays null, not empty, when the key is absent.
   */
  @SerializedName("promotionIds")
  private long[] promotionIDs;

  public String getAccountID()
  {
    return accountID;
  }

  public long[] getPromotionIDs()
  {
    return promotionIDs;
  }
}
