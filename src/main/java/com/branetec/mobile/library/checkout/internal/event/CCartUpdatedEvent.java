/*
 * Immutable event carrying the v2 Order given to its constructor. The field is final, so getOrder
 * returns the same reference every time.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;

public class CCartUpdatedEvent implements IEvent {

    private static final long serialVersionUID = 4569538044415867370L;

    private final Order m_order;

    public CCartUpdatedEvent(Order order) {
        m_order = order;
    }

    public Order getOrder() {
        return m_order;
    }



}
