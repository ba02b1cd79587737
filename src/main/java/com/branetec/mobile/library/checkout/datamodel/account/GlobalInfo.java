/*
 * Groups the account-wide profile parts under the globalInfo key: core, legacy,
 * legacyAcctInfoLocal and metadata. Only Core has mapped fields; the other three classes are
 * empty, so their JSON contents are not kept and their getters yield empty objects or null.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

import com.google.gson.annotations.SerializedName;

public class GlobalInfo {

    @SerializedName("core")
    private Core mCore;

    @SerializedName("legacy")
    private Legacy mLegacy;

    @SerializedName("legacyAcctInfoLocal")
    private LegacyAcctInfoLocal mLegacyAcctInfoLocal;

    @SerializedName("metadata")
    private Metadata mMetadata;

    /**
     * Null unless the globalInfo JSON contained a core object.
     */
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
