/*
 * Plain exception that pairs its diagnostic message with a project id; the id is stored as given
 * and returned unchanged by getProjectId.
 */
package com.branetec.mobile.checkout.internal.exception;

public class CProjectInvalidImageTagsException extends CSFSDKException {

    private String m_projectId;

    /** ctor for CProjectInvalidImageTagsException */
    public CProjectInvalidImageTagsException(String detailMessage, String projectId) {
        super(detailMessage);

        m_projectId = projectId;
    }

    public String getProjectId() {
        return m_projectId;
    }
}
