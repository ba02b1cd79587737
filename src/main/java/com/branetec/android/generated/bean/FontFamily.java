/*
 * Holds font settings (name, color, size, alignment and style) as nullable boxed values.
 * newFromJSON parses them from a JSONObject through setFieldsFromJSON, and toJSON writes them back
 * under the same keys plus a "fontFamily" type tag. Boxed types let each setting be absent rather
 * than forced to 0. equals and hashCode both cover all five fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FontFamily {

  /**
   * Creates a new FontFamily instance populated with values from the passed in JSONObject.
   */
  public static FontFamily newFromJSON(JSONObject jsonObj) throws JSONException {

    return jsonObj == null ? null : new FontFamily().setFieldsFromJSON(jsonObj);
  }

  private Integer mAlignment;

  /**
   * Color is held as a Long and read with JsonHelper.getLong, while the other numeric settings are
   * Integers read with getInteger.
   */
  private Long mColor;

  private String mName;

  private Integer mSize;

  private Integer mStyle;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof FontFamily)) return false;
    FontFamily other = (FontFamily)obj;
    if (mName == null) {
      if (other.mName != null) return false;
    } else if (!mName.equals(other.mName)) return false;
    if (mColor == null) {
      if (other.mColor != null) return false;
    } else if (!mColor.equals(other.mColor)) return false;
    if (mSize == null) {
      if (other.mSize != null) return false;
    } else if (!mSize.equals(other.mSize)) return false;
    if (mAlignment == null) {
      if (other.mAlignment != null) return false;
    } else if (!mAlignment.equals(other.mAlignment)) return false;
    if (mStyle == null) {
      if (other.mStyle != null) return false;
    } else if (!mStyle.equals(other.mStyle)) return false;
    return true;
  }

  public Integer getAlignment() {
    return mAlignment;
  }

  public Long getColor() {
    return mColor;
  }

  public String getName() {
    return mName;
  }

  public Integer getSize() {
    return mSize;
  }

  public Integer getStyle() {
    return mStyle;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mName == null) ? 0 : mName.hashCode());
    result = prime * result + ((mColor == null) ? 0 : mColor.hashCode());
    result = prime * result + ((mSize == null) ? 0 : mSize.hashCode());
    result = prime * result + ((mAlignment == null) ? 0 : mAlignment.hashCode());
    result = prime * result + ((mStyle == null) ? 0 : mStyle.hashCode());
    return result;
  }

  public FontFamily setAlignment(Integer aAlignment) {
    mAlignment = aAlignment;
    return this;
  }

  public FontFamily setColor(Long aColor) {
    mColor = aColor;
    return this;
  }

  /**
   * Reads name, color, size, alignment and style in that order, overwriting current values, and
   * returns this for newFromJSON.
   */
  protected FontFamily setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

    setName(JsonHelper.getString(jsonObj, "name"));
    setColor(JsonHelper.getLong(jsonObj, "color"));
    setSize(JsonHelper.getInteger(jsonObj, "size"));
    setAlignment(JsonHelper.getInteger(jsonObj, "alignment"));
    setStyle(JsonHelper.getInteger(jsonObj, "style"));

    return this;
  }

  public FontFamily setName(String aName) {
    mName = aName;
    return this;
  }

  public FontFamily setSize(Integer aSize) {
    mSize = aSize;
    return this;
  }

  public FontFamily setStyle(Integer aStyle) {
    mStyle = aStyle;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject jsonObj = new JSONObject();

    jsonObj.put("typeName", "fontFamily");

    JsonHelper.put(jsonObj, "name", mName);
    JsonHelper.put(jsonObj, "color", mColor);
    JsonHelper.put(jsonObj, "size", mSize);
    JsonHelper.put(jsonObj, "alignment", mAlignment);
    JsonHelper.put(jsonObj, "style", mStyle);

    return jsonObj;
  }
}
