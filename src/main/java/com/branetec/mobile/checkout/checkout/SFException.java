/*
 * Checked exception carrying an error code alongside its message, with an optional cause.
 */
package com.branetec.mobile.checkout.checkout;

import java.io.Serializable;

public class SFException extends Exception implements Serializable {

    private static final long serialVersionUID = 6402297997209043186L;
    private String m_errorCode;
    private String m_errorMessage;
    
    public SFException(final String aErrCode, final String aErrMsg) {
        super(aErrMsg);
        m_errorCode = aErrCode;
        m_errorMessage = aErrMsg;
    }
    
    public String getErrorCode() {
        return m_errorCode;
    }

    /**
     * Returns the message stored at construction, the same text passed to the superclass.
     */
    @Override
    public String getMessage() {
        return m_errorMessage;
    }

    public SFException(final String aErrCode, final String aErrMsg, final Throwable aCause) {
        super(aErrMsg, aCause);
        m_errorCode = aErrCode;
        m_errorMessage = aErrMsg;
    }

}
