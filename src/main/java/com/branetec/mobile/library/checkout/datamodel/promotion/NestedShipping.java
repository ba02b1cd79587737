/*
 * Models the nested shipping section of a Promotion. It reuses the same Discount and SkusData
 * types as the top level and adds its own name, promotion type and delivery options. Gson fills it
 * while parsing a Promotion, or directly through objectFromData.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class NestedShipping {

    /**
     * Read from a JSON array of strings; the field is null when the key is absent.
     */
    @SerializedName("deliveryOption")
    private List<String> deliveryOption;
    @SerializedName("discount")
    private Discount discount;
    @SerializedName("name")
    private String name;
    @SerializedName("promotionType")
    private String promotionType;
    /**
     * Shares the SkusData class with Promotion, so any change to SkusData's fields alters both
     * JSON mappings at once.
     */
    @SerializedName("skusData")
    private SkusData skusData;

    public static NestedShipping objectFromData(String str) {

        return new Gson().fromJson(str, NestedShipping.class);
    }

    public List<String> getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(List<String> deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public SkusData getSkusData() {
        return skusData;
    }

    public void setSkusData(SkusData skusData) {
        this.skusData = skusData;
    }

}
