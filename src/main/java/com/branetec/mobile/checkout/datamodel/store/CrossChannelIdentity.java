/*
 * Gson-mapped holder for a cross-channel identity response. It carries the next URL to open and a
 * refresh token, read from the JSON keys nextUrl and refresh_token, and setters let callers
 * replace either value.
 */
package com.branetec.mobile.checkout.datamodel.store;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.checkout.datamodel.BaseModel;

public class CrossChannelIdentity extends BaseModel {
    @SerializedName("nextUrl")
    private String mNextUrl;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    public String getNextUrl() {
        return mNextUrl;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setNextUrl(String nextUrl) {
        mNextUrl = nextUrl;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }
}
