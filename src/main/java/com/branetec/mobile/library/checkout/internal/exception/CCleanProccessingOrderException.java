/*
 * Runtime exception that carries the id of the order it concerns, as well as a message.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CCleanProccessingOrderException extends CSFSDKException {
    private static final long serialVersionUID = -4511256725157599151L;

    private long m_orderId;

    public CCleanProccessingOrderException(String message, Long orderId) {
        super(message);
        // The Long is unboxed into a primitive field, so a null orderId throws
        // NullPointerException here.
        this.m_orderId = orderId;
    }

    public Long getOrderId() {
        return m_orderId;
    }

}
