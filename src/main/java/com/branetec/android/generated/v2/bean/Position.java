package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for a <em>position</em>, read from and written to JSON.
 */
public class Position {

	// *** Attributes ***

	/**
	 * Width.
	 */
	private String mW;
	
	/**
	 * Height.
	 */
	private String mH;
	
	/**
	 * X location.
	 */
	private String mX;
	
	/**
	 * Y location.
	 */
	private String mY;
	
	/**
	 * The rotation of the item.
	 */
	private String mRot;
	

	// *** Static JSON factory method ***

	/**
	 * Constructs a Position instance from JSON.
	 *
	 * @return the new Position instance, or null if the JSON is null.
	 */
	public static Position newFromJSON(JSONObject inJSON) {
		// Unlike the other beans, this factory declares no JSONException, because
		// setFieldsFromJSON declares none. Null input gives null output.
		return (inJSON == null) ? null : new Position().setFieldsFromJSON(inJSON);
	}

	// *** Helper methods ***

	@Override
	public boolean equals(Object inOther) {
		if (this == inOther) return true;
		if (inOther == null) return false;
		if (!(inOther instanceof Position)) return false;
		Position rhs = (Position)inOther;
		// Coordinates are compared as strings, so "1" and "1.0" are different positions.
		if (mW == null) { if (rhs.mW != null) return false; } else if (!mW.equals(rhs.mW)) return false;
		if (mH == null) { if (rhs.mH != null) return false; } else if (!mH.equals(rhs.mH)) return false;
		if (mX == null) { if (rhs.mX != null) return false; } else if (!mX.equals(rhs.mX)) return false;
		if (mY == null) { if (rhs.mY != null) return false; } else if (!mY.equals(rhs.mY)) return false;
		if (mRot == null) { if (rhs.mRot != null) return false; } else if (!mRot.equals(rhs.mRot)) return false;
		return true;
	}

	/**
	 * Get the h.
	 *
	 * @return the h value.
	 */
	public String getH() {
		return mH;
	}

	/**
	 * Get the rot.
	 *
	 * @return the rot value.
	 */
	public String getRot() {
		return mRot;
	}

	/**
	 * Get the w.
	 *
	 * @return the w value.
	 */
	public String getW() {
		return mW;
	}

	/**
	 * Get the x.
	 *
	 * @return the x value.
	 */
	public String getX() {
		return mX;
	}

	/**
	 * Get the y.
	 *
	 * @return the y value.
	 */
	public String getY() {
		return mY;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: only w = "a" (hash 97) gives 31 + 97 = 128. The four null fields then multiply
		// it by 31 each, giving 118210688.
		result = prime * result + ((mW == null) ? 0 : mW.hashCode());
		result = prime * result + ((mH == null) ? 0 : mH.hashCode());
		result = prime * result + ((mX == null) ? 0 : mX.hashCode());
		result = prime * result + ((mY == null) ? 0 : mY.hashCode());
		result = prime * result + ((mRot == null) ? 0 : mRot.hashCode());
		return result;
	}

	/**
	 * Set the fields of the object using JSON.
	 *
	 * @param inJSON the inJSON from which to load the fields.
	 * @return the object (Java chaining).
	 */
	protected Position setFieldsFromJSON(JSONObject inJSON) {
		// Values stay strings. Nothing here parses or range-checks them as numbers.
		setW(JsonHelper.getString(inJSON, "w"));
		setH(JsonHelper.getString(inJSON, "h"));
		setX(JsonHelper.getString(inJSON, "x"));
		setY(JsonHelper.getString(inJSON, "y"));
		setRot(JsonHelper.getString(inJSON, "rot"));
		return this;
	}

	/**
	 * Set the h.
	 *
	 * @param inH the inH to set.
	 */
	public Position setH(String inH) {
		mH = inH;
		return this;
	}

	/**
	 * Set the rot.
	 *
	 * @param inRot the inRot to set.
	 */
	public Position setRot(String inRot) {
		mRot = inRot;
		return this;
	}

	/**
	 * Set the w.
	 *
	 * @param inW the inW to set.
	 */
	public Position setW(String inW) {
		mW = inW;
		return this;
	}

	/**
	 * Set the x.
	 *
	 * @param inX the inX to set.
	 */
	public Position setX(String inX) {
		mX = inX;
		return this;
	}

	/**
	 * Set the y.
	 *
	 * @param inY the inY to set.
	 */
	public Position setY(String inY) {
		mY = inY;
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
		obj.put("typeName", "position");
		JsonHelper.put(obj, "w", mW);
		JsonHelper.put(obj, "h", mH);
		JsonHelper.put(obj, "x", mX);
		JsonHelper.put(obj, "y", mY);
		JsonHelper.put(obj, "rot", mRot);
		return obj;
	}
}
