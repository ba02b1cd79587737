/*
 * Pairs the message given to the parent with a SKU id, which getSkuId returns unchanged.
 */
package com.branetec.mobile.checkout.internal.exception;

@SuppressWarnings("serial")
public class CSkuUnavailableException extends CSFSDKException {

    private String mSkuId;

    public CSkuUnavailableException(String message, String sku) {
        super(message);
        mSkuId = sku;
    }

    public String getSkuId() {
        return mSkuId;
    }
}
