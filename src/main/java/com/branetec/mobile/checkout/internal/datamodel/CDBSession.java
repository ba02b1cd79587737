/*
 * Immutable value holding a row id, session id, session state and data string, which match the
 * columns of the session table. For logging, toString joins them; for row id 4 and session id abc,
 * the text starts with rowId=4;sessionId=abc; and ends with the data and a period.
 */
package com.branetec.mobile.checkout.internal.datamodel;

public class CDBSession
{

	private final long m_rowId;	
	private final String m_sessionId;
	private final CSFSession.State m_state;
	private final String m_data;
	
	public CDBSession( long rowId, String sessionId, CSFSession.State state, String data )
	{
		m_rowId = rowId;
		m_sessionId = sessionId;
		m_state = state;
		m_data = data;
	}
	
	public String getData() {
		return m_data;
	}
	
	public long getRowId() {
		return m_rowId;
	}
	
	public String getSessionId() {
		return m_sessionId;
	}
	
	public CSFSession.State getState() {
		return m_state;
	}
	
	@Override
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		result.append( "rowId=" ).append( m_rowId).append( ";");
		result.append( "sessionId=" ).append( m_sessionId).append( ";");
		result.append( "state=" ).append( m_state).append( ";");
		result.append( "data=" ).append( m_data).append( ".");
		
		return result.toString();
	}
	
	
}
