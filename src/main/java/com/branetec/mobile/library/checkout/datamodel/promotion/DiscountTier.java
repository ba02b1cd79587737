/*
 * One tier of a Discount, holding three whole-number amounts read from JSON.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class DiscountTier {

    /**
     * All three fields are int, so a missing key reads as 0 rather than null. A JSON number with a
     * fractional part, or one beyond the int range, makes Gson throw instead of rounding.
     */
    @SerializedName("discount")
    private int discount;
    @SerializedName("maxDiscount")
    private int maxDiscount;
    @SerializedName("minimum")
    private int minimum;

    public static DiscountTier objectFromData(String str) {

        return new Gson().fromJson(str, DiscountTier.class);
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

}
