/*
 * Value holder for an order's local row id, server order id, ship bin ids, description, and local
 * and remote statuses. Only the constructor sets these fields, and the getters return them
 * unchanged.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import java.util.List;

public class CCartManager$OrderNotificationInfo {

    private long                     m_orderRowId;
    private long                     m_orderId;
    /**
     * Keeps the caller's list itself, so getShipBinIds returns that same instance.
     */
    private List<Long>               m_shipBinIds;
    private String                   m_desc;
    /**
     * Kept separately from the remote status, since the two come from different enums.
     */
    private CCartManager$LocalStatus  m_localStatus;
    private CCartManager$RemoteStatus m_remoteStatus;

    /**
     * orderId arrives as a Long and is unboxed into a long field, so passing null throws a
     * NullPointerException.
     */
    public CCartManager$OrderNotificationInfo(final long orderRowId, final Long orderId, final List<Long> shipBinIds, final String desc,
                    final CCartManager$LocalStatus localStatus, final CCartManager$RemoteStatus remoteStatus) {

        super();
        m_orderRowId = orderRowId;
        m_orderId = orderId;
        m_shipBinIds = shipBinIds;
        m_desc = desc;
        m_localStatus = localStatus;
        m_remoteStatus = remoteStatus;
    }

    /**
     * @return the m_desc
     */
    public String getDescription() {

        return m_desc;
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
    public long getOrderId() {

        return m_orderId;
    }

    /**
     * @return the m_orderRowId
     */
    public long getOrderRowId() {

        return m_orderRowId;
    }

    /**
     * @return the m_remoteStatus
     */
    public CCartManager$RemoteStatus getRemoteStatus() {

        return m_remoteStatus;
    }

    /**
     * @return the m_shipBinIds
     */
    public List<Long> getShipBinIds() {

        return m_shipBinIds;
    }
}
