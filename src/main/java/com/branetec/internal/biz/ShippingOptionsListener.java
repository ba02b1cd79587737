/*
 * Listens for CShippingOptionsEvent and stores non-null shipping options in the given cart
 * manager's s_shippingOptionsList. A null result leaves the previous options in place.
 */
package com.branetec.internal.biz;

import com.branetec.internal.event.CShippingOptionsEvent;
import com.branetec.internal.event.IEventListener;

class ShippingOptionsListener implements IEventListener<CShippingOptionsEvent> {

    private final CCartManager cartManager;

    ShippingOptionsListener(final CCartManager cartManager) {

        this.cartManager = cartManager;
    }

    @Override
    public void onEvent(final CShippingOptionsEvent event) {

        if (event.getShippingOptions() != null) {

            cartManager.s_shippingOptionsList = event.getShippingOptions();
        }
    }
}
