package com.branetec.mobile.checkout.internal.error;

/**
 * An enumeration class of {@link SFErrorCodes} thrown by the SDK to the client application.
 * 
 */
public enum SFErrorCodes {
	
	/**
	 * Each code string repeats its constant's name.
	 */
	NO_NETWORK_CONNECTION("NO_NETWORK_CONNECTION", "No Network Connection"),
	API_ERROR("API_ERROR", "API Error"),
	UPLOAD_ERROR("UPLOAD_ERROR", "Upload Error"),
	IMAGE_NOT_FOUND("IMAGE_NOT_FOUND", "Image not found"),
	INTERNAL_ERROR("INTERNAL_ERROR", "Internal error");
	
	/** The error code (switch on this) */
	private final String m_errorCode;
	/** The message corresponding to the error code */
	private final String m_message;
	
	/**
	 * An private constructor.
	 * 
	 * @param errorCode the error code
	 * @param message the message
	 */
	private SFErrorCodes(final String errorCode, final String message) {
		// Both values are fixed per constant and never change after construction.
		this.m_errorCode = errorCode;
		this.m_message = message;
	}	
	
	/**
	 * Gets the code for the {@link SFErrorCodes}.
	 * @return the error code
	 */
	public String getErrorCode() {
		return this.m_errorCode;
	}
	
	/**
	 * Gets the message from the {@link SFErrorCodes}.
	 * @return the error code message
	 */
	public String getMessage() {
		return this.m_message;
	}

	@Override
	public String toString() {
		// Example: API_ERROR prints as "Error code: API_ERROR (API Error)".
		return "Error code: " + this.m_errorCode + " (" + this.m_message + ")";
	}
}
