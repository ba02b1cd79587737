/*
 * Holds one piece of user text with a layout id and an optional nested FontFamily, and converts it
 * to and from JSON. newFromJSON fills a fresh instance through setFieldsFromJSON, which hands the
 * "fontFamily" object to FontFamily.newFromJSON; toJSON mirrors this and adds a typeName tag that
 * parsing ignores.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElement {

	private FontFamily mFontFamily;
	private String mLayoutId;
	private String mUserText;

	/*
	 * Static Helper methods
	 */

	public static TextElement newFromJSON(final JSONObject json)
			throws JSONException {
		// Null input returns null instead of an empty element.
		return json == null ? null : new TextElement().setFieldsFromJSON(json);
	}

	/*
	 * Methods
	 */

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TextElement)) {
			return false;
		}
		final TextElement other = (TextElement) obj;
		// userText is compared with String.equals, so text differing only in case or whitespace
		// makes two elements unequal.
		if (this.mUserText == null) {
			if (other.mUserText != null) {
				return false;
			}
		} else if (!this.mUserText.equals(other.mUserText)) {
			return false;
		}
		if (this.mLayoutId == null) {
			if (other.mLayoutId != null) {
				return false;
			}
		} else if (!this.mLayoutId.equals(other.mLayoutId)) {
			return false;
		}
		// FontFamily equality is whatever that class defines, so nested font settings count only
		// as far as its equals compares them.
		if (this.mFontFamily == null) {
			if (other.mFontFamily != null) {
				return false;
			}
		} else if (!this.mFontFamily.equals(other.mFontFamily)) {
			return false;
		}
		return true;
	}

	/*
	 * Gets and Sets
	 */

	public FontFamily getFontFamily() {
		return this.mFontFamily;
	}

	public String getLayoutId() {
		return this.mLayoutId;
	}

	public String getUserText() {
		return this.mUserText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (this.mUserText == null ? 0 : this.mUserText.hashCode());
		result = prime * result
				+ (this.mLayoutId == null ? 0 : this.mLayoutId.hashCode());
		// With all three fields null the result is 31 * 31 * 31 = 29791.
		result = prime * result
				+ (this.mFontFamily == null ? 0 : this.mFontFamily.hashCode());
		return result;
	}

	protected TextElement setFieldsFromJSON(final JSONObject json)
			throws JSONException {
		// Strings come through JsonHelper.optString and the nested font through optJSONObject,
		// whose null result makes FontFamily.newFromJSON return null and leaves the font unset.
		this.setUserText(JsonHelper.optString(json, "userText"))
		.setLayoutId(JsonHelper.optString(json, "layoutId"))
		.setFontFamily(FontFamily.newFromJSON(JsonHelper.optJSONObject(json,
				"fontFamily")));
		return this;
	}

	public TextElement setFontFamily(final FontFamily 	fontFamily) {
		this.mFontFamily = fontFamily;
		return this;
	}

	public TextElement setLayoutId(final String 	layoutId) {
		this.mLayoutId = layoutId;
		return this;
	}

	public TextElement setUserText(final String 	userText) {
		this.mUserText = userText;
		return this;
	}

	public JSONObject toJSON() throws JSONException{

		final JSONObject json = new JSONObject();
		json.put("typeName", "textElement");

		JsonHelper.put(json, "userText", this.mUserText);
		JsonHelper.put(json, "layoutId", this.mLayoutId);
        // The font key is written only when a FontFamily is set, so a null one leaves it out
        // instead of writing JSON null.
        if (this.mFontFamily != null) {
            json.put("fontFamily", this.mFontFamily.toJSON());
        }

		return json;
	}
}
