/*
 * Event pairing a boxed Long source order id with the v2 target Order.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;

public class CEcommerceOrderTransferredEvent implements IEvent {

    private static final long serialVersionUID = -3575028591047814104L;

    /**
     * The id is a boxed Long, so it can be null, and unboxing a null into a long on the receiving
     * side throws NullPointerException.
     */
    private Long m_sourceOrderId;
    private Order m_targetOrder;

    public CEcommerceOrderTransferredEvent(Long orderId,
            Order targetOrder) {
        m_sourceOrderId = orderId;
        m_targetOrder = targetOrder;
    }

    public Long getSourceOrderId() {
        return m_sourceOrderId;
    }

    public Order getTargetOrder() {
        return m_targetOrder;
    }

}
