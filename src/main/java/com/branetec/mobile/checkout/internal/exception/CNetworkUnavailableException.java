package com.branetec.mobile.checkout.internal.exception;

public class CNetworkUnavailableException extends CSFSDKException {

    private static final long serialVersionUID = 6316699873384385486L;

    /**
     * Construct with a diagnostic message.
     * @param detailMessage diagnostic message
     */
    public CNetworkUnavailableException(String detailMessage) {
        // Carries no cause and no message id, so getErrorMessageId returns 0.
        super(detailMessage);
    }

}
