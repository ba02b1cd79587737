/*
 * Holds one collection row for reading. CCollectionManager.newFromCursor fills the user id from
 * the acct_id column and turns a stored collection id of 0 into null, so a null collection id
 * means no server id was recorded.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CDBCollection {
    private String m_caption;

    private Long m_collectionId;

    private long m_rowId;

    private String m_userId;

    public CDBCollection(long rowId, String userId, Long collectionId, String caption) {
        m_rowId = rowId;
        m_userId = userId;
        m_collectionId = collectionId;
        m_caption = caption;
    }

    /**
     * @return the caption
     */
    public String getCaption() {
        return m_caption;
    }

    /**
     * @return the collectionId
     */
    public Long getCollectionId() {
        return m_collectionId;
    }

    /**
     * @return the rowId
     */
    public long getRowId() {
        return m_rowId;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return m_userId;
    }
}
