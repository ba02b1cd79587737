/*
 * Event holding one PaymentProcessorClientToken, set by the constructor and returned by
 * getClientToken; the field is not final, but no method reassigns it.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.PaymentProcessorClientToken;

/**
 * Event broadcast carrying a fetched payment client token.
 * 
 */
public class CPaymentTokenFetchedEvent implements IEvent {
    private static final long serialVersionUID = 1L;
    private PaymentProcessorClientToken mToken;

    public PaymentProcessorClientToken getClientToken() {
        return mToken;
    }

    public CPaymentTokenFetchedEvent(PaymentProcessorClientToken clientToken) {
        mToken = clientToken;
    }
}
