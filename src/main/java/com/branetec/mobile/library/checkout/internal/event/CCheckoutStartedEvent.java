/*
 * Event holding the order, the shipping address type and the account payments when checkout
 * starts, all fixed at construction and read back through getters.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;

import java.util.List;

public class CCheckoutStartedEvent implements IEvent {
    /**
     * IEvent is Serializable, so this pins the version of the serialized form.
     */
    private static final long serialVersionUID = 2l;

    private final Order m_order;
    private final AddressType m_shippingType;
    private final List<Payment> m_acctPayments;

    public CCheckoutStartedEvent (final Order order, final AddressType shippingType, List<Payment> payments) {
        m_order = order;
        m_shippingType = shippingType;
        // The payment list is stored as given, so later changes the caller makes to it show
        // through.
        m_acctPayments = payments;
    }

    public List<Payment> getAccountPayments () { return m_acctPayments; }

    public Order getOrder () {
        return m_order;
    }

    public AddressType getShippingType () {
        return m_shippingType;
    }

}
