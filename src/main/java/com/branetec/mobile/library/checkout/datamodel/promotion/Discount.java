/*
 * Describes how a promotion's discount is set up: a method string, a purchase type and a list of
 * DiscountTier entries. Promotion and NestedShipping both embed this class, so one JSON shape
 * serves both places.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class Discount {

    @SerializedName("discountMethod")
    private String discountMethod;
    /**
     * Gson builds this list in JSON array order. If the key is missing the field stays null rather
     * than empty, so callers must check it before iterating.
     */
    @SerializedName("discountTier")
    private List<DiscountTier> discountTier;
    @SerializedName("purchaseType")
    private String purchaseType;

    public static Discount objectFromData(String str) {

        return new Gson().fromJson(str, Discount.class);
    }

    public String getDiscountMethod() {
        return discountMethod;
    }

    public void setDiscountMethod(String discountMethod) {
        this.discountMethod = discountMethod;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<DiscountTier> getDiscountTier() {
        return discountTier;
    }

    public void setDiscountTier(List<DiscountTier> discountTier) {
        this.discountTier = discountTier;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

}
