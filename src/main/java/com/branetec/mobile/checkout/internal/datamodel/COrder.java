/*
 * Carries one order row: the local row id, session id, order id, creation time, local OrderStatus,
 * account order oid and a RemoteOrderStatus. Every value comes in through the constructor. Only
 * the local status has a setter, and it changes this instance and returns it.
 */
package com.branetec.mobile.checkout.internal.datamodel;

/*
 * Order table bean. Immutable except for status attribute
 */
public class COrder {

	/**
	 * Held apart from the local OrderStatus below; each order carries one value of each enum.
	 */
	public enum RemoteOrderStatus {
		BROWSING, CONFIRMED, PROCESSING, PRINTED, SHIPPED, VOIDED, UNKNOWN
	}

	public enum OrderStatus {
		SAVED_REMOTELY, PROCESSING, UPLOADED, CONFIRMED, FAILED
	}

	private final long m_id;
	private String m_sessionId;
	private String m_orderId;
	private OrderStatus m_status;
	private long m_createdDate;
	private String m_accountOrderOid;
	private RemoteOrderStatus m_remoteStatus;

	/**
	 * SDK eyes only.
	 */
	public COrder(long id, String sessionId, String orderId, long createdDate,
			OrderStatus status, String acctOrderId,
			RemoteOrderStatus remoteStatus) {
		this.m_id = id;
		this.m_sessionId = sessionId;
		this.m_orderId = orderId;
		this.m_status = status;
		this.m_createdDate = createdDate;
		this.m_accountOrderOid = acctOrderId;
		this.m_remoteStatus = remoteStatus;
	}

	/**
	 * Returns the acctOrderId value passed to the constructor.
	 */
	public String getAcccountOrderOid() {
		return this.m_accountOrderOid;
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

	public COrder setStatus(OrderStatus status) {
		this.m_status = status;
		return this;
	}

	/**
	 * m_status must be non-null here, because toString() is called on it directly. The other
	 * fields are only concatenated, so a null one prints as "null".
	 */
	@Override
	public String toString() {
		String rowId = "rowId=" + m_id;
		String sessionId = "sessionId=" + m_sessionId;
		String orderId = "orderId=" + m_orderId;
		String status = "status=" + m_status.toString();
		String accountOrderOid = "accountOrderOid="
				+ m_accountOrderOid;
		String remoteStatus = "remoteStatus=" + m_remoteStatus;

		return rowId + "; " + sessionId + "; " + orderId + "; " + status + "; "
				+ accountOrderOid + ";" + remoteStatus + ".";
	}

}
