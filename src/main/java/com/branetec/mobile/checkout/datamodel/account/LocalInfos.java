/*
 * Binds localInfos, whose only mapped key is the literal path /hp/sf/sf-us; Gson ignores any other
 * keys.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class LocalInfos {

    @SerializedName("/hp/sf/sf-us")
    private HpSfSfUs mHpSfSfUs;

    public HpSfSfUs getHpSfSfUs() {
        return mHpSfSfUs;
    }

    public void setHpSfSfUs(HpSfSfUs mHpSfSfUs) {
        this.mHpSfSfUs = mHpSfSfUs;
    }
}
