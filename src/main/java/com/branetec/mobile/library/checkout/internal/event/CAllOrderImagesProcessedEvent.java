/*
 * Event carrying one CDBOrder, stored at construction and returned unchanged by getOrder.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.biz.CDBOrder;

public class CAllOrderImagesProcessedEvent implements IEvent {

    private CDBOrder m_order;

    public CAllOrderImagesProcessedEvent(CDBOrder order) {
        m_order = order;
    }

    public CDBOrder getOrder() {
        return m_order;
    }
}
