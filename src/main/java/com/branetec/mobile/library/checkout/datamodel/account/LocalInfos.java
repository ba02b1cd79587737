/*
 * Maps localInfos; the key /hp/sf/sf-us has slashes, so only @SerializedName can bind it to a
 * field.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class LocalInfos {

    @SerializedName("/hp/sf/sf-us")
    private HpSfSfUs mHpSfSfUs;

    public HpSfSfUs getHpSfSfUs(){
        return mHpSfSfUs;
    }

    public void setHpSfSfUs(HpSfSfUs hpSfSfUs){
        mHpSfSfUs = hpSfSfUs;
    }

}
