package com.branetec.internal.exception;

/**
 * A {@link CNetworkUnavailableException} indicates that the network is
 * unavailable or non-functional
 *
 */
public class CNetworkUnavailableException extends CSFSDKException {

    /**
     * Only a message is kept; there is no response code or body, unlike the server response
     * exceptions.
     */
    private static final long serialVersionUID = 6316699873384385486L;

    /**
     * <code>CNetworkUnavailableException</code> constructor class
     *
     * @param message The detail message (which is saved for later retrieval by the
     *                <code>{@link #getMessage()}</code> method).
     */
    public CNetworkUnavailableException(String message) {
        super(message);
    }

}
