/*
 * Describes which SKUs a promotion covers: an all flag, a list of PromotionSku entries, a purchase
 * type and two integer thresholds. Promotion and NestedShipping each hold one, parsed from their
 * own skusData key.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class SkusData {

    /**
     * Defaults to false when absent. Nothing ties this flag to the promotionSku list, so both may
     * be set at once.
     */
    @SerializedName("all")
    private boolean all;
    /**
     * Absent maximumDiscounted and minimumPurchase both read as 0, and no relation between the two
     * values is checked.
     */
    @SerializedName("maximumDiscounted")
    private int maximumDiscounted;
    @SerializedName("minimumPurchase")
    private int minimumPurchase;
    /**
     * Element order follows the JSON array, and repeated ids are kept as separate entries.
     */
    @SerializedName("promotionSku")
    private List<PromotionSku> promotionSku;
    /**
     * Read independently of Discount's purchaseType; the two fields are not kept in step.
     */
    @SerializedName("purchaseType")
    private String purchaseType;

    public static SkusData objectFromData(String str) {

        return new Gson().fromJson(str, SkusData.class);
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public int getMaximumDiscounted() {
        return maximumDiscounted;
    }

    public void setMaximumDiscounted(int maximumDiscounted) {
        this.maximumDiscounted = maximumDiscounted;
    }

    public int getMinimumPurchase() {
        return minimumPurchase;
    }

    public void setMinimumPurchase(int minimumPurchase) {
        this.minimumPurchase = minimumPurchase;
    }

    public List<PromotionSku> getPromotionSku() {
        return promotionSku;
    }

    public void setPromotionSku(List<PromotionSku> promotionSku) {
        this.promotionSku = promotionSku;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

}
