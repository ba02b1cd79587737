/*
 * Represents a node in the design category hierarchy. A group has its own id, name and type and a
 * list of categories, and may nest further groups of the same type, which Gson fills recursively
 * in objectFromData. It is Serializable, so it can be passed whole through Java serialization.
 */
package com.branetec.mobile.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DesignCategoryGroup implements Serializable {
	
	/**
	 * These three fields have no SerializedName, so Gson reads them by their field names when the
	 * JSON has them. Otherwise they are set through the setters, and showDesignPrice defaults to
	 * false.
	 */
	private boolean showDesignPrice;
	private String productCategoryId;
	private String subCategoryId;
	@SerializedName("designCategories")
	private List<DesignCategory> designCategories;

	/**
	 * A self-referencing list whose nesting depth follows the JSON; a group without subgroups
	 * leaves it null.
	 */
	@SerializedName("designCategoryGroups")
	private List<DesignCategoryGroup> designCategoryGroups;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("type")
	private String type;

	
	public static DesignCategoryGroup objectFromData(String str) {

		return new Gson().fromJson(str, DesignCategoryGroup.class);
	}

	public List<DesignCategory> getDesignCategories() {
		return this.designCategories;
	}

	public List<DesignCategoryGroup> getDesignCategoryGroups() {
		return this.designCategoryGroups;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
		
	public String getProductCategoryId() {
		return productCategoryId;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	
	
	public String getType() {
		return this.type;
	}
	
	public boolean isShowDesignPrice() {
		return showDesignPrice;
	}

	public void setDesignCategories(List<DesignCategory> designCategories) {
		this.designCategories = designCategories;
	}

	public void setDesignCategoryGroups(List<DesignCategoryGroup> designCategoryGroups) {
		this.designCategoryGroups = designCategoryGroups;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setProductCategoryId(String productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public void setShowDesignPrice(boolean showDesignPrice) {
		this.showDesignPrice = showDesignPrice;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setType(String type) {
		this.type = type;
	}


}
