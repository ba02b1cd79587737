/*
 * Metadata is a name, a type and an untyped value read from JSON, with the JSON key metadataType
 * feeding type. Each typed getter tests the value's runtime class and returns a default value
 * instead of throwing when the class does not match.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Metadata {
    public static final String METADATA_BUILDER_TYPE = "Builder";
    public static final String METADATA_RENDERER_TYPE = "Renderer";
    public static final String METADATA_FULFILLMENT_TYPE = "Fulfillment";

    public static final String SURFACE_METADATA_RENDERING_SURFACE_TYPE_NAME = "renderingSurfaceType";
    public static final String SURFACE_METADATA_AUTO_FILL_LAYOUT_NAME = "isMobileAutoLayout";
    public static final String SURFACE_METADATA_LAYOUT_ID_NAME = "layoutId";

    public static final String PROJECT_METADATA_SOURCE_UPSELL_SKU = "sourceUpSellSku";

    @SerializedName("name")
    private String name;

    @SerializedName("metadataType")
    private String type;

    /**
     * Gson fills an Object field with a String, a Boolean, a Double for any number, a List for
     * arrays or a Map for objects. No getter returns numbers as such: a value of 3 arrives as 3.0,
     * and getStringValue then returns "".
     */
    @SerializedName("value")
    private Object value;

    public static Metadata objectFromData(String str) {

        return new Gson().fromJson(str, Metadata.class);
    }

    /**
     * Missing and non-boolean values both give false, so false alone does not show that the entry
     * held a boolean.
     */
    public boolean getBooleanValue() {

        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return false;
    }

    public List getListValue() {

        if (value instanceof List) {
            return (List) value;
        }
        return null;
    }

    public Map getMapValue() {
        if (value instanceof Map) {
            return (Map) value;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getStringValue() {
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
