/*
 * Runtime exception that records the id of the project it concerns, returned by getProjectId,
 * along with its message.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CProjectInvalidImageTagsException extends CSFSDKException {

    private String m_projectId;

    public CProjectInvalidImageTagsException(String message, String projectId) {
        super(message);
        m_projectId = projectId;
    }

    public String getProjectId() {
        return m_projectId;
    }

}
