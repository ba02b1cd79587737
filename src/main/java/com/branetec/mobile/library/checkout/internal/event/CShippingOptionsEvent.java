package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.ProjectShippingPrices;

/**
 * Event carrying the shipping options of a project.
 *
 */
public class CShippingOptionsEvent implements IEvent {
    /**
     * Holds the project shipping prices given to the constructor, returned unchanged by
     * getShippingOptions; nothing else is kept.
     */
    private static final long serialVersionUID = -6438961430376001832L;
    private ProjectShippingPrices m_shippingOptions;
    
    public CShippingOptionsEvent(final ProjectShippingPrices shippingOptions) {
        m_shippingOptions = shippingOptions;
    }

    public ProjectShippingPrices getShippingOptions() {
        return m_shippingOptions;
    }
}
