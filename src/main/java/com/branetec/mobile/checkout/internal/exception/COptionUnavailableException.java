package com.branetec.mobile.checkout.internal.exception;

import com.branetec.android.generated.v2.bean.CommerceOption;

public class COptionUnavailableException extends CSFSDKException {
    private CommerceOption option;

    /**
     * ctor for COptionUnavailableException
     * @param detailMessage diagnostic message
     * @param option the option that is unavailable
     */
    public COptionUnavailableException(String detailMessage, CommerceOption option) {
        super(detailMessage);
        // Stored as given without a null check; getOption hands back the same reference.
        this.option = option;
    }

    public CommerceOption getOption() {
        return option;
    }

}
