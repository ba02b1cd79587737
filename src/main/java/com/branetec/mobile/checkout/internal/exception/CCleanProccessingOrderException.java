package com.branetec.mobile.checkout.internal.exception;

/**
 * Signals an abnormal order found in PROCESSING state; carries the id of that
 * order.
 */
public class CCleanProccessingOrderException extends CSFSDKException {
    private static final long serialVersionUID = -4511256725157599151L;

    private long m_orderId;

    public CCleanProccessingOrderException(String message, Long orderId) {
        super(message);

        // orderId is unboxed into a primitive long, so it must not be null.
        m_orderId = orderId;
    }

    public Long getOrderId() {
        return m_orderId;
    }

}
