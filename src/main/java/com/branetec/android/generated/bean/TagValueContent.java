/*
 * Tag value holding up to five independent value slots: a plain string, a TranslatedString, a
 * Long, a BigDecimal and an asset string. Nothing ties the slots together, so any mix may be set
 * or left null. setFieldsFromJSON reads each slot by key after the base TagValue step, and toJSON
 * writes them back under the tagValueContent typeName. equals and hashCode compare all five.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TagValueContent extends TagValue {

  private String mStringValue;
  private TranslatedString mTranslatedStringValue;
  private Long mLongValue;
  /**
   * Compared with BigDecimal.equals, which counts scale, so values 1.0 and 1.00 make two contents
   * unequal and also hash differently.
   */
  private BigDecimal mDecimalValue;
  private String mAssetValue;

  public static TagValueContent newFromJSON(JSONObject jsonObject) throws JSONException {
    // Null input returns null rather than an empty content.
    return (jsonObject == null) ? null : new TagValueContent().setFieldsFromJSON(jsonObject);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof TagValueContent)) return false;
    TagValueContent other = (TagValueContent) obj;
    if (mStringValue == null) {
      if (other.mStringValue != null) return false;
    } else if (!mStringValue.equals(other.mStringValue)) return false;
    if (mTranslatedStringValue == null) {
      if (other.mTranslatedStringValue != null) return false;
    } else if (!mTranslatedStringValue.equals(other.mTranslatedStringValue)) return false;
    if (mLongValue == null) {
      if (other.mLongValue != null) return false;
    } else if (!mLongValue.equals(other.mLongValue)) return false;
    if (mDecimalValue == null) {
      if (other.mDecimalValue != null) return false;
    } else if (!mDecimalValue.equals(other.mDecimalValue)) return false;
    if (mAssetValue == null) {
      if (other.mAssetValue != null) return false;
    } else if (!mAssetValue.equals(other.mAssetValue)) return false;
    return true;
  }

  public String getAssetValue() {
    return mAssetValue;
  }

  public BigDecimal getDecimalValue() {
    return mDecimalValue;
  }

  public Long getLongValue() {
    return mLongValue;
  }

  public String getStringValue() {
    return mStringValue;
  }

  public TranslatedString getTranslatedStringValue() {
    return mTranslatedStringValue;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mStringValue == null) ? 0 : mStringValue.hashCode());
    result =
        prime * result + ((mTranslatedStringValue == null) ? 0 : mTranslatedStringValue.hashCode());
    result = prime * result + ((mLongValue == null) ? 0 : mLongValue.hashCode());
    result = prime * result + ((mDecimalValue == null) ? 0 : mDecimalValue.hashCode());
    result = prime * result + ((mAssetValue == null) ? 0 : mAssetValue.hashCode());
    return result;
  }

  public TagValueContent setAssetValue(String value) {
    mAssetValue = value;
    return this;
  }

  public TagValueContent setDecimalValue(BigDecimal value) {
    mDecimalValue = value;
    return this;
  }

  @Override
  protected TagValueContent setFieldsFromJSON(JSONObject jo) throws JSONException {
    super.setFieldsFromJSON(jo);

    // Every slot is assigned on each call, overwriting earlier values with whatever the helper
    // yields for that key.
    setStringValue(JsonHelper.getString(jo, "stringValue"));
    // The nested object is handed to TranslatedString.newFromJSON, so its fields are read there
    // rather than here.
    setTranslatedStringValue(TranslatedString.newFromJSON(JsonHelper.getJSONObject(jo, "translatedStringValue")));
    setLongValue(JsonHelper.getLong(jo, "longValue"));
    setDecimalValue(JsonHelper.getBigDecimal(jo, "decimalValue"));
    setAssetValue(JsonHelper.getString(jo, "assetValue"));

    return this;
  }

  public TagValueContent setLongValue(Long value) {
    mLongValue = value;
    return this;
  }

  public TagValueContent setStringValue(String value) {
    mStringValue = value;
    return this;
  }

  public TagValueContent setTranslatedStringValue(TranslatedString value) {
    mTranslatedStringValue = value;
    return this;
  }

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject jo = super.toJSON();

    // Replaces the base typeName written by super.toJSON.
    jo.put("typeName", "tagValueContent");
    JsonHelper.putValue(jo, "stringValue", mStringValue);
    // Only this slot needs a null check, because toJSON cannot be called on a null
    // TranslatedString; the other slots leave null handling to JsonHelper.putValue.
    if (mTranslatedStringValue != null) jo.put("translatedStringValue", mTranslatedStringValue
        .toJSON());
    JsonHelper.putValue(jo, "longValue", mLongValue);
    JsonHelper.putValue(jo, "decimalValue", mDecimalValue);
    JsonHelper.putValue(jo, "assetValue", mAssetValue);

    return jo;
  }

}
