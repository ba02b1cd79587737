/*
 * Root of the design category hierarchy, holding the top-level DesignCategoryGroup list, which
 * itself nests further groups. objectFromData parses the whole tree with a plain Gson.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignCategoryTree {

	@SerializedName("designCategoryGroups")
	private List<DesignCategoryGroup> designCategoryGroups;

	
	public static DesignCategoryTree objectFromData(String str) {

		return new Gson().fromJson(str, DesignCategoryTree.class);
	}

	public List<DesignCategoryGroup> getDesignCategoryGroups() {
		return this.designCategoryGroups;
	}

	public void setDesignCategoryGroups(List<DesignCategoryGroup> designCategoryGroups) {
		this.designCategoryGroups = designCategoryGroups;
	}


}
