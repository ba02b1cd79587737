/*
 * Holds one entry of a Promotion's change record. Gson fills it from JSON by matching fields to
 * their SerializedName keys, and it ignores the getters and setters.
 */
package com.branetec.mobile.library.checkout.datamodel.promotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class ChangeHistory {

    @SerializedName("modifyDate")
    private String modifyDate;
    @SerializedName("notes")
    private String notes;
    @SerializedName("userName")
    private String userName;

    /**
     * Parses one JSON object with a fresh Gson. Keys absent from the input leave their fields
     * null, and malformed JSON makes Gson throw JsonSyntaxException instead of returning a partial
     * object.
     */
    public static ChangeHistory objectFromData(String str) {

        return new Gson().fromJson(str, ChangeHistory.class);
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
