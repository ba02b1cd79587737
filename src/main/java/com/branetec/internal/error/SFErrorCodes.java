/*
 * Lists internal error codes, each pairing a code string with a readable message.
 */
package com.branetec.internal.error;

public enum SFErrorCodes {

	NO_NETWORK_CONNECTION(
			"NO_NETWORK_CONNECTION",
			"No Network Connection"), API_ERROR("API_ERROR", "API Error"),

	UPLOAD_ERROR("UPLOAD_ERROR", "Upload Error"),

	IMAGE_NOT_FOUND("IMAGE_NOT_FOUND",
			"Image not found"),

	INTERNAL_ERROR(
			"INTERNAL_ERROR",
			"Internal error"),

	/**
	 * This lone semicolon ends the constant list so the fields and constructor can follow.
	 */
	;

	private final String m_errorCode;
	private final String m_message;

	private SFErrorCodes(String errorCode, String message) {
		m_errorCode = errorCode;
		m_message = message;

	}

	public String getErrorCode() {
		return m_errorCode;
	}

	public String getMessage() {
		return m_message;
	}

	@Override
	public String toString() {
		// For example, UPLOAD_ERROR formats as "Error code: UPLOAD_ERROR (Upload Error)".
		return "Error code: " + m_errorCode + " (" + m_message + ")";
	}
}
