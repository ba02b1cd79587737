/*
 * Binds the optIn flag of a cookie notice as a boxed Boolean, so null means the JSON left it out.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class CookieNotice {

    @SerializedName("optIn")
    private Boolean mOptIn;

    public Boolean getOptIn() {
        return mOptIn;
    }

    public void setOptIn(Boolean mOptIn) {
        this.mOptIn = mOptIn;
    }
}
