/*
 * Wraps the list of design asset categories that make up one group. objectFromData parses it from
 * JSON with a plain Gson. The list stays null when the key is absent, and the getter returns the
 * field itself.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignAssetCategoryGroup {

	@SerializedName("designAssetCategories")
	private List<DesignAssetCategory> designAssetCategories;

	
	public static DesignAssetCategoryGroup objectFromData(String str) {

		return new Gson().fromJson(str, DesignAssetCategoryGroup.class);
	}

	public List<DesignAssetCategory> getDesignAssetCategories() {
		return this.designAssetCategories;
	}

	public void setDesignAssetCategories(List<DesignAssetCategory> designAssetCategories) {
		this.designAssetCategories = designAssetCategories;
	}


}
