/*
 * Holds one stored project: row id, project id, the row id of its order, local status, remote
 * state and the project as a JSON string. Only the local status changes after construction,
 * through the chainable setLocalStatus. The status and state fields are package-visible, so code
 * in this package may also set them directly.
 */
package com.branetec.internal.biz;

public class CDBProject {

    CProjectManager$LocalStatus m_localStatus;

    /**
     * Boxed Long, but the constructor takes a primitive long, so a value built here is never null.
     */
    private Long m_orderRowId;

    CProjectManager$RemoteState m_remoteState;

    private long m_rowId;

    private String m_projectId;

    private String m_projectJSON;

    public CDBProject(long rowId, String projectId, long orderRowId, CProjectManager$LocalStatus localStatus,
            CProjectManager$RemoteState remoteState, long createDate,
            String projectJSON) {
        m_rowId = rowId;
        m_projectId = projectId;
        m_orderRowId = orderRowId;
        m_localStatus = localStatus;
        m_remoteState = remoteState;
        m_projectJSON = projectJSON;
    }
    
    /**
     * @return the m_localStatus
     */
    public CProjectManager$LocalStatus getLocalStatus() {
        return m_localStatus;
    }

    /**
     * @return the m_orderRowId
     */
    public Long getOrderRowId() {
        return m_orderRowId;
    }

    /**
     * @return the m_projectId
     */
    public String getProjectId() {
        return m_projectId;
    }

    /**
     * @return the m_projectJSON
     */
    public String getProjectJSON() {
        return m_projectJSON;
    }

    /**
     * @return the m_remoteState
     */
    public CProjectManager$RemoteState getRemoteState() {
        return m_remoteState;
    }

    /**
     * @return the m_rowId
     */
    public long getRowId() {
        return m_rowId;
    }

    /**
     * @param localStatus the m_localStatus to set
     */
    public CDBProject setLocalStatus(CProjectManager$LocalStatus localStatus) {
        // Returns this so the update can be chained.
        m_localStatus = localStatus;
        return this;
    }

    @Override
    public String toString() {
        // Includes the full JSON string, so the text grows with the project's size.
        return "CDBProject [m_rowId=" + m_rowId + ", m_projectId=" + m_projectId + ", m_orderRowId=" + m_orderRowId
                + ", m_localStatus=" + m_localStatus + ", m_remoteState=" + m_remoteState + ", m_projectJSON="
                + m_projectJSON + "]";
    }

}
