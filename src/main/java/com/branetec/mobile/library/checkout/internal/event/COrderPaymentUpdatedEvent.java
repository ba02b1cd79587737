/*
 * Event pairing an Order with a Payment, both final and set by the constructor; the payment is
 * read through getPaymnet, and neither value is checked for null.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;

public class COrderPaymentUpdatedEvent implements IEvent 
{
    private static final long serialVersionUID = 1L;
    private final Order mOrder;
    private final Payment mPayment;
    
    public COrderPaymentUpdatedEvent(Order order, Payment payment) {
        mOrder = order;
        mPayment = payment;
    }
    
    public Order getOrder()
    {
        return mOrder;
    }
    
    public Payment getPaymnet()
    {
        return mPayment;
    }
}
