/*
 * Unchecked base exception that also stores an integer message resource id, which
 * getErrorMessageId returns for mapping to user-facing text. The id stays 0 unless a constructor
 * that takes it is used or a subclass sets it.
 */
package com.branetec.mobile.library.checkout.internal.exception;

public class CSFSDKException extends RuntimeException implements IMessageMappableError {

    /**
     * Protected so that subclasses can assign it after construction.
     */
    protected int mErrorMessageId;
    
    public CSFSDKException() {
        super();
    }

    public CSFSDKException(String message) {
        super(message);
    }

    public CSFSDKException(String message, int errorMessageId){
        this.mErrorMessageId = errorMessageId;
    }

    public CSFSDKException(String message, Throwable cause) {
        super(message, cause);
    }

    public CSFSDKException(Throwable cause) {
        super(cause);
    }

    public int getErrorMessageId(){
    	return mErrorMessageId;
    }

	public CSFSDKException(String message, Throwable cause, int errorMessageId) {
		super(message, cause);
        this.mErrorMessageId = errorMessageId;
	}

}
