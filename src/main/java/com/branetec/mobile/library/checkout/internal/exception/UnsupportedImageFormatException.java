package com.branetec.mobile.library.checkout.internal.exception;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.exception.image.ImageErrorData;

/**
 * Exception for Unsupported Image Format.
 * 
 */
public class UnsupportedImageFormatException extends CSFSDKException {
	private static final long serialVersionUID = 6775018133704400358L;
	private ImageErrorData imageErrorData;
	/**
	 * No constructor sets this, so it stays null until setMimeType is called.
	 */
	private String mimeType;

	/**
	 * Constructor
	 * 
	 * @param errorMessage
	 *            String message
	 */
	public UnsupportedImageFormatException(String errorMessage) {
		super(errorMessage);
	}

	/**
	 * Constructor
	 * 
	 * @param errorMessage
	 *            String message
	 * @param imageErrorData
	 *            ImageErrorData
	 */
	public UnsupportedImageFormatException(String errorMessage,
			ImageErrorData imageErrorData) {
		super(errorMessage);
		this.imageErrorData = imageErrorData;
	}

	/**
	 * imageErrorData stays null with this constructor and with the single-argument one.
	 */
	public UnsupportedImageFormatException(String errorMessageStr,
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
		return R.string.sf_error_unsupported_image_format;
	}

	/**
	 * Returns the image error data.
	 * 
	 * @return ImageErrorData Data object containing the information
	 */
	public ImageErrorData getImageErrorData() {
		return imageErrorData;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
