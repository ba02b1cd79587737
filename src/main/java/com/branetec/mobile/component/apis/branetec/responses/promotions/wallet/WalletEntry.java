/*
 * Gson fills one wallet JSON object into these fields by their @SerializedName keys, and the
 * getters only read them back.
 */
package com.branetec.mobile.component.apis.branetec.responses.promotions.wallet;

import com.google.gson.annotations.SerializedName;

public class WalletEntry {

    @SerializedName("endDate")
    private String endDate;

    /**
     * This key is capitalized "Description", unlike the other keys, and Gson matches keys
     * case-sensitively.
     */
    @SerializedName("Description")
    private String promotionDescription;

    /**
     * A missing promotionId or useCount leaves the primitive at 0, because Gson sets nothing for
     * absent keys.
     */
    @SerializedName("promotionId")
    private long promotionID;

    @SerializedName("name")
    private String promotionName;

    @SerializedName("promotionType")
    private String promotionType;

    @SerializedName("useCount")
    private int useCount;

    public String getEndDate() {
        return endDate;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public long getPromotionID() {
        return promotionID;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public int getUseCount() {
        return useCount;
    }

}
