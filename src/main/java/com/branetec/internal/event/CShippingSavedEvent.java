package com.branetec.internal.event;

import com.branetec.android.generated.bean.ShippingType;

/**
 * Event carrying the shipping type that has been saved.
 *
 */
public class CShippingSavedEvent implements IEvent {
    private ShippingType m_shippingType;

    /**
     * The saved shipping type is stored as passed, with no null check.
     */
    public CShippingSavedEvent(final ShippingType shippingType) {
        m_shippingType = shippingType;
    }

    public ShippingType getShippingType() {
        return m_shippingType;
    }
}
