package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * One name/value entry of a promotion's "metaData" list.
 */
class MetaData {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
