package com.branetec.internal.exception;

/**
 * A {@link CCleanProccessingOrderException} indicates that a particular Order
 * that was being processed needs to be cleaned up.
 */
public class CCleanProccessingOrderException extends CSFSDKException {

    private static final long serialVersionUID = -4511256725157599151L;

    /**
     * Stored as a primitive, so a null orderId passed to the constructor throws
     * NullPointerException when unboxed.
     */
    private long m_orderId;

    /**
     * Create new instance.
     *
     * @param message A {@link String} message for the exception.
     * @param orderId The {@link Long} identifier of the order to be cleaned up.
     */
    public CCleanProccessingOrderException(String message, Long orderId) {
        super(message);
        m_orderId = orderId;
    }

    /**
     * Retrieve order for this exception.
     *
     * @return The {@link Long} identifier of the order to be cleaned up.
     */
    public Long getOrderId() {
        // Never null, because the value is boxed back from the primitive field.
        return m_orderId;
    }

}
