/*
 * Error for images with a quantity of zero. It maps to a fixed string resource for display.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

public class ZeroQuantityImagesException extends CSFSDKException {
	
	
	public ZeroQuantityImagesException(String errorMessage)
	{
		super(errorMessage);
	}
	
	public ZeroQuantityImagesException(String errorMessage, Throwable throwable)
	{
		super(errorMessage, throwable);
	}
	
	/**
	 * Returns the same resource id whatever message the exception was built with.
	 */
	public int getErrorMessageId() {
		return R.string.sf_error_zero_quantity_image_format;
	}
}
