/*
 * Failure event carrying an int error code and a message string.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CMergeCartFailureEvent implements IEvent {

    private static final long serialVersionUID = -6488665526085241408L;

    private String m_errorMsg;
    private int m_errorCode;

    /**
     * The code comes first and the message second, the reverse of the field declarations.
     */
    public CMergeCartFailureEvent(int errorCode, String errorMsg) {
        m_errorMsg = errorMsg;
        m_errorCode=errorCode;
    }

    public int getErrorCode() {
        return m_errorCode;
    }
    public String getErrorMsg() {
        return m_errorMsg;
    }
}
