/*
 * Holds one category sort entry, a string key paired with an int value, read from JSON by Gson
 * under the matching serialized names.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CategorySortData {

	@SerializedName("categorySortKey")
	private String categorySortKey;

	@SerializedName("categorySortValue")
	private int categorySortValue;

	/**
	 * A new default Gson is built on every call. A missing key leaves the key null and the value
	 * 0.
	 */
	public static CategorySortData objectFromData(String str) {

		return new Gson().fromJson(str, CategorySortData.class);
	}

	public String getCategorySortKey() {
		return categorySortKey;
	}

	public int getCategorySortValue() {
		return categorySortValue;
	}

	public void setCategorySortKey(String categorySortKey) {
		this.categorySortKey = categorySortKey;
	}

	public void setCategorySortValue(int categorySortValue) {
		this.categorySortValue = categorySortValue;
	}
}
