/*
 * Pairs a SKU string with the options listed for it and finds an option by id.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class DeviceSku {
    @SerializedName("options")
    private List<Option> options;
    @SerializedName("sku")
    private String sku;

    public static DeviceSku objectFromData(String str) {
        return new Gson().fromJson(str, DeviceSku.class);
    }

    public List<Option> getOptions() {
        return this.options;
    }

    public String getSku() {
        return this.sku;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Scans options in list order and returns the first whose id equals optionId ignoring case, so
     * "Gloss" matches "gloss". A null options list, or an option with a null id ahead of the
     * match, throws inside the loop; the exception goes to Logger.e and null is returned, as for
     * no match.
     */
    public Option findOptionById(String optionId) {
        try {
            for (Option option : this.options) {
                if (option.getId().equalsIgnoreCase(optionId)) {
                    return option;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }
}
