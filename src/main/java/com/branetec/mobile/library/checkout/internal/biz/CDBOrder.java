/*
 * Holds one stored cart order: row id, server order id, session id, local and remote status, the
 * order as a JSON string, and its creation time. Every value is set by the constructor and read
 * through getters; there are no setters.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CDBOrder {

    private CCartManager$LocalStatus m_localStatus;

    /**
     * Boxed Long, so it can be null, unlike the primitive row id.
     */
    private Long m_orderId;

    private String m_orderJSON;

    private long m_rowId;

    private String m_sessionId;

    private CCartManager$RemoteStatus m_remoteStatus;
    
    private long m_createDate;

    /**
     * The orderJSONBlob argument is kept unparsed as the string that getOrderJSON returns.
     */
    public CDBOrder(long rowId, Long orderId, String sessionId, CCartManager$LocalStatus localStatus,
            CCartManager$RemoteStatus remoteStatus, String orderJSONBlob, long createDate) {
        m_rowId = rowId;
        m_orderId = orderId;
        m_sessionId = sessionId;
        m_localStatus = localStatus;
        m_remoteStatus = remoteStatus;
        m_orderJSON = orderJSONBlob;
        m_createDate = createDate;
    }

    /**
     * @return the m_createDate
     */
    public long getCreateDate() {
        return m_createDate;
    }

    /**
     * @return the m_localStatus
     */
    public CCartManager$LocalStatus getLocalStatus() {
        return m_localStatus;
    }

    /**
     * @return the m_orderId
     */
    public Long getOrderId() {
        return m_orderId;
    }

    /**
     * @return the m_orderJSON
     */
    public String getOrderJSON() {
        return m_orderJSON;
    }

    /**
     * @return the m_remoteStatus
     */
    public CCartManager$RemoteStatus getRemoteStatus() {
        return m_remoteStatus;
    }

    /**
     * @return the m_rowId
     */
    public long getRowId() {
        return m_rowId;
    }

    /**
     * @return the m_sessionId
     */
    public String getSessionId() {
        return m_sessionId;
    }

    @Override
    public String toString() {
        // Includes the full JSON string, so log lines grow with the order's size.
        return "CDBOrder [m_rowId=" + m_rowId + ", m_orderId=" + m_orderId + ", m_sessionId=" + m_sessionId
                + ", m_localStatus=" + m_localStatus + ", m_remoteStatus=" + m_remoteStatus + ", m_orderJSON="
                + m_orderJSON + ", m_createDate=" + m_createDate + "]";
    }

}
