/*
 * Holds an error code and its description, both fixed by the constructor and exposed only through
 * getters.
 */
package com.branetec.internal.exception.util;

public class CErrorInfo 
{
	private String m_errorCode;
	private String m_errorDesc;	
	
	public CErrorInfo(String pErrorCode, String pErrorDesc) 
	{
		super();
		m_errorCode = pErrorCode;
		m_errorDesc = pErrorDesc;
	}
	
	public String getErrorCode() 
	{
		return m_errorCode;
	}
	public String getErrorDesc() 
	{
		return m_errorDesc;
	}

}
