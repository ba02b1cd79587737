/*
 * Event that carries a list of Order beans, stored and returned as the same reference, so the
 * sender and receivers share one list.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;

import java.util.List;

public class COrderHistoryEvent implements IEvent
{

    private static final long serialVersionUID = -5231855970107538479L;
    /**
     * The null initializer is always overwritten by the constructor.
     */
    private List<Order> m_Orders = null;

    public COrderHistoryEvent(List<Order> orders)
    {
        m_Orders = orders;

    }

    public List<Order> getOrders()
    {
        return m_Orders;
    }

    /**
     * Makes the order list replaceable after construction, unlike most events here.
     */
    public void setOrders(List<Order> Orders)
    {
        this.m_Orders = Orders;
    }

}
