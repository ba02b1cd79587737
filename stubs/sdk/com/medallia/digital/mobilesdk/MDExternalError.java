// Stand-in for the Medallia survey SDK's error (com.medallia.digital.mobilesdk), which no registry
// serves here: an error code and message.
package com.medallia.digital.mobilesdk;

public class MDExternalError {

    private final int errorCode;
    private final String message;

    public MDExternalError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
