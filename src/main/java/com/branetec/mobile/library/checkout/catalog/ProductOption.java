/*
 * Turns a comma-separated string of key=sku pairs into a list of options, and finds an option by
 * key. parse builds the list that findByKey then scans.
 */
package com.branetec.mobile.library.checkout.catalog;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductOption implements Serializable {

    private static final long serialVersionUID = -7151731473650855963L;
    
    private String key;
    private String sku;
    
    public ProductOption(String key, String sku) {
        this.key = key;
        this.sku = sku;
    }
    
    /**
     * Returns the first option in list order whose key equals the argument, or null when none
     * matches.
     */
    public static ProductOption findByKey(List<ProductOption> cakePrices, String key) {
        
        ProductOption cp = null;
        
        for (ProductOption p : cakePrices) {
            if (p.getKey().equals(key)) {
                cp = p;
                break;
            }
        }
        
        return cp;
    }
    
    public static List<ProductOption> parse(String prodOptions) {
        
        List<ProductOption> cp = new ArrayList<ProductOption>();
        String[] cakePricesSplit = prodOptions.split(",");
        for (String s : cakePricesSplit) {
            // Parts after the second are dropped, so "a=b=c" gives key a and sku b. An entry like
            // "a=" splits into one part, because split drops trailing empty strings, so it is
            // logged and skipped.
            String[] ss = s.split("=");
            if (ss.length >= 2) {
                cp.add(new ProductOption(ss[0], ss[1]));
            } else {
                Logger.w("failed to parse product options from attributes: " + s);
            }
        }
        return cp;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getSku() {
        return sku;
    }
}
