/*
 * Groups a promotion's classifying settings: five string fields and one integer priority, read
 * from the promotion JSON's properties object. The strings are stored exactly as sent, with no
 * check against a fixed set of values. Any comparison of status, type or exclusivity is therefore
 * left to callers and must match the JSON's spelling and case.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class Properties {

    @SerializedName("exclusivity")
    private String exclusivity;
    /**
     * An absent priority decodes as 0, the same as an explicit 0, so the two cases cannot be told
     * apart.
     */
    @SerializedName("priority")
    private int priority;
    @SerializedName("promotionGroup")
    private String promotionGroup;
    @SerializedName("promotionStatus")
    private String promotionStatus;
    /**
     * Separate from NestedShipping's own promotionType; the two come from different places in the
     * JSON and are not required to agree.
     */
    @SerializedName("promotionType")
    private String promotionType;
    @SerializedName("redemptionMethod")
    private String redemptionMethod;

    public static Properties objectFromData(String str) {

        return new Gson().fromJson(str, Properties.class);
    }

    public String getExclusivity() {
        return exclusivity;
    }

    public void setExclusivity(String exclusivity) {
        this.exclusivity = exclusivity;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPromotionGroup() {
        return promotionGroup;
    }

    public void setPromotionGroup(String promotionGroup) {
        this.promotionGroup = promotionGroup;
    }

    public String getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(String promotionStatus) {
        this.promotionStatus = promotionStatus;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getRedemptionMethod() {
        return redemptionMethod;
    }

    public void setRedemptionMethod(String redemptionMethod) {
        this.redemptionMethod = redemptionMethod;
    }

}
