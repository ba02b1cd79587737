/*
 * Gson-mapped entry that pairs an account ID with the promotion IDs granted to it.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.promotions.grant;

import com.google.gson.annotations.SerializedName;

public class PromoGrantResponseDetails {

    @SerializedName("account")
    private String accountID;

    /**
     * Stays null when the JSON lacks this key.
     */
    @SerializedName("promotionIds")
    private long[] promotionIDs;

    public String getAccountID() {
        return accountID;
    }

    public long[] getPromotionIDs() {
        return promotionIDs;
    }
}
