/*
 * Carries four per-surface settings from JSON, about borders and free-styler photo, text and
 * embellishment. Each is kept as the raw string with no conversion to boolean or number, so
 * callers compare the text themselves. Absent keys leave the matching field null.
 */
package com.branetec.mobile.library.checkout.datamodel.search;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DesignSurfaceMetaData {
    @SerializedName("allowBorders")
    private String allowBorders;
    @SerializedName("freeStylerEmbellishment")
    private String freeStylerEmbellishment;
    @SerializedName("freeStylerPhoto")
    private String freeStylerPhoto;
    @SerializedName("freeStylerText")
    private String freeStylerText;

    /**
     * Null input returns null; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static DesignSurfaceMetaData objectFromData(String str) {
        return new Gson().fromJson(str, DesignSurfaceMetaData.class);
    }

    public String getAllowBorders() {
        return this.allowBorders;
    }

    public String getFreeStylerEmbellishment() {
        return this.freeStylerEmbellishment;
    }

    public String getFreeStylerPhoto() {
        return this.freeStylerPhoto;
    }

    public String getFreeStylerText() {
        return this.freeStylerText;
    }

    public void setAllowBorders(String allowBorders) {
        this.allowBorders = allowBorders;
    }

    public void setFreeStylerEmbellishment(String freeStylerEmbellishment) {
        this.freeStylerEmbellishment = freeStylerEmbellishment;
    }

    public void setFreeStylerPhoto(String freeStylerPhoto) {
        this.freeStylerPhoto = freeStylerPhoto;
    }

    public void setFreeStylerText(String freeStylerText) {
        this.freeStylerText = freeStylerText;
    }
}
