/*
 * Holds one category sort entry, a string key paired with an int value. objectFromData parses it
 * from JSON with a plain Gson. A missing value stays 0 and a missing key stays null.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CategorySortData {

	@SerializedName("categorySortKey")
	private String categorySortKey;

	@SerializedName("categorySortValue")
	private int categorySortValue;
	
	public static CategorySortData objectFromData(String str) {

		return new Gson().fromJson(str, CategorySortData.class);
	}

	public String getCategorySortKey() {
		return this.categorySortKey;
	}

	public int getCategorySortValue() {
		return this.categorySortValue;
	}

	public void setCategorySortKey(String categorySortKey) {
		this.categorySortKey = categorySortKey;
	}

	public void setCategorySortValue(int categorySortValue) {
		this.categorySortValue = categorySortValue;
	}


}
