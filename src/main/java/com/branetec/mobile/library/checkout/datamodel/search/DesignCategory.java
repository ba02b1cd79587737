package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One design category (a sub-category of a product) from search. Entries of a category tree carry
 * id, name and count; a single category answer (designCategory) also carries its design groups.
 * Passed between fragments as a Serializable.
 */
public class DesignCategory implements Serializable {

    @SerializedName("count")
    private int count;

    @SerializedName("designGroups")
    private List<DesignGroup> designGroups;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public static DesignCategory objectFromData(String str) {

        return new Gson().fromJson(str, DesignCategory.class);
    }

    public int getCount() {
        return count;
    }

    public List<DesignGroup> getDesignGroups() {
        return designGroups;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
