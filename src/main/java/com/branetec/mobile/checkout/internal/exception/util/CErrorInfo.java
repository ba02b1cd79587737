package com.branetec.mobile.checkout.internal.exception.util;

/**
 * This class is a decode of the JSON error object from the {@link CServerAPIErrorException}
 *  
 */
public class CErrorInfo {
	
	/**
	 * Both fields are set only by the constructor and have no setters, so an instance never
	 * changes after creation.
	 */
	private String m_errorCode;
	
	
	private String m_errorDesc;
	
	public CErrorInfo(final String errorCode, final String errorDesc) {
		m_errorCode = errorCode;
		m_errorDesc = errorDesc;		
	}
	
	/**
	 * @return m_errorCode error code provided by server for the exception.
	 */
	public String getErrorCode() {
		return m_errorCode;
	}
	
	/**
	 * @return m_errorDesc error description provided by server for the exception
	 */
	public String getErrorDesc() {
		return m_errorDesc;
	}

}
