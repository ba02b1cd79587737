/*
 * Maps a commerce option, its metadata list and its surface categories from JSON with Gson, and
 * lets callers grow the category list one item at a time. The getters return the stored lists
 * themselves, so changes a caller makes to them show up in this object.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommerceOptionProject {

    @SerializedName("commerceOption")
    private String commerceOption;

    @SerializedName("commerceOptionMetadata")
    private List<Metadata> commerceOptionMetadata;

    @SerializedName("surfaceCategories")
    private List<SurfaceCategory> surfaceCategories;

    public static CommerceOptionProject objectFromData(String str) {

        return new Gson().fromJson(str, CommerceOptionProject.class);
    }

    /**
     * Gson leaves the list null when the surfaceCategories key is absent, so the first add creates
     * it; a duplicate category is appended again, not merged.
     */
    public void addSurfaceCategory(SurfaceCategory surfaceCategory) {
        if (surfaceCategories == null) {
            surfaceCategories = new ArrayList<>();
        }
        surfaceCategories.add(surfaceCategory);
    }

    public String getCommerceOption() {
        return commerceOption;
    }

    public List<Metadata> getCommerceOptionMetadata() {
        return commerceOptionMetadata;
    }

    public List<SurfaceCategory> getSurfaceCategories() {
        return surfaceCategories;
    }

    public void setCommerceOption(String commerceOption) {
        this.commerceOption = commerceOption;
    }

    public void setCommerceOptionMetadata(List<Metadata> commerceOptionMetadata) {
        this.commerceOptionMetadata = commerceOptionMetadata;
    }

    public void setSurfaceCategories(List<SurfaceCategory> surfaceCategories) {
        this.surfaceCategories = surfaceCategories;
    }
}
