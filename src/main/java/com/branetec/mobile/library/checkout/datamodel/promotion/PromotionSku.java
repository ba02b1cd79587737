/*
 * Identifies one promoted item by a string id, plus a boolean flag read from the isCategory key.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class PromotionSku {

    /**
     * Gson binds by the field and its SerializedName, not by the isIsCategory accessor. When the
     * key is absent, this boolean defaults to false.
     */
    @SerializedName("isCategory")
    private boolean isCategory;
    @SerializedName("skuOrCategoryId")
    private String skuOrCategoryId;

    public static PromotionSku objectFromData(String str) {

        return new Gson().fromJson(str, PromotionSku.class);
    }

    public String getSkuOrCategoryId() {
        return skuOrCategoryId;
    }

    public void setSkuOrCategoryId(String skuOrCategoryId) {
        this.skuOrCategoryId = skuOrCategoryId;
    }

    public boolean isIsCategory() {
        return isCategory;
    }

    public void setIsCategory(boolean isCategory) {
        this.isCategory = isCategory;
    }

}
