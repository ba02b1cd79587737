/*
 * Adapts an Order to ISFCart, taking the cart id from the order and delegating the item count to
 * CCartManager.
 */
package com.branetec.internal.biz;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.checkout.ISFCart;

public class CCart implements ISFCart {

    protected Order m_order = null;

    public CCart(Order order) {
        m_order = order;
    }

    @Override
    public Long getId() {
        return m_order.get_id();
    }

    @Override
    public int getItemCount() {
        return CCartManager.getItemCount(m_order);
    }

    public Order getOrder() {
        return m_order;
    }

}
