/*
 * Binds the privacy notice optIn flag as a boxed Boolean, which is null when the JSON leaves it
 * out.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class PrivacyNotice {
    @SerializedName("optIn")
    private Boolean mOptIn;

    public Boolean getOptIn() {
        return mOptIn;
    }

    public void setOptIn(Boolean mOptIn) {
        this.mOptIn = mOptIn;
    }
}
