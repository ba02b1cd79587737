/*
 * Immutable pair of a SKU string and a design id. Both equals and hashCode use the two fields, so
 * objects holding the same pair compare equal and can serve as keys in hash-based collections.
 */
package com.branetec.mobile.library.builder.cards;

public class CSKUDesignID {
    private final String mSku;
    private final String mDesignId;

    public CSKUDesignID(String sku, String designId) {
        mSku = sku;
        mDesignId = designId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because this compares getClass rather than using instanceof, an instance of a subclass
        // never equals a plain instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CSKUDesignID skuDesignID = (CSKUDesignID) o;

        if (!mSku.equals(skuDesignID.mSku)) {
            return false;
        }
        return mDesignId.equals(skuDesignID.mDesignId);
    }

    public String getDesignId() {
        return mDesignId;
    }

    public String getSKU() {
        return mSku;
    }

    @Override
    public int hashCode() {
        int result = mSku.hashCode();
        // Example: a SKU hash of 2 and a design id hash of 5 give 2 * 31 + 5 = 67.
        result = 31 * result + mDesignId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("CSKUDesignID: ").append("sku=" + mSku + ";").append("designId=" + mDesignId);
        return strBuffer.toString();
    }
}
