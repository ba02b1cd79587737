/*
 * Models one node in the design category hierarchy. A group holds its own categories and may nest
 * further groups of the same type, and Gson fills these recursively from JSON. Because it is
 * Serializable, it can pass whole through Java serialization, which needs every nested
 * DesignCategory to be serializable as well.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DesignCategoryGroup implements Serializable{
    
    @SerializedName("designCategories")
    private List<DesignCategory> designCategories;

    /**
     * Self-referencing list that Gson fills to whatever depth the JSON nests.
     */
    @SerializedName("designCategoryGroups")
    private List<DesignCategoryGroup> designCategoryGroups;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;
    
    /**
     * These three fields have no serialized name, but Gson still reads them under their field
     * names if present. Otherwise they are only set through the setters.
     */
    private String productCategoryId;
    
    private String subCategoryId;
    
    /**
     * Stays false when neither the JSON nor setShowDesignPrice supplies a value.
     */
    private boolean showDesignPrice;
    public static DesignCategoryGroup objectFromData(String str) {

        return new Gson().fromJson(str, DesignCategoryGroup.class);
    }

    public List<DesignCategory> getDesignCategories() {
        return designCategories;
    }

    public List<DesignCategoryGroup> getDesignCategoryGroups() {
        return designCategoryGroups;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductCategoryId() {
		return productCategoryId;
	}

    public String getSubCategoryId() {
		return subCategoryId;
	}

    public String getType() {
        return type;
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
