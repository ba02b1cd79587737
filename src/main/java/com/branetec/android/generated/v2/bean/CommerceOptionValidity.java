/*
 * Holds an id, an option category string and a nullable default flag, and converts them to and
 * from org.json objects. newFromJSON fills a new instance through setFieldsFromJSON, and toJSON
 * writes the same keys back with an added typeName tag. equals and hashCode cover all three
 * fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map CommerceOption(key 1) to CommerceOptionCategory(Key 2).
 * 
 */
public class CommerceOptionValidity implements Serializable {
  private String m_id ;
  private String mOptionCategory ;
  /**
   * Boxed so that null stays distinct from an explicit false; equals and hashCode treat null as a
   * value of its own.
   */
  private Boolean mDefaultOption ;

  public static CommerceOptionValidity newFromJSON(JSONObject json) throws JSONException {
    if (json == null)
      return null;
    return new CommerceOptionValidity().setFieldsFromJSON(json);
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof CommerceOptionValidity))
      return false;
    CommerceOptionValidity other = (CommerceOptionValidity) o;

    if (m_id == null) {
      if (other.m_id != null)
        return false;
    } else if (!m_id.equals(other.m_id))
      return false;
    if (mOptionCategory == null) {
      if (other.mOptionCategory != null)
        return false;
    } else if (!mOptionCategory.equals(other.mOptionCategory))
      return false;
    if (mDefaultOption == null) {
      if (other.mDefaultOption != null)
        return false;
    } else if (!mDefaultOption.equals(other.mDefaultOption))
      return false;
    return true;
  }

  public Boolean getDefaultOption() {
    return mDefaultOption;
  }

  public String getOptionCategory() {
    return mOptionCategory;
  }

  public String get_id() {
    return m_id;
  }

  /**
   * With all three fields null the result is 31^3 = 29791. A set flag adds Boolean's own hash in
   * the last step, so true gives 29791+1231 = 31022.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
    result = prime * result + ((mOptionCategory == null) ? 0 : mOptionCategory.hashCode());
    result = prime * result + ((mDefaultOption == null) ? 0 : mDefaultOption.hashCode());
    return result;
  }

  public CommerceOptionValidity setDefaultOption(Boolean defaultOption) {
    this.mDefaultOption = defaultOption;
    return this;
  }

  protected CommerceOptionValidity setFieldsFromJSON(JSONObject json) throws JSONException {
    set_id(JSONUtils.optString(json, "_id"));
    setOptionCategory(JSONUtils.optString(json, "optionCategory"));
    setDefaultOption(JSONUtils.optBoolean(json, "defaultOption"));
    return this;
  }

  public CommerceOptionValidity setOptionCategory(String optionCategory) {
    this.mOptionCategory = optionCategory;
    return this;
  }

  public CommerceOptionValidity set_id(String _id) {
    this.m_id = _id;
    return this;
  }

  /**
   * The typeName entry is written here but setFieldsFromJSON never reads it, so it only labels the
   * output.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("typeName", "commerceOptionValidity");
    JSONUtils.putString(json, "_id" , m_id);
    JSONUtils.putString(json, "optionCategory" , mOptionCategory);
    JSONUtils.putBoolean(json, "defaultOption" , mDefaultOption);

    return json;
  }
}
