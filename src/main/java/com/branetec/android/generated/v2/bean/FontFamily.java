package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean describing text styling: font name, color, numeric size, alignment and style.
 */
public class FontFamily {

	/**
	 * Returns a new FontFamily from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of FontFamily
	 * @throws JSONException
	 */
	public static FontFamily newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new FontFamily().setFieldsFromJSON(json);
	}

	private String mAlignment;
	private String mColor;
	private String mFontName;
	/**
	 * Held as BigDecimal, whose equals also compares scale. A size of 12 is not equal to 12.0, so
	 * two FontFamily objects that differ only that way are not equal.
	 */
	private BigDecimal mSize;
	private String mStyle;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof FontFamily)) {
			return false;
		}
		FontFamily other = (FontFamily) obj;
		if (mFontName == null) {
			if (other.mFontName != null) {
				return false;
			}
		}
		else if (!mFontName.equals(other.mFontName)) {
			return false;
		}
		if (mColor == null) {
			if (other.mColor != null) {
				return false;
			}
		}
		else if (!mColor.equals(other.mColor)) {
			return false;
		}
		// BigDecimal.equals is scale-sensitive, so "12" and "12.0" make this return false.
		if (mSize == null) {
			if (other.mSize != null) {
				return false;
			}
		}
		else if (!mSize.equals(other.mSize)) {
			return false;
		}
		if (mAlignment == null) {
			if (other.mAlignment != null) {
				return false;
			}
		}
		else if (!mAlignment.equals(other.mAlignment)) {
			return false;
		}
		if (mStyle == null) {
			if (other.mStyle != null) {
				return false;
			}
		}
		else if (!mStyle.equals(other.mStyle)) {
			return false;
		}
		return true;
	}
	/**
	 * @return the alignment
	 */
	public String getAlignment() {
		return mAlignment;
	}
	/**
	 * @return the color
	 */
	public String getColor() {
		return mColor;
	}
	/**
	 * @return the fontName
	 */
	public String getFontName() {
		return mFontName;
	}
	/**
	 * @return the size
	 */
	public BigDecimal getSize() {
		return mSize;
	}
	/**
	 * @return the style
	 */
	public String getStyle() {
		return mStyle;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mFontName == null) ? 0 : mFontName.hashCode());
		result = prime * result + ((mColor == null) ? 0 : mColor.hashCode());
		// BigDecimal.hashCode also depends on scale, which keeps it in step with equals for 12 and
		// 12.0.
		result = prime * result + ((mSize == null) ? 0 : mSize.hashCode());
		result = prime * result + ((mAlignment == null) ? 0 : mAlignment.hashCode());
		result = prime * result + ((mStyle == null) ? 0 : mStyle.hashCode());
		return result;
	}
	/**
	 * @param alignment	 the alignment to set
	 */
	public FontFamily setAlignment(String alignment) {
		mAlignment = alignment;
		return this;
	}

	/**
	 * @param color	 the color to set
	 */
	public FontFamily setColor(String color) {
		mColor = color;
		return this;
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * FontFamily, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this FontFamily
	 * @throws JSONException
	 */
	protected FontFamily setFieldsFromJSON(JSONObject json) throws JSONException {
		setFontName(JsonHelper.optString(json, "fontName"));
		setColor(JsonHelper.optString(json, "color"));
		// The size is read through the decimal helper rather than as a string, so it keeps its
		// numeric precision.
		setSize(JsonHelper.optBigDecimal(json, "size"));
		setAlignment(JsonHelper.optString(json, "alignment"));
		setStyle(JsonHelper.optString(json, "style"));
		return this;
	}
	
	/**
	 * @param fontName	 the fontName to set
	 */
	public FontFamily setFontName(String fontName) {
		mFontName = fontName;
		return this;
	}

	/**
	 * @param size	 the size to set
	 */
	public FontFamily setSize(BigDecimal size) {
		mSize = size;
		return this;
	}

	/**
	 * @param style	 the style to set
	 */
	public FontFamily setStyle(String style) {
		mStyle = style;
		return this;
	}

	/**
	 * Returns a new JSONObject containing this object as a JSonObject.
	 * 
	 * @return the a JSonObject representation
	 * @throws JSONException
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// This typeName tag is output only and is not read back in setFieldsFromJSON.
		json.put("typeName", "fontFamily");
		JsonHelper.putValue(json, "fontName", mFontName);
		JsonHelper.putValue(json, "color", mColor);
		JsonHelper.putValue(json, "size", mSize);
		JsonHelper.putValue(json, "alignment", mAlignment);
		JsonHelper.putValue(json, "style", mStyle);
		return json;
	}

}
