/*
 * Holds the privacy notice optIn flag; null when absent, so check before unboxing to boolean.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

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
