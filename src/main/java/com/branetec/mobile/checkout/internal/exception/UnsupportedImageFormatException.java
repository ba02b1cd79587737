/*
 * Error for an image in a format the checkout cannot use. It always resolves to one fixed string
 * resource for display.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.branetec.mobile.R;

public class UnsupportedImageFormatException extends CSFSDKException {
	
	private static final long serialVersionUID = 6775018133704400358L;

	public UnsupportedImageFormatException(String errorMessage)
	{
		super(errorMessage);
	}
	
	public UnsupportedImageFormatException(String errorMessage, Throwable throwable)
	{
		super(errorMessage, throwable);
	}
	
	/**
	 * Ignores the message text and always returns the unsupported image format string.
	 */
	public int getErrorMessageId() {
		return R.string.sf_error_unsupported_image_format;
	}
}
