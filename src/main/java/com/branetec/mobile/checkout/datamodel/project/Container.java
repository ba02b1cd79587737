/*
 * Container stores a layer's placement as whole-number height, rotation, width and x/y position,
 * read from the short JSON keys h, rot, w, x and y.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Container {

    @SerializedName("h")
    private long height;

    @SerializedName("rot")
    private long rotation;

    @SerializedName("w")
    private long width;

    @SerializedName("x")
    private long x;

    @SerializedName("y")
    private long y;

    /**
     * Plain Gson applies its default long handling here, and missing keys leave 0; a Container
     * parsed inside LayerItem.objectFromData has its long fields read through the
     * DoubleRoundToLongTypeAdapter registered there instead.
     */
    public static Container objectFromData(String str) {

        return new Gson().fromJson(str, Container.class);
    }

    public long getHeight() {
        return height;
    }

    public long getRotation() {
        return rotation;
    }

    public long getWidth() {
        return width;
    }

    public long getX() {
        return x;
    }

    public long getY() {
        return y;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setRotation(long rotation) {
        this.rotation = rotation;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setX(long x) {
        this.x = x;
    }

    public void setY(long y) {
        this.y = y;
    }
}
