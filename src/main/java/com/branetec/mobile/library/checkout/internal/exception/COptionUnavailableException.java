/*
 * Runtime exception that carries the CommerceOption it refers to, so a handler can read that
 * option back through getOption.
 */
package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.android.generated.v2.bean.CommerceOption;

public class COptionUnavailableException extends CSFSDKException {

    private CommerceOption option;

    public COptionUnavailableException(String message, CommerceOption option) {
        super(message);
        this.option = option;
    }

    public CommerceOption getOption() {
        return option;
    }
}
