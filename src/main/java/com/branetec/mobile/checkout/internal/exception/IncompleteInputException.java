/*
 * Keeps its message in its own field and overrides getMessage to return it, so the parent's
 * message is not used. The Gson input object is set only by the two-argument constructor and is
 * null otherwise.
 */
package com.branetec.mobile.checkout.internal.exception;

import com.google.gson.JsonObject;

public class IncompleteInputException extends CSFSDKException {
    

    String mErrorMessage;
    JsonObject mErroneousInput;
    
    public IncompleteInputException(String message) {
        mErrorMessage = message;
    }

    public IncompleteInputException(String message, JsonObject input) {
        mErroneousInput = input;
        mErrorMessage = message;
    }
    
    public JsonObject getErroneousInput() {
        return mErroneousInput;
    }
    
    @Override
    public String getMessage() {
        return mErrorMessage;
    }
    
}
