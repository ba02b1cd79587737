/*
 * Represents one order: a row id fixed at creation, a session id, an order id, a creation time, an
 * account order oid, a local status and a status reported remotely. The two enums keep the local
 * processing state apart from the remote state. Only the local status can be changed after
 * construction, through setStatus, which returns the same object for chaining.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class COrder {

   /**
    * The local lifecycle of the order. It is independent of RemoteOrderStatus, so an order can be
    * CONFIRMED here while the remote side reports something else.
    */
   public static enum OrderStatus {

      SAVED_REMOTELY,

      PROCESSING,

      UPLOADED,

      CONFIRMED,

      FAILED
   }

   /**
    * UNKNOWN gives a value to hold when the remote state matches none of the others.
    */
   public static enum RemoteOrderStatus {
      BROWSING, CONFIRMED, PROCESSING, PRINTED, SHIPPED, VOIDED, UNKNOWN
   }

   private final long           m_id;
   private String               m_sessionId;
   private String               m_orderId;
   private OrderStatus          m_status;
   private long                 m_createdDate;
   private String               m_accountOrderOid;
   private RemoteOrderStatus    m_remoteStatus;

   public COrder(final long id,
                 final String sessionId,
                 final String orderId,
                 final long createdDate,
                 final OrderStatus status,
                 final String accountOrderOid,
                 final RemoteOrderStatus remoteStatus) {
      m_id = id;
      m_sessionId = sessionId;
      m_orderId = orderId;
      m_status = status;
      m_createdDate = createdDate;
      m_accountOrderOid = accountOrderOid;
      m_remoteStatus = remoteStatus;
   }

   public String getAcccountOrderOid() {
      return m_accountOrderOid;
   }

   public long getCreatedDate() {
      return m_createdDate;
   }

   public String getOrderId() {
      return m_orderId;
   }

   public RemoteOrderStatus getRemoteStatus() {
      return m_remoteStatus;
   }

   public long getRowId() {
      return m_id;
   }

   public String getSessionId() {
      return m_sessionId;
   }

   public OrderStatus getStatus() {
      return m_status;
   }

   public COrder setStatus(final OrderStatus status) {
      m_status = status;
      return this;
   }

   @Override
   public String toString() {
      // m_status is dereferenced with toString(), so a null local status throws
      // NullPointerException here. A null remote status or null ids just print as null. The
      // remoteStatus entry follows ";" with no space, unlike the others.
      String fromString = "rowId=" + m_id;
      fromString += "; " + "sessionId=" + m_sessionId;
      fromString += "; " + "orderId=" + m_orderId;
      fromString += "; " + "status=" + m_status.toString();
      fromString += "; " + "accountOrderOid=" + m_accountOrderOid;
      fromString += ";" + "remoteStatus=" + m_remoteStatus;
      fromString += ".";

      return (fromString);
   }

}
