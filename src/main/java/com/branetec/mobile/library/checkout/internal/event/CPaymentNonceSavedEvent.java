/*
 * Holds one verification response, set once in the constructor and returned by its getter as the
 * same reference, not a copy.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.PaymentNonceVerifyResponse;

/**
 * Event broadcast carrying the payment nonce verification response.
 * 
 */
public class CPaymentNonceSavedEvent implements IEvent {
    private static final long serialVersionUID = 1L;
    /**
     * No null check is made, so a null response is stored and later returned as null.
     */
    private final PaymentNonceVerifyResponse mResp;

    public CPaymentNonceSavedEvent(PaymentNonceVerifyResponse response) {
        mResp = response;
    }
    
    public PaymentNonceVerifyResponse getPaymentNonceVerifyResponse() {
        return mResp;
    }
}
