/*
 * Event carrying one COrder from the checkout datamodel package, returned by getOrder exactly as
 * passed to the constructor.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.mobile.library.checkout.internal.datamodel.COrder;

public class CAllImagesProcessedTestEvent implements IEvent {

    private static final long serialVersionUID = 4495460370513435355L;
    private COrder m_order;

    public CAllImagesProcessedTestEvent(COrder order) {
        m_order = order;
    }

    public COrder getOrder() {
        return m_order;
    }
}
