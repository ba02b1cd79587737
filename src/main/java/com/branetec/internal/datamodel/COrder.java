package com.branetec.internal.datamodel;

/**
 * Branetec internal class for the representation of an order. Maps to the ORDER table in the
 * Android database.
 */
public class COrder {

    /**
     * Client-side state, separate from RemoteOrderStatus. CImageManager.shouldContinue lets image
     * uploads proceed only while the order is PROCESSING.
     */
    public static enum OrderStatus {
        SAVED_REMOTELY, //
        PROCESSING, //
        UPLOADED, //
        CONFIRMED, //
        FAILED
    }

    /**
     * Order status as reported by the server
     */
    public static enum RemoteOrderStatus {
        /**
         * CONFIRMED and PROCESSING here are distinct from the same-named OrderStatus constants.
         * Both enums are held in separate fields.
         */
        BROWSING, //
        CONFIRMED, //
        PROCESSING, //
        PRINTED, //
        SHIPPED, //
        VOIDED, //
        UNKNOWN
    }

    /**
     * Only m_status has a setter. The other fields change only through the constructor.
     */
    private final long m_id;
    private long m_createdDate;
    private String m_orderId;
    private String m_sessionId;
    private OrderStatus m_status;
    private String m_accountOrderOid;
    private RemoteOrderStatus m_remoteStatus;

    /**
     * @param id
     *            - internal order id associated with the cart database
     * @param sessionId
     *            - session id associated with the order
     * @param orderId
     *            - remote server's id associated with the order
     * @param status
     *            - client-only order status
     */
    public COrder(long id, String sessionId, String orderId, long createDate, OrderStatus status,
            String acctOrderOid, RemoteOrderStatus remoteStatus) {
        // Parameter order differs from the field order. sessionId comes before orderId, and
        // createDate is fourth, so swapped String arguments compile unnoticed.
        m_id = id;
        m_sessionId = sessionId;
        m_orderId = orderId;
        m_status = status;
        m_createdDate = createDate;
        m_accountOrderOid = acctOrderOid;
        m_remoteStatus = remoteStatus;
    }

    /**
     * Return the account order id.
     */
    public String getAcccountOrderOid() {
        return m_accountOrderOid;
    }

    public long getCreatedDate() {
        return m_createdDate;
    }

    /**
     * Return the order id (from server).
     */
    public String getOrderId() {
        return m_orderId;
    }

    public RemoteOrderStatus getRemoteStatus() {
        return m_remoteStatus;
    }

    /**
     * @return the oid of the order.
     */
    public long getRowId() {
        return m_id;
    }

    /**
     * Get the session id associated with this order.
     */
    public String getSessionId() {
        return m_sessionId;
    }

    /**
     * Return the order status (for the client).
     */
    public OrderStatus getStatus() {
        return m_status;
    }

    public COrder setStatus(OrderStatus status) {
        m_status = status;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        String tmp;
        String sep = "; ";

        tmp = "rowId=" + m_id;
        buf.append(tmp + sep);

        tmp = "sessionId=" + m_sessionId;
        buf.append(tmp + sep);

        tmp = "orderId=" + m_orderId;
        buf.append(tmp + sep);

        // Unlike the other fields, a null status throws NullPointerException here instead of
        // printing "null".
        tmp = "status=" + m_status.toString();
        buf.append(tmp + sep);

        tmp = "accountOrderOid=" + m_accountOrderOid;
        buf.append(tmp + ";");

        tmp = "remoteStatus=" + m_remoteStatus;
        buf.append(tmp + ".");

        return buf.toString();
    }

}
