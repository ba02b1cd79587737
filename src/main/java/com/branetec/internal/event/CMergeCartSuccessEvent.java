/*
 * Event carrying a single v2 Order, returned by getMergedOrder exactly as given to the
 * constructor; it holds no other state.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.v2.bean.Order;

public class CMergeCartSuccessEvent implements IEvent {

    private static final long serialVersionUID = 8118792785584837065L;

    private Order m_mergedOrder;

    public CMergeCartSuccessEvent(Order order) {
        m_mergedOrder = order;
    }

    public Order getMergedOrder() {
        return m_mergedOrder;
    }
}
