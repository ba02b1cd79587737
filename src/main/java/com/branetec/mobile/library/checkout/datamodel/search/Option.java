/*
 * Holds one option of a device SKU: its id, category and texture strings, parsed from JSON.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Option {
    @SerializedName("id")
    private String id;
    @SerializedName("optionCategory")
    private String optionCategory;
    @SerializedName("texture")
    private String texture;

    /**
     * Gson builds options either alone here or as elements of a DeviceSku options list.
     */
    public static Option objectFromData(String str) {
        return new Gson().fromJson(str, Option.class);
    }

    /**
     * DeviceSku.findOptionById compares this id ignoring case, and a null id ends that search with
     * null.
     */
    public String getId() {
        return this.id;
    }

    public String getOptionCategory() {
        return this.optionCategory;
    }

    public String getTexture() {
        return this.texture;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionCategory(String optionCategory) {
        this.optionCategory = optionCategory;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }
}
