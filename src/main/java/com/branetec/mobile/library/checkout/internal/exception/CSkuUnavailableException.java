/*
 * Reports an unavailable item, carrying its SKU id beside the message for getSkuId.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CSkuUnavailableException extends CSFSDKException {
    private String mSkuId;
	
	public CSkuUnavailableException(String message, String skuId) {
		super(message);
		mSkuId = skuId;
	}
	
	public String getSkuId () {
	    return mSkuId;
	}
}
