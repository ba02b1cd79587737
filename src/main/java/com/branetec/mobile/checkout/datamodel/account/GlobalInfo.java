/*
 * Groups the globalInfo block of an Account: the core profile plus the legacy, legacyAcctInfoLocal
 * and metadata objects, each left null when its key is missing.
 */
package com.branetec.mobile.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class GlobalInfo {

    @SerializedName("core")
    private Core mCore;

    /**
     * Legacy, LegacyAcctInfoLocal and Metadata declare no fields, so any content under those keys
     * is dropped during parsing and written back as empty objects.
     */
    @SerializedName("legacy")
    private Legacy mLegacy;

    @SerializedName("legacyAcctInfoLocal")
    private LegacyAcctInfoLocal mLegacyAcctInfoLocal;

    @SerializedName("metadata")
    private Metadata mMetadata;

    public Core getCore() {
        return mCore;
    }

    public Legacy getLegacy() {
        return mLegacy;
    }

    public LegacyAcctInfoLocal getLegacyAcctInfoLocal() {
        return mLegacyAcctInfoLocal;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public void setCore(Core mCore) {
        this.mCore = mCore;
    }

    public void setLegacy(Legacy mLegacy) {
        this.mLegacy = mLegacy;
    }

    public void setLegacyAcctInfoLocal(LegacyAcctInfoLocal mLegacyAcctInfoLocal) {
        this.mLegacyAcctInfoLocal = mLegacyAcctInfoLocal;
    }

    public void setMetadata(Metadata mMetadata) {
        this.mMetadata = mMetadata;
    }
}
