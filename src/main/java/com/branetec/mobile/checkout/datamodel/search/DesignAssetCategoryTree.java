/*
 * Root of the asset category hierarchy: a list of DesignAssetCategoryGroup objects, each holding
 * its categories. A plain Gson in objectFromData parses the whole tree in one pass. A missing key
 * leaves the list null, not empty.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignAssetCategoryTree {

	@SerializedName("designAssetCategoryGroups")
	private List<DesignAssetCategoryGroup> designAssetCategoryGroups;

	public static DesignAssetCategoryTree objectFromData(String str) {

		return new Gson().fromJson(str, DesignAssetCategoryTree.class);
	}

	public List<DesignAssetCategoryGroup> getDesignAssetCategoryGroups() {
		return this.designAssetCategoryGroups;
	}

	public void setDesignAssetCategoryGroups(List<DesignAssetCategoryGroup> designAssetCategoryGroups) {
		this.designAssetCategoryGroups = designAssetCategoryGroups;
	}


}
