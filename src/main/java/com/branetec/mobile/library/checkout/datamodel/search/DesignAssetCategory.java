package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One design asset category (e.g. a font category) from search; its URI lists the category's
 * assets.
 */
public class DesignAssetCategory {

	@SerializedName("designAssetCategoryUri")
	private String designAssetCategoryUri;

	public static DesignAssetCategory objectFromData(String str) {

		return new Gson().fromJson(str, DesignAssetCategory.class);
	}

	public String getDesignAssetCategoryUri() {
		return designAssetCategoryUri;
	}
}
