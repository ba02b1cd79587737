/*
 * Mutable holder given to COrderComponent that bundles an Order, a history flag, a local status
 * string and an optional notify email. The constructor leaves the email null, so setNotifyToEmail
 * must be called before the order component reads it if one should appear. The history flag has no
 * setter.
 */
package com.branetec.mobile.checkout.component;

import com.branetec.android.generated.v2.bean.Order;

public class COrderDetailInfo {
    private boolean history;
    private Order order;
    private String notifyToEmail;
    private String orderLocalStatus;

    public COrderDetailInfo(boolean history, Order order, String orderLocalStatus) {
        this.history = history;
        this.order = order;
        this.notifyToEmail = null;
        this.orderLocalStatus = orderLocalStatus;
    }

    public String getNotifyToEmail() {
        return notifyToEmail;
    }

    public Order getOrder() {
        return order;
    }

    public String getOrderLocalStatus() {
        return orderLocalStatus;
    }

    public boolean isHistory() {
        return history;
    }

    public void setNotifyToEmail(String notifyToEmail) {
        this.notifyToEmail = notifyToEmail;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderLocalStatus(String orderLocalStatus) {
        this.orderLocalStatus = orderLocalStatus;
    }
}
