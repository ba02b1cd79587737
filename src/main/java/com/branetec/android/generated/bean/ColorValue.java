/*
 * Models a colour as a BigDecimal alpha plus three Integer channels, layered on AttrValue, with
 * JSON conversion and value equality. setFieldsFromJSON lets AttrValue read its part, then reads
 * "alpha", "red", "green" and "blue". toJSON writes the same keys after stamping "colorValue" as
 * the type name. equals and hashCode cover these four fields only, so two colours whose inherited
 * fields differ can still be equal.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorValue extends AttrValue {
	private BigDecimal mAlpha;
	private Integer mRed;
	private Integer mGreen;
	private Integer mBlue;

	public static ColorValue newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new ColorValue().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof ColorValue)) {
				result = false;
			} else {
				ColorValue bean = (ColorValue) object;
				// BigDecimal.equals also compares scale, so an alpha of 0.5 and one of 0.50 make
				// two colours unequal.
				if (mAlpha == null) {
					if (bean.mAlpha != null) {
						return false;
					}
				} else if (!mAlpha.equals(bean.mAlpha)) {
					return false;
				}
				if (mRed == null) {
					if (bean.mRed != null) {
						return false;
					}
				} else if (!mRed.equals(bean.mRed)) {
					return false;
				}
				if (mGreen == null) {
					if (bean.mGreen != null) {
						return false;
					}
				} else if (!mGreen.equals(bean.mGreen)) {
					return false;
				}
				// The first three checks return false at once; this last one only sets result,
				// which then falls through to the final return.
				if (mBlue == null) {
					if (bean.mBlue != null) {
						result = false;
					}
				} else if (!mBlue.equals(bean.mBlue)) {
					result = false;
				}
			}
		}

		return result;
	}

	public BigDecimal getAlpha() {
		return mAlpha;
	}

	public Integer getBlue() {
		return mBlue;
	}

	public Integer getGreen() {
		return mGreen;
	}

	public Integer getRed() {
		return mRed;
	}

	public int hashCode() {
		int hash;
		if (mAlpha == null) { hash = 0; } else { hash = mAlpha.hashCode(); }
		hash = 31 + hash;
		// Each later field multiplies the running hash by 31 before adding its own hash, with null
		// adding nothing; with all four null the result is 31 * 31 * 31 * 31 = 923521.
		if (mRed == null) { hash = hash * 31; } else { hash = hash * 31 + mRed.hashCode(); }
		if (mGreen == null) { hash = hash * 31; } else { hash = hash * 31 + mGreen.hashCode(); }
		if (mBlue == null) { hash = hash * 31; } else { hash = hash * 31 + mBlue.hashCode(); }

		return hash;
	}

	public ColorValue setAlpha(BigDecimal alpha) {
		mAlpha = alpha;
		return this;
	}

	public ColorValue setBlue(Integer blue) {
		mBlue = blue;
		return this;
	}


	protected ColorValue setFieldsFromJSON(JSONObject object) throws JSONException {
		super.setFieldsFromJSON(object);
		setAlpha(JsonHelper.getBigDecimal(object, "alpha"));
		setRed(JsonHelper.getInteger(object, "red"));
		setGreen(JsonHelper.getInteger(object, "green"));
		setBlue(JsonHelper.getInteger(object, "blue"));
		return this;
	}

	public ColorValue setGreen(Integer green) {
		mGreen = green;
		return this;
	}

	public ColorValue setRed(Integer red) {
		mRed = red;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = super.toJSON();
		object.put("typeName", "colorValue");
		JsonHelper.put(object, "alpha", mAlpha);
		JsonHelper.put(object, "red", mRed);
		JsonHelper.put(object, "green", mGreen);
		JsonHelper.put(object, "blue", mBlue);
		return object;
	}

}
