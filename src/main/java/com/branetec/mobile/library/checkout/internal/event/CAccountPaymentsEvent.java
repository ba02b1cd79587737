/*
 * Event carrying a list of Payment objects; the reference is final but stored uncopied, so the
 * caller's later changes to the list stay visible.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.Payment;

import java.util.List;

public class CAccountPaymentsEvent implements IEvent
{
    private static final long serialVersionUID = -1L;
    private final List<Payment> mPayments;

    public CAccountPaymentsEvent(final List<Payment> payments) {
      	 mPayments = payments;
    }
    
    public List<Payment> getPayments() {
       return (mPayments);
    }
}
