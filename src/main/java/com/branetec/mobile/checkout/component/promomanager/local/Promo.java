/*
 * Holds one promotion entry that Gson reads from the promos JSON list: numeric codes, a string
 * code, an image, a path list, and start and end dates kept as raw strings.
 */
package com.branetec.mobile.checkout.component.promomanager.local;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Promo {

    /**
     * codes, startDate and endDate have getters but no setters, so their values come only from
     * parsed JSON; each list getter returns the stored list itself, not a copy.
     */
    @SerializedName("codes")
    private ArrayList<Long> codes;

    private String code;

    private String image;

    private ArrayList<String> path;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    public String getCode() {
        return this.code;
    }

    public ArrayList<Long> getCodes() {
        return this.codes;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getImage() {
        return this.image;
    }

    public ArrayList<String> getPath() {
        return this.path;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPath(ArrayList<String> path) {
        this.path = path;
    }
}
