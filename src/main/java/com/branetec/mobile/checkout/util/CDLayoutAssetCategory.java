/*
 * Plain record for one layout asset category: display name, id, category list, counts and icon
 * URLs. It is filled either through setters after the empty constructor, which leaves every field
 * null, or by the JSON constructor, which reads each key with the org.json opt methods so a
 * missing key never throws. Getters and setters hand over the stored list objects themselves.
 */
package com.branetec.mobile.checkout.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DesignLayoutAssetCategory
 */
public class CDLayoutAssetCategory {

  private String displayName;
  private String id;
  private ArrayList<String> categories;
  /**
   * Counts are kept as strings in the form optString renders them, so a JSON number 12 becomes
   * "12".
   */
  private String count;
  private ArrayList<String> iconUrls;
  private String iconUrl;

  private String insideCount;
  private String frontCount;
  private String backCount;

  public String getBackCount() {
    return backCount;
  }

  public ArrayList<String> getCategories() {
    return categories;
  }

  public String getCount() {
    return count;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getFrontCount() {
    return frontCount;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public ArrayList<String> getIconUrls() {
    return iconUrls;
  }

  public String getId() {
    return id;
  }

  public String getInsideCount() {
    return insideCount;
  }

  public void setBackCount(final String backCount) {
    this.backCount = backCount;
  }

  public void setCategories(final ArrayList<String> categories) {
    this.categories = categories;
  }

  public void setCount(final String count) {
    this.count = count;
  }

  public void setDisplayName(final String displayName) {
    this.displayName = displayName;
  }

  public void setFrontCount(final String frontCount) {
    this.frontCount = frontCount;
  }

  public void setIconUrl(final String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setIconUrls(final ArrayList<String> iconUrls) {
    this.iconUrls = iconUrls;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setInsideCount(final String insideCount) {
    this.insideCount = insideCount;
  }

  /**
   * Instantiates a new layout asset category object.
   */
  public CDLayoutAssetCategory() {
  }

  /**
   * Instantiates a new d layout asset category.
   *
   * @param jsonObject
   *          the json object
   */
  public CDLayoutAssetCategory(final JSONObject jsonObject) {
      this.displayName = jsonObject.optString("displayName");
      this.id = jsonObject.optString("id");
      // categories may be a JSON array or a single value; an array adds each element, and anything
      // else becomes one entry.
      categories = new ArrayList<String>();
      final JSONArray categoriesArray = jsonObject.optJSONArray("categories");
      if (categoriesArray != null) {
        final int length = categoriesArray.length();
        for (int i = 0; i < length; i++) {
          final String cat = categoriesArray.optString(i);
          if (cat != null) {
            categories.add(cat);
          }
        }
      } else {
        // optString returns "" for a missing key, so an absent categories key leaves one
        // empty-string entry rather than an empty list.
        final String s = jsonObject.optString("categories");
        if (s != null) {
          categories.add(s);
        }
      }

      this.count = jsonObject.optString("count");

      // icon_urls follows the same array-or-single-value rule, so a missing key also yields one ""
      // entry.
      iconUrls = new ArrayList<String>();
      final JSONArray iconUrlArray = jsonObject.optJSONArray("icon_urls");
      if (iconUrlArray != null) {
        final int length = iconUrlArray.length();
        for (int i = 0; i < length; i++) {
          final String cat = iconUrlArray.optString(i);
          if (cat != null) {
            iconUrls.add(cat);
          }
        }
      } else {
        final String s = jsonObject.optString("icon_urls");
        if (s != null) {
          iconUrls.add(s);
        }
      }

      // icon_url is read separately from icon_urls, and both may be set.
      this.iconUrl = jsonObject.optString("icon_url");
      // The side counts use hyphenated keys, unlike displayName; a missing key stores "".
      this.insideCount = jsonObject.optString("inside-count");
      this.frontCount = jsonObject.optString("front-count");
      this.backCount = jsonObject.optString("back-count");
  }

}
