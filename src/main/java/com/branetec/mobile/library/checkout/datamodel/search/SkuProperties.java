/*
 * Holds descriptive properties of one SKU from JSON: card type name, die cut, dimensions and the
 * SKU itself, all as strings.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SkuProperties {
    @SerializedName("cardTypeName")
    private String cardTypeName;
    @SerializedName("dieCut")
    private String dieCut;
    /**
     * Kept as an unparsed string, so any numbers in it must be parsed by the caller.
     */
    @SerializedName("dimensions")
    private String dimensions;
    @SerializedName("sku")
    private String sku;

    /**
     * Null input returns null; absent keys leave fields null.
     */
    public static SkuProperties objectFromData(String str) {
        return new Gson().fromJson(str, SkuProperties.class);
    }

    public String getCardTypeName() {
        return this.cardTypeName;
    }

    public String getDieCut() {
        return this.dieCut;
    }

    public String getDimensions() {
        return this.dimensions;
    }

    public String getSku() {
        return this.sku;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setDieCut(String dieCut) {
        this.dieCut = dieCut;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
