/*
 * Holds one link between an account asset and a collection: its row id, account id, asset row id,
 * collection row id, server collection id, caption and local status. The class is package-private,
 * and every field except the collection id is final. setCollectionId is therefore the only change
 * allowed after construction.
 */
package com.branetec.mobile.library.checkout.internal.biz;

class CDBAcctCollectionAsset {
    private final long m_rowId;

    private final String m_acctId;

    private final long m_acctAssetRowId;

    /**
     * Nullable Long, unlike the primitive collection row id; the constructor may pass null, and
     * setCollectionId may replace it later.
     */
    private Long m_collectionId;

    private final String m_caption;

    private final CAcctCollectionAssetManager$LocalStatus m_localStatus;

    private final long m_collectionRowId;

    CDBAcctCollectionAsset(long rowId, String acctId, long acctAssetRowId, long collectionRowId, Long collectionId,
            String caption, CAcctCollectionAssetManager$LocalStatus localStatus) {
        m_rowId = rowId;
        m_acctId = acctId;
        m_acctAssetRowId = acctAssetRowId;
        m_collectionId = collectionId;
        m_caption = caption;
        m_localStatus = localStatus;
        m_collectionRowId = collectionRowId;
    }

    /**
     * @return the acctAssetRowId
     */
    long getAcctAssetRowId() {
        return m_acctAssetRowId;
    }

    /**
     * @return the acctId
     */
    String getAcctId() {
        return m_acctId;
    }

    /**
     * @return the caption
     */
    String getCaption() {
        return m_caption;
    }

    /**
     * @return the collectionId
     */
    Long getCollectionId() {
        return m_collectionId;
    }

    /**
     * @return the collectionRowId
     */
    long getCollectionRowId() {
        return m_collectionRowId;
    }

    /**
     * @return the localStatus
     */
    CAcctCollectionAssetManager$LocalStatus getLocalStatus() {
        return m_localStatus;
    }

    /**
     * @return the rowId
     */
    long getRowId() {
        return m_rowId;
    }

    /**
     * @param collectionId the collectionId to set
     */
    void setCollectionId(Long collectionId) {
        m_collectionId = collectionId;
    }

    @Override
    public String toString() {
        // The label reads CDBAcctAssetCollection rather than the class name, so searches through
        // logs need that text.
        return "CDBAcctAssetCollection [m_rowId=" + m_rowId + ", m_acctId=" + m_acctId + ", m_acctAssetRowId="
                + m_acctAssetRowId + ", m_collectionId=" + m_collectionId + ", m_caption=" + m_caption
                + ", m_localStatus=" + m_localStatus + ", m_collectionRowId=" + m_collectionRowId + "]";
    }
}
