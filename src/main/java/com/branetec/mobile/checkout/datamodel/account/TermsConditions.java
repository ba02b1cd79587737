/*
 * Binds the optIn flag for terms and conditions as a boxed Boolean, null when the JSON leaves out
 * the key.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class TermsConditions {
    @SerializedName("optIn")
    private Boolean mOptIn;

    public Boolean getOptIn() {
        return mOptIn;
    }

    public void setOptIn(Boolean mOptIn) {
        this.mOptIn = mOptIn;
    }
}
