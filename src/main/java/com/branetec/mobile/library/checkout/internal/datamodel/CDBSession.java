/*
 * Immutable value for one row of the session table, holding its SQLite row id, session id, state
 * and data string.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class CDBSession {
    private final long m_rowId;

    private final String m_sessionId;

    private final CSFSession.State m_state;

    private final String m_data;

    public CDBSession(long rowId, String sessionId, CSFSession.State state, String data) {
        this.m_rowId = rowId;
        this.m_sessionId = sessionId;
        this.m_state = state;
        this.m_data = data;
    }

    public String getData() {
        return this.m_data;
    }

    public long getRowId() {
        return this.m_rowId;
    }

    public String getSessionId() {
        return this.m_sessionId;
    }

    public CSFSession.State getState() {
        return this.m_state;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("rowId=");
        builder.append(this.m_rowId);
        builder.append(";");

        builder.append("sessionId=");
        builder.append(this.m_sessionId);
        builder.append(";");

        builder.append("state=");
        builder.append(this.m_state);
        builder.append(";");

        builder.append("data=");
        builder.append(this.m_data);
        builder.append(".");

        return builder.toString();
    }
}
