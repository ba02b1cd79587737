/*
 * Holds a line item's id, the row id of its project and a product image URI, all set once.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.net.Uri;

public class CDBLineItem {

    private Long m_lineItemId;

    private long m_projectRowId;

    private Uri m_productImageUri;

    /**
     * The first parameter has the same name as the field, so the this. prefix is needed. The
     * projectId argument is kept as the project row id that getProjectId returns.
     */
    public CDBLineItem(Long m_lineItemId, long projectId, Uri productImageUri) {
        super();
        this.m_lineItemId = m_lineItemId;
        m_projectRowId = projectId;
        m_productImageUri = productImageUri;
    }

    /**
     * @return the m_lineItemId
     */
    public Long getLineItemId() {
        return m_lineItemId;
    }

    /**
     * @return the m_productImageUri
     */
    public Uri getProductImageUri() {
        return m_productImageUri;
    }

    /**
     * @return the m_projectRowId
     */
    public long getProjectId() {
        return m_projectRowId;
    }

}
