/*
 * Root of the design category hierarchy, holding the top-level DesignCategoryGroup list parsed
 * from JSON by objectFromData; deeper groups hang off each group.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignCategoryTree {

    @SerializedName("designCategoryGroups")
    private List<DesignCategoryGroup> designCategoryGroups;

    public static DesignCategoryTree objectFromData(String str) {

        // Uses a default Gson. A missing designCategoryGroups key leaves the list null.
        return new Gson().fromJson(str, DesignCategoryTree.class);
    }

    public List<DesignCategoryGroup> getDesignCategoryGroups() {
        return designCategoryGroups;
    }

    public void setDesignCategoryGroups(List<DesignCategoryGroup> designCategoryGroups) {
        this.designCategoryGroups = designCategoryGroups;
    }
}
