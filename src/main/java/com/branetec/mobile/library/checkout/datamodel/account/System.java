/*
 * Record bookkeeping for the /hp/sf/sf-us entry: create and update dates as unparsed strings and a
 * boxed sequence number. Inside this package its name hides java.lang.System, so code here must
 * write java.lang.System in full.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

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
