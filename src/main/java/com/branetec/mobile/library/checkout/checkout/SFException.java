package com.branetec.mobile.library.checkout.checkout;

import java.io.Serializable;

/**
 * SFException is the exception class for the SDK. Any time a SDK specific error or issue is encountered, an {@link SFException}
 * would be thrown to expose what went on. The exception gives you two important items to work with
 * <ul>
 * <li>Error Code ({@link #getErrorCode()})</li>
 * <li>Message ({@link #getMessage()})</li>
 * </ul>
 */
public class SFException extends Exception implements Serializable {

    // ------------------------------------
    // Private final members held for life.
    // ------------------------------------

    private static final long serialVersionUID = 6402297997209043186L;

    // ------------------------------------
    // Private members for lifecycle.
    // ------------------------------------

    private String m_errorCode;
    /**
     * Kept separately because getMessage is overridden to return this field. Every constructor
     * must set it.
     */
    private String m_errorMessage;

    // ------------------------------------
    // Ctors
    // ------------------------------------

    /**
     * Construct with error code and message
     * 
     * @param errorCode Error code
     * @param message Message (may be null)
     */
    public SFException(String errorCode, String message) {

        // Also passed to super, so Throwable's own message matches getMessage.
        super(message);
        m_errorCode = errorCode;
        m_errorMessage = message;
    }

    
    // ------------------------------------
    // Getters
    // ------------------------------------

    /**
     * @return SDK Exception's error code.
     */
    public String getErrorCode() {

        // A string code, for example ErrorCodes.INVALID_SESSION.toString() as used in
        // SFCartManager.
        return m_errorCode;
    }

    /**
     *  Gets the message for the exception.
     */
    @Override
    public String getMessage() {

        return m_errorMessage;
    }

    /**
     * Same fields as the two-argument constructor, with the cause available through getCause.
     */
    public SFException(String errorCode, String message, Throwable cause) {

        super(message, cause);
        this.m_errorCode = errorCode;
        m_errorMessage = message;
    }
}
