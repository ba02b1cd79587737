/*
 * Holds an error payload's code, message and type. objectFromData parses a JSON string, takes its
 * error member and has Gson map that member into this class.
 */
package com.branetec.mobile.component.apis.instagram;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramErrorResponse {

    @SerializedName("code")
    private int mCode;
    @SerializedName("message")
    private String mErrorMessage;
    @SerializedName("type")
    private String mErrorType;

    public static InstagramErrorResponse objectFromData(String str) throws JSONException {
        JSONObject jsonObj = new JSONObject(str);
        // getString on a nested object returns its JSON text, which Gson then parses. A body
        // without an error key throws JSONException to the caller.
        return new Gson().fromJson(jsonObj.getString("error"), InstagramErrorResponse.class);
    }

    public  int getCode() {
        return mCode;
    }

    public String getErrorMessage(){
        return mErrorMessage;
    }

    public String getErrorType(){
        return mErrorType;
    }

    public void setCode(int res) {
        this.mCode = res;
    }
    public void setErrorMessage(String res) {
        this.mErrorMessage = res;
    }
    public void setErrorType(String res) {
        this.mErrorType = res;
    }
}
