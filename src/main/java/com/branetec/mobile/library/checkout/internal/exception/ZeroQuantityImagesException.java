package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;

/**
 * Class for ZeroQuantityImagesException.
 * 
 */
public class ZeroQuantityImagesException extends CSFSDKException {

	/**
	 * Constructor
	 * 
	 * @param errorMessage
	 *            String message
	 */
	public ZeroQuantityImagesException(String errorMessage) {
		super(errorMessage);
	}

	/**
	 * Keeps the underlying cause for getCause.
	 */
	public ZeroQuantityImagesException(String errorMessageStr,
			Throwable throwable) {
		super(errorMessageStr, throwable);
	}

	/**
	 * getErrorMessageId
	 * 
	 * @return Int error message id
	 */
	public int getErrorMessageId() {
		// Fixed resource id that does not depend on the message passed in.
		return R.string.sf_error_zero_quantity_image_format;
	}

}
