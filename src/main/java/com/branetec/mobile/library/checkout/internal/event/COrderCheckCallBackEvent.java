/*
 * Event carrying a boolean isEmpty flag and an order id, both set once by the constructor and read
 * back as given.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class COrderCheckCallBackEvent implements IEvent{
    private boolean isEmpty;
    private long orderId;
    
    public COrderCheckCallBackEvent(boolean isEmpty, long orderId) {
        this.isEmpty = isEmpty;
        this.orderId = orderId;
    }

    public long getOrderId() {
        return orderId;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
