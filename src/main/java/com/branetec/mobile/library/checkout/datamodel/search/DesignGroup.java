/*
 * Models one design group parsed from JSON by Gson and filters its designs by SKU. The single-SKU
 * filters walk the designs list and ask each design's device sku map for a phone entry matching
 * the SKU. The by-id lookup, the multi-SKU merge and the front and back surface getters all build
 * on the string-only filter. The filters and surface getters catch exceptions, hand them to
 * Logger.e and return an empty list, a partial list or null instead of throwing.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignGroup {
    @SerializedName("categories")
    private List<String> categories;
    @SerializedName("count")
    private int count;
    @SerializedName("designGroupUri")
    private String designGroupUri;
    @SerializedName("designs")
    private List<Design> designs;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("personalization")
    private String personalization;
    @SerializedName("skuMap")
    private SkuMap skuMap;
    @SerializedName("type")
    private String type;

    /**
     * Returns null for a null string, and Gson throws JsonSyntaxException on malformed JSON; keys
     * absent from the JSON leave fields null or zero.
     */
    public static DesignGroup objectFromData(String str) {
        return new Gson().fromJson(str, DesignGroup.class);
    }

    public List<String> getCategories() {
        return this.categories;
    }

    public int getCount() {
        return this.count;
    }

    public String getDesignGroupUri() {
        return this.designGroupUri;
    }

    public List<Design> getDesigns() {
        return this.designs;
    }

    /**
     * Same loop as the string-only filter, but each design is checked through the map's
     * context-taking lookup. Result keeps the order of the designs list; a null designs list gives
     * an empty list after the exception goes to Logger.e.
     */
    public List<Design> getDesignsSupportedBySku(Context context, String sku) {
        List<Design> validDesigns = new ArrayList<>();
        try {
            // The null check must run first because the second call dereferences the map.
            for (Design design : this.designs) {
                if (design.getDeviceSkuMap() != null && design.getDeviceSkuMap().findSkuInPhone(context, sku) != null) {
                    validDesigns.add(design);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return validDesigns;
    }

    /**
     * Merges the designs supported by any of the given SKUs. Example: design d1 supports SKUs A
     * and B, d2 only B; asking for A and B gives d1 and d2, d1 once. Order follows HashMap
     * iteration, not SKU or design order, and a later design with an equal id replaces the earlier
     * one. Because values are copied only after the loop, any exception leaves the result empty
     * rather than partial; a null skuIds list also yields an empty list.
     */
    public List<Design> getDesignsSupportedBySKUs(List<String> skuIds) {
        List<Design> output = new ArrayList<>();
        // Keyed by design id so a design supported by several SKUs appears once
        Map<String, Design> designsLists = new HashMap<>();
        try {
            for (String skuId : skuIds) {
                for (Design design : getDesignsSupportedBySku(skuId)) {
                    designsLists.put(design.getId(), design);
                }
            }
            output.addAll(designsLists.values());
        } catch (Exception e) {
            Logger.e(e);
        }
        return output;
    }

    /**
     * Compares ids ignoring case among designs supporting the SKU. Example: ids "X1" and "X2" with
     * designId "x2" return the X2 design; designId "x9" returns X1. Returns null when no design
     * supports the SKU. There is no catch here, so a design with a null id throws
     * NullPointerException.
     */
    public Design getDesignById(String sku, String designId) {
        List<Design> validDesigns = getDesignsSupportedBySku(sku);
        for (Design design : validDesigns) {
            if (design.getId().equalsIgnoreCase(designId)) {
                return design;
            }
        }
        // No id match: fall back to the first design supporting the SKU
        if (validDesigns.size() > 0) {
            return validDesigns.get(0);
        }
        return null;
    }

    /**
     * SKUs are matched ignoring case. A design with a null device sku map is skipped. If the loop
     * fails partway, the designs already collected are still returned.
     */
    public List<Design> getDesignsSupportedBySku(String sku) {
        List<Design> output = new ArrayList<>();
        try {
            for (Design design : this.designs) {
                if (design.getDeviceSkuMap() != null && design.getDeviceSkuMap().findSkuInPhone(sku) != null) {
                    output.add(design);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return output;
    }

    /**
     * When no design supports the SKU, get(0) throws IndexOutOfBoundsException, which is caught
     * and turned into null.
     */
    public DesignSurfaceInfo getFrontSurfaceInfoFromFirstDesign(String sku) {
        try {
            return getDesignsSupportedBySku(sku).get(0).getFrontSurfaceInfo();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Same lookup as the front variant but reads the back surface info; null when no design
     * supports the SKU.
     */
    public DesignSurfaceInfo getBackSurfaceInfoFromFirstDesign(String sku) {
        try {
            return getDesignsSupportedBySku(sku).get(0).getBackSurfaceInfo();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPersonalization() {
        return this.personalization;
    }

    public SkuMap getSkuMap() {
        return this.skuMap;
    }

    public String getType() {
        return this.type;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesignGroupUri(String designGroupUri) {
        this.designGroupUri = designGroupUri;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalization(String personalization) {
        this.personalization = personalization;
    }

    public void setSkuMap(SkuMap skuMap) {
        this.skuMap = skuMap;
    }

    public void setType(String type) {
        this.type = type;
    }
}
