/*
 * Holds one asset category record read from a JSON object: display name, id, a category list, an
 * icon URL list and several count values, all kept as strings. The JSON constructor fills every
 * field in one pass and turns either an array or a single string into a list for the two list
 * fields. The no-argument constructor leaves every field null for callers to fill through the
 * setters. Getters return the stored lists themselves, so changes made through them reach this
 * object.
 */
package com.branetec.mobile.library.checkout.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDLayoutAssetCategory {

    private String backCount;

    private ArrayList<String> categories;

    private String count;

    private String displayName;

    private String frontCount;

    private String iconUrl;

    private ArrayList<String> iconUrls;

    private String id;

    private String insideCount;

    public CDLayoutAssetCategory() {
    }

    public String getBackCount() {
        return this.backCount;
    }

    public ArrayList<String> getCategories() {
        return this.categories;
    }

    public String getCount() {
        return this.count;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getFrontCount() {
        return this.frontCount;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public ArrayList<String> getIconUrls() {
        return this.iconUrls;
    }

    public String getId() {
        return this.id;
    }

    public String getInsideCount() {
        return this.insideCount;
    }

    public void setBackCount(String backCount) {
        this.backCount = backCount;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFrontCount(String frontCount) {
        this.frontCount = frontCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconUrls(ArrayList<String> iconUrls) {
        this.iconUrls = iconUrls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsideCount(String insideCount) {
        this.insideCount = insideCount;
    }

    /**
     * Every key is read with optString, which gives an empty string rather than null when the key
     * is missing, so scalar fields end up as "" for absent keys.
     */
    public CDLayoutAssetCategory(JSONObject jsonObject) {
        int length;
        this.displayName = jsonObject.optString("displayName");
        this.id = jsonObject.optString("id");
        this.categories = new ArrayList<>();
        // An array value copies each element as a string, in order; any other value, or no key at
        // all, goes to the else branch.
        JSONArray categoriesArray = jsonObject.optJSONArray("categories");
        if (categoriesArray != null) {
            int index = 0;
            length = categoriesArray.length();
            while (index < length) {
                String str = categoriesArray.optString(index);
                if (str != null)
                    this.categories.add(str);
                index++;
            }
        } else {
            // A plain value becomes a one-element list, e.g. "categories":"shoes" gives ["shoes"].
            // When the key is absent, the empty string from optString is still added, so the list
            // then holds one empty entry.
            String str = jsonObject.optString("categories");
            if (str != null)
                this.categories.add(str);
        }
        this.count = jsonObject.optString("count");
        this.iconUrls = new ArrayList<>();
        // Uses the same array-or-single-value handling as categories, here for the "icon_urls"
        // key.
        JSONArray iconUrlsArray = jsonObject.optJSONArray("icon_urls");
        if (iconUrlsArray != null) {
            int index = 0;
            length = iconUrlsArray.length();
            while (index < length) {
                String str = iconUrlsArray.optString(index);
                if (str != null)
                    this.iconUrls.add(str);
                index++;
            }
        } else {
            String str = jsonObject.optString("icon_urls");
            if (str != null)
                this.iconUrls.add(str);
        }
        this.iconUrl = jsonObject.optString("icon_url");
        // The count keys use hyphens, unlike the underscore icon keys, so any renaming must match
        // the incoming JSON exactly.
        this.insideCount = jsonObject.optString("inside-count");
        this.frontCount = jsonObject.optString("front-count");
        this.backCount = jsonObject.optString("back-count");
    }
}
