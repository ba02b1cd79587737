/*
 * Binds record bookkeeping: create and update dates as raw strings and a Long record sequence,
 * each null when absent.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

/**
 * Shares its simple name with java.lang.System, so inside this package an unqualified System means
 * this class, and calls such as System.out will not compile.
 */
public class System {

    @SerializedName("createDate")
    private String mCreateDate;

    @SerializedName("recordSeq")
    private Long mRecordSeq;

    @SerializedName("updateDate")
    private String mUpdateDate;

    public String getCreateDate() {
        return mCreateDate;
    }

    public Long getRecordSeq() {
        return mRecordSeq;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public void setRecordSeq(Long mRecordSeq) {
        this.mRecordSeq = mRecordSeq;
    }

    public void setUpdateDate(String mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }
}
