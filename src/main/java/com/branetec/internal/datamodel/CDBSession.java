/*
 * Immutable holder for one stored session row: row id, session id, session state and a data
 * string. toString joins all four, for example "rowId=3;sessionId=s1;state=...;data=d." with the
 * state's own text.
 */
package com.branetec.internal.datamodel;

public class CDBSession
{
    private final long m_rowId;

    private final String m_sessionId;

    private final CSFSession.State m_state;

    private final String m_data;

    public CDBSession(long rowId, String sessionId,
                      CSFSession.State state, String data)
    {
        m_rowId = rowId;
        m_sessionId = sessionId;
        m_state = state;
        m_data = data;
    }

    public String getData()
    {
        return m_data;
    }

    public long getRowId()
    {
        return m_rowId;
    }

    public String getSessionId()
    {
        return m_sessionId;
    }

    public CSFSession.State getState()
    {
        return m_state;
    }

    @Override
    public String toString()
    {
        StringBuilder toString = new StringBuilder();
        toString.append("rowId=" + m_rowId + ";");
        toString.append("sessionId=" + m_sessionId + ";");
        toString.append("state=" + m_state + ";");
        toString.append("data=" + m_data + ".");

        return toString.toString();
    }
}
