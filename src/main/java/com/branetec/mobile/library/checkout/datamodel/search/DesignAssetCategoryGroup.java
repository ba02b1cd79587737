/*
 * Wraps the list of design asset categories in one group, read by a default Gson from the JSON key
 * designAssetCategories.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignAssetCategoryGroup {

	@SerializedName("designAssetCategories")
	private List<DesignAssetCategory> designAssetCategories;

	public static DesignAssetCategoryGroup objectFromData(String str) {

		// If the key is missing, the list stays null rather than empty, so callers iterating it
		// must check for null.
		return new Gson().fromJson(str, DesignAssetCategoryGroup.class);
	}

	public List<DesignAssetCategory> getDesignAssetCategories() {
		return designAssetCategories;
	}

	public void setDesignAssetCategories(
			List<DesignAssetCategory> designAssetCategories) {
		this.designAssetCategories = designAssetCategories;
	}
}
