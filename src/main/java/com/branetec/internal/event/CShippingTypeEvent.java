package com.branetec.internal.event;

import com.branetec.android.generated.bean.ShippingType;

/**
 * Event carrying a shipping type.
 *
 */
public class CShippingTypeEvent implements IEvent {
    /**
     * Set once in the constructor and returned unchanged; the event has no other state.
     */
    private static final long serialVersionUID = -484500094498842981L;
    private ShippingType m_shippingType;

    public CShippingTypeEvent(ShippingType shippingType) {
        m_shippingType = shippingType;
    }

    public ShippingType getShippingType() {
        return m_shippingType;
    }
}
