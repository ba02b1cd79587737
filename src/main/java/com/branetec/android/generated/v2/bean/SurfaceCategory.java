/*
 * Groups Surface objects under a category name and a commerce SKU and converts the group to and
 * from JSON. The constructor starts an empty surfaces list that addSurfaces and the parser append
 * to, and toJSON recurses into each Surface's toJSON to build the "surfaces" array. equals and
 * hashCode cover the list plus both strings, so they depend on every contained Surface's own
 * equality and hash.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurfaceCategory {

	private String mCategoryName;
	private String mCommerceSku;
	private List<Surface> mSurfaces;

	/**
	 * Constructor sets defaults on private list objects
	 */
	public SurfaceCategory () {
        // Gives addSurfaces and setFieldsFromJSON a list to append to; replacing it with null
        // through setSurfacesList removes that guarantee.
        mSurfaces = new ArrayList<Surface>();
	}

	/*
	 * Static Helper methods
	 */

	public static SurfaceCategory newFromJSON(final JSONObject json)
			throws JSONException {
		return json == null ? null : new SurfaceCategory()
				.setFieldsFromJSON(json);
	}

	/*
	 * Methods
	 */
	public SurfaceCategory addSurfaces(final Surface 	value) {
		this.mSurfaces.add(value);
		return this;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof SurfaceCategory)) {
			return false;
		}
		final SurfaceCategory other = (SurfaceCategory) obj;
		if (this.mSurfaces == null) {
			if (other.mSurfaces != null) {
				return false;
			}
		} else if (!this.mSurfaces.equals(other.mSurfaces)) {
			return false;
		}
		if (this.mCategoryName == null) {
			if (other.mCategoryName != null) {
				return false;
			}
		} else if (!this.mCategoryName.equals(other.mCategoryName)) {
			return false;
		}
		if (this.mCommerceSku == null) {
			if (other.mCommerceSku != null) {
				return false;
			}
		} else if (!this.mCommerceSku.equals(other.mCommerceSku)) {
			return false;
		}
		return true;
	}

	/*
	 * Gets and Sets
	 */

	public String getCategoryName() {
		return this.mCategoryName;
	}

	public String getCommerceSku() {
		return this.mCommerceSku;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this category's equality,
	 * hash and JSON.
	 */
	public List<Surface> getSurfacesList() {
		return this.mSurfaces;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For a new instance the empty list hashes to 1, giving 31 * 1 + 1 = 32, then 992 and
		// 30752 after the two null strings.
		result = prime * result
				+ (this.mSurfaces == null ? 0 : this.mSurfaces.hashCode());
		result = prime * result
				+ (this.mCategoryName == null ? 0 : this.mCategoryName
						.hashCode());
		result = prime
				* result
				+ (this.mCommerceSku == null ? 0 : this.mCommerceSku.hashCode());
		return result;
	}

	public SurfaceCategory setCategoryName(final String 	categoryName) {
		this.mCategoryName = categoryName;
		return this;
	}

	public SurfaceCategory setCommerceSku(final String 	commerceSku) {
		this.mCommerceSku = commerceSku;
		return this;
	}

	protected SurfaceCategory setFieldsFromJSON(final JSONObject json)
			throws JSONException {
		// The surfaces array is parsed before the strings; each entry must be a JSON object or
		// getJSONObject throws JSONException, and parsed surfaces are appended after any already
		// held.
		final JSONArray surfacesArray = JsonHelper.optJSONArray(json, "surfaces");
		if ( surfacesArray != null ) {
			final int size = surfacesArray.length();
			for ( int i = 0; i < size; i++ ) {
				this.addSurfaces(Surface.newFromJSON(surfacesArray
						.getJSONObject(i)));
			}
		}
		this.setCategoryName(JsonHelper.optString(json, "categoryName"))
		.setCommerceSku(JsonHelper.optString(json, "commerceSku"));
		return this;
	}

	public SurfaceCategory setSurfacesList(final List<Surface> 	surfaces) {
		this.mSurfaces = surfaces;
        return this;
	}

	public JSONObject toJSON() throws JSONException {

		final JSONObject json = new JSONObject();
		json.put("typeName", "surfaceCategory");

		// Null and empty lists both omit the surfaces key, and reading the result back gives an
		// empty list either way.
		if ( null != mSurfaces ) {
			final int size = mSurfaces.size();
			if(size != 0){
				final JSONArray jsonArray = new JSONArray();
				for ( int i = 0; i < size; i++ ) {
					jsonArray.put(mSurfaces.get(i).toJSON());
				}
				json.put("surfaces", jsonArray);
			}
		}

		JsonHelper.put(json, "categoryName", this.mCategoryName);
		JsonHelper.put(json, "commerceSku", this.mCommerceSku);

		return json;
	}
}
