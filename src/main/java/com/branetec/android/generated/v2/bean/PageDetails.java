package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for a <em>pageDetails</em>, read from and written to JSON.
 */
public class PageDetails {

	// *** Attributes ***

	/**
	 * The width of the given page.
	 */
	private Float mWidth;
	
	/**
	 * The height of the page.
	 */
	private Float mHeight;
	
	/**
	 * The dpi for this page.
	 */
	private Integer mDpi;
	
	/**
	 * The svg header of the page.
	 */
	private String mSvgHeader;
	
	/**
	 * The background color for the page.
	 */
	private String mBackgroundColor;
	

	// *** Static JSON factory method ***

	/**
	 * Constructs a PageDetails instance from JSON.
	 *
	 * @return the new PageDetails instance, or null if the JSON is null.
	 */
	public static PageDetails newFromJSON(JSONObject inJSON) throws JSONException {
		// Returns null for null input rather than an empty PageDetails.
		return (inJSON == null) ? null : new PageDetails().setFieldsFromJSON(inJSON);
	}

	// *** Helper methods ***

	@Override
	public boolean equals(Object inOther) {
		if (this == inOther) return true;
		if (inOther == null) return false;
		if (!(inOther instanceof PageDetails)) return false;
		PageDetails rhs = (PageDetails)inOther;
		// Float.equals compares bit patterns, so NaN equals NaN, but 0.0f and -0.0f are different,
		// unlike with ==.
		if (mWidth == null) { if (rhs.mWidth != null) return false; } else if (!mWidth.equals(rhs.mWidth)) return false;
		if (mHeight == null) { if (rhs.mHeight != null) return false; } else if (!mHeight.equals(rhs.mHeight)) return false;
		if (mDpi == null) { if (rhs.mDpi != null) return false; } else if (!mDpi.equals(rhs.mDpi)) return false;
		if (mSvgHeader == null) { if (rhs.mSvgHeader != null) return false; } else if (!mSvgHeader.equals(rhs.mSvgHeader)) return false;
		if (mBackgroundColor == null) { if (rhs.mBackgroundColor != null) return false; } else if (!mBackgroundColor.equals(rhs.mBackgroundColor)) return false;
		return true;
	}

	/**
	 * Get the backgroundColor.
	 *
	 * @return the backgroundColor value.
	 */
	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * Get the dpi.
	 *
	 * @return the dpi value.
	 */
	public Integer getDpi() {
		return mDpi;
	}

	/**
	 * Get the height.
	 *
	 * @return the height value.
	 */
	public Float getHeight() {
		return mHeight;
	}

	/**
	 * Get the svgHeader.
	 *
	 * @return the svgHeader value.
	 */
	public String getSvgHeader() {
		return mSvgHeader;
	}

	/**
	 * Get the width.
	 *
	 * @return the width value.
	 */
	public Float getWidth() {
		return mWidth;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Float.hashCode uses the same bits as equals, so the two agree on NaN and signed zero.
		// With every field null the result is 31^5 = 28629151.
		result = prime * result + ((mWidth == null) ? 0 : mWidth.hashCode());
		result = prime * result + ((mHeight == null) ? 0 : mHeight.hashCode());
		result = prime * result + ((mDpi == null) ? 0 : mDpi.hashCode());
		result = prime * result + ((mSvgHeader == null) ? 0 : mSvgHeader.hashCode());
		result = prime * result + ((mBackgroundColor == null) ? 0 : mBackgroundColor.hashCode());
		return result;
	}

	/**
	 * Set the backgroundColor.
	 *
	 * @param inBackgroundColor the inBackgroundColor to set.
	 */
	public PageDetails setBackgroundColor(String inBackgroundColor) {
		mBackgroundColor = inBackgroundColor;
		return this;
	}

	/**
	 * Set the dpi.
	 *
	 * @param inDpi the inDpi to set.
	 */
	public PageDetails setDpi(Integer inDpi) {
		mDpi = inDpi;
		return this;
	}

	/**
	 * Set the fields of the object using JSON.
	 *
	 * @param inJSON the inJSON from which to load the fields.
	 * @return the object (Java chaining).
	 */
	protected PageDetails setFieldsFromJSON(JSONObject inJSON) throws JSONException {
		// Every field is overwritten by its lookup result. Width and height are read as Float, and
		// dpi as Integer.
		setWidth(JsonHelper.getFloat(inJSON, "width"));
		setHeight(JsonHelper.getFloat(inJSON, "height"));
		setDpi(JsonHelper.getInteger(inJSON, "dpi"));
		setSvgHeader(JsonHelper.getString(inJSON, "svgHeader"));
		setBackgroundColor(JsonHelper.getString(inJSON, "backgroundColor"));
		return this;
	}

	/**
	 * Set the height.
	 *
	 * @param inHeight the inHeight to set.
	 */
	public PageDetails setHeight(Float inHeight) {
		mHeight = inHeight;
		return this;
	}

	/**
	 * Set the svgHeader.
	 *
	 * @param inSvgHeader the inSvgHeader to set.
	 */
	public PageDetails setSvgHeader(String inSvgHeader) {
		mSvgHeader = inSvgHeader;
		return this;
	}

	/**
	 * Set the width.
	 *
	 * @param inWidth the inWidth to set.
	 */
	public PageDetails setWidth(Float inWidth) {
		mWidth = inWidth;
		return this;
	}

	/**
	 * Produces a JSONObject to serialize this object.
	 *
	 * @return a JSONObject to serialize this object.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		// typeName is written but never read back by setFieldsFromJSON.
		obj.put("typeName", "pageDetails");
		JsonHelper.put(obj, "width", mWidth);
		JsonHelper.put(obj, "height", mHeight);
		JsonHelper.put(obj, "dpi", mDpi);
		JsonHelper.put(obj, "svgHeader", mSvgHeader);
		JsonHelper.put(obj, "backgroundColor", mBackgroundColor);
		return obj;
	}
}
