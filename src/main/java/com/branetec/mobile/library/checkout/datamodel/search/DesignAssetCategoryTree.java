/*
 * Top of the design asset category hierarchy: a list of DesignAssetCategoryGroup, each holding its
 * categories, all parsed in one pass by objectFromData.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignAssetCategoryTree {

	@SerializedName("designAssetCategoryGroups")
	private List<DesignAssetCategoryGroup> designAssetCategoryGroups;

	public static DesignAssetCategoryTree objectFromData(String str) {

		// Nested groups are built by the same default Gson. An absent key leaves the group list
		// null.
		return new Gson().fromJson(str, DesignAssetCategoryTree.class);
	}

	public List<DesignAssetCategoryGroup> getDesignAssetCategoryGroups() {
		return designAssetCategoryGroups;
	}

	public void setDesignAssetCategoryGroups(
			List<DesignAssetCategoryGroup> designAssetCategoryGroups) {
		this.designAssetCategoryGroups = designAssetCategoryGroups;
	}
}
