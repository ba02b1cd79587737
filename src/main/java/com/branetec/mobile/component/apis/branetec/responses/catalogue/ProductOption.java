/*
 * Represents one product option as a key paired with a SKU, built by splitting an attributes
 * string such as "a=b,c=d" into (a, b) and (c, d). parse keeps the entries in order and logs and
 * skips any entry without a value, and findByKey returns the first option whose key matches
 * exactly.
 */
package com.branetec.mobile.component.apis.branetec.responses.catalogue;

import com.branetec.mobile.component.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductOption implements Serializable {

    private static final String TAG = "ProductOption";
    private static final long serialVersionUID = -7151731473650855963L;

    private String key;
    private String sku;

    /**
     * Linear scan that returns the first match or null; the list must be non-null and each stored
     * key non-null, since equals is called on it.
     */
    public static ProductOption findByKey(List<ProductOption> options, String key) {
        for (ProductOption option : options) {
            if (option.getKey().equals(key)) {
                return option;
            }
        }
        return null;
    }

    public static List<ProductOption> parse(String attributes) {
        List<ProductOption> options = new ArrayList<ProductOption>();
        // Trailing empty pieces are dropped, so "a=b," yields one option, while "" yields one
        // empty piece that is logged; spaces are not trimmed, and a null input throws.
        String[] attrs = attributes.split(","); // , separates attributes
        for (String attr : attrs) {
            String[] values = attr.split("="); // = separates key and value
            // "a=b=c" keeps key a and SKU b and drops c, and "=b" yields an option with an empty
            // key.
            if (values.length >= 2) { // not valid if only key without value
                options.add(new ProductOption(values[0], values[1]));
            } else {
                Logger.e(TAG, "failed to parse product options from attributes: " + attr);
            }
        }
        return options;
    }

    public ProductOption(String key, String sku) {
        this.key = key;
        this.sku = sku;
    }

    public String getKey() {
        return key;
    }

    public String getSku() {
        return sku;
    }
}
