/*
 * Holds the surface infos of a design for each named side: front, back, inside, top and bottom, as
 * parsed by Gson. Each side is a list, and a side missing from the JSON stays null rather than
 * empty, so callers must check before iterating.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DesignSurface {
    @SerializedName("back")
    private List<DesignSurfaceInfo> back;
    @SerializedName("bottom")
    private List<DesignSurfaceInfo> bottom;
    @SerializedName("front")
    private List<DesignSurfaceInfo> front;
    @SerializedName("inside")
    private List<DesignSurfaceInfo> inside;
    @SerializedName("top")
    private List<DesignSurfaceInfo> top;

    /**
     * Parses one surface object; null input returns null and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static DesignSurface objectFromData(String str) {
        return new Gson().fromJson(str, DesignSurface.class);
    }

    public List<DesignSurfaceInfo> getBack() {
        return this.back;
    }

    public List<DesignSurfaceInfo> getBottom() {
        return this.bottom;
    }

    public List<DesignSurfaceInfo> getFront() {
        return this.front;
    }

    public List<DesignSurfaceInfo> getInside() {
        return this.inside;
    }

    public List<DesignSurfaceInfo> getTop() {
        return this.top;
    }

    public void setBack(List<DesignSurfaceInfo> back) {
        this.back = back;
    }

    public void setBottom(List<DesignSurfaceInfo> bottom) {
        this.bottom = bottom;
    }

    public void setFront(List<DesignSurfaceInfo> front) {
        this.front = front;
    }

    public void setInside(List<DesignSurfaceInfo> inside) {
        this.inside = inside;
    }

    public void setTop(List<DesignSurfaceInfo> top) {
        this.top = top;
    }
}
