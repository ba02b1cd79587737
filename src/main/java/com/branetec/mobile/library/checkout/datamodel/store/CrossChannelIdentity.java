package com.branetec.mobile.library.checkout.datamodel.store;

import com.google.gson.annotations.SerializedName;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;

/**
 * Gson fills these fields by the annotation names, so the Java field names can change freely but
 * the annotation strings must match the payload keys.
 */
public class CrossChannelIdentity extends BaseModel {
    @SerializedName("nextUrl")
    private String mNextUrl;
    /**
     * This key is snake_case while nextUrl is camelCase, so keep each spelling as is.
     */
    @SerializedName("refresh_token")
    private String mRefreshToken;

    /**
     * @return the mNextUrl
     */
    public String getNextUrl() {
        return mNextUrl;
    }

    /**
     * @return the mRefreshToken
     */
    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * @param nextUrl the mNextUrl to set
     */
    public void setNextUrl(final String nextUrl) {
        mNextUrl = nextUrl;
    }

    /**
     * @param refreshToken the mRefreshToken to set
     */
    public void setRefreshToken(final String refreshToken) {
        mRefreshToken = refreshToken;
    }

}
