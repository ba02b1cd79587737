/*
 * Models an Instagram API error. objectFromData reads the "error" member of a reply body and lets
 * Gson map its message, type and code into this object, which
 * InstagramRequestBuilder.isTokenInvalid then checks.
 */
package com.branetec.mobile.library.component.apis.instagram;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramErrorResponse {

    @SerializedName("message")
    private String mErrorMessage;

    @SerializedName("type")
    private String mErrorType;

    @SerializedName("code")
    private int mCode;

    public static InstagramErrorResponse objectFromData(String jsonObject) throws JSONException {

        JSONObject jObject = new JSONObject(jsonObject);
        // getString throws JSONException when "error" is missing, and an object value comes back
        // as JSON text for Gson. mCode stays 0 if that JSON has no code.
        return new Gson().fromJson(jObject.getString("error"), InstagramErrorResponse.class);
    }

    public int getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setErrorType(String errorType) {
        mErrorType = errorType;
    }

}
