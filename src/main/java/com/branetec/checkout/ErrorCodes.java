/*
 * Maps a subset of the result codes in Constants to named errors, each with a readable message and
 * its integer code. Callers can look an error up by its constant name or by its code, or just test
 * whether a code is a known error. Codes in Constants that have no constant here, such as 28, are
 * not found and count as non-errors.
 */
package com.branetec.checkout;

public enum ErrorCodes {

    OAUTH_FAILURE("Oauth Failure", Constants.ACTIVITY_RESULT_CODE_ERROR_OAUTH_FAILURE),
    INVALID_IMAGE_DIMENSIONS("Invalid Image Dimensions",
            Constants.ACTIVITY_RESULT_CODE_ERROR_INVALID_IMAGE_DIMENSIONS),
    INVALID_MERCHANDISE("Invalid Merchandise", Constants.ACTIVITY_RESULT_CODE_ERROR_INVALID_MERCHANDISE),
    APP_TEMPORARILY_SUSPENDED("App is Temporarily suspended",
            Constants.ACTIVITY_RESULT_CODE_ERROR_APP_TEMPORARILY_SUSPENDED),
    NETWORK_UNAVAILABLE("Network is not available",
            Constants.ACTIVITY_RESULT_CODE_ERROR_NETWORK_UNAVAILABLE),
    SERVER_NETWORK_ERROR("Server network error", Constants.ACTIVITY_RESULT_CODE_SERVER_NETWORK_ERROR),
    INTERNAL_ERROR("Internal error", Constants.ACTIVITY_RESULT_CODE_ERROR_INTERNAL_ERROR),
    INVALID_PROMOTION_TYPE("Invalid promotion type", Constants.ACTIVITY_RESULT_CODE_INVALID_PROMOTION_TYPE),
    INVALID_PROJECT_ELEMENT("Invalid project element", Constants.ACTIVITY_RESULT_CODE_ERROR_INVALID_PROJECT_ELEMENT),
    INVALID_SESSION("Invalid Session", Constants.ACTIVITY_RESULT_CODE_INVALID_SESSION),
    INVALID_APP_CREDENTIAL("Invalid App credential", Constants.ACTIVITY_RESULT_CODE_INVALID_APP_CREDENTIAL),
    UNSUPPORTED_IMAGE_FORMAT("Unsupported image format", Constants.ACTIVITY_RESULT_CODE_UNSUPPORTED_IMAGE_FORMAT),
    CONTEXT_IS_NULL("Context is null", Constants.ACTIVITY_RESULT_CONTEXT_IS_NULL), 
    BUILDER_ERROR("Builder Error", Constants.BUILDER_ERROR);

    /**
     * Compares the argument with each constant's name in declaration order, case-sensitively.
     * "INTERNAL_ERROR" returns INTERNAL_ERROR, while the message "Internal error" returns null.
     * The argument must not be null, since equals is called on it.
     */
    public static ErrorCodes findByErrorCode(String errorCode) {
        final ErrorCodes[] errorCodes = ErrorCodes.class.getEnumConstants();
        if (null != errorCodes) {
            for (int i = 0; i < errorCodes.length; i++) {
                final ErrorCodes errorCode2 = errorCodes[i];
                if (errorCode.equals(errorCode2.getErrorCode())) {
                    return errorCode2;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Returns the first constant whose result code equals the argument. The codes here are
     * distinct, so 20 yields only INTERNAL_ERROR and 0 yields null.
     */
    public static final ErrorCodes findByResultCode(int resultCode) {
        final ErrorCodes[] errorCodes = ErrorCodes.class.getEnumConstants();
        if (null != errorCodes) {
            for (int i = 0; i < errorCodes.length; i++) {
                final ErrorCodes errorCodeObject = errorCodes[i];
                if (resultCode == errorCodeObject.getResultCode()) {
                    return errorCodeObject;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * True only when findByResultCode finds a constant, so 11 is an error result and 16 is not.
     */
    public static final boolean isErrorResult(int resultCode) {
        return findByResultCode(resultCode) != null ? true : false;
    }

    private final String m_errorMessage;
    private final int m_resultCode;

    /**
     * Constructor.
     * 
     * @param theErrorMessage
     *            Error Message.
     * @param result
     *            The result code.
     */
    ErrorCodes(String theErrorMessage, int result) {
        m_errorMessage = theErrorMessage;
        m_resultCode = result;
    }

    /**
     * The constant's name serves as its error code, so renaming a constant changes what
     * findByErrorCode matches.
     */
    public String getErrorCode() {
        return name();
    }

    public String getMessage() {
        return m_errorMessage;

    }

    public int getResultCode() {
        return m_resultCode;

    }

    /**
     * Yields, for example, "(Error code=OAUTH_FAILURE; errorMessage=Oauth Failure;
     * resultCode=11)".
     */
    @Override
    public String toString() {
        return ("(Error code=" + getErrorCode() + "; errorMessage=" + m_errorMessage + "; resultCode="
                + m_resultCode + ")");
    }
}
