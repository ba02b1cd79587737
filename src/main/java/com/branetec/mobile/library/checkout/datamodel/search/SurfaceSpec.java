/*
 * Joins the design assets placed on a surface with that surface's data, a type from the project
 * package, and is nested as the surfaceSpec of a DesignSurfaceInfo.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;

import java.util.List;

public class SurfaceSpec {
    /**
     * Null, not empty, when the JSON has no designAssets key.
     */
    @SerializedName("designAssets")
    private List<DesignAsset> designAssets;
    @SerializedName("designSurfaceData")
    private SurfaceData designSurfaceData;

    /**
     * Parses one spec; Gson fills the nested surface data from the fields of SurfaceData.
     */
    public static SurfaceSpec objectFromData(String str) {
        return new Gson().fromJson(str, SurfaceSpec.class);
    }

    public List<DesignAsset> getDesignAssets() {
        return this.designAssets;
    }

    public SurfaceData getDesignSurfaceData() {
        return this.designSurfaceData;
    }

    public void setDesignAssets(List<DesignAsset> designAssets) {
        this.designAssets = designAssets;
    }

    public void setDesignSurfaceData(SurfaceData designSurfaceData) {
        this.designSurfaceData = designSurfaceData;
    }
}
