/*
 * Stores the terms and conditions optIn flag as a Boolean that stays null when missing.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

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
