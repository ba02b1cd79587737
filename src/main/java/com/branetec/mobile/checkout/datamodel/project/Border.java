/*
 * Border holds a layer border's content type and its user data, bound to the JSON keys contentType
 * and userData by Gson. The two constants name border content types, and the setters let code
 * build or change a border after parsing.
 */
package com.branetec.mobile.checkout.datamodel.project;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Border {
    public static final String CONTENT_TYPE_DESIGN_BORDER = "DesignBorder";
    public static final String CONTENT_TYPE_SOLID_COLOR_BORDER = "SolidColorBorder";

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("userData")
    private UserData userData;

    public static Content objectFromData(String str) {

        return new Gson().fromJson(str, Content.class);
    }

    public String getContentType() {
        return contentType;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
